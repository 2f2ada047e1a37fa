package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.error.ErrorLog;

/**
 * A connection context declaration: #sql [modifiers] context Name [implements ...] [with (...)].
 */
public class ContextElem extends ClassElem
{
    private static final String DATA_SOURCE = "dataSource";

    ContextElem(ErrorLog log, int modifiers, String className)
    {
        super(log, modifiers, className);
    }

    /**
     * Whether the context connects through a data source (a WITH attribute dataSource) rather
     * than a URL.
     */
    public boolean withDataSource()
    {
        // Only presence counts, not the value; the match is case-sensitive, so "datasource" does
        // not count.
        return getWithValue(DATA_SOURCE) != null;
    }
}
