/*
 * Callback contract that is handed a sync record input stream to synchronize from.
 */
package com.sap.sql.sync;

public interface Synchronizer
{	
   public void synchronize(SyncRecordInputStream log);
}
