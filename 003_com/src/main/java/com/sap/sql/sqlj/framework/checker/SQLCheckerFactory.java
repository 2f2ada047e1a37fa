package com.sap.sql.sqlj.framework.checker;

import com.sap.sql.catalog.CatalogReader;

/**
 * Makes the SQL checker that works with a catalog; null if there is none for it.
 */
public interface SQLCheckerFactory
{
    /**
     * Callers must test for null before using the returned checker.
     */
    public SQLChecker getOnlineChecker(CatalogReader catalogReader);
}
