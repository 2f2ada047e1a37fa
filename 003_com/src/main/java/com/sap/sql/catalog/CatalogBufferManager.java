/*
 * Forwards catalog buffer resets and per-table invalidations to a CatalogBufferManagerSpi
 * implementation that is loaded by reflection on first use. Both public static methods go through
 * getInstance, which calls the implementation class's static getInstance method and caches the
 * result in a shared static field.
 */
package com.sap.sql.catalog;

import com.sap.tc.logging.Location;

/**
 * Class to manage the buffers of the JDBC catalog reader.
 */

public class CatalogBufferManager {
    
    private static CatalogBufferManagerSpi instance = null;
    /**
     * The Class object is cached in catalogBufferManagerClass and resolved through classForName
     * only on first access.
     */
    private static final Location TRACE = Location.getLocation(CatalogBufferManager.catalogBufferManagerClass == null ? (CatalogBufferManager.catalogBufferManagerClass = classForName("com.sap.sql.catalog.CatalogBufferManager")) : CatalogBufferManager.catalogBufferManagerClass);

    public CatalogBufferManager() {
        // intentionally empty
    }

	public static void resetBuffer(String bufferId) {
		getInstance().resetBuffer(bufferId);
    }
    
	public static void invalidateTable(String bufferId, String schemaName, String tableName) {
		getInstance().invalidateTable(bufferId, schemaName, tableName);
    }
    
    /**
     * If the reflective lookup fails, the cause is only traced at debug level and null is
     * returned; instance stays null, so the next call tries the lookup again.
     */
    private static CatalogBufferManagerSpi getInstance() {
        if (instance == null) {
            try {
                instance = (CatalogBufferManagerSpi) Class.forName("com.sap.sql.catalog.impl.CatalogBufferManagerImpl").getMethod("getInstance", null).invoke(null, null);
            } catch (Exception ex) {
                TRACE.debugT("CatalogBufferManager", new StringBuffer().append("could not instantiate class com.sap.sql.catalog.impl.CatalogBufferManagerImpl ").append(ex.getMessage()).toString());
            }
        }
        return instance;
    }

    static Class catalogBufferManagerClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
