package com.sap.sql.sqlj.framework.checker;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.options.HasOptions;

/**
 * Checks the SQL of an operation against a database description and describes it: sets its
 * operation code, host item modes and result type, and logs what is wrong.
 */
public interface SQLChecker extends HasOptions
{
    /**
     * Declares no checked exception, so findings go to el and op is changed in place.
     */
    public void describeSQLOperation(ErrorLog el, SQLOperation op);
}
