package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.util.Parselet;

/**
 * One parsed #sql clause. Its scope is the parselet made for it; its error log is positioned at
 * the clause, so entries without a position of their own are reported there.
 */
public abstract class Elem
{
    /**
     * null until setScope; subclasses call super first, then pass the scope to their own
     * expressions.
     */
    private Parselet m_scope = null;
    private ErrorLog m_log;

    Elem(ErrorLog log)
    {
        m_log = log;
    }

    public Parselet getScope()
    {
        return m_scope;
    }

    public void setScope(Parselet scope)
    {
        m_scope = scope;
    }

    public ErrorLog getErrorLog()
    {
        // The log given to the constructor; never replaced.
        return m_log;
    }
}
