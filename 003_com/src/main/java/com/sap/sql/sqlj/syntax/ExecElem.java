package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.util.Parselet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An executable clause: #sql [ [connection context] [, execution context] ] [result =] { SQL }.
 */
public class ExecElem extends Elem
{
    private Vector m_contextExprs = new Vector();
    private Parselet m_resultExpr;
    private SQLUnit m_sql;

    ExecElem(ErrorLog log, Vector contextExprs, Parselet resultExpr, SQLUnit sql)
    {
        super(log);
        // The caller's Vector is kept, not copied, so later changes to it show here.
        m_contextExprs = contextExprs;
        m_resultExpr = resultExpr;
        m_sql = sql;
    }

    public void setScope(Parselet scope)
    {
        super.setScope(scope);
        // contextExprs must not be null; an empty list is allowed.
        for (Enumeration e = m_contextExprs.elements(); e.hasMoreElements();)
        {
            ((Parselet) e.nextElement()).setScope(scope);
        }
        // The result expression is optional.
        if (m_resultExpr != null)
        {
            m_resultExpr.setScope(scope);
        }
        // m_sql is required; a null one fails here.
        m_sql.setScope(scope);
    }

    /**
     * The expressions in brackets: the connection context first, then the execution context.
     */
    public Enumeration getContextExprList()
    {
        return m_contextExprs.elements();
    }

    /**
     * The expression the result is assigned to; null if there is none.
     */
    public Parselet getResultExpr()
    {
        return m_resultExpr;
    }

    public SQLUnit getSQL()
    {
        return m_sql;
    }
}
