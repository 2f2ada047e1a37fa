/*
 * Keeps a fixed-budget buffer of objects held in a TBJBufferDirectory and guards its consistency.
 * open and init read the settings and set up the directory, while close, reset, listObjects,
 * getInfo, dumpDirectory and check work on it inside synchronized blocks. Each consistent read or
 * change is bracketed by syncBegin and syncEnd, and each change by beginModification and
 * endModification. If a previous change never finished, the next syncBegin reinstalls, which
 * clears the directory, and then throws BufferResetException. freeBytes tracks the remaining
 * budget through memoryIsAvailable, reduceFreeBytes, incrementFreeBytes and displace, and shared
 * helpers turn error codes into logged exceptions and write trace output.
 */
package com.sap.sql.buffer;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.sql.log.OpenSQLResourceAccessor;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class TBJBuffer implements Buffer {
	
	/**
	 * Bytes reserved before any object is stored: init subtracts this from bufferSize to get the
	 * starting freeBytes, and checkSizes counts it as occupied.
	 */
	static final int BUFFER_SIZE = 394;
	/**
	 * Defaults are 16777216 bytes of buffer, 1048576 bytes per LOB, 2097152 bytes per record
	 * (twice the LOB default) and a reload delay of 5.
	 */
	private static final long BUFFER_SIZE_DEFAULT = 16*1024*1024;
	private static final long MAX_LOB_SIZE_DEFAULT = 1024*1024;
	private static final long MAX_RECORD_SIZE_DEFAULT = 2*MAX_LOB_SIZE_DEFAULT;
	private static final int RELOAD_DELAY_DEFAULT = 5;

	/**
	 * Flat per-type byte figures written as small products, for example STRING_SIZE is 4 * 6 = 24
	 * and DATE_SIZE is 4 * 24 = 96.
	 */
	static class MemoryManager {
		static final int INTEGER_OBJECT_SIZE = 4 * 4;
		static final int LONG_OBJECT_SIZE = 8 + 8;
		static final int SHORT_OBJECT_SIZE = 4 * 4;
		static final int FLOAT_OBJECT_SIZE = 4 * 4;
		static final int DOUBLE_OBJECT_SIZE = 4 * 4;
		static final int BIG_DECIMAL_SIZE = 4 * 12;
		static final int BIG_INTEGER_SIZE = 4 * 12;
		static final int STRING_SIZE = 4 * 6;
		static final int BOOLEAN_OBJECT_SIZE = 4 * 4;
		static final int BYTE_OBJECT_SIZE = 4 * 4;
		static final int DATE_SIZE = 4 * 24;
		static final int TIME_SIZE = 4 * 24;
		static final int TIMESTAMP_SIZE = 4 * 6;
		static final int ARRAY_SIZE = 8;
		static final int REF_SIZE = 4;
		static final int MAP_SIZE = 36;
		static final int MAP_ELEM_SIZE = 16; // referenced objects aren't counted
		static final int SET_SIZE = 36;
		static final int SET_ELEM_SIZE = 16; // referenced objects aren't counted
		static final int INT_SIZE = 4;
		static final int LONG_SIZE = 8;
		static final int SHORT_SIZE = 2;
		static final int FLOAT_SIZE = 4;
		static final int DOUBLE_SIZE = 8;
		static final int BOOLEAN_SIZE = 1;
		static final int BYTE_SIZE = 1;
		static final int CHAR_SIZE = 2;
	}
	
	private static final Location TRACE = Location.getLocation(TBJBuffer.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	
	private String bufferId;
	
	/**
	 * Set only by openBuffer after init succeeds and cleared by close; most public operations
	 * throw BufferNotAvailableException while it is false.
	 */
	private boolean isReady = false;
	
	/**
	 * A modification increments beginCounter and copies it into endCounter when it finishes, so
	 * unequal counters mean a change was interrupted; they are volatile so other threads can
	 * compare them without the lock.
	 */
	private volatile int beginCounter = 0;
	private volatile int endCounter = 0;
	/**
	 * True between syncBegin and syncEnd; if a caller finds it still true at the next syncBegin,
	 * the buffer is treated as inconsistent and reinstalled.
	 */
	private boolean inChange = false;
	private TBJBufferDirectory directory = null;
	private Properties properties = null;
	
	private Date startUpDate;
	private Date resetDate;
	private Date reinstallDate;
	
	private long resets = 0;
	private long reinstalls = 0;
	
	private int reloadDelay;
	private long bufferSize;
	/**
	 * Remaining byte budget, starting at bufferSize minus BUFFER_SIZE; checkSizes recomputes it
	 * from the directory and transaction sizes to verify it.
	 */
	private long freeBytes;
	private long maxLobSize;
	private long maxRecordSize;
	
	private long hitReads = 0;
	private long missedReads = 0;
	
	private boolean displacementOn = true;
	private boolean traceOn = false;
	/**
	 * Minimum severity for console output when traceOn is set; the default 500 prints only ERROR
	 * and higher.
	 */
	private int traceSeverity = 500;
	private boolean pathOn = false;
	private boolean debugOn = false;
	
	/**
	 * The start-up date also seeds the reset and reinstall dates, so getInfo reports start-up for
	 * both until the first reset or reinstall.
	 */
	public TBJBuffer(String id) {
		this.bufferId = id;
		startUpDate = new Date();
		resetDate = startUpDate;
		reinstallDate = startUpDate;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#open()
	 */
	public void open() {
		final String method = "open()";
		final String methodName = "open";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		// The isReady test inside the lock means concurrent or repeated opens initialise only
		// once, and later properties are ignored until close.
		synchronized(this) {
			if(!isReady) {
				openBuffer(null);
			} 
		}
		if(pathOn) exiting(TRACE, methodName);
	} 

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#open(java.util.Properties)
	 */
	public void open(Properties props) {
		final String method = "open(Properties)";
		final String methodName = "open";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method, new Object[] {props});
		synchronized(this) {
			if(!isReady) {
				openBuffer(props);
			}
		}
		if(pathOn) exiting(TRACE, methodName);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#close()
	 */
	public void close() {
		final String method = "close()";
		final String methodName = "close";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		synchronized(this) {
			// close does not call syncBegin, so an interrupted earlier change does not trigger a
			// reinstall; syncEnd at the end clears inChange regardless.
			if(!isReady) return;
			beginModification();
			isReady = false;
			// Only the contents are cleared; the directory object itself is kept, and openBuffer
			// reuses it on the next open.
			directory.clear();		
			log(200, this.getClass(), methodName, "com.sap.sql.buffer_1303", new Object[] {bufferId, new Date()});
			if(debugOn) trace(100, TRACE, "    freeBytes= " + freeBytes);
			endModification();
			syncEnd();
		}
		if(pathOn) exiting(TRACE, methodName);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#reset()
	 */
	public void reset() throws BufferNotAvailableException {
		final String method = "reset()";
		final String methodName = "reset";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		try {
			synchronized(this) {
				if(!isReady)
					throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
				// If syncBegin finds an inconsistency it has already reinstalled, which clears the
				// directory and counts a reinstall instead of a reset, so there is nothing left to
				// invalidate.
				try {
					syncBegin();
				} catch(BufferResetException ex) {
					return;
				}
				beginModification();
				// Invalidation happens between beginModification and endModification, so an
				// exception thrown from invalidate leaves the counters unequal and forces a
				// reinstall at the next syncBegin.
				directory.invalidate();
				resetDate = new Date();
				++resets;
				log(200, this.getClass(), methodName, "com.sap.sql.buffer_1302", new Object[] {bufferId, resetDate});
				endModification();
				syncEnd();
			}
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#isReady()
	 */
	public boolean isReady() {
		return isReady;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#getBufferAccess()
	 */
	public BufferAccess getBufferAccess() throws BufferNotAvailableException {
		final String method = "getBufferAccess()";
		final String methodName = "getBufferAccess";
		
		if(pathOn) entering(TRACE, method);
		try {
			// Unlike the other operations, this reads isReady without the lock and without
			// refreshing the trace level; each call returns a new access object bound to this
			// buffer with no data source name.
			if(!isReady)
				throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
			return new TBJBufferAccess(this, null);
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#getBufferAccess(java.lang.String)
	 */
	public BufferAccess getBufferAccess(String dataSourceName) throws BufferNotAvailableException {
		final String method = "getBufferAccess(String)";
		final String methodName = "getBufferAccess";
		
		if(pathOn) entering(TRACE, method);
		try {
			if(!isReady)
				throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
			// Same as getBufferAccess() except the access object carries the given data source
			// name.
			return new TBJBufferAccess(this, dataSourceName);
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#listObjects(java.lang.String)
	 */
	public Collection listObjects(String tableName) throws BufferNotAvailableException, BufferResetException {
		final String method = "listObjects(String)";
		final String methodName = "listObjects";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method, new Object[] {tableName});
		try {
			synchronized(this) {
				if(!isReady) 
					throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
				// A BufferResetException from an inconsistent buffer is not caught here; it
				// propagates to the caller after the reinstall.
				syncBegin();
				int objectCount = directory.getObjectCount();
				Collection infos = null;
				// An empty directory yields an empty list rather than null.
				if(objectCount != 0) {
					infos = new ArrayList(objectCount);
					TBJBufferDirectoryIterator iterator = null;
					if(tableName == null) {
						iterator = directory.getObjects();
					} else {
						iterator = directory.getObjects(tableName);
					}
					while(iterator.hasNext()) {
						TBJBufferObject object = iterator.next();
						if(object == null) continue;
						// The loop stops at the first object from another table, so a filtered
						// iteration counts on getObjects(tableName) returning that table's objects
						// first and together; null entries are skipped.
						if(tableName != null && !tableName.equals(object.getTableName())) break;
						BufferObjectInfo info = object.getInfo();
						infos.add(info);
					}
				} else {
					infos = new ArrayList(0);
				}
				syncEnd();
				return infos;
			}
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#getId()
	 */
	public String getId() {
		return bufferId;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.buffer.Buffer#getInfo()
	 */
	public BufferInfo getInfo() {
		final String method = "getInfo()";
		final String methodName = "getInfo";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		try {
			synchronized(this) {
				// While closed, the info reports the configured sizes and dates with every
				// directory-derived count set to zero.
				if(!isReady) {
					return new TBJBufferInfo(bufferId, 
											properties,
											isReady, 
											startUpDate, 
											resetDate, 
											reinstallDate, 
											resets, 
											reinstalls,
											0, // numberOfTables 
											0, // numberOfObjects
											0, // numberOfQueueElements
											bufferSize, 
											freeBytes, 
											maxRecordSize,
											maxLobSize,
											traceOn,
											traceSeverity,
											pathOn,
											debugOn,
											reloadDelay,
											0, // txCount
											0, // currentModCount
											displacementOn,
											0, // numDispl
											0, // numDisplBytes 
											0, // numDisplData
											0, // numDisplObjects
											0, // numDisplTables
											0, // sumDisplBytes
											0, // sumDisplData
											0, // sumDisplObjects
											0, // sumDisplTables
											0, // hitReads
											0); // missedReads
				} 
				// A reset exception is ignored because the reinstall has already emptied the
				// directory, so the counts read next describe the cleared state.
				try {
					syncBegin();
				} catch(BufferResetException ex) {}
				int tableCount = directory.getTableCount();
				int objectCount = directory.getObjectCount();
				int queueSize = directory.getQueueSize();
				int txCount = directory.getTxHandling().getTxCount();
				long modCount = directory.getTxHandling().getModCount();
				syncEnd();	
				return new TBJBufferInfo(bufferId, 
										properties,
										isReady, 
										startUpDate, 
										resetDate, 
										reinstallDate, 
										resets, 
										reinstalls,
										tableCount, 
										objectCount, 
										queueSize, 
										bufferSize, 
										freeBytes, 
										maxRecordSize, 
										maxLobSize,
										traceOn,
										traceSeverity,
										pathOn,
										debugOn,
										reloadDelay, 
										txCount, 
										modCount,
										displacementOn,
										directory.getDisplacements(),
										directory.getDisplacedBytes(), 
										directory.getDisplacedData(),
										directory.getDisplacedObjects(), 
										directory.getDisplacedTables(), 
										directory.getSumDisplacedBytes(),
										directory.getSumDisplacedData(),
										directory.getSumDisplacedObjects(),
										directory.getSumDisplacedTables(),
										hitReads,
										missedReads);
			}
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}
	
	public void dumpDirectory() throws BufferNotAvailableException {
		final String method = "dumpDirectory()";
		final String methodName = "dumpDirectory";
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		try {
			synchronized(this) {
				if(!isReady)
					throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
				syncBegin();
				// Written at severity 500 so the dump shows whenever errors are traced, either
				// through the Location or by the local trace at its default severity.
				trace(500, TRACE, "+++++++++++++++++++++++++++++++++++++++");
				trace(500, TRACE, "DIRECTORY: size = " + directory.getObjectCount());
				TBJBufferDirectoryIterator iterator = directory.getObjects();
				while(iterator.hasNext()) {
					TBJBufferObject object = iterator.next();
					if(object == null) continue;
					trace(500, TRACE, object.getInfo().toString());
				}
				trace(500, TRACE, "");
				// Display Load Queue
				directory.dumpLoadQueue();
				trace(500, TRACE, "+++++++++++++++++++++++++++++++++++++++");
				syncEnd();
			}
		} catch(BufferResetException e) {
			if(debugOn) {
				trace(100, TRACE, "Buffer inconsistency was detected and buffer was reinstalled.");
			}	
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
	}
	
	/**
	 * Returns 0 when the directory and byte accounting agree and a positive error code otherwise.
	 * Because BufferNotAvailableException and BufferResetException are BufferExceptions, the catch
	 * below logs them, and check then returns 0 for a closed or freshly reinstalled buffer.
	 */
	public int check() {
		final String method = "check()";
		final String methodName = "check";
		
		TBJBufferObject[] tempDir = null;
		HashMap objectIndex = new HashMap();
		int errorCode = 0;
		
		checkAndSetTraceLevel(TRACE);
		if(pathOn) entering(TRACE, method);
		try {
			synchronized(this) {
				if(!isReady) 
					throw getAndLogBufferNotAvailableException(this.getClass(), methodName);
				syncBegin();
				// The array is sized to the current object count for directory.check to fill, and
				// objectIndex is filled alongside it; the size check runs only when the directory
				// check returns 0.
				tempDir = new TBJBufferObject[directory.getObjectCount()];
				errorCode = directory.check(tempDir, objectIndex);
				if(errorCode == 0) {
					errorCode = checkSizes();
				}
				if(errorCode > 0) {
					log(500, this.getClass(), methodName, "com.sap.sql.buffer_1322", new Object[] {bufferId, "Check error: " + errorCode});
				}
				syncEnd();
			}
		} catch(BufferException ex) {
			log(500, this.getClass(), methodName, "com.sap.sql.buffer_1322", new Object[] {bufferId, "Unexpected buffer exception : " + ex.getMessage()});
		} finally {
			if(pathOn) exiting(TRACE, methodName);
		}
		return errorCode;
	}
	
	/**
	 * Must be paired with endModification around every change to the directory; if an exception
	 * skips endModification, the counters stay unequal until a reinstall.
	 */
	void beginModification() {
		++beginCounter;
	}
	
	void endModification() {
		endCounter = beginCounter;
	}
	
	int getBeginCounter() {
		return beginCounter;
	}
	
	int getEndCounter() {
		return endCounter;
	}
	
	/**
	 * Example: with both counters at 3, a change raises beginCounter to 4; if it throws before
	 * endModification, endCounter stays 3 and the next syncBegin reinstalls and throws. The cast
	 * is valid because error code 15 always builds a BufferResetException.
	 */
	void syncBegin() throws BufferResetException {
		if((beginCounter != endCounter) || inChange) {
			reinstall();
			throw (BufferResetException)getAndLogBufferException(15, this.getClass(), "syncBegin", new Object[] {reinstallDate});
		}
		inChange = true;
	}
	
	/**
	 * Same check as syncBegin(), plus the given object's own in-change flag; an object left
	 * mid-change is logged with its name and also causes a reinstall.
	 */
	void syncBegin(TBJBufferObject object) throws BufferResetException {
		boolean reset = false;
		if(beginCounter == endCounter && !inChange) {
			if(object.inChange()) {
				log(500, this.getClass(), "syncBegin", "com.sap.sql.buffer_1322", new Object[] {bufferId, "Consistency counters of object " + object.getName() + " differ."});
				reset = true;
			}
		} else {
			reset = true;
		}	
		if(reset) {
			reinstall();
			throw (BufferResetException)getAndLogBufferException(15, this.getClass(), "syncBegin(TBJBufferObject)", new Object[] {reinstallDate});
		}
		inChange = true;
	}

	void syncEnd() {
		inChange = false;
	}

	/**
	 * Only compares against the current budget and reserves nothing; callers reduce freeBytes
	 * separately.
	 */
	boolean memoryIsAvailable(long neededBytes) {
		return (neededBytes <= freeBytes);
	}
	
	/**
	 * No lower bound is enforced; callers are expected to have checked memoryIsAvailable or
	 * displaced first.
	 */
	void reduceFreeBytes(long bytes) {
		freeBytes -= bytes;
		if(debugOn) trace(100, TRACE, "Free Bytes --- " + bytes);
	}
	
	void incrementFreeBytes(long bytes) {
		freeBytes += bytes;
		if(debugOn) trace(100, TRACE, "Free Bytes +++ " + bytes);
	}

	boolean isDisplacementOn() {
		return displacementOn;
	}
	
	/**
	 * Returns true at once if freeBytes already covers neededBytes. Otherwise it succeeds only
	 * when the bytes displaced in this attempt alone reach neededBytes; for example, needing 5000
	 * with 3000 free and 4000 displaced returns false. Objects are reactivated only on success,
	 * and the excluding object is passed through to displaceAttempt.
	 */
	boolean displace(long neededBytes, TBJBufferObject excluding) throws BufferResetException {
		long displBytes = 0;
		boolean result = false;
		synchronized(this) { // atomar machen, nur ein displ. gleichzeitig
			if(freeBytes >= neededBytes) return true;
			syncBegin();
			beginModification();
			displBytes += directory.displaceAttempt(neededBytes, excluding);
			if(displBytes >= neededBytes) {
				result = true;
				directory.reactivateObjects();
			}
			endModification();
			syncEnd();
		}
		return result;
	}
	
	TBJBufferDirectory getDirectory() {
		return directory;
	}
	
	int getReloadDelay() {
		return reloadDelay;
	}
	
	long getMaxRecordSize() {
		return maxRecordSize;
	}
	
	long getMaxLobSize() {
		return maxLobSize;
	}
	
	String getBufferId() {
		return bufferId;
	}
	
	/**
	 * Called only from reinstall here, so reinstalls counts automatic reinstalls rather than
	 * explicit resets.
	 */
	void setReinstallDate() {
		reinstallDate = new Date();
		++reinstalls;
	}
	
	void missedReads() {
		++missedReads;
	}
	
	void hitReads() {
		++hitReads;
	}
	
	/**
	 * Maps codes 0 to 16 to exception types, and any other code falls back to
	 * ExternalBufferException like 16. Exceptions of severity 500 or 300 go to the system log; the
	 * Location trace and the console get the formatted text according to their own severity
	 * settings.
	 */
	static BufferException getAndLogBufferException(int errorCode, Class c, String method, Object[] msgArgs, Throwable cause, boolean localTraceIsOn, int localTraceSeverity) {
		
		BufferException e = null;
		switch(errorCode) {
			case 0:
				e = new BufferNotAvailableException(c, msgArgs, cause);
				break;
			case 1:
				e = new IllegalArgumentException(c, msgArgs, cause);
				break;
			case 2:
				e = new NoMemoryAvailableException(c, msgArgs, cause);
				break;
			case 3:
				e = new ObjectExistsException(c, msgArgs, cause);
				break;
			case 4:
				e = new ObjectNotDefinedException(c, msgArgs, cause);
				break;
			case 5:
				e = new ObjectInconsistentException(c, msgArgs, cause);
				break;
			case 6:
				e = new DuplicateKeyException(c, msgArgs, cause);
				break;
			case 7:
				e = new RecordNotFoundException(c, msgArgs, cause);
				break;
			case 8:
				e = new DataLockedException(c, msgArgs, cause);
				break;
			case 9:
				e = new DataNotLoadableException(c, msgArgs, cause);
				break;
			case 10:
				e = new DataWasDisplacedException(c, msgArgs, cause);
				break;
			case 11:
				e = new ResultSetClosedException(c, msgArgs, cause);
				break;
			case 12:
				e = new ResultSetNotOpenedException(c, msgArgs, cause);
				break;
			case 13:
				e = new ResultSetExhaustedException(c, msgArgs, cause);
				break;
			case 14:
				e = new TypeMismatchException(c, msgArgs, cause);
				break;
			case 15:
				e = new BufferResetException(c, msgArgs, cause);
				break;
			case 16:
				e = new ExternalBufferException(c, msgArgs, cause);
				break;
			default:
				e = new ExternalBufferException(c, msgArgs, cause);
		}
		int severity = e.getSeverity();
		if(severity == 500 || severity == 300) logSQLException(c, e);
		if(TRACE.beLogged(severity)) TRACE.logT(severity, getText(method, e));
		if(isTraceOn(localTraceIsOn, localTraceSeverity, severity)) {
			System.out.println(printSeverity(severity) + ": "  + getText(method, e));
		}
		return e;
	}

	/**
	 * Unlike the general factory, this always passes the exception to logSQLException, whatever
	 * its severity.
	 */
	static BufferNotAvailableException getAndLogBufferNotAvailableException(Class c, String bufferId, String method, boolean localTraceIsOn, int localTraceSeverity) {
		
		Object msgArgs[] = {bufferId};
		BufferNotAvailableException e = new BufferNotAvailableException(c, msgArgs, null);
		int severity = e.getSeverity();
		logSQLException(c, e);
		if(TRACE.beLogged(severity)) TRACE.logT(severity, getText(method, e));
		if(isTraceOn(localTraceIsOn, localTraceSeverity, severity)) {
			System.out.println(printSeverity(severity) + ": " + getText(method, e));
		}
		return e;
	}
	
	BufferException getAndLogBufferException(int errorCode, Class c, String method) {
		return getAndLogBufferException(errorCode, c, method, null, null);
	}
	
	BufferException getAndLogBufferException(int errorCode, Class c, String method, Object[] msgArgs) {
		return getAndLogBufferException(errorCode, c, method, msgArgs, null);
	}
	
	/**
	 * Prepends the buffer id to the message arguments, so {reinstallDate} becomes {bufferId,
	 * reinstallDate}, and null becomes {bufferId}; the instance trace settings are then passed to
	 * the static factory.
	 */
	BufferException getAndLogBufferException(int errorCode, Class c, String method, Object[] msgArgs, Throwable cause) {
		
		Object[] msgArgsNew;
		if(msgArgs == null) {
			msgArgsNew = new Object[] {bufferId};
		} else {
			msgArgsNew = new Object[msgArgs.length + 1];
			msgArgsNew[0] = bufferId;
			for(int i = 0; i < msgArgs.length; i++) {
				msgArgsNew[i+1] = msgArgs[i];
			}
		}
		return getAndLogBufferException(errorCode, c, method, msgArgsNew, cause, traceOn, traceSeverity);
	}
	
	BufferNotAvailableException getAndLogBufferNotAvailableException(Class c, String method) {
		return getAndLogBufferNotAvailableException(c, bufferId, method, traceOn, traceSeverity);
	}
	
	/**
	 * Unknown values print as their number, so a GROUP severity of 800 or the fallback 700 from
	 * getSeverity shows as "800" or "700".
	 */
	static String printSeverity(int severity) {
		switch(severity) {
			case 100: return "DEBUG";
			case 200: return "PATH";
			case 300: return "INFO";
			case 400: return "WARNING";
			case 500: return "ERROR";
			case 600: return "FATAL";
			default: return new Integer(severity).toString();
		}
	}

	/**
	 * Prints each value or "null", separated by ", ", on one console line opened with "{ method:";
	 * the matching exiting call prints "}".
	 */
	void entering(Location loc, String method, Object[] values) {
		if(loc.bePath()) loc.entering(method, values);
		if(isTraceOn(200)) {
			System.out.print("{ " + method + ": ");
			for(int i = 0; i < values.length; i++) {
				System.out.print((values[i] != null ? values[i].toString() : null));
				if(i < values.length - 1) System.out.print(", ");
			}
			System.out.println();
		}
	}
	
	void entering(Location loc, String method) {		
		if(loc.bePath()) loc.entering(method);
		if(isTraceOn(200)) {
			System.out.println("{ " + method);
		}		
	}

	void exiting(Location loc, String methodName) {
		if(loc.bePath()) loc.exiting();
		if(isTraceOn(200)) {
			System.out.println("} " + methodName);
		}
	}
	
	void exiting(Location loc, String methodName, Object result) {
		if(loc.bePath()) loc.exiting();
		if(isTraceOn(200)) {
			System.out.println("} " + methodName + ": " + (result != null ? result.toString() : result));
		}
	}
	
	void trace(int severity, Location loc, String text) {
		if(loc.beLogged(severity)) loc.logT(severity, text);
		if(isTraceOn(severity)) {
			System.out.println(text);
		}
	}
	
	/**
	 * The system log entry is always written. The console copy is formatted only when local
	 * tracing covers the severity, and if formatting fails it prints "null" as the message.
	 */
	void log(int severity, Class c, String method, String msgKey, Object[] msgArgs) {
		Syslog.log(severity, c, msgKey, msgArgs);
		if(isTraceOn(severity)) {
			LocalizableTextFormatter formatter = new LocalizableTextFormatter(OpenSQLResourceAccessor.getResourceAccessor(), msgKey, msgArgs);
			String msgClear = null;
			try {
				msgClear = formatter.format();
			} catch(LocalizationException e) {
				// msgClear stays null if the message cannot be formatted
			}
			System.out.println(printSeverity(severity) + ": " + method + ": " + msgClear);			
		}
	}
	
	/**
	 * Example: with traceSeverity 500, severity 400 is not printed and 500 or 600 is; nothing
	 * prints while traceOn is false.
	 */
	boolean isTraceOn(int severity) {
		if(!traceOn) return false;
		if(severity < traceSeverity) return false;
		return true;
	}
	
	void switchTraceOn() {
		traceOn = true;
	}
	
	void switchTraceOff() {
		traceOn = false;
	}
	
	/**
	 * Path output is on when the Location traces paths or local tracing reaches 200, and debug
	 * additionally needs level 100 from either source. Public methods call this first so pathOn
	 * and debugOn follow runtime changes to the trace settings.
	 */
	void checkAndSetTraceLevel(Location loc) {
		if(loc.bePath() || isTraceOn(200)) {
			pathOn = true;
			if(loc.beLogged(100) || isTraceOn(100)) {
				debugOn = true;
			} else {
				debugOn = false;
			}
		} else {
			if(pathOn || debugOn) {
				pathOn = false;
				debugOn = false;
			}
		}
	}
	
	boolean isPathOn() {
		return pathOn;
	}
	
	boolean isDebugOn() {
		return debugOn;
	}
	
	/**
	 * Runs with inChange set and inside a begin/end modification pair so the clear is itself
	 * consistent; afterwards the counters are equal and inChange is false, so the next syncBegin
	 * succeeds. Hit and miss statistics restart from zero.
	 */
	private void reinstall() {
		if(isDebugOn()) trace(100, TRACE, "---> TBJBuffer.reinstall");
		inChange = true;
		beginModification();
		directory.clear();
		resetStatistics();
		setReinstallDate();
		endModification();
		inChange = false;
		if(isDebugOn()) trace(100, TRACE, "<--- TBJBuffer.reinstall");
	}
	
	private void resetStatistics() {
		hitReads = 0;
		missedReads = 0;
	}
	
	private static String getText(String method, BufferException e) {
		StringBuffer buf = new StringBuffer();

		buf.append("SQLException raised");
		if(method != null) {
			buf.append(" in method ");
			buf.append(method);
		}

		buf.append(": code=");
		buf.append(e.getErrorCode());
		buf.append(", state=");
		buf.append(e.getSQLState());
		buf.append(", msg=" + e.getMessage());

		return buf.toString();
	}

	/**
	 * Severity 500 goes through the SQL-exception path of Syslog, and any other severity is logged
	 * as a plain message with the exception's key and arguments.
	 */
	private static void logSQLException(Class c, BufferException e) {
		int severity = e.getSeverity();
		if(severity == 500) Syslog.logSQLException(c, e);
		else {
			Syslog.log(severity, c, e.getMessageKey(), e.getMessageArguments());
		}
	}
		
	private static boolean isTraceOn(boolean localTraceIsOn, int localTraceSeverity, int severity) {
		if(!localTraceIsOn) return false;
		if(severity < localTraceSeverity) return false;
		return true;
	}
	
	/**
	 * If init rejects the settings, an error is logged and isReady stays false, so later calls
	 * throw BufferNotAvailableException. The trace level is refreshed after init because the
	 * properties may have changed traceOn or traceSeverity.
	 */
	private void openBuffer(Properties props) {
		final String methodName = "openBuffer";
		
		if(!init(props)) {
			log(500, this.getClass(), methodName, "com.sap.sql.buffer_1305", new Object[] {bufferId});
			return;
		}
		checkAndSetTraceLevel(TRACE);
		if(directory == null) directory = new TBJBufferDirectory(this);
		isReady = true;
		log(200, this.getClass(), methodName, "com.sap.sql.buffer_1301", new Object[] {bufferId, new Long(bufferSize), startUpDate, new Long(maxRecordSize), 
				              new Long(maxLobSize), new Boolean(displacementOn), new Integer(reloadDelay)});		
	}
	
	/**
	 * Settings that are missing or out of range fall back to their defaults. A non-numeric size or
	 * delay makes valueOf throw NumberFormatException, which is not caught and leaves through
	 * open. With null properties, the displacement and trace flags keep their current values.
	 */
	private boolean init(Properties props) {
		final String methodName = "init";
		
		long givenMaxRecordSize = 0;
		long givenMaxLobSize = 0;
		int givenReloadDelay = 0;
		long givenBufferSize = 0;
		boolean recordSizeAdjusted = false;
		
		properties = props;
		if(props != null) {
			String property = properties.getProperty("com.sap.sql.buffer.displacement.active");
			if(property != null) {
				displacementOn = Boolean.valueOf(property).booleanValue();
			}
			property = properties.getProperty("com.sap.sql.buffer.trace.active");
			if(property != null) {
				traceOn = Boolean.valueOf(property).booleanValue();
			}
			property = properties.getProperty("com.sap.sql.buffer.trace.severity");
			if(property != null) {
				traceSeverity = getSeverity(property);
			}
			property = properties.getProperty("com.sap.sql.buffer.maxlobsize");
			if(property != null) {
				// Zero or a negative value is replaced by the 1048576-byte default and logged.
				givenMaxLobSize = Long.valueOf(property).longValue();
				if(givenMaxLobSize <= 0) {
					log(200, this.getClass(), methodName, "com.sap.sql.buffer_1320", new Object[] {bufferId, 
							new Long(givenMaxLobSize), "com.sap.sql.buffer.maxlobsize", new Long(MAX_LOB_SIZE_DEFAULT)});
					maxLobSize = MAX_LOB_SIZE_DEFAULT;
				} else {
					maxLobSize = givenMaxLobSize;
				}
			} else {
				maxLobSize = MAX_LOB_SIZE_DEFAULT;
			}
			property = properties.getProperty("com.sap.sql.buffer.maxrecordsize");
			if(property != null) {
				givenMaxRecordSize = Long.valueOf(property).longValue();
				// A zero or negative record size falls back to the default; its log entry is
				// written together with the adjustment check below.
				if(givenMaxRecordSize <= 0) {
					maxRecordSize = MAX_RECORD_SIZE_DEFAULT;
					recordSizeAdjusted = true;
				} else {
					maxRecordSize = givenMaxRecordSize;
				}
			} else {
				maxRecordSize = MAX_RECORD_SIZE_DEFAULT;
			}
			property = properties.getProperty("com.sap.sql.buffer.buffersize_kb");
			if(property != null) {
				// Mit 1024 multiplizieren !!
				givenBufferSize = Long.valueOf(property).longValue()*1024;
				if(givenBufferSize <= 0) {
					bufferSize = BUFFER_SIZE_DEFAULT;
					log(200, this.getClass(), methodName, "com.sap.sql.buffer_1320", new Object[] {bufferId, 
							new Long(givenBufferSize), "com.sap.sql.buffer.buffersize_kb", new Long(BUFFER_SIZE_DEFAULT)});
				} else {
					bufferSize = givenBufferSize;
				}
			} else {
				bufferSize = BUFFER_SIZE_DEFAULT;
			}
			property = properties.getProperty("com.sap.sql.buffer.reloaddelay");
			if(property != null) {
				givenReloadDelay = Integer.valueOf(property).intValue();
				// Zero is accepted as a delay, and only negative values fall back to 5.
				if(givenReloadDelay < 0) {
					reloadDelay = RELOAD_DELAY_DEFAULT;
					log(200, this.getClass(), methodName, "com.sap.sql.buffer_1320", new Object[] {bufferId, 
							new Integer(givenReloadDelay), "com.sap.sql.buffer.reloaddelay", new Integer(reloadDelay)});
				} else {
					reloadDelay = givenReloadDelay;
				}
			} else {
				reloadDelay = RELOAD_DELAY_DEFAULT;
			}
		 } else {
			maxLobSize = MAX_LOB_SIZE_DEFAULT;
			reloadDelay = RELOAD_DELAY_DEFAULT;
			maxRecordSize = MAX_RECORD_SIZE_DEFAULT;
			bufferSize = BUFFER_SIZE_DEFAULT;
		} 
		// A record must be able to hold the largest LOB: with maxlobsize 3000000 and no record
		// size given, maxRecordSize rises from 2097152 to 3000000 and the log shows the given
		// value 0.
		if(maxRecordSize < maxLobSize) {
			recordSizeAdjusted = true;
			maxRecordSize = maxLobSize;
		}
		if(recordSizeAdjusted) 
			log(200, this.getClass(), methodName, "com.sap.sql.buffer_1320", new Object[] {bufferId, 
						new Long(givenMaxRecordSize), "com.sap.sql.buffer.maxrecordsize", new Long(maxRecordSize)});
		// Example: with the default record size of 2097152 the minimum is 2097923 bytes, so
		// buffersize_kb 2048 (2097152 bytes) fails and the buffer stays closed.
		if(bufferSize < getMinimalBufferSize()) {
			// Fehler, zu kleiner Puffer
			log(500, this.getClass(), methodName, "com.sap.sql.buffer_1321", new Object[] {bufferId, new Long(bufferSize/1024)});
			return false;
		}
		freeBytes = bufferSize - BUFFER_SIZE;
		return true;
	}
	
	/**
	 * Matching ignores case; any unrecognised name yields 700.
	 */
	private int getSeverity(String severity) {
		if(severity.equalsIgnoreCase("PATH")) return 200;
        		if(severity.equalsIgnoreCase("ERROR")) return 500;	
        		if(severity.equalsIgnoreCase("DEBUG")) return 100;
        		if(severity.equalsIgnoreCase("FATAL")) return 600;
        		if(severity.equalsIgnoreCase("GROUP")) return 800;
        		if(severity.equalsIgnoreCase("INFO")) return 300;
        		if(severity.equalsIgnoreCase("WARNING")) return 400;
        		return 700;        		
	}
	
	private long getMinimalBufferSize() {
		long minimum = 771L + maxRecordSize;
		return minimum;
	}
		
    /**
     * Recomputes the free space as bufferSize minus BUFFER_SIZE, directory size and transaction
     * size, and returns 10 if that differs from freeBytes. For example, 16777216 - (394 + 1000 +
     * 200) must equal 16775622.
     */
    private int checkSizes() {
    	
    	int errorCode = 0;
    	
    	long admin = TBJBuffer.BUFFER_SIZE;
    	long dir = directory.size();
    	long tx = directory.getTxHandling().size();
    	long occupied = admin + dir + tx;
    	long free = bufferSize - occupied;
    	
    	if(free != freeBytes) {
    		errorCode = 10;
    		trace(500, TRACE, "Check-Error(" + errorCode + "): Calculated free size = " + free + ", real free size = " + freeBytes);
    	}
    	return errorCode;
    }
}
