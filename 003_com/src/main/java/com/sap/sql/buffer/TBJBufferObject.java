package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

/**
 * TBJBufferObject class for SQL Table Buffering
 */

class TBJBufferObject {
  private static final Location TRACE = Location.getLocation(
    TBJBufferObject.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  //Pre-calculated object size in byte.
  //Can be used to calculate the buffer filling level.
  final static int OBJECT_SIZE = 93;
  /**
   * Shared marker with no table or key; methods that read the table fail on it.
   */
  static final TBJBufferObject OBJECT_NULL = new TBJBufferObject();

  private TBJBufferTable table;
  private TBJBufferKey genKey;
  private TBJBufferData data = null; //reference to BufferData Object

  private int status;
  private boolean isDummy = false;

  private int reloadCounter;  //this variable is needed to control the reload after release
  private volatile int hotObjectLocks; //counts locks to hotObject functionality
  private volatile int openCursors;
  private volatile int fixingCounter;
  private volatile int beginCounter;
  private volatile int endCounter;

  private int usedCounter;  // Clock algorithm for replacement

  // References to predecessor and successor
  private TBJBufferObject next = null;
  private TBJBufferObject previous = null;

  // Counters for measurement
  private long missedReads = 0;
  private long successfulReads = 0;
  private long invalidations = 0;
  private long missedModifications = 0;
  private long successfulModifications = 0;

  /**
   * For Null object - TBJBufferObject.OBJECT_NULL
   */
  TBJBufferObject() {
    table = null;
    genKey = null;
  }

  /**
   * Constructor for single objects
   *
   * @param buffer single object buffer
   * @param table buffer table
   */
  TBJBufferObject(TBJBuffer buffer, TBJBufferTable table) {
    this.table = table;
    this.genKey = null;
    init(buffer);

    if (table.isDummy()) {
      isDummy = true;
      status = 3;
    }

    // Each object charges OBJECT_SIZE bytes to the buffer's free space at creation.
    buffer.reduceFreeBytes(OBJECT_SIZE);
  }

  /**
   * Constructor for generic objects
   *
   * @param buffer generic buffer
   * @param table generic table
   * @param genKey generic key of object
   * @param isDummy initial dummy flag of object
   */
  TBJBufferObject(TBJBuffer buffer, TBJBufferTable table, TBJBufferKey genKey, boolean isDummy) {
    this.table = table;
    this.genKey = genKey;
    this.isDummy = isDummy;
    init(buffer);

    // an incomplete generic key always makes a dummy object
    if (genKey.getValueCount() < table.getGenKeyCount()) {
      this.isDummy = true;
      status = 3;
    }

    buffer.reduceFreeBytes(OBJECT_SIZE);
  }

  /**
   * Invalidate the object depending on whether a transaction is running.
   *
   * @param buffer single object buffer
   * @param txRuns transaction is running or not
   */
  void invalidate(TBJBuffer buffer, boolean txRuns) {
    if (buffer.isDebugOn()) {
      buffer.trace(
        100,
        TRACE,
        "---> TBJBufferObject.invalidate: txRuns = " + txRuns
          + " " + table.getTableName() + "  " + genKey);
    }
    incrementInvalidations();

    // Outside a transaction a loaded or loading object (status 1 or 2) goes back to 0 unless it is
    // still fixed by a transaction, in which case it goes to 3; status 0 stays 0.
    if (!txRuns) {
      if (status == 1 || status == 2) {
        if (fixingCounter == 0) {
          status = 0;
          resetReloadCounter();
        } else {
          status = 3;
        }
      }
    } else //txRuns
    if (status == 0 || status == 1 || status == 2) {
      status = 3;
    }
    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.invalidate");
    }
  }

