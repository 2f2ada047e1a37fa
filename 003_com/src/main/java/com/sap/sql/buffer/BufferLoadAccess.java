/*
 * Handle returned by BufferAccess.loadData: records go through put, and the load ends with end or
 * abort, which declares only BufferNotAvailableException.
 */
package com.sap.sql.buffer;

public interface BufferLoadAccess
{
	void put(BufferRecord record) throws BufferNotAvailableException, NoMemoryAvailableException, DataLockedException, DataNotLoadableException, ObjectInconsistentException, IllegalArgumentException, BufferResetException;
	
	void end() throws BufferNotAvailableException, DataLockedException, DataNotLoadableException, ObjectInconsistentException, BufferResetException;
	
	void abort() throws BufferNotAvailableException;
}
