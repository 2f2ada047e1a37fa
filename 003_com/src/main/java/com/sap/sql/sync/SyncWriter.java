/*
 * Contract for a sync writer that takes command-plus-record requests, then flushes or undoes them.
 */
package com.sap.sql.sync;

import java.sql.SQLException;

public interface SyncWriter
{   
    public void syncRequest(String command, SyncRecordOutputStream data) throws SQLException;
    public void flushRequests() throws SQLException;
    public void undoRequests();
}
