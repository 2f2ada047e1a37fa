package com.sap.sql.jdbc.jts;

import java.sql.SQLException;

/**
 * The class Services to provide the connection to the JTS through the JNI layer.
 */
public class Services {

    /**
     * These are implemented in native code over JNI and need the native library to be loaded.
     */
    public static native String getParameterValue(String key) throws SQLException;
    public static native short getDBVendorID() throws SQLException;
    /**
     * A null keyRange invalidates the whole table.
     */
    protected static native void invalidateTable(String tablename, boolean bufferIsInvalidated, byte[] keyRange) throws SQLException;
}
