/*
 * Declares the static native entry points that the DBDS classes call for connecting, committing,
 * rolling back, preparing, executing and stepping through rows, with their bodies supplied by
 * native code. No method takes a connection or statement handle, so no call says which connection
 * or statement it acts on.
 */
package com.sap.sql.jdbc.dbds;

import java.sql.SQLException;

/**
 * Native methods for DBDS JDBC
 */
public class DBDSAccess {

    protected static native void dbdsConnect() throws SQLException;
    protected static native void dbdsDisconnect() throws SQLException;
    protected static native void dbdsCommit() throws SQLException;
    protected static native void dbdsRollback() throws SQLException;
    protected static native void dbdsPrepare(String sql, int[] types) throws SQLException;
    protected static native void dbdsExecuteQuery(DBDSParamDescription[] params) throws SQLException;
    protected static native int dbdsExecuteUpdate(DBDSParamDescription[] params) throws SQLException;
    protected static native boolean dbdsNext(DBDSParamDescription[] params) throws SQLException;
    protected static native void dbdsClose() throws SQLException;
    protected static native void dbdsFree() throws SQLException;
}
