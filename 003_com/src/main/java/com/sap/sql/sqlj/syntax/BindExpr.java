package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.util.Parselet;

/**
 * A host expression of an SQL clause (or a place holder for a result). Only direct bind
 * expressions stand for a parameter marker in the SQL text; the others are virtual.
 */
public abstract class BindExpr
{
    public abstract void setScope(Parselet scope);

    public abstract void getTextTo(StringBuffer b);

    /**
     * True when the expression has no parameter marker in the SQL text, e.g. an INTO list.
     */
    public abstract boolean isVirtual();
}
