/*
 * Declares the operations on named buffer objects: defining them, loading records, reading them
 * through a JDBC ResultSet, changing records under a transaction handle, and resetting, removing
 * or describing one object. IllegalArgumentException in these signatures is this package's own
 * class, which shadows java.lang.IllegalArgumentException, so callers catch it as a
 * BufferException subclass.
 */
package com.sap.sql.buffer;

import java.sql.ResultSet;

public interface BufferAccess
{
	/**
	 * The key and value lengths, flags and per-column types array are all fixed here, before any
	 * record of the object is read or loaded.
	 */
	void defineObject(String objectName, int keyLength, int valueLength, int flags, int[] types) throws BufferNotAvailableException, ObjectExistsException, IllegalArgumentException, BufferResetException;

	ResultSet getResultSet(String objectName, BufferRecord key, BufferRecordProcessor proc, int updateResultSetConcurrency) throws BufferNotAvailableException, DataLockedException, DataNotLoadableException, ObjectNotDefinedException, ObjectInconsistentException, IllegalArgumentException, BufferResetException;

	/**
	 * Returns a BufferLoadAccess for the given key instead of taking the records here, so loading
	 * continues through that handle's calls.
	 */
	BufferLoadAccess loadData(String objectName, BufferRecord key) throws BufferNotAvailableException, NoMemoryAvailableException, DataLockedException, DataNotLoadableException, ObjectNotDefinedException, ObjectInconsistentException, IllegalArgumentException, BufferResetException;
	
	/**
	 * insertRecord, updateRecord, deleteRecords and invalidateObject take an opaque Object
	 * transaction handle, and commit and rollback take the same parameter type.
	 */
	void insertRecord(Object transactionAttach, String objectName, BufferRecord genericKey) throws BufferNotAvailableException, IllegalArgumentException, NoMemoryAvailableException, DuplicateKeyException, BufferResetException;
	
	void updateRecord(Object transactionAttach, String objectName, BufferRecord genericKey) throws BufferNotAvailableException, IllegalArgumentException, NoMemoryAvailableException, RecordNotFoundException, BufferResetException;
	
	void deleteRecords(Object transactionAttach, String objectName, BufferRecord key, BufferRecordProcessor proc) throws BufferNotAvailableException, IllegalArgumentException, RecordNotFoundException, BufferResetException, ExternalBufferException;
	
	void invalidateObject(Object transactionAttach, String objectName, BufferRecord key) throws BufferNotAvailableException, IllegalArgumentException;

	void removeObject(String objectName) throws BufferNotAvailableException, IllegalArgumentException, BufferResetException;

	void resetObject(String objectName, BufferRecord genericKey) throws BufferNotAvailableException, IllegalArgumentException, ObjectInconsistentException, BufferResetException;

	BufferObjectInfo getObjectInfo(String objectName, BufferRecord key) throws BufferNotAvailableException, ObjectNotDefinedException, IllegalArgumentException, BufferResetException;
	
	void commit(Object transactionAttach) throws BufferNotAvailableException, BufferResetException;
	
	void rollback(Object transactionAttach) throws BufferNotAvailableException, BufferResetException;
	
	/**
	 * getBufferRecord declares memory and argument exceptions, while getBufferKey declares none,
	 * so getBufferKey cannot report a checked buffer failure.
	 */
	BufferRecord getBufferRecord(int length) throws BufferNotAvailableException, NoMemoryAvailableException, IllegalArgumentException;
	
	BufferRecord getBufferKey(int records);

	boolean isLoadable(long timeStamp) throws BufferNotAvailableException;
}
