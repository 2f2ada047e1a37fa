/*
 * Adapts the BufferAccess interface to a TBJBuffer, checking arguments and tracing entry and exit
 * in each public method before touching the buffer's directory. Most methods that change the
 * directory do so inside a lock on the shared buffer object, bracketed by syncBegin/syncEnd and,
 * for structural changes, beginModification/endModification. Reads locate a buffered object and
 * wrap it in a TBJBufferResultSet or return a load handle; inserts, updates and deletes go through
 * modify or deleteRecordsOfObject. Those two change an object in place only when it is valid and
 * usable, and otherwise invalidate it. Changes made under a transaction are registered with the
 * directory's transaction handling, and commit or rollback later settles them through
 * endTransaction; table statistics are recorded after reads, loads, inserts, updates, deletes and
 * invalidations that succeed.
 */
package com.sap.sql.buffer;

import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps no per-call state: every operation works on the one TBJBuffer and data source name set in
 * the constructor, and uses that buffer as the monitor for its synchronized sections.
 */
class TBJBufferAccess implements BufferAccess {
  /**
   * Shared trace location; each public method first passes it to checkAndSetTraceLevel, so the
   * later isPathOn and isDebugOn checks reflect the current trace settings.
   */
  private static final Location TRACE =
    Location.getLocation(TBJBufferAccess.class.getName(),
                         "opensqlkernel",
                         "BC-JAS-PER-SQL");
                                            
  /**
   * Operation codes held in the local fcode of modify. modify and deleteRecordsOfObject also store
   * ILLEGAL_INPUT in fcode, which has the same value 3 as INVALIDATE, to mark that the object has
   * to be invalidated instead of changed.
   */
  private static final int INSERT = 0;
  private static final int UPDATE = 1;
  private static final int DELETE = 2;
  private static final int INVALIDATE = 3;
  
  /**
   * Passed to the directory's locate methods; getObjectInfo passes the negation so that a partial
   * key is accepted and no object is created.
   */
  private static final boolean FULL_KEY_REQUIRED = true;

  private static final boolean CREATE_OBJECT = true;
  
  /**
   * Result codes of modify, also the first element of the array returned by deleteRecordsOfObject.
   * UNKNOWN means neither success nor failure was reached, for example an undefined table outside
   * a transaction, so the callers throw nothing and record no statistics.
   */
  private static final int SUCCEESSFUL = 0;
  private static final int FAILED = 1;
  private static final int UNKNOWN = 2;
  private static final int ILLEGAL_INPUT = 3;
  
  /**
   * Also used as the lock object of every synchronized block, so all threads that share one buffer
   * serialize their directory changes on it.
   */
  private TBJBuffer buffer;
  
  /**
   * Passed to each result set created here and used as the key for TableStatisticsManager records.
   */
  private String dataSourceName;
  
  /**
   * The cast means that only a TBJBuffer can be passed in; any other Buffer implementation causes
   * a ClassCastException here.
   */
  public TBJBufferAccess(Buffer buffer, String dataSourceName) {
    this.buffer = (TBJBuffer)buffer;
    this.dataSourceName = dataSourceName;
  }
  
  /*
   * Methods for changing the structure of the buffer.
   */

