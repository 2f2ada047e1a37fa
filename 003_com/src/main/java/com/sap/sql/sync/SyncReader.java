/*
 * Single callback through which a reader runs one synchronization pass.
 */
package com.sap.sql.sync;

public interface SyncReader {
	 public void performSynchronisation();
}
