package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.util.Parselet;

/**
 * Marks where the result of the clause goes: the result set of a query (QUERY_RETURN) or the
 * value of a function call (COLUMN_RETURN).
 */
public class ReturnBindExpr extends BindExpr
{
    /**
     * Two shared instances, told apart by identity; the private constructor allows no others.
     */
    public static final ReturnBindExpr QUERY_RETURN = new ReturnBindExpr();
    public static final ReturnBindExpr COLUMN_RETURN = new ReturnBindExpr();

    private ReturnBindExpr()
    {
    }

    public void setScope(Parselet scope)
    {
    }

    /**
     * Adds no text, since the result has no marker in the SQL text.
     */
    public void getTextTo(StringBuffer b)
    {
    }

    public boolean isVirtual()
    {
        return true;
    }
}