  public void defineObject(String tableName, int keyCount, int genKeyCount,
      int fieldCount, int[] keyIndex)
    throws BufferNotAvailableException,
           ObjectExistsException,
           IllegalArgumentException,
           BufferResetException{
  
    // method is the full signature used for the entry trace; methodName names the method in the
    // exit trace and in every logged exception.
    String method = "defineObject(String, int, int, int, int[])";
    String methodName = "defineObject";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName,
                                            new Integer(keyCount),
                                            new Integer(genKeyCount),
                                            new Integer(fieldCount),
                                            keyIndex });
    }

    try{
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }

      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }

      // A zero key count gets its own message; negative counts are rejected by the next check.
      if (keyCount == 0) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
		    new Object[] {"keyCount = 0"+" for \""+tableName+"\""});
      }
      
      if ((keyCount < 0)
      || (genKeyCount < 0)
      ||(fieldCount < 0)) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object [] {"keyCount or genKeyCount or fieldCount < 0"
                                        + " for \"" + tableName +"\""});
      }
      
      // The counts must nest as genKeyCount <= keyCount <= fieldCount, and a non-null keyIndex
      // must have exactly keyCount entries. For example keyCount 2, genKeyCount 1, fieldCount 5
      // with keyIndex {1, 3} passes, while genKeyCount 3 with keyCount 2 is rejected.
      if ((genKeyCount > keyCount)
      ||(keyCount > fieldCount)
      ||(keyIndex != null && keyIndex.length != keyCount)) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object [] {"inconsistent count parameters"
                                        + " for \"" + tableName +"\""});
      }

      if (keyIndex != null) {
        for (int i = 0; i < keyIndex.length; i++) {
          // Key positions are 1-based field numbers in 1..fieldCount, so with fieldCount 5 the
          // entries 0 and 6 are both rejected.
          if ((keyIndex[i] <= 0)
          || (keyIndex[i] > fieldCount)) {
            throw (IllegalArgumentException)
            buffer.getAndLogBufferException(1,
                                            getClass(),
                                            methodName,
                                            new Object [] {"illegal index in keyIndex"
                                            + " for \"" + tableName +"\""});
          }
        }
      }

      // Directory structure changes run under the buffer lock; syncBegin is entered before
      // beginModification and both are left in the reverse order.
      synchronized(buffer) {
        buffer.syncBegin();
        buffer.beginModification();
        TBJBufferDirectory dir = buffer. getDirectory();

        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
              +  dir.getTableCount() + ", #Objects= "
              +  dir.getObjectCount());
        }
        // On ObjectExistsException both brackets are closed before the exception is rethrown, so
        // the buffer does not stay in the modification state for a table that already exists.
        try{
          dir.createTable(tableName, keyCount, genKeyCount, fieldCount, keyIndex);
        } catch (ObjectExistsException ex) {
          buffer.endModification();
          buffer.syncEnd();
          throw ex;
        }
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        buffer.endModification();
        buffer.syncEnd();
      }
    } finally {
      // Runs in finally, so the exit trace is written also when a check above throws.
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }
  
  /*
   * Methods for using data in memory
   */

  public ResultSet getResultSet(String tableName, BufferRecord key, 
        BufferRecordProcessor processor, int maxRows)
    throws BufferNotAvailableException,
           DataLockedException,
           DataNotLoadableException,
           ObjectNotDefinedException,
           ObjectInconsistentException,
           IllegalArgumentException,
           BufferResetException {
    // A null key is allowed and is passed on unchanged to the directory lookup; below it is
    // replaced by an empty key when the result set is built.
    TBJBufferKey  givenKey = (TBJBufferKey) key;
    // Set to false only in the branches where the object is found VALID but its reachability is
    // not 0; that flag selects the DataLockedException thrown after the status handling.
    boolean isReachable = true;
    ResultSet rs = null;
    String method = "getResultSet(String, BufferRecord, Object, int)";
    String methodName = "getResultSet";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName,
                                                    key,
                                                    processor,
                                                    new Integer(maxRows) });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }

      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }

      if (givenKey != null && !givenKey.isValid()) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"given key is not valid"
                                        + " for \"" + tableName +"\""});
      }
      // A caller that passes no processor gets a default TBJBufferRecordProcessor, so the result
      // set always has one.
      if (processor == null) {
        processor = new TBJBufferRecordProcessor();
      }

      TBJBufferDirectory dir = buffer.getDirectory();
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
      }

      // Waits for the object, requires a full key and creates the object if it is missing. A null
      // return is counted as a missed read and reported as DataLockedException with the text about
      // a global invalidation.
      TBJBufferObject object = dir.locateObjectWithWait(tableName, givenKey, FULL_KEY_REQUIRED, 
          CREATE_OBJECT);
      if (object == null) {
        buffer.missedReads();
        throw (DataLockedException)
          buffer.getAndLogBufferException(8,
                                          getClass(),
                                          methodName,
              new Object[] {tableName +" "+((givenKey != null) ? givenKey.toString():""), 
                            null, "there exists a global invalidation"});
      }
      // The used counter is raised for every located object, whether or not a result set is
      // produced.
      object.incrementUsedCounter();
      int bufType = object.getTable().getBufType();
      int objectConsistencyCounter = 0;
      int status;
      // The returned consistency counter is handed to the result set; the status is read only
      // after the cursor is open.
      objectConsistencyCounter = object.waitAndOpenCursor(buffer);
      // status 2: VALID
      if ((status = object.getStatus())  == 2) {
        // Reachability 0 is the only value for which a result set is built; 1 displaces the object
        // and any other value only closes the cursor.
        int reachable = object.getReachability();
        if (reachable == 0) {
          TBJBufferKey bufKey;
          // A key with more values than the object's key count is cut to its first keyCount
          // values; with keyCount 2 the key (A, B, C) becomes (A, B). No key at all becomes an
          // empty key.
          if (givenKey != null) {
            int keyCount = object.getKeyCount();
            if (givenKey.getValueCount() > keyCount) {
              bufKey = givenKey.getKey(keyCount, null);
            } else {
              bufKey = givenKey;
            }
          } else {
            bufKey = new TBJBufferKey();
          }
          // Counted as a hit before the result set exists; the object's own read counter is raised
          // with true.
          buffer.hitReads();
          
          object.incrementReads(true);
          // The result set gets the open cursor's consistency counter, the trimmed key, the
          // processor, the row limit and the data source name.
          rs = (ResultSet) new TBJBufferResultSet(buffer, object, 
              objectConsistencyCounter, bufKey, processor, maxRows, dataSourceName);
          // single buffered: an empty result is reported as null
          if (bufType == 2) {
            // The check calls next() once, so a non-null result set for a single-buffered table is
            // returned already positioned on its first row; with no row it is closed and null is
            // returned.
            try{
              if (!rs.next()) {
              rs.close();
              rs = null;
              }
            } catch (ObjectInconsistentException ex) {
              // Rethrown so that an inconsistent object reaches the caller, while any other
              // SQLException from next() is swallowed and the result set is returned as is.
              throw ex;
            } catch (SQLException ex) {
              //should not occur!!
            } 
          }
        } else {
          // softly reachable: the object is displaced
          if (reachable == 1) {
            // A softly reachable object is taken out of the queue and its cursor closed under the
            // buffer lock; setStatus returns the status kept in status, which selects the "object
            // was displaced" message below.
            buffer.missedReads();
            isReachable = false;
            synchronized(buffer) {
              buffer.syncBegin(object);
              buffer.beginModification();
              dir.removeFromQueue(object);
              
              object.beginModification();
              object.closeCursor();
              status = object.setStatus(4);
              object.incrementReads(false);
              object.endModification();
              buffer.endModification();
              buffer.syncEnd();
            }
          } else{
            // For other reachability values the cursor is closed without locking or status change,
            // and the object stays in the queue; the caller gets the "only softly reachable"
            // message.
            buffer.missedReads();
            object.incrementReads(false);
            isReachable = false;
            object.closeCursor();
          }
        }
      } else {
        // status 0: LOADABLE
        if ((status == 0) && object.isLoadable(buffer)) {
          buffer.missedReads();
          object.incrementReads(false);
          rs = null;
        } else {
          // Status 5 is reported as DataNotLoadableException; any other status, including LOADABLE
          // when isLoadable refuses, becomes DataLockedException with the reload and fixing
          // counters in the message.
          if (status == 5) {
            buffer.missedReads();
            object.incrementReads(false);
            throw (DataNotLoadableException)
              buffer.getAndLogBufferException(
                9,
                getClass(),
                methodName,
                new Object[] {tableName +" "+((givenKey != null) ? givenKey.toString():""),
                              TBJBufferStatus.printStatus(status)});
          } else {
            buffer.missedReads();
            object.incrementReads(false);
            throw (DataLockedException)
              buffer.getAndLogBufferException(8,
                                              getClass(),
                                              methodName,
                  new Object[] {tableName +" "+((givenKey != null) ? givenKey.toString():""), 
                                TBJBufferStatus.printStatus(status),
                                "reloadCounter = "+
                                new Integer(object.getReloadCounter())+", fixingCounter = "+
                                new Integer(object.getFixingCounter())});
          }
        }
      }
      // Reached only from the two non-zero reachability branches; the status 4 set by the
      // displacement branch chooses the first message, any other status the second.
      if (!isReachable) {
        if (status == 4) {
          throw (DataLockedException)
            buffer.getAndLogBufferException(8,
                                             getClass(),
                                             methodName,
                  new Object[] {tableName +" "+((givenKey != null) ? givenKey.toString():""), 
                                TBJBufferStatus.printStatus(status),
                                "object was displaced"});
        } 
        throw (DataLockedException)
          buffer.getAndLogBufferException(8,
                                          getClass(),
                                          methodName,
              new Object[] {tableName +" "+((givenKey != null) ? givenKey.toString():""), 
                            TBJBufferStatus.printStatus(status),
                            "object is only softly reachable"});
      } 
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"    #Tables= "
            + dir.getTableCount() + ", #Objects= "
            + dir.getObjectCount());
      }
      // Statistics count only returned result sets, so a LOADABLE miss and an empty
      // single-buffered read are not recorded.
      if (rs != null) {
        TableStatisticsManager.getInstance().recordBufferSelect(dataSourceName, tableName);
      }
      return rs;

    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  public BufferLoadAccess loadData(String tableName, BufferRecord key)
  throws BufferNotAvailableException,
         NoMemoryAvailableException,
         DataLockedException,
         DataNotLoadableException,
         ObjectNotDefinedException,
         ObjectInconsistentException,
         IllegalArgumentException,
         BufferResetException {
    // A null key is allowed; every check and state change below runs under the buffer lock so that
    // two loaders cannot both move the same object to loading.
    TBJBufferKey  givenKey = (TBJBufferKey) key;
    TBJBufferData data;
    String method = "loadData(String, BufferRecord)";
    String methodName = "loadData";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName,
                                            key });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
  
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
      if (givenKey != null && !givenKey.isValid()) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"given key is not valid"
                                        + " for \"" + tableName +"\""});
      }
  
      // syncEnd is in the finally of the inner try, so the sync bracket is closed on every
      // exception thrown inside the lock.
      synchronized(buffer) {
        try {
          buffer.syncBegin();
          TBJBufferDirectory dir = buffer.getDirectory();
  
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    #Tables= "
                +  dir.getTableCount() + ", #Objects= "
                +  dir.getObjectCount());
          }
          
          // Unlike getResultSet this lookup does not wait; a null result is reported as
          // DataLockedException saying the generic region is not yet created.
          TBJBufferObject object = dir.locateObject(tableName, givenKey, FULL_KEY_REQUIRED, 
              CREATE_OBJECT);
          if (object == null) {
            throw (DataLockedException)
            buffer.getAndLogBufferException(8,
                                            getClass(),
                                            methodName,
                new Object[] {tableName +" "+key,
                              null,
                              "generic region is not yet created"});
          }

          int status = object.getStatus();
          int bufType = object.getTable().getBufType();
          
          // status 0: LOADABLE
          if ((status == 0) 
           && (object.getFixingCounter() == 0)) {
            if (buffer.isDebugOn()) {
              buffer.trace(100, TRACE,"    status= "+
                                          "LOADABLE");
            }
            if (!dir.addToQueue(object)) {
              throw (NoMemoryAvailableException)
              buffer.getAndLogBufferException(
                2,
                getClass(),
                methodName);
              }
            // setStatus(1) is what the trace reports as LOADING. Existing data is reused only if
            // the object is not hot and has no open cursors: it is cleared, detached from the
            // object, given a fresh container, the new key and a new consistency counter;
            // otherwise a new TBJBufferData is created.
            object.beginModification();
            object.setStatus(1);
            data = object.getData();
            if (data != null
            && !object.isHotObject()
            && object.hasOpenCursors() == false) {
              if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,"    old data can be freed.");
              }
              object.clearData(buffer);
              object.setData(null);
              data.allocContainer();
              data.setKey(givenKey);
              data.setConsistencyCounter();
            } else {
              if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,"    new data object created.");
              }
              data = new TBJBufferData(buffer, object, givenKey, true);
            }
            object.endModification();
            if (buffer.isDebugOn()) {
              buffer.trace(100, TRACE,"    status= "
                                          + "LOADING");
            }
          } else {
          // single buffered object in status VALID
          if ((bufType == 2)
            && (status == 2)
            && (object.getFixingCounter() == 0)) {
              if (!dir.addToQueue(object)) {
                if (buffer.isDebugOn()) {
                  buffer.trace(100, TRACE,"    SINGLE buffered: load queue is full");
                }  
                throw (NoMemoryAvailableException)
                buffer.getAndLogBufferException(
                2,
                getClass(),
                methodName);
              }
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    SINGLE buffered: new data object created.");
          }
          data = new TBJBufferData(buffer, object, givenKey, false);
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    status= "+
                                         "VALID");
          }  
        
          } else {           
          // Any other case fails: status 5 as DataNotLoadableException, every remaining status or
          // a fixed object as DataLockedException with the reload and fixing counters.
          if (status == 5) {
            throw (DataNotLoadableException)
            buffer.getAndLogBufferException(
              9,
              getClass(),
              methodName,
              new Object[] {tableName +" "+key,
                            TBJBufferStatus.printStatus(status)});
          } else {
              throw (DataLockedException)
              buffer.getAndLogBufferException(
                8,
                getClass(),
                methodName,
                new Object[] {tableName +" "+key,
                              TBJBufferStatus.printStatus(object.getStatus()),
                              "reloadCounter = "+
            new Integer(object.getReloadCounter())+", fixingCounter = "+
            new Integer(object.getFixingCounter())});
          }
        }
        }
        } catch (ObjectNotDefinedException ex) {
          // These clauses pass the exceptions on unchanged; the finally below closes the sync
          // bracket for them and for every other exception.
          throw ex;
        } catch (IllegalArgumentException ex) {
          throw ex;
        }catch (ObjectInconsistentException ex) {
          throw ex;
        } catch (BufferResetException ex) {
          throw ex;
        } finally {
          buffer.syncEnd();
        }
      }
      // Recorded on every normal return, since reaching this point means a load handle was
      // created.
      TableStatisticsManager.getInstance().recordBufferLoad(dataSourceName, tableName);
      // The caller loads records through this handle, and the handle's object stays in the state
      // set above until the load ends.
      return (BufferLoadAccess) data;
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /*
   * Methods for manipulating data
   */

  public void insertRecord(Object transaction, String tableName, BufferRecord record)
    throws BufferNotAvailableException,
           IllegalArgumentException,
           NoMemoryAvailableException,
           DuplicateKeyException,
           BufferResetException {
    // result starts as UNKNOWN so that the exit trace in finally prints nothing extra if a check
    // throws before modify runs.
    TBJBufferRecord rec = (TBJBufferRecord) record;
    int result =  UNKNOWN;
    int fcode = INSERT;
    String method = "insertRecord(Object, String, BufferRecord)";
    String methodName = "insertRecord";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction,
                                                    tableName,
                                                    record});
    }

    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      // Builds the message for whichever argument is null; a null table name takes precedence over
      // a null record.
      if (tableName == null  || record == null) {
        String syslogDetails = (tableName == null) ? 
            "tableName = null" : 
            "record = null" + " for \"" + tableName +"\"";
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(
          1,
          getClass(),
          methodName,
          new Object[] {syslogDetails});
      }
      // The record must be valid before any lock is taken.
      if (!rec.isValid()) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"record \""+record.toString()+"\" of \""
                                        + tableName +"\" is not valid"});
      }
  
      // modify does all the buffer work under the lock; syncEnd is called after it returns a
      // result code.
      synchronized(buffer) {
        buffer.syncBegin();
        TBJBufferDirectory dir = buffer.getDirectory();
  
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
              +  dir.getTableCount() + ", #Objects= "
              +  dir.getObjectCount());
        }
        result = modify(dir, fcode, transaction, tableName, rec);
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
              +  dir.getTableCount() + ", #Objects= "
              +  dir.getObjectCount());
        }
        buffer.syncEnd();
      }
      // ILLEGAL_INPUT comes from modify only when the extracted key is invalid, and the message
      // reports that case as NULL values in the key.
      if (result == ILLEGAL_INPUT) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[]{"record key of \""+ tableName 
                                                       + "\" contains NULL values"});
      }
      // FAILED on insert means data.insertRecord refused the key; modify has already invalidated
      // the object before this exception is thrown.
      if (result == FAILED) {
        throw (DuplicateKeyException)
          buffer.getAndLogBufferException(6,
                                          getClass(),
                                          methodName,
                                          new Object[]{record, tableName});
      }
      // Only a successful insert is counted, always as one row; UNKNOWN returns silently.
      if (result == SUCCEESSFUL) {
        TableStatisticsManager.getInstance().recordBufferInsert(dataSourceName, tableName, 1L);
      }
    } finally {
      if (buffer.isPathOn()) {
        // The exit trace appends ": ok" or ": failed" according to the result code, and nothing
        // for the other codes.
        buffer.exiting(TRACE, methodName + ((result == SUCCEESSFUL) 
                                         ? ": ok" 
                                         : ((result == FAILED) 
                                                                               ? ": failed" 
                                                                               : "")));
      }
    }
  }

  public void updateRecord(Object transaction, String tableName, BufferRecord record)
    throws BufferNotAvailableException,
           IllegalArgumentException,
           NoMemoryAvailableException,
           RecordNotFoundException,
           BufferResetException {
    // Unlike insertRecord this method does not check the record's validity before the lock is
    // taken; only modify's key check applies.
    TBJBufferRecord rec = (TBJBufferRecord) record;
    int result = UNKNOWN;
    int fcode = UPDATE;
    String method = "updateRecord(Object, String, BufferRecord)";
    String methodName = "updateRecord";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction,
                                             tableName,
                                             record});
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      if (tableName == null  || record == null) {
        String syslogDetails = (tableName == null) ? 
            "tableName = null" : 
            "record = null" + " for \"" + tableName +"\"";
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(
          1,
          getClass(),
          methodName,
          new Object[] {syslogDetails});
      }
  
      synchronized(buffer) {
        buffer.syncBegin();
        TBJBufferDirectory dir = buffer.getDirectory();
  
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
              +  dir.getTableCount() + ", #Objects= "
              +  dir.getObjectCount());
        }
        // Same path as insertRecord, with UPDATE as the operation code given to modify.
        result = modify(dir, fcode, transaction, tableName, rec);
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
              +  dir.getTableCount() + ", #Objects= "
              +  dir.getObjectCount());
        }
        buffer.syncEnd();
      }
      // ILLEGAL_INPUT again means the key extracted in modify was invalid.
      if (result == ILLEGAL_INPUT) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[] {"record \""+record+"\" of object \""
                                          + tableName +"\" is invalid"});
      } 
      // FAILED on update means data.updateRecord found no record with that key; the object has
      // already been invalidated by modify.
      if (result == FAILED) {
        throw (RecordNotFoundException)
          buffer.getAndLogBufferException(7,
                                          getClass(),
                                          methodName,
                                          new Object[]{record, tableName});
      }
      // Only a successful update is counted, always as one row.
      if (result == SUCCEESSFUL) {
        TableStatisticsManager.getInstance().recordBufferUpdate(dataSourceName, tableName, 1L);
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName + ((result == SUCCEESSFUL) 
                                         ? ": ok" 
                                         : ((result == FAILED) 
                                                                               ? ": failed" 
                                                                               : "")));
      }
    }
  }

  public void deleteRecords(Object transaction, String tableName, BufferRecord key, 
        BufferRecordProcessor processor)
    throws BufferNotAvailableException,
           IllegalArgumentException,
           RecordNotFoundException,
           BufferResetException,
           ExternalBufferException {
    // dir is declared outside the try so that the finally block can check it for null before
    // tracing.
    TBJBufferDirectory dir = null;
    TBJBufferGenericDirectory genDir  = null;
    TBJBufferKey tbKey = (TBJBufferKey) key;
    TBJBufferKey genericKey = null;
             
    // A null key counts as zero values, which below selects the partial-key path with an empty
    // key.
    int givenKeyCount = (tbKey == null) ? 0 : tbKey.getValueCount();
    int genKeyCount = 0;
    
    // A non-null transaction object is all that marks a transaction; it selects the dummy handling
    // and the invalidation mode.
    boolean txRuns = (transaction != null) ? true : false;
    // Holds the result code and the deleted row count; it stays {UNKNOWN, 0} on the early returns,
    // so nothing is thrown or recorded for them.
    int[] resultArr = {UNKNOWN, 0};
    String method = "deleteRecords(Object, String, BufferRecord, Object)";
    String methodName = "deleteRecords";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction, tableName, key, processor});
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
    
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
      if (tbKey != null && !tbKey.isValid()) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[] {"given key is not valid"
                                                       + " for \"" + tableName +"\""});
      }
    
      synchronized(buffer) {
        try {
          buffer.syncBegin();
          dir = buffer.getDirectory();
    
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
          }
      
          TBJBufferTransactionHandling tx = dir.getTxHandling();

          // An undefined table is ignored outside a transaction. Inside one a dummy table is
          // created, its object invalidated and registered with the transaction, and the method
          // returns; the finally still closes the sync bracket.
          TBJBufferTable table = dir.getTable(tableName);
          if (table == null) {
            if (!txRuns) {
              if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,"    table not defined, no transaction");
              }
              return;
            } 
          
            buffer.beginModification();
            table = dir.createDummyTable(tableName);
            buffer.endModification();
            TBJBufferObject object = table.getObject();
            object.beginModification();
            object.invalidate(buffer, txRuns);
            tx.setModification(buffer, transaction, object);
            object.endModification();
            if (buffer.isDebugOn()) {
              buffer.trace(100, TRACE,"    #Tables= "
                  +  dir.getTableCount() + ", #Objects= "
                  +  dir.getObjectCount());
            }
            return;
          }
      
          TBJBufferObject object;
          boolean fullKeyGiven;
          TBJBufferKey givenKey;
          int keyCount = table.getKeyCount();
      
          // Example with keyCount 2: a key of 2 values is a full key, 1 value a partial key, 0
          // values an empty partial key, and 3 values are cut to the first 2 and treated as full.
          if (givenKeyCount == keyCount) {
            fullKeyGiven = true;
            givenKey = tbKey;
          } else if (givenKeyCount < keyCount) {
            fullKeyGiven = false;
            if (givenKeyCount == 0) {
              givenKey = new TBJBufferKey();
            } else {
              givenKey = tbKey;
            }
          } else {
            fullKeyGiven = true;
            givenKey = tbKey.getKey(keyCount, null);
          }
          
          // For generic tables the first genKeyCount values select the object; with genKeyCount 1
          // the key (A, B) selects the object for (A). A key no longer than genKeyCount is used as
          // it is.
          if (table.isGeneric()) {
          
            genKeyCount = table.getGenKeyCount();
            genDir = table.getGenericDirectory();
            if (givenKeyCount > genKeyCount) {
              genericKey = givenKey.getKey(genKeyCount, null);
            } else {
              genericKey = givenKey;
            }
            object = genDir.getObject(buffer, genericKey);
          } else {
            object = table.getObject();
          }  
      
          // When one object matches, its records are deleted inside its modification bracket and
          // the object is registered with the transaction.
          if (object != null) {
            object.beginModification();
            resultArr = deleteRecordsOfObject(dir, object, 
                                          givenKey, fullKeyGiven, keyCount,
                                          txRuns, processor);
            tx.setModification(buffer, transaction, object);
            object.endModification();
          } else {   
            // With fewer key values than genKeyCount several objects can match. Null and dummy
            // objects are skipped and iteration stops at the first object whose key does not
            // match; resultArr keeps only the last processed object's result, so two objects with
            // 3 and 2 deleted rows report 2.
            if (givenKeyCount < genKeyCount) {
              TBJBufferDirectoryIterator iter = genDir.getObjects(buffer, genericKey);
              while (iter.hasNext()) {
                object = iter.next();
                if (object == null || object.isDummy()) {
                  continue;
                } else if (object.matchKey(buffer, genericKey)) {
                  object.beginModification();
                  resultArr = deleteRecordsOfObject(dir, object,
                                          givenKey, fullKeyGiven, keyCount,
                                          txRuns, processor);
                  tx.setModification(buffer, transaction, object);
                  object.endModification();
                } else {
                  break;
                }
              }
            } 
            // Inside a transaction a dummy object for the generic key is reused or created,
            // invalidated and registered, also after real objects were processed above.
            if (txRuns) {
              object = genDir.checkDummies(buffer, genericKey);
              if (object != null) {
                object.beginModification();
              } else {
                buffer.beginModification();
                object = dir.createDummyObject(table, genericKey);
                buffer.endModification();
               object.beginModification();
              }
              object.invalidate(buffer, txRuns);
              tx.setModification(buffer, transaction, object);
              object.endModification();
            }
          }
        } catch (TypeMismatchException ex) {
          // The inconsistent table is removed and the mismatch is logged, but the exception is not
          // rethrown, so the method returns normally with the result collected so far.
          dir.removeInconsistentTable(tableName, transaction);
          buffer.getAndLogBufferException(5,
                                          getClass(),
                                          methodName,
                                          new Object[]{tableName},
                                          ex);
        } catch (BufferResetException ex) {
          throw ex;
        } catch (ExternalBufferException ex) {
          throw ex;
        } finally {
          // Traces the counts and closes the sync bracket on every path, including the early
          // returns inside the lock.
          if (buffer.isDebugOn() && dir != null) {
            buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
          }
          buffer.syncEnd();
        }
      }
      // FAILED comes only from deleteRecordsOfObject when a full key deleted nothing.
      if (resultArr[0] == FAILED) {
        throw (RecordNotFoundException)
          buffer.getAndLogBufferException(7,
                                          getClass(),
                                          methodName,
                                          new Object[]{key, tableName});
      }
      // Statistics need both success and at least one row, so a partial key that matched nothing
      // is not counted.
      if (resultArr[0] == SUCCEESSFUL && resultArr[1] > 0) {
        TableStatisticsManager.getInstance().recordBufferDelete(dataSourceName, tableName, resultArr[1]);
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName + ((resultArr[0] == SUCCEESSFUL) 
                ? ": ok" 
                : ((resultArr[0] == FAILED) 
                                                                               ? ": failed" 
                                                                               : "")));
      }
    }
  }

  public void invalidateObject(Object transaction, String tableName, BufferRecord key) 
    throws BufferNotAvailableException,
           IllegalArgumentException {
             
    // Declared outside the try so the finally can test it for null before tracing.
    TBJBufferDirectory dir = null;
    TBJBufferKey givenKey = (TBJBufferKey) key;
    int givenKeyCount = (givenKey == null) ? 0 : givenKey.getValueCount();
    boolean txRuns = (transaction != null) ? true : false;
    String method = "invalidateObject(Object, String, BufferRecord)";
    String methodName = "invalidateObject";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction, tableName, key });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
      if (givenKey != null && !givenKey.isValid()) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[] {"given key is not valid"
                                                       + " for \"" + tableName +"\""});
      }
  
      synchronized(buffer) {
        try {
          buffer.syncBegin();
          dir = buffer. getDirectory();
  
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    #Tables= "
                +  dir.getTableCount() + ", #Objects= "
                +  dir.getObjectCount());
          }
    
          TBJBufferTransactionHandling tx = dir.getTxHandling();

          TBJBufferTable table = dir.getTable(tableName);
          // An undefined table is ignored outside a transaction; inside one a dummy table is
          // created and, unlike deleteRecords, processing continues with it below.
          if (table == null) {
             if (!txRuns) {
               if (buffer.isDebugOn()) {
                 buffer.trace(100, TRACE,"    table not defined, no transaction");
               }
               return;
             } 
             
             buffer.beginModification();
             table = dir.createDummyTable(tableName);
             buffer.endModification();
          }
          
        int keyCount = table.getKeyCount();
  
        // A single-buffered table given its full key loses just that record through
        // deleteRecordsOfObject, whose result is ignored here; any other non-generic case
        // invalidates the whole object.
        if (!table.isGeneric()) {
          
          int bufType = table.getBufType();
          TBJBufferObject object = table.getObject();
          object.beginModification();
          boolean fullKeyGiven = false;
          // single buffered with full key: delete the record instead of invalidating the object
          if (bufType == 2
          && table.getKeyCount() == givenKeyCount) {
            fullKeyGiven = true;
            try {
              deleteRecordsOfObject(
                dir, object, givenKey, fullKeyGiven, keyCount,
                txRuns, null);
            } catch (ExternalBufferException ex) {
              // this exception should never occur because the BufferRecordProcessor is null
            }
          } else {
            object.invalidate(buffer, txRuns);
          }
          tx.setModification(buffer, transaction, object);
          object.endModification();
        } else {
          
          TBJBufferKey genericKey;
          TBJBufferGenericDirectory genDir = table.getGenericDirectory();
          int genKeyCount = table.getGenKeyCount();
          
          // Same generic key rule as deleteRecords, with an empty key when none is given.
          if (givenKeyCount > genKeyCount) {
            genericKey = givenKey.getKey(genKeyCount, null);
          } else {
            if (givenKeyCount == 0) {
              genericKey = new TBJBufferKey();
            } else {
              genericKey = givenKey;
            }
          }
          
          // The one object for the generic key is invalidated and registered with the transaction.
          TBJBufferObject object = genDir.getObject(buffer, genericKey);
          if (object != null) {
            object.beginModification();
            object.invalidate(buffer, txRuns);
            tx.setModification(buffer, transaction, object);
            object.endModification();
          } else {
            // With fewer values than genKeyCount each matching object is invalidated; only null
            // entries are skipped here, dummies included, and iteration stops at the first object
            // whose key does not match.
            if (givenKeyCount < genKeyCount) {
              TBJBufferDirectoryIterator iter = genDir.getObjects(buffer, genericKey);
              while (iter.hasNext()) {
                
                object = iter.next();
                if (object == null) {
                  continue;
                } if (!object.matchKey(buffer, genericKey)) {
                  break;
                }
                object.beginModification();
                object.invalidate(buffer, txRuns);
                tx.setModification(buffer, transaction, object);
                object.endModification();
              }  
            }
            // Inside a transaction a dummy for the generic key is reused or created and
            // invalidated as well, the same way as in deleteRecords.
            if (txRuns) {
              object = genDir.checkDummies(buffer, genericKey);
              if (object != null) {
                object.beginModification();
                object.invalidate(buffer, txRuns);
                tx.setModification(buffer, transaction, object);
                object.endModification();
              } else {
                buffer.beginModification();
                object = dir.createDummyObject(table, genericKey);
                buffer.endModification();
                object.beginModification();
                object.invalidate(buffer, txRuns);
                tx.setModification(buffer, transaction, object);
                object.endModification();
              }
            }
          }
        }
        
        } catch (TypeMismatchException ex) {
          // As in deleteRecords, the inconsistent table is removed and the mismatch logged without
          // rethrowing it.
          dir.removeInconsistentTable(tableName, transaction);
          buffer.getAndLogBufferException(5,
                                          getClass(),
                                          methodName,
                                          new Object[]{tableName},
                                          ex);
        } catch (BufferResetException ex) {

        } finally {
          if (buffer.isDebugOn() && dir != null) {
            buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
          }
          buffer.syncEnd();
        }
      }
      // Only invalidations made inside a transaction are counted, and the count does not depend on
      // whether any object was found.
      if (txRuns) {
        TableStatisticsManager.getInstance().recordBufferInvalidate(dataSourceName, tableName);
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /**
   * Removes a whole table from the directory, with no transaction handling and no key.
   */
  public void removeObject(String tableName) 
    throws BufferNotAvailableException,
           IllegalArgumentException,
           BufferResetException {
    String method = "removeObject(String)";
    String methodName = "removeObject";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
  
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
  
      synchronized (buffer) {
        buffer.syncBegin();
        TBJBufferDirectory  dir = buffer.getDirectory();
  
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        // Both brackets are held around the removal, in the same order as in defineObject.
        buffer.beginModification();
        dir.removeTable(tableName);
        buffer.endModification();
  
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
        }
        buffer.syncEnd();
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /**
   * Resets objects of a table by key without any transaction handling, so no dummies are created.
   */
  public void resetObject(String tableName, BufferRecord key)
    throws BufferNotAvailableException,
           IllegalArgumentException,
           ObjectInconsistentException,
           BufferResetException {
    TBJBufferDirectory dir = null;
    TBJBufferKey givenKey = (TBJBufferKey) key;
    TBJBufferKey genericKey = null;
    TBJBufferGenericDirectory genDir = null;
    int genKeyCount = 0;
    int givenKeyCount = (givenKey == null) ? 0 : givenKey.getValueCount();
    String method = "resetObject(String, BufferRecord)";
    String methodName = "resetObject";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName, key });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
      if (givenKey != null && !givenKey.isValid()) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[] {"given key is not valid"
                                                       + " for \"" + tableName +"\""});
      }
  
      synchronized(buffer) {
        try {
          buffer.syncBegin();
          dir = buffer.getDirectory();
  
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    #Tables= "
            +  dir.getTableCount() + ", #Objects= "
            +  dir.getObjectCount());
          }
    
          // An undefined table is not an error here and simply ends the call.
          TBJBufferTable table = dir.getTable(tableName);
          if (table == null) {
            if (buffer.isDebugOn()) {
              buffer.trace(100, TRACE,"    table  \""+ tableName + "\" not defined");
            }
            return;
          }
          TBJBufferObject object;
          // Same generic key derivation as invalidateObject; for non-generic tables genKeyCount
          // stays 0, so the partial-key loop below never runs for them.
          if (table.isGeneric()) {
            genDir = table.getGenericDirectory();
            genKeyCount = table.getGenKeyCount();
            if (givenKeyCount > genKeyCount) {
              genericKey = givenKey.getKey(genKeyCount, null);
            } else {
              if (givenKeyCount == 0) {
                genericKey = new TBJBufferKey();
              } else {
                genericKey = givenKey;
              } 
            }
            object = genDir.getObject(buffer, genericKey);
          } else {
            object = table.getObject();
          }
      
          // A single matching object is reset; otherwise every object in the iteration is reset
          // until the first one whose key does not match.
          if (object != null) {
            object.reset(buffer);
          } else {
            if (givenKeyCount < genKeyCount) {
              TBJBufferDirectoryIterator iter = genDir.getObjects(buffer, genericKey);
              while (iter.hasNext()) {
                object = iter.next();
                if (object == null) {
                  continue;
                } if (!object.matchKey(buffer, genericKey)) {
                  break;
                }
                object.reset(buffer);
              }
            }
          }
        } catch (TypeMismatchException ex) {
          // Unlike the other catch blocks this removes the table inside a modification bracket and
          // with no transaction, then throws ObjectInconsistentException; the finally still calls
          // syncEnd.
          buffer.beginModification();
          dir.removeInconsistentTable(tableName, null);
          buffer.endModification();
          throw (ObjectInconsistentException)
              buffer.getAndLogBufferException(
                                          5,
                                          getClass(),
                                          methodName,
                                          new Object[]{"whiling resetting object " + tableName},
                                          ex);
        } catch (BufferResetException ex) {
          throw ex;
        } finally {
          buffer.syncEnd();
        }
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  public BufferObjectInfo getObjectInfo(String tableName, BufferRecord key)
    throws BufferNotAvailableException,
           ObjectNotDefinedException,
           IllegalArgumentException,
           BufferResetException {
    TBJBufferKey  givenKey = (TBJBufferKey) key;
    String method = "getObjectInfo(String, BufferRecord)";
    String methodName = "getObjectInfo";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { tableName,
                                                    key });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      
      if (tableName == null) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"tableName = null"});
      }
      if (givenKey != null && !givenKey.isValid()) {
        throw (IllegalArgumentException)
        buffer.getAndLogBufferException(1,
                                        getClass(),
                                        methodName,
                                        new Object[] {"given key is not valid"
                                        + " for \"" + tableName +"\""});
      }

      // Runs without the buffer lock; synchronization is left to locateObjectWithWait and the
      // hot-object lock below.
      TBJBufferDirectory dir = buffer.getDirectory();
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"    #Tables= "
        +  dir.getTableCount() + ", #Objects= "
        +  dir.getObjectCount());
      }

      TBJBufferObject object;
      try {
        // Accepts a partial key and does not create the object, so an unknown object leads to a
        // null return instead of a new entry.
        object = dir.locateObjectWithWait(tableName, givenKey, !FULL_KEY_REQUIRED, 
                                            !CREATE_OBJECT);
      } catch  (ObjectNotDefinedException ex) {
        throw ex;
      } catch (IllegalArgumentException ex) {
        throw ex;
      } catch (BufferResetException ex) {
        throw ex;
      } catch (ObjectInconsistentException ex) {
        // An inconsistent object gives null, the same answer as an unknown object, while the other
        // three exceptions are rethrown.
        return null;
      }
      
      if (object == null) {
        return null;
      }
      // The hot-object lock is held only around getInfo, so the info is read while no hot
      // operation changes the object.
      object.waitAndLockHotObject(buffer);
      TBJBufferObjectInfo info = object.getInfo();
      object.unlockHotObject();

      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"    #Tables= "
        + dir.getTableCount() + ", #Objects= "
        + dir.getObjectCount());
      }
      return (BufferObjectInfo) info;
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /*
   * Transactional phase
   */

  public void commit(Object transaction)
    throws BufferNotAvailableException,
           BufferResetException {
    String method = "commit(Object)";
    String methodName = "commit";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      // Without a transaction there is nothing to settle, so the call returns before taking the
      // lock.
      if (transaction == null) {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    no transaction");
        }
        return;
      }
      synchronized(buffer) {
        buffer.syncBegin();
        TBJBufferDirectory dir = buffer.getDirectory();
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        // rollback false: each modified object ends its transaction as a commit.
        endTransaction(buffer, false, dir, transaction);
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        buffer.syncEnd();
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }
  
  public void rollback(Object transaction)
    throws BufferNotAvailableException,
           BufferResetException {
    String method = "rollback(Object)";
    String methodName = "rollback";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { transaction });
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      // As in commit, a null transaction is a no-op.
      if (transaction == null) {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    no transaction");
        }
        return;
      }
      synchronized(buffer) {
        buffer.syncBegin();
        TBJBufferDirectory dir = buffer.getDirectory();
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        // rollback true: the same settling path as commit, with the objects told to roll back.
        endTransaction(buffer, true, dir, transaction);
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    #Tables= "
          +  dir.getTableCount() + ", #Objects= "
          +  dir.getObjectCount());
        }
        buffer.syncEnd();
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /*
   * Other buffer methods
   */
   
  public BufferRecord getBufferRecord(int numberOfFields) 
    throws BufferNotAvailableException,
           NoMemoryAvailableException,
           IllegalArgumentException {
    String method = "getBufferRecord(int)";
    String methodName = "getBufferRecord";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { new Integer(numberOfFields)});
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      // Zero fields is allowed; only negative counts are rejected.
      if (numberOfFields < 0) {
        throw (IllegalArgumentException)
          buffer.getAndLogBufferException(1,
                                          getClass(),
                                          methodName,
                                          new Object[] {"numberOfFields < 0"});
      }
      return new TBJBufferRecord(numberOfFields);
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /**
   * Needs no ready buffer and never throws for a bad count: a negative count such as -3 gives a
   * key with 0 fields.
   */
  public BufferRecord getBufferKey(int numberOfKeyFields) {
    String method = "getBufferKey(int)";
    String methodName = "getBufferKey";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { new Integer(numberOfKeyFields)});
    }
    try {
      if (numberOfKeyFields < 0) {
        return new TBJBufferKey(0);
      } else {
        return new TBJBufferKey(numberOfKeyFields);
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  public boolean isLoadable(long size) 
    throws BufferNotAvailableException {
    String method = "isLoadable(long)";
    String methodName = "isLoadable";
    buffer.checkAndSetTraceLevel(TRACE);
    if (buffer.isPathOn()) {
      buffer.entering(TRACE, method, new Object[] { new Long(size)});
    }
    try {
      if (!buffer.isReady()) {
        throw buffer.getAndLogBufferNotAvailableException(getClass(),methodName);
      }
      // Data is loadable only if it does not exceed the maximum LOB size and the buffer reports
      // memory for it; either test failing gives false.
      if ((size > buffer.getMaxLobSize())
        || (!buffer.memoryIsAvailable(size))) {
        return false;
      } else {
        return true;
      }
    } finally {
      if (buffer.isPathOn()) {
        buffer.exiting(TRACE, methodName);
      }
    }
  }

  /*
   * Applies an insert or update to the buffered object; if the change
   * cannot be applied, the object is invalidated instead.
   */
  private int modify(TBJBufferDirectory dir,
    int fcode,
    Object transaction,
    String tableName,
    TBJBufferRecord rec) {
    // Stays null for non-generic tables and is then passed as is to checkDummies and
    // createDummyObject.
    TBJBufferKey genericKey = null;
      
    // Number of values in the record, compared below with the table's column count.
    int givenColumnCount = rec.getValueCount();
    boolean opWasSuccessful = false;
    int result = UNKNOWN;
    boolean txRuns = (transaction != null) ? true : false;
    // Set when the object is softly reachable or its data was displaced, so that invalidation also
    // takes it out of the queue.
    boolean removeFromQueue = false;

    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE,"---> TBJBufferAccess.modify: " +  fcode);
    }

    try {
      TBJBufferTransactionHandling tx = dir.getTxHandling();
      TBJBufferTable table = dir.getTable(tableName);
      // An undefined table is ignored outside a transaction; inside one a dummy table stands in
      // and fcode becomes ILLEGAL_INPUT, so the call ends by invalidating instead of changing
      // data.
      if (table == null) {
        if (!txRuns) {
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    table not defined, no transaction");
          }
          return result;
        } 
        table = dir.createDummyTable(tableName);
        fcode = ILLEGAL_INPUT;
      }
      
      int keyCount = table.getKeyCount();
      int genKeyCount = table.getGenKeyCount();
      int columnCount = table.getColumnCount();
      TBJBufferKey key;
      TBJBufferGenericDirectory genDir = table.getGenericDirectory();
      
      // A column count of 0 skips the column check. Otherwise a mismatch, such as a 5-column table
      // and a 4-value record, or genKeyCount above keyCount, removes the table, logs the
      // inconsistency and returns UNKNOWN, so the caller throws nothing.
      if ((columnCount != 0 && givenColumnCount != columnCount)
          || (genKeyCount > keyCount)) {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    object is inconsistent");
        }
        dir.removeInconsistentTable(tableName, transaction);
        buffer.getAndLogBufferException(5,
                                        getClass(),
                                        "modify",
                                        new Object[] {tableName});
        return UNKNOWN;
      }
      
      // The key values are taken from the record at the table's key positions; an invalid key
      // returns ILLEGAL_INPUT before any object is touched, while a keyless table uses an empty
      // key.
      if (keyCount > 0) {
        key = rec.getKey(keyCount, table.getKeyIndex());
        if (!key.isValid()) {
          return ILLEGAL_INPUT;
        }
      } else {
        key = new TBJBufferKey();
      }
      
      TBJBufferObject object;
      // For generic tables the first genKeyCount key values choose the object; for other tables
      // there is only one object per table.
      if (table.isGeneric()) {
        genericKey = key.getKey(genKeyCount, null);
        object = genDir.getObject(buffer, genericKey);
      } else {
        object = table.getObject();
      }
      
      // With no object, a dummy for the generic key is reused or, inside a transaction, created;
      // outside a transaction the call returns UNKNOWN. Either way fcode becomes ILLEGAL_INPUT, so
      // the dummy is invalidated.
      if (object == null) {
        object = genDir.checkDummies(buffer, genericKey);
        if (object == null) {
          if (!txRuns) {
            if (buffer.isDebugOn()) {
              buffer.trace(100, TRACE,"    object not defined, no transaction");
            }
            return result;
          } 
          buffer.beginModification();
          object = dir.createDummyObject(table, genericKey);
          buffer.endModification();
        }
        fcode = ILLEGAL_INPUT;
      }
      
      // From here to the end of the try the object is inside its modification bracket, closed
      // before the normal return.
      object.beginModification();
      
      TBJBufferData data = object.getData();
      int status = object.getStatus();
      // status 2: VALID
      if (object.isDummy() 
      || object.isHotObject()
      || status != 2) {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"    object is hot or dummy or status != VALID, but " 
                                      + TBJBufferStatus.printStatus(status));
        }
        fcode = ILLEGAL_INPUT;
      } else {
        int reachable = object.getReachability();
          // softly reachable
          if (reachable == 1) {
            fcode = ILLEGAL_INPUT;
            removeFromQueue = true;
          }
          if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,"    reachable= " 
                                        + TBJBufferData.printReachability(reachable));
          }
      }
      if (fcode == INSERT) {
        try {
          // An insert needs memory for the record's size; if the buffer has none the object is
          // invalidated and the result stays UNKNOWN.
          if (!buffer.memoryIsAvailable(rec.size())) {
            fcode = ILLEGAL_INPUT;
          } else {
            // A refused insert is treated as a duplicate key: the result is FAILED, and the object
            // is invalidated as well.
            opWasSuccessful =  data.insertRecord(buffer, table.getBufType(), key, rec);
              if (opWasSuccessful) {
                object.incrementModifications(true);
                result = SUCCEESSFUL;
              } else {
                if (buffer.isDebugOn()) {
                  buffer.trace(100, TRACE,"    duplicate key");
                }
                result = FAILED;
                fcode = ILLEGAL_INPUT;
              }
            }
        } catch(DataWasDisplacedException ex) {
          fcode = ILLEGAL_INPUT;
          removeFromQueue = true;
        }
      } else {
        if (fcode == UPDATE) {
          try {
            // A refused update means the record was not found: the result is FAILED and the object
            // is invalidated.
            opWasSuccessful =  data.updateRecord(buffer, table.getBufType(), key, rec);
            if (opWasSuccessful) {
              object.incrementModifications(true);
              result = SUCCEESSFUL;
            } else {
              if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,"    record not found");
              }
              fcode = ILLEGAL_INPUT;
              result = FAILED;
            }
          } catch(DataWasDisplacedException ex) {
              fcode = ILLEGAL_INPUT;
              removeFromQueue = true;
            }
        }
      }
      // All fallback paths meet here: the modification counter is raised with false, the object is
      // invalidated in transaction mode when a transaction runs, and it is taken out of the queue
      // only when removeFromQueue is set.
      if (fcode == ILLEGAL_INPUT) {
        object.incrementModifications(false);
        object.invalidate(buffer, (transaction != null) ? true : false);
        if (removeFromQueue) {
          buffer.beginModification();
          dir.removeFromQueue(object);
          buffer.endModification();
        }
      }
      // Every object that reaches this point is registered, whether changed or invalidated; the
      // transaction object is passed on even when it is null.
      tx.setModification(buffer, transaction, object);
      object.endModification();
      return result;
    } catch (TypeMismatchException ex) {
      dir.removeInconsistentTable(tableName, transaction);
      buffer.getAndLogBufferException(5,
                                      getClass(),
                                      "modify",
                                      new Object[] {tableName},
                                      ex);
      return UNKNOWN;
    } finally {
      // The trace reports the result code in the same form as the public methods' exit traces.
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"<--- TBJBufferAccess.modify: " + ((result == SUCCEESSFUL) 
                ? ": ok" 
                : ((result == FAILED) 
                                                                               ? ": failed" 
                                                                               : "")));
      }
    }
  }

  private void endTransaction(TBJBuffer   buffer,
      boolean             rollback,
      TBJBufferDirectory  dir,
      Object              transaction) {
        // Dummy objects are collected first and removed from the directory only after the
        // iteration over the modified set has finished.
        List dummyObjects = new ArrayList();
     
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,"---> TBJBufferAccess.endTransaction: rollback = " + rollback);
        }

        TBJBufferTransactionHandling tx = dir.getTxHandling();
          // Nothing happens unless the transaction handling counts modifications and holds a set
          // for this transaction.
          if (tx.getModCount() > 0) {
            Set modifiedObjects = tx.getModifiedObjects(transaction);
            if (modifiedObjects != null) {
              Iterator iter = modifiedObjects.iterator();
              while (iter.hasNext()) {
                TBJBufferObject object = (TBJBufferObject) iter.next();
                // A dummy with fixing counter 0 or 1 is removed from the directory; every other
                // object, including a dummy fixed more than once, settles itself with the rollback
                // flag.
                if(object.isDummy() && object.getFixingCounter() <= 1) {
                  dummyObjects.add(object);
                } else {
                  object.endTransaction(buffer, rollback);
                }
              }
              for (int i = 0; i < dummyObjects.size(); i++) {
                TBJBufferObject object = (TBJBufferObject) dummyObjects.get(i);
                object.beginModification();
                dir.removeObject(object);
                object.endModification();
              }
              // The transaction's entry is cleared after all its objects are settled and the
              // collected dummies are removed.
              tx.clearTransaction(buffer, transaction); 
            }
          } 
        if (buffer.isDebugOn()) {
           buffer.trace(100, TRACE,"<--- TBJBufferAccess.endTransaction");
        }
  }

  private int[] deleteRecordsOfObject(TBJBufferDirectory dir,
                              TBJBufferObject object,
                              TBJBufferKey givenKey,
                              boolean fullKeyGiven,
                              int definedKeyCount,
                              boolean txRuns,
                              BufferRecordProcessor processor)
    throws TypeMismatchException, ExternalBufferException  {
    // Reads data and status once; they decide whether records are deleted in place or the object
    // is invalidated.
    TBJBufferData data = object.getData();
    int status = object.getStatus();
    boolean removeFromQueue = false;
    boolean found = false;
    
    // fcode starts as ILLEGAL_INPUT, so every path except a completed delete ends in invalidation.
    int fcode = ILLEGAL_INPUT;
    int result = UNKNOWN;
    int deletedRows = 0;

    // only a valid, neither dummy nor hot object is modified in place
    if (!object.isDummy() && !object.isHotObject()
    && status == 2) {
      int reachable = object.getReachability();
      // A softly reachable object is not touched; it is invalidated and removed from the queue
      // below.
      if (reachable != 1) {
        try {
          // deleteRecords returns the number of removed rows, and that number is passed back as
          // the second array element.
          deletedRows = data.deleteRecords(buffer, fullKeyGiven, definedKeyCount, 
              givenKey, processor);
          found = deletedRows > 0;
          // A full key that deleted nothing is FAILED and the object is invalidated; a partial key
          // that deleted nothing counts as success with 0 rows, for example an empty key on an
          // empty object.
          if (fullKeyGiven && !found) {
            fcode = ILLEGAL_INPUT;
            result = FAILED;
          } else{
            object.incrementModifications(true); 
            fcode = UNKNOWN;
            result = SUCCEESSFUL;
          }
        } catch(DataWasDisplacedException ex) {
          // Displaced data leaves the result UNKNOWN; fcode stays ILLEGAL_INPUT, so the object is
          // invalidated and dequeued.
          removeFromQueue = true;
        } catch (TypeMismatchException ex) {
          throw ex;
        } catch (ExternalBufferException ex) {
          // Errors from the record processor invalidate the object here, because the rethrow skips
          // the invalidation step below.
          object.incrementModifications(false); 
          object.invalidate(buffer, (txRuns) ? true : false);
          throw ex;
        }
      } else {
        removeFromQueue = true;
      }
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE,"    reachable= " + TBJBufferData.printReachability(reachable));
      }
    }
    // Dummy, hot or non-VALID objects also reach this step directly and are invalidated, but only
    // displaced or softly reachable ones leave the queue.
    if (fcode == ILLEGAL_INPUT) {
      object.incrementModifications(false); 
      object.invalidate(buffer, (txRuns) ? true : false);
      if (removeFromQueue) {
        buffer.beginModification();
        dir.removeFromQueue(object);
        buffer.endModification();
      }
    }
    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE,"    status= " + TBJBufferStatus.printStatus(object.getStatus()));
    }
    // Returns {result, deletedRows}; a failed full-key delete gives {FAILED, 0}.
    return new int[] {result, deletedRows};
  }
}
