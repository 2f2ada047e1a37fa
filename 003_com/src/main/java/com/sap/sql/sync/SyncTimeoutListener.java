/*
 * Keeps a list of SyncReaders and, on each timeout callback, runs performSynchronisation on every
 * registered reader in the order they were added.
 */
package com.sap.sql.sync;

import com.sap.sql.j2ee.TimeoutListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * To administrate SyncReaders and trigger their synchronization on timeout
 */
class SyncTimeoutListener implements TimeoutListener {
    
    private Vector readers = new Vector();
    
	public SyncTimeoutListener() {
      	return;
	}
     
	public void timeout() {
		Iterator iter = readers.iterator();
		while (iter.hasNext()) {
			SyncReader reader = (SyncReader) iter.next();
			reader.performSynchronisation();
		}
		return;
	}
	 
	/**
	 * Returns true unconditionally, whatever the reader list holds.
	 */
	public boolean check() {
		return true;
	}
	
	void addSyncReader(SyncReader syncReader) {

		readers.add(syncReader);
		return;
	}
	
	void removeSyncReader(SyncReader syncReader) {

		readers.remove(syncReader);
		return;
	}
}