  /**
   * Reactivate the object, depending on the fixing counter.
   *
   * @param buffer  single object buffer
   */
  void reactivate(TBJBuffer buffer){
    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "---> TBJBufferObject.reactivate: "
                              + table.getTableName() + "  " + genKey);
    }
    // A fixed object stays at 3 until endTransaction brings fixingCounter to 0.
    if (fixingCounter > 0){
      status = 3;
    } else {
      status = 0;
    }
    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.reactivate");
    }
  }

  /**
   * Clear object and all data contained.
   * Return to initial state.
   * @param buffer single object buffer
   */
  void reset(TBJBuffer buffer) {
    // The modification phase is opened before waiting, so no new hot object lock or cursor can be
    // taken while the existing ones drain.
    beginModification();

    waitBusyForHotObject(buffer);

    clearData(buffer);
    // Set object to INITIAL state again
    init(buffer);

    endModification();
  }

  /**
   * First step of reset, clear object data
   * @return number of bytes freed
   */
  long clearData(TBJBuffer buffer) {
    long clearedBytes = 0L;
    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "---> TBJBufferObject.clearData: "
                              + getName());
    }
    if (data != null) {
      clearedBytes = data.clear(buffer);
    }

    openCursors = 0;

    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.clearData");
    }
    return clearedBytes;
  }

  /**
   * Clear object data, remove the object from the queue and
   * drop its transaction modifications.
   *
   * @param buffer single object buffer
   */
  void clear(TBJBuffer buffer) {
    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "---> TBJBufferObject.clear: "
                              + getName());
    }

    // Same order as reset: block new readers first, then wait for current ones, then change the
    // data.
    beginModification();

    waitBusyForHotObject(buffer);

    status = 5;
    if (data != null) {
      data.clear(buffer);
      // 68 bytes are the fixed data overhead also counted in size() and sizeData(), and are given
      // back here together with the container.
      buffer.incrementFreeBytes(68L);
    }
    data = null;
    // The object is taken out of the queue only after status is set to 5, so it is already marked
    // when it leaves the queue.
    table.getDirectory().removeFromQueue(this);
    table.getDirectory().getTxHandling().clearModifications(buffer, this);

    endModification();

    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.clear");
    }
  }

  /**
   * Return reference to object data
   *
   * @return object data or null
   */
  TBJBufferData getData() {
    return data;
  }

  /**
   * Returns if objects is null or not
   * @return boolean
   */
  boolean dataIsNull() {
    return (data == null) ? true : false;
  }

  /**
   * set Data of object on cache view (private)
   *
   * @param dataRef reference to set object data
   */
  void setData(TBJBufferData dataRef) {
    data = dataRef;
  }

  /**
   * Returns object status
   *
   * @return int object status
   */
  int getStatus() {
    return status;
  }

  /**
   * Returns tablename of object
   *
   * @return String table name
   */
  String getTableName() {
    return table.getTableName();
  }

  /**
   * Get number of keys
   *
   * @return number of keys
   */
  int getKeyCount() {
    return table.getKeyCount();
  }

  /**
   * Get number of generic keys
   *
   * @return number of generic keys
   */
  int getGenKeyCount() {
    return table.getGenKeyCount();
  }

  /**
   * Get number of columns
   *
   * @return number of columns
   */
  int getColumnCount() {
    return table.getColumnCount();
  }

  /**
   * Get reference to table
   * @return TABLE
   */
  TBJBufferTable getTable() {
    return table;
  }

  /**
   * Get GenKey
   * @return TBJBufferKey
   */
  TBJBufferKey getGenKey() {
    return genKey;
  }

  /**
   * Get reference to previous object
   * @return OBJECT
   */
  TBJBufferObject getPrevious() {
    return previous;
  }

  /**
   * Get reference to next object
   * @return OBJECT
   */
  TBJBufferObject getNext() {
    return next;
  }

  /**
   * Set reference to previous object
   * @param object reference to previous object
   */
  void setPrevious(TBJBufferObject object) {
    previous = object;
  }

  /**
   * Set reference to next object
   * @param object reference to next object
   */
  void setNext(TBJBufferObject object) {
    next = object;
  }

  /**
   * Set the state of this object, irrespective of his current state
   * @param status new status of the object
   * @return the new status
   */
  int setStatus(int status) {
    this.status = status;
    return this.status;
  }

  void incrementFixingCounter(){
    fixingCounter++;
  }

  /**
   * Returns fixingCounter
   *
   * @return int
   */
  int getFixingCounter() {
    return fixingCounter;
  }

  /**
   * Returns reloadCounter
   *
   * @return int
   */
  int getReloadCounter() {
    return reloadCounter;
  }

  /**
   * Initialize reloadCounter
   *
   * @param buffer single object buffer
   */
  void initReloadCounter(TBJBuffer buffer) {
    // Starting at the delay makes a new object loadable on its first isLoadable call.
    reloadCounter = buffer.getReloadDelay();
  }

  /**
   * get byte size of object without wrappers
   */
  long size() {
    if (data != null) {
      // Total size is the data container plus 68 bytes data overhead plus OBJECT_SIZE; without
      // data only OBJECT_SIZE is counted.
      return data.sizeOfContainer() + 68L +
          TBJBufferObject.OBJECT_SIZE;
    } else {
      return TBJBufferObject.OBJECT_SIZE;
    }
  }

  /**
   * get byte size of objectData without wrappers
   */
  long sizeData() {
    if (data != null) {
      return data.sizeOfContainer() + 68L;
    } else {
      return 0;
    }
  }

  /**
   * Check if the object is allowed to load. The condition is:
   * (reloadCounter > buffer.getReloadDelay())
   */
  boolean isLoadable(TBJBuffer buffer) {
    // The counter grows on every check, so with a reload delay of 2 and the counter started at 0
    // the third check is the first to return true.
    reloadCounter++;
    if ( reloadCounter > buffer.getReloadDelay() ) {
      // positiv
      return true;
    } else {
      // negativ
      return false;
    }
  }

  /**
   * Increment read counters
   */
  void incrementReads(boolean successful) {
    if (successful) {
      successfulReads++;
    } else {
      missedReads++;
    }
  }

  /**
   * Increment invalidation counter
   */
  void incrementInvalidations() {
    invalidations++;
  }

  /**
   * Increment modification counter
   */
  void incrementModifications(boolean successful) {
    if (successful) {
      successfulModifications++;
    } else {
      missedModifications++;
    }
  }

  /**
   *  End transaction for object and adjust fixing counter and status.
   *
   * @param buffer single object buffer
   * @param rollback is rollback of commit
   */
  void endTransaction(TBJBuffer buffer, boolean rollback) {
    if (buffer.isDebugOn())
    {
      buffer.trace(
        100,
        TRACE,
        "---> TBJBufferObject.endTransaction("
          + (rollback ? "rollback): " : "commit): ")
          + getName());
    }

    beginModification();

    // A fixingCounter that is already 0 is left at 0 and only traced, so an unmatched call never
    // drives it negative.
    if (fixingCounter > 0) {
      fixingCounter--;
    } else {
      if (buffer.isDebugOn()) {
        buffer.trace(
          100,
          TRACE,
          "    tried to decrement fixingCounter = " + fixingCounter);
      }
    }
    // Status 3 is cleared only when the last fixing transaction ends; status 2 on rollback goes to
    // 0 when no fix remains, otherwise to 3.
    if (fixingCounter == 0 && status == 3) {
      status = 0;
      resetReloadCounter();
    } else if (fixingCounter == 0 && status == 2 && rollback) {
      status = 0;
      resetReloadCounter();
    } else if (status == 2 && rollback) {
      status = 3;
    } else if (status == 1) {
      status = 5;
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE, "    status is LOADING: set status to ERROR");
      }
    }

    endModification();

    if (buffer.isDebugOn()) {
      buffer.trace(100,
                   TRACE,
                   "<--- TBJBufferObject.endTransaction: status = " + TBJBufferStatus.printStatus(status));
    }
  }

  /**
   * Returns if data is only a dummy
   *
   * @return boolean
   */
  boolean isDummy() {
    return isDummy;
  }

  /**
   * Wait until the object is not in a change phase and set the
   * hotObjectLock.
   *
   * @param buffer single object buffer
   * @return localCounter value of the object's beginCounter
   * @throws BufferResetException if the buffer is resetted while waiting
   */
  int waitAndLockHotObject(TBJBuffer buffer) throws BufferResetException {
    // endCounter is read before beginCounter so that a modification that starts or ends in between
    // leaves the two unequal and forces another round.
    int localCounter = endCounter; // optimistic approach

    if (buffer.isDebugOn()) {
      buffer.trace(100,
      TRACE,"---> TBJBufferObject.waitAndLockHotObject: " + getName()
          + "  localCounter = " + localCounter);
    }

    for (;;) {
      // Unequal counters mean a modification phase is open; entering and leaving the buffer
      // monitor blocks until that phase's owner has released the buffer, after which endCounter is
      // read again.
      if (localCounter != beginCounter) { //Object in change phase -> accesses global Mutex
        if (buffer.isDebugOn()) {
          buffer.trace(
            100,
            TRACE,
            "    Wait for buffer mutex while locking hot object");
        }
        synchronized (buffer) {
          buffer.syncBegin(this);
          buffer.syncEnd();
        }

        localCounter = endCounter;
      }
      // The lock is taken before beginCounter is checked again, so a modifier that started
      // meanwhile is detected and the lock is dropped; a modifier that starts afterwards sees the
      // lock in waitBusyForHotObject.
      synchronized (this) { hotObjectLocks++; }  //ACQUIRE/RELEASE Barrier
      if (localCounter == beginCounter) {
        // Done. Consistent fixed state of the object reached.
        if (buffer.isDebugOn()) {
          buffer.trace(100,
          TRACE,"<--- TBJBufferObject.waitAndLockHotObject: localCounter = "
              + localCounter);
        }
        return localCounter;
      }
      // A modification started between the two reads, so the lock is withdrawn and the wait is
      // repeated.
      synchronized (this) { hotObjectLocks--; }
    }
  }

  /**
   * Wait until the object is not in a change phase. If the status is 2,
   * a cursor is opened; any other status returns without opening one.
   *
   * @param buffer single object buffer
   * @return localCounter value of the object's beginCounter
   * @throws BufferResetException if the buffer is resetted while waiting
   */
  int waitAndOpenCursor(TBJBuffer buffer)
      throws
      BufferResetException {
    int localCounter = endCounter; // optimistic approach
    if (buffer.isDebugOn()) {
      buffer.trace(100,
      TRACE,"---> TBJBufferObject.waitAndOpenCursor: " + getName());
    }

    for (;;)
    {
      if (localCounter != beginCounter)     // Object in change phase -> accesses global Mutex
      {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE,
          "    Wait for buffer mutex while opening cursor");
        }
        synchronized (buffer) {
          buffer.syncBegin(this);
          buffer.syncEnd();
        }
        localCounter = endCounter;
      }
      // Only status 2 takes a cursor; for any other status the counter value is returned with
      // openCursors unchanged, and the caller must not call closeCursor for it.
      if (status == 2) {
        // As with hot object locks, the cursor is counted first and beginCounter checked after, so
        // a concurrent modification makes the loop undo the count and retry.
        synchronized (this) { openCursors++; }      //ACQUIRE/RELEASE Barrier
        if (localCounter == beginCounter) { // Done. Consistent fixed state of the object reached.
          break;
        }
        synchronized (this) { openCursors--; }
      } else { // other status: return immediately.
        break;
      }
    }

    if (buffer.isDebugOn()) {
      buffer.trace(100,
      TRACE,"<--- TBJBufferObject.waitAndOpenCursor: status = " + TBJBufferStatus.printStatus(status));
    }
    return localCounter;
  }

  /**
   * Busy wait until all hot object locks are released; after the timeout
   * the locks and open cursors are forcibly reset.
   */
  void waitBusyForHotObject(TBJBuffer buffer) {
    // Each spin of the loop decrements delay, so the forced unlock comes after about 100000000 * 5
    // = 500000000 spins, not after a fixed time.
    int busyWait = 100000000;
    int busyWaitLoops = 5; // timeout based on busyWait * busyWaitLoops
    int delay = busyWait;
    int loopNr = 0;

    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "---> TBJBufferObject.waitBusyForHotObject: "
                              + getName());
    }

    while (hotObjectLocks > 0) {
      if (--delay <= 0) {
        if (buffer.isDebugOn()) {
          buffer.trace(100, TRACE, "Waiting for Hot Object "
                                        + getName());
        }
        // After the last round the lock and cursor counters are forced to zero and logged, so a
        // reset or clear goes ahead even if readers still hold locks.
        if (++loopNr >= busyWaitLoops) {
          buffer.log(400,
                     getClass(),
                     "waitBusyForHotObject",
                     "com.sap.sql.buffer_1322",
                     new Object[] {
                      buffer.getBufferId(),
                      "Forced unlocking of "
                      + '"' + getName() + '"'});
          hotObjectLocks = 0;
          openCursors = 0;
        } else {
          delay = busyWait;
        }
      }
    }

    if (buffer.isDebugOn())
    {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.waitBusyForHotObject");
    }
  }

  /**
   * Close a cursor
   */
  synchronized void closeCursor() {
    if (openCursors > 0) {
      openCursors--;
    	} else if (openCursors < 0) {
    		openCursors = 0; // save inconsistency
    }
  }


  /**
   * Unlock a hot object
   */
  synchronized void unlockHotObject() {
    if (hotObjectLocks > 0) {
      hotObjectLocks--;
    } else if (hotObjectLocks < 0) {
      hotObjectLocks = 0; // save inconsistency
    }
  }

  /**
   * Check hot object locks set
   */
  boolean isHotObject() {
    return hotObjectLocks > 0;
  }

  /**
   * Check open cursors
   */
  boolean hasOpenCursors() {
    return openCursors > 0;
  }

  /**
   * Begin modification phase for object.
   * No other thread is allowed to lock hot object or open cursor during
   * this phase.
   */
  void beginModification() {
    // Opens a modification phase; until endModification sets endCounter equal, readers wait in the
    // buffer monitor.
    beginCounter++;   //lazy
  }

  /**
   * End modification phase for object.
   * Cursors may be opened and hot object may be locked again.
   */
  void endModification() {
    endCounter = beginCounter;    //lazy
  }

  /**
   * Returns the consistency counter value
   */
  int getConsistencyCounter() {
    return beginCounter;
  }

  /**
   * Compare counter values
   */
  boolean hasChanged(int localCounter) {
    return beginCounter != localCounter;
  }

  /**
   * Check if object is in change phase
   */
  boolean inChange() {
    return beginCounter != endCounter;
  }

  /** Match this object to given complete or partial generic key.
   * @return true if the given key matches else false; false also if
   * the key has more columns than this objects key.
   * @throws TypeMismatchException if the key values cannot be compared
   */
  boolean matchKey(TBJBuffer buffer, TBJBufferKey key)
      throws TypeMismatchException {
    if (key == null || genKey == null) {
      return false;
    }

    int keyLength = key.getValueCount();
    // A key with more values than this object's generic key never matches; a shorter key is
    // compared on its own values only.
    if (keyLength > genKey.getValueCount()) {
      return false;
    }
    return genKey.matchTo(buffer, key, keyLength);
  }

  /** Check if we can replace this object.
   *
   * @return true if the object can be displaced else false.
   */
  boolean isDisplaceable() {
    // Loading objects (status 1) are never displaced; loaded objects (status 2) only when unused
    // since the last reset of usedCounter.
    if (status == 1) {
    return false;
    }
    if (hasOpenCursors() || isHotObject()) {
      return false;
    } else {
      if (status == 2) {
        if (usedCounter == 0) {
        	return true;
        }
      } else {
        return true;
      }
    }
    return false;
  }

  /** Check if we can release this object.
   *
   * @return true if the object can be released else false.
   */
  boolean isReleasible() {
    // Release is allowed only for status 0, 3, 4 or 5 and only while no cursor or hot object lock
    // is held.
    if (status == 0
        || status == 3
        || status == 5
        || status == 4) {
      if (hasOpenCursors() || isHotObject()) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /** Check if object is in buffer
   *
   * @return true if the given object is in the cache or else false.
   **/
  boolean isExistent(TBJBuffer buffer) {
    TBJBufferDirectory dir = buffer.getDirectory();
    TBJBufferTable table = getTable();
    TBJBufferTable actTable = dir.getTable(getTableName());
    int bufType = table.getBufType();
    boolean result = false;

    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE, "---> TBJBufferObject.isExistent");
    }
    // The object exists only if the directory still maps its table name to this very table and its
    // key, or the table's single object, to this very instance.
    if (actTable == table) {
      TBJBufferObject actObject;
      if (bufType == 1) {
        try {
          if (actTable.getGenericDirectory() == null) {
            return false;
          }
          actObject = actTable.getGenericDirectory().getObject(buffer, getGenKey());
        } catch (TypeMismatchException ex) {
          return false;
        }
      } else {
        actObject = actTable.getObject();
      }
      if (actObject == this) {
        result = true;
      }
    }
    if (buffer.isDebugOn()) {
      buffer.trace(100, TRACE, "<--- TBJBufferObject.isExistent: " + result);
    }
    return result;
  }

  long getUsedCounter() {
    return usedCounter;
  }
  void resetUsedCounter() {
    usedCounter = 0;
  }
  void incrementUsedCounter() {
    usedCounter++;
  }

  /**
   * Without data 1 is returned, the same value getInfo reports for objects without data.
   */
  int setStrongReachability() {
    if (data != null) {
      return data.setStrongReachability();
    }
    return 1;
  }

  int getReachability() {
    if (data != null) {
      return data.getReachability();
    }
    return 1;
  }

  /**
   * Get Info
   */
  TBJBufferObjectInfo getInfo(){
    return new TBJBufferObjectInfo(
      table.getTableName(),
      genKey,
      table.getBufType(),
      isDummy,
      data != null ? data.getRecordCount() : 0,
      data != null ? data.getNotFounds() : 0,
      table.getKeyCount(),
      table.getGenKeyCount(),
      table.getColumnCount(),
      successfulReads,
      missedReads,
      invalidations,
      successfulModifications,
      missedModifications,
      sizeData(),
      size(),
      reloadCounter,
      fixingCounter,
      hotObjectLocks,
      openCursors,
      usedCounter,
      dataIsNull(),
      data != null ? data.getReachability() : 1,
      status);
  }

  // Helper methods

  String getName() {
    // Generic tables include the generic key in the name, so genKey must be set for them.
    return table.getTableName() + ( table.isGeneric() ? ", " + genKey.toString() : "");
  }

  /**
   * private methods for initialization
   */
  private void resetReloadCounter() {
    reloadCounter = 0;
  }

  private void init(TBJBuffer buffer) {
    status = 0;
    beginCounter = 0;
    endCounter = 0;
    fixingCounter = 0;
    hotObjectLocks = 0;
    openCursors = 0;
    usedCounter = 0;
    initReloadCounter(buffer);
    successfulReads = 0;
    missedReads = 0;
    invalidations = 0;
    successfulModifications = 0;
    missedModifications = 0;
  }

}
