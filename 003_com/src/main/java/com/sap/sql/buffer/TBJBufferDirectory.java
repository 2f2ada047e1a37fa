package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class TBJBufferDirectory {
    static final int DIR_SIZE = 64 + 40;

    private static final Location TRACE;
    private TBJBuffer buffer;
    private SortedMap tables; // key: tabName, value: TBJBufferTable
    private TBJBufferTransactionHandling txHandling;
    private LoadQueue loadQueue;
    private int objectCount = 0; //object count is table count for tables

    //datas used for statistics
    private long displacements = 0; //number of calls of displacement actions
    private long sumDisplacedBytes = 0; //sum of displaced bytes
    private long sumDisplacedData = 0; //sum of displaced data parts
    private long sumDisplacedObjects = 0; //sum of displaced objects
    private long sumDisplacedTables = 0; //sum of displaced tables

    //datas for last displacement action
    private long displacedBytes;
    private long displacedData;
    private long displacedObjects;
    private long displacedTables;


    static {
        TRACE = Location.getLocation(TBJBufferDirectory.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    }

    /**
     * Constructor
     * @param buffer the buffer to use
     */
    TBJBufferDirectory(TBJBuffer buffer) {
        this.buffer = buffer;
        this.tables = new TreeMap();
        this.txHandling = new TBJBufferTransactionHandling(buffer);
        loadQueue = new LoadQueue();
        buffer.reduceFreeBytes(DIR_SIZE);
    }

    /**
     * getTable
     * @param tabName name of the table
     * @return the searched table or null if not found
     */
    TBJBufferTable getTable(String tabName) {
        return (TBJBufferTable) tables.get(tabName);
    }

    /**
     * If the key is null and the table is generic, the object is searched that belongs
     * to the single generic region of the table, if there is exactly one.
     * If there is no object for the key and <code>create</code> is true, the
     * object is created.
     * If the buffer is modified concurrently, the search is repeated.
     *
     * @param key value of the key as array of values with the exact size of a key
     * @param tabName name of the table
     * @param create if true create a new object if there is no object for the given key
     * @param fullKeyRequired if values in the <code>key</code> does not fit to the
     *        generic key definition of the table, an IllegalArgumentException is thrown
     * @return the searched object
     *
     * @exception ObjectNotDefinedException if there is no buffer table with given tabName
     * @exception ObjectInconsistentException if the create flag is true and the table definition has changed
     *            unexpectedly (the record buffer has to remove this table from the RecordBufferManager)
     * @exception BufferResetException if an buffer reset occurs.
     */
    TBJBufferObject locateObjectWithWait(String tabName, TBJBufferKey key, boolean create, boolean fullKeyRequired)
        throws ObjectNotDefinedException, ObjectInconsistentException, IllegalArgumentException, BufferResetException {
        TBJBufferTable table = null;
        TBJBufferKey genericKey = null;
        TBJBufferObject object = null;

        int keyCount = 0;
        int genKeyCount = 0;
        int columnCount = 0;
        int givenKeyCount = key == null ? 0 : key.getValueCount();
        int counterEnd = buffer.getEndCounter();

        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.locateObjectWithWait");
        }
        // Lock-free read path. counterEnd is taken before the search and compared with the begin
        // counter after it. If a modification started in between, the search is repeated, so a
        // result read during a change is never returned.
        try { // -> finally: tracing
            // repeat while the buffer has been modified concurrently
            do {
                // search the table
                if (counterEnd != buffer.getBeginCounter()) {
                    if (buffer.isDebugOn()) {
                        buffer.trace(100, TRACE, "    Try to get mutex for buffer");
                    }
                    //Wait until the concurrent modification has ended
                    synchronized (buffer) {
                        buffer.syncBegin();
                        buffer.syncEnd();
                    }
                    counterEnd = buffer.getEndCounter();
                }

                table = getTable(tabName);
                if (table == null) {
                    throw (ObjectNotDefinedException)
                          buffer.getAndLogBufferException(4,
                              getClass(), "locateObjectWithWait", new Object[] {tabName});
                }
                keyCount = table.getKeyCount();
                genKeyCount = table.getGenKeyCount();
                columnCount = table.getColumnCount();
                int[] keyIndex = table.getKeyIndex();
                int bufType = table.getBufType();
                // Generic tables (bufType 1) always need at least genKeyCount values. Type 2
                // tables need them only when fullKeyRequired is set. Unlike locateObject, type 2
                // is compared against genKeyCount here, not keyCount.
                if (
                    (   (bufType == 1)
                     || ((bufType == 2) && fullKeyRequired))
                 && (givenKeyCount < genKeyCount)) {
                    throw (IllegalArgumentException)
                          buffer.getAndLogBufferException(1,
                              getClass(), "locateObjectWithWait",
                              new Object[] {"given key count < required key count for \"" + tabName + "\""});
                }
                if (bufType == 1) {
                    // Only the first genKeyCount values address the generic region, so a longer
                    // key is cut to that prefix. For example, with 3 values and genKeyCount 2,
                    // only the first 2 are used.
                    if (givenKeyCount > genKeyCount) {
                        genericKey = key.getKey(genKeyCount, null);
                    }
                    else {
                        genericKey = key;
                    }
                }
                else {
                    genericKey = null;
                }

                object = getObject(table, genericKey);
                // Creation runs under the buffer lock with begin and end markers, so lock-free
                // readers retry while the object is being added.
                if (object == null && create) {
                    // if no object exits then create one
                    synchronized (buffer) {
                        try {
                            buffer.syncBegin();
                            buffer.beginModification();

                            object = createObject(tabName,
                                                  true,
                                                  genericKey, keyCount, genKeyCount, columnCount, keyIndex);
                        } catch(ObjectInconsistentException e){
                             buffer.endModification();
                             buffer.syncEnd();
                             throw e;
                        } catch (BufferResetException e) {
                            throw e;
                        }
                        buffer.endModification();
                        buffer.syncEnd();
                        // Returns without another counter check, because the object was created
                        // under the lock.
                        return object; // end of method
                    }
                }
            } while (counterEnd != buffer.getBeginCounter());
            return object;
        } catch(TypeMismatchException e){
            synchronized (buffer) {
                buffer.syncBegin();
                // the table definition has changed
                buffer.beginModification();
                removeTable(table.getTableName());
                buffer.endModification();
                buffer.syncEnd();
                throw (ObjectInconsistentException)
                      buffer.getAndLogBufferException(5,
                          getClass(), "locateObjectWithWait",
                          new Object[] {table.getTableName()}, e);
            }
        } finally {
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                       "<--- TBJBufferDirectory.locateObjectWithWait: "
                       + (object != null ? object.getName() : null));
            }
        }
    }

    /**
     * If the key is null and the table is generic, the object is searched that belongs
     * to the single generic region of the table, if there is exactly one.
     * If there is no object for the key and <code>create</code> is true, the
     * object is created.
     * If <code>fullKeyRequired</code> is false,
     * it is allowed to put less key values than the table requires.
     *
     * @param key value of the key as array of values with the exact size of a key
     * @param tabName name of the table
     * @param create if true create a new object if there is no object for the given key
     * @param fullKeyRequired if values in the <code>key</code> does not fit to the
     *        generic key definition of the table, an IllegalArgumentException is thrown
     * @return the searched object
     *
     * @exception ObjectNotDefinedException if there is no buffer table with given tabName
     * @exception ObjectInconsistentException if the create flag is true and the table definition has changed
     *            unexpectedly (the record buffer has to remove this table from the RecordBufferManager)
     * @exception IllegalArgumentException if a full key is required and fewer key values are given
     */
    TBJBufferObject locateObject(String tabName, TBJBufferKey key, boolean create, boolean fullKeyRequired)
        throws ObjectNotDefinedException, IllegalArgumentException, ObjectInconsistentException {
        TBJBufferTable table = null;
        TBJBufferKey genericKey = null;
        TBJBufferObject object = null;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.locateObject");
        }
        try { // -> finally: tracing
            try {
                // search the table
                table = getTable(tabName);
                if (table == null) {
                    throw (ObjectNotDefinedException)
                          buffer.getAndLogBufferException(4, getClass(),
                                "locateObject", new Object[] {tabName});
                }
                int keyCount = table.getKeyCount();
                int genKeyCount = table.getGenKeyCount();
                int columnCount = table.getColumnCount();
                int[] keyIndex = table.getKeyIndex();
                int bufType = table.getBufType();
                int givenKeyCount = key == null ? 0 : key.getValueCount();
                // Generic tables check the given values against genKeyCount, while type 2 tables
                // check against the full keyCount.
                if ((bufType == 1) && fullKeyRequired && (givenKeyCount < genKeyCount)) {
                    throw (IllegalArgumentException)
                          buffer.getAndLogBufferException(1, getClass(), "locateObject",
                              new Object[] {"given generic key count < required generic key count for \"" + tabName + "\""});
                }
                if ((bufType == 2) && fullKeyRequired && (givenKeyCount < keyCount)) {
                    throw (IllegalArgumentException)
                          buffer.getAndLogBufferException(1, getClass(), "locateObject",
                              new Object[] {"given key count < required key count for \"" + tabName + "\""});
                }
                if (bufType == 1) {
                    if (givenKeyCount > genKeyCount) {
                        genericKey = key.getKey(genKeyCount, null);
                    }
                    else {
                        genericKey = key;

                    }
                }
                else {
                    genericKey = null;
                }
                object = getObject(table, genericKey);
                if (object == null && create) {
                    // if no object exits then create one
                    buffer.beginModification();
                    try {
                        object = createObject(tabName,
                                              false,
                                              genericKey, keyCount, genKeyCount, columnCount, keyIndex);
                    } catch (ObjectInconsistentException e) {
                        buffer.endModification();
                        throw e;
                    }
                    buffer.endModification();
                }
                return object;
            } catch(TypeMismatchException e) {
                // the table definition has changed
                buffer.beginModification();
                removeTable(table.getTableName());
                buffer.endModification();
                throw (ObjectInconsistentException)
                      buffer.getAndLogBufferException(5, getClass(),
                          "locateObject", new Object[] {table.getTableName()}, e);
            }
        } finally {
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                       "<--- TBJBufferDirectory.locateObject: "
                       + (object != null ? object.getName() : ""));
            }
        }
    }

    /**
     * getObject gets the buffer object for the given table and generic key.
     * If the table is not generic the genericKey will be ignored and
     * the object of the table will be returned.
     *
     * This method will not try to create an object, if the object can't be found.
     *
     * @param table target table for which the object buffer is to be returned
     * @param genericKey key needed if table is a generic table
     * @exception TypeMismatchException if a TypeMismatchException occurs
     *                (is thrown by TBJBufferGenericDirectory.getObject)
     *
     * @return the object for the given combination of table and genericKey
     */
    TBJBufferObject getObject(TBJBufferTable table, TBJBufferKey genericKey) throws
        TypeMismatchException {
        TBJBufferObject object;
        if (!table.isGeneric()) {
            object = table.getObject();
        }
        else {
            TBJBufferGenericDirectory genDir = table.getGenericDirectory();
            object = genDir.getObject(buffer, genericKey);
        }
        return object;
    }

    /**
     * createObject creates a buffer object for the given table and generic key.
     *
     * @param tabName table of the searched object
     * @param checkConsistency if true the table definition is checked against the given counts
     * @param givenKey key values of PrimaryKey fields in right order, may be null
     * @param keyCount number of key columns
     * @param genKeyCount number of columns to be treated as generic key columns
     * @param columnCount number of columns of table
     * @param keyIndex array of column indexes of key columns
     * @return the searched or the created buffer object
     * @exception ObjectInconsistentException if the table definition has changed
     *            unexpectedly (the record buffer has to remove this table from the RecordBufferManager)
     *
     */
    TBJBufferObject createObject(String tabName,
                                 boolean checkConsistency,
                                 TBJBufferKey givenKey,
                                 int keyCount,
                                 int genKeyCount,
                                 int columnCount,
                                 int[] keyIndex)
        throws ObjectInconsistentException {
        TBJBufferObject object = null;
        TBJBufferTable table = getTable(tabName);
        // A null key is replaced by an empty key. For a generic table with checkConsistency, it
        // then fails the value-count check unless genKeyCount is 0.
        TBJBufferKey genericKey = givenKey != null ? givenKey : new TBJBufferKey();
        boolean consistent = true;

        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.createObject");
        }
        try { // -> finally: tracing
            // The table is created on demand. Only non-generic tables add to objectCount here,
            // because their single object exists together with the table. Generic regions are
            // counted when they are added.
            if (table == null) {
                table = new TBJBufferTable(buffer, this, tabName, keyCount, genKeyCount, columnCount, keyIndex);
                tables.put(tabName, table);
                if (!table.isGeneric()) {
                    objectCount++;
                }
            }
            // Counts that differ from the stored table, or a partially given generic key, drop the
            // whole table. The caller then has to treat the definition as changed.
            if (checkConsistency) {
                if (table.getKeyCount() != keyCount
                 || table.getGenKeyCount() != genKeyCount
                 || table.getColumnCount() != columnCount) {
                    if (buffer.isDebugOn()) {
                        buffer.trace(100, TRACE, "    table definition changed.");
                    }
                    consistent = false;
                }
                //Check if generic key is fully given where required
                else if (table.isGeneric() && genKeyCount != genericKey.getValueCount()) {
                    if (buffer.isDebugOn()) {
                        buffer.trace(100, TRACE, "    generic key only partly given");
                    }
                    consistent = false;
                }
                if (!consistent) {
                    removeTable(tabName);
                    throw (ObjectInconsistentException)
                          buffer.getAndLogBufferException(5, getClass(),
                              "createObject", new Object[] {tabName + " " + givenKey});
                }
            }
            try {
                if (!table.isGeneric()) {
                    object = table.getObject();
                } else {
                    TBJBufferGenericDirectory genDir = table.getGenericDirectory();
                    // A new region is only added when checkDummies returns null. Otherwise object
                    // stays null and null is returned.
                    if (genDir.checkDummies(buffer, genericKey) == null) {
                        object = getObject(table, genericKey);
                        if (object == null) {
                            // store a copy of the generic key in the directory
                            TBJBufferKey savedKey = genericKey.getKey(genKeyCount, null);
                            object = genDir.addObject(buffer, savedKey, false);
                            objectCount++;
                        }
                    }
                }
                return object;
            }
            catch(TypeMismatchException e){
                // the table definition has changed
                removeTable(tabName);
                throw (ObjectInconsistentException)
                      buffer.getAndLogBufferException(5, getClass(), "createObject",
                              new Object[] {tabName + " " + givenKey}, e);
            }
        } finally {
                if (buffer.isDebugOn()) {
                    buffer.trace(100, TRACE,
                        "<--- TBJBufferDirectory.createObject: "
                        + (object != null ? object.getName() : null));
                }
        }
    }


    /**
     * createTable creates a buffer table for the given parameters.
     *
     * @param tabName name of the table
     * @param keyCount number of key fields
     * @param genKeyCount number of generic key fields
     * @param columnCount number of columns in the table
     * @param keyIndex array of column indexes of key columns
     * @exception ObjectExistsException a buffer table with the given table name exists
     * @return the created buffer table
     */
    TBJBufferTable createTable(String tabName,
                              int keyCount,
                              int genKeyCount,
                              int columnCount,
                              int[] keyIndex)
        throws ObjectExistsException {
        TBJBufferTable table = getTable(tabName);
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.createTable");
        }
        try { // -> finally: tracing
            if (table != null) {
                throw (ObjectExistsException)
                      buffer.getAndLogBufferException(3, getClass(), "createTable",
                              new Object[] {tabName});
            }
            table = new TBJBufferTable(buffer, this, tabName, keyCount, genKeyCount, columnCount, keyIndex);
            tables.put(tabName, table);
            if (!table.isGeneric()) {
                objectCount++;
            }
            return table;
        } finally {
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                       "<--- TBJBufferDirectory.createTable");
            }
        }
    }

    /**
     * createDummyObject creates an temporary object for a given table and key.
     * The returned TBJBufferObject is only valid in the given table.
     *
     * @param table The table in which the object is to be created.
     * @param genericKey generic key of object.
     * @return the new object
     * @exception TypeMismatchException if the key does not fit to the generic directory
     */
    TBJBufferObject createDummyObject(TBJBufferTable table, TBJBufferKey genericKey)
        throws TypeMismatchException {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.createDummyObject");
        }
        try { // -> finally: tracing
            // The counter is raised before addObject. If addObject throws, objectCount stays
            // raised by one.
            objectCount++;
            TBJBufferObject object = table.getGenericDirectory().addObject(buffer, genericKey, true);
            return object;
        } finally {
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                       "<--- TBJBufferDirectory.createDummyObject");
            }
        }
    }

    /**
     * createDummyTable creates an temporary table object for a tableName.
     * If the table already exists, the existing table is returned.
     *
     * @param tableName name of table.
     * @return the dummy table or the existing table
     */
    TBJBufferTable createDummyTable(String tableName) {
        TBJBufferTable table;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.createDummyTable");
        }
        try {
            // A dummy table has all counts set to 0 and no key index. If the name already exists,
            // the existing table is returned instead.
            table = createTable(tableName, 0, 0, 0, null);
        } catch (ObjectExistsException e) {
            table = getTable(tableName);
        }
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.createDummyTable");
        }
        return table;

    }

    /**
     * Clear the directory and all contained objects.
     */
    void clear() {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.clear");
        }
        // clear the tables
        if (tables != null) {
            Iterator iter = tables.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                TBJBufferTable table = (TBJBufferTable) entry.getValue();
                table.clear(buffer);
            }
        }
        // Every table is accounted with 64 bytes of free space. DIR_SIZE, which the constructor
        // reserved, is not returned here.
        buffer.incrementFreeBytes(64 * tables.size());
        tables.clear();
        txHandling.clear(buffer);
        // The queue anchors are reset without unlinking the objects, so stale next/previous links
        // stay on the cleared objects.
        loadQueue.clear(); // does not release objects
        objectCount = 0;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.clear");
        }
    }

    /**
     * Returns an iterator on all objects of this directory.
     * During the object cleanup activity this method is used.
     * @return an iterator on the objects in this TBJBufferDirectory
     */
    TBJBufferDirectoryIterator getObjects() {
        return new TBJBufferDirectoryIterator(tables, null);
    }

    /**
     * Returns an iterator on objects beginning from given table
     * @param tabName table name
     * @return an iterator on all objects beginning from given table
     */
    TBJBufferDirectoryIterator getObjects(String tabName) {
        // For a generic table, iteration covers only that table's regions. Otherwise it covers all
        // tables from tabName onward in name order, because tailMap includes the key itself.
        SortedMap relevantGenericRegions = null;
        SortedMap relevantTables;
        if (tables.containsKey(tabName)) {
            TBJBufferTable table = (TBJBufferTable) tables.get(tabName);
            if (table.isGeneric()) {
                relevantGenericRegions = table.getGenericDirectory().getGenericRegions();
            }
        }
        if (relevantGenericRegions != null) {
            return new TBJBufferDirectoryIterator(relevantGenericRegions);
        } else {
            relevantTables = tables.tailMap(tabName);
            return new TBJBufferDirectoryIterator(relevantTables, relevantGenericRegions);
        }
    }

    /**
     * removeInconsistentTable removes the table, which was unexpectedly changed before,
     * and invalidates a table dummy if a transaction is running.
     *
     * @param tabName table name of the table
     * @param transaction the running transaction or null
     */
    void removeInconsistentTable(String tabName, Object transaction) {
        // Without a transaction, the table is simply removed. With one, a dummy object is
        // invalidated and recorded as modified for the transaction, so the table stays marked as
        // changed until the transaction ends.
        boolean txRuns = transaction != null;
        removeTable(tabName);
        if (txRuns) {
            TBJBufferTable table = createDummyTable(tabName);
            TBJBufferObject object = table.getObject();
            object.beginModification();
            object.invalidate(buffer, txRuns);
            txHandling.setModification(buffer, transaction, object);
            object.endModification();
        }
    }

    /**
     * removeTable removes the table and all objects for the table
     *
     * @param tabName table name of the table
     */
    void removeTable(String tabName) {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.removeTable: " + tabName);
        }
        TBJBufferTable table = getTable(tabName);
        if (table != null) {
            // table.clear returns the number of objects it released. That number is subtracted so
            // objectCount matches the remaining objects.
            objectCount -= table.clear(buffer);
            tables.remove(tabName);
            buffer.incrementFreeBytes(64L);
        }
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "<--- TBJBufferDirectory.removeTable: objectCount= " + objectCount);
        }
    }

    /**
     * removeObject removes an object and the table if there no more objects of this table
     *
     * @param object buffer object to be deleted
     */
    void removeObject(TBJBufferObject object) {
        TBJBufferTable table = object.getTable();
        String tabName = table.getTableName();
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "---> TBJBufferDirectory.removeObject: " + object.getName()
                   + " objectCount= " + objectCount);
        }
        try { // -> finally: tracing
            // Objects of a table that has already been removed are ignored, so a second removal
            // does nothing.
            if (!containsTable(tabName)) {
                return;
            }
            // A dummy table or a non-generic table has exactly one object, so the whole table
            // goes, and 64 bytes are returned.
            if (table.isDummy()) {
                tables.remove(tabName);
                table.clear(buffer);
                objectCount--;
                buffer.incrementFreeBytes(64L);
            }
            else if (!table.isGeneric()) {
                tables.remove(tabName);
                table.clear(buffer);
                objectCount--;
                buffer.incrementFreeBytes(64L);
            }
            else {
                TBJBufferGenericDirectory genDir = table.getGenericDirectory();
                try {
                    // objectCount drops only if the region was really found and deleted.
                    if (genDir.delObject(buffer, object.getGenKey())) {
                        objectCount--;
                    }
                } catch (TypeMismatchException e) {
                    // cannot happen, because key must have correct types here
                }
                // When the last region is gone, the table is dropped as well, and its 64 bytes are
                // returned instead of the object's 93.
                if (genDir.getGenericRegionCount() == 0) {
                    tables.remove(tabName);
                    table.clear(buffer);
                    buffer.incrementFreeBytes(64L);
                }
                else {
                    object.clear(buffer);
                    buffer.incrementFreeBytes(93L);
                }
            }
        } finally {
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                       "<--- TBJBufferDirectory.removeObject: objectCount= " + objectCount);
            }
        }
    }

    /**
     * invalidate invalidates all buffer objects
     * contained in the directory
     */
    void invalidate() {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.invalidate: directory");
        }
        // Every object is marked invalid inside its own modification markers. Null entries from
        // the iterator are skipped.
        TBJBufferDirectoryIterator iter = getObjects();
        while (iter.hasNext()) {
            TBJBufferObject object = iter.next();
            if (object == null) {
                continue;
            }
            object.beginModification();
            object.invalidate(buffer, false);
            object.endModification();
        }
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.invalidate: directory");
        }
    }


    /**
     * addToQueue puts an object on first queue position
     * @param object object to be put into queue
     * @return always true
     */
    boolean addToQueue(TBJBufferObject object) {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "---> TBJBufferDirectory.addToQueue: " + object.getName());
        }
        boolean succeeded = loadQueue.setFirst(object);
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.addToQueue");
        }
        return succeeded;
    }

    /**
     * removeFromQueue removes an object from load queue
     * @param object object to be removed from queue
     */
    void removeFromQueue(TBJBufferObject object) {
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "---> TBJBufferDirectory.removeFromQueue: " + object.getName());
        }
        loadQueue.remove(object);
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.removeFromQueue");
        }
    }

    /**
     * get the number of objects host by the directory
     * @return the number of objects
     */
    int getObjectCount() {
        return objectCount;
    }

    /**
     * get the number of objects in the load queue
     * @return the size of the load queue
     */
    int getQueueSize() {
        return loadQueue.getSize();
    }

    /**
     * dump the load queue
     */
    void dumpLoadQueue() {
        loadQueue.dump();
    }

    /**
     * get the number of tables host by the directory
     * @return the number of tables
     */
    int getTableCount() {
        return tables.size();
    }

    /**
     * @return the buffer transaction handling
     */
    TBJBufferTransactionHandling getTxHandling() {
        return txHandling;
    }

    /**
     * @return the buffer
     */
    TBJBuffer getBuffer() {
        return buffer;
    }

    /**
     * cleanUp clears the data of all releasable objects
     * and removes them from the load queue.
     *
     * @return the bytes of data parts which could be cleaned up
     */
    long cleanUp() {
        long cleanedBytes = 0;
        TBJBufferObject object;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.cleanUp");
        }

        TBJBufferDirectoryIterator dirIter = getObjects();
        while (dirIter.hasNext()) {
            object = dirIter.next();
            // Only the data of releasable objects is cleared. The objects stay in the directory
            // but leave the load queue.
            if (object != null && object.isReleasible()) {
                object.beginModification();
                cleanedBytes += object.clearData(buffer);
                loadQueue.remove(object);
                object.endModification();
            }
        }
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.cleanUp");
        }
        return cleanedBytes;
    }

    /**
     * reactivate all displaced objects
     *
     */
    void reactivateObjects() {
        TBJBufferObject object;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.reactivateObjects");
        }
        TBJBufferDirectoryIterator dirIter = getObjects();
        while (dirIter.hasNext()) {
            object = dirIter.next();
            // Status 4 is the status set by displaceData when data was evicted. Only those objects
            // are reactivated.
            if (object != null && object.getStatus() == 4) {
                object.beginModification();
                object.reactivate(buffer);
                object.endModification();
            }
        }
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "<--- TBJBufferDirectory.reactivateObjects");
        }
    }

    /**
     * tries to displace suitable objects in the buffer.
     * First data of objects in the load queue is displaced, then, if this
     * is not enough, whole objects are removed.
     *
     * @param neededBytes number of bytes of the need
     * @param excluding object which is to be protected against displacement
     * @return number of displaced bytes
     */
    long displaceAttempt(long neededBytes, TBJBufferObject excluding) {
        // Statistics of the last action are reset here, so the getDisplaced* getters describe only
        // this call. The sum counters keep accumulating.
        long displBytes = 0;
        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.displaceAttempt: ");
        }
        displacements++;

        //First clean up the load queue
        displacedBytes = 0;
        displacedData = 0;
        displacedObjects = 0;
        displacedTables = 0;
        if (loadQueue.getSize() > 0) {
            displBytes += loadQueue.displaceData(neededBytes, excluding);
        }

        // Whole objects are only removed when clearing data from the load queue did not free
        // enough bytes.
        if (neededBytes > displBytes) {
            //If load queue is freed not enough space there is also needed to remove objects
            displBytes += displaceObjects(neededBytes, excluding);
        }

        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "<--- TBJBufferDirectory.tryToDisplace: displaceAttempt = " + displBytes);
        }
        return displBytes;
    }

    /**
     * displaceObjects removes displaceable objects of the directory
     * until the needed number of bytes is reached. Tables whose objects
     * are all removed are counted as displaced tables.
     *
     * @param neededBytes number of bytes of the need
     * @param excluding object which is to be protected against displacement
     * @return number of displaced bytes
     */
    long displaceObjects(long neededBytes, TBJBufferObject excluding) {
        // Objects are only collected during the iteration and removed afterwards. Removing a table
        // or generic region while the directory iterator walks over it would modify the maps under
        // the iterator.
        TBJBufferDirectoryIterator iterator;
        TBJBufferObject object;
        TBJBufferTable table;
        TBJBufferTable lastDisplTable;
        List toBeRemoved = new ArrayList();
        long displBytes = 0;
        long displObjects = 0;
        long displTables = 0;
        int actGenRegionCount;
        int displGenRegionCount;

        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE, "---> TBJBufferDirectory.displaceObjects: ");
        }

        iterator = getObjects();
        lastDisplTable = null;
        // Counts the displaced regions of the same generic table in a row. It starts at 1 so that
        // it already includes the first object of a table when the next one of that table arrives.
        displGenRegionCount = 1;
        while (iterator.hasNext()) {
            object = iterator.next();
            if (object == null) {
                continue;
            }
            if (object != excluding && object.isDisplaceable()) {
                toBeRemoved.add(object); // postpone removal to avoid concurrent modification
                table = object.getTable();
                // This relies on the iterator returning all regions of a generic table one after
                // another.
                if (table == lastDisplTable) {
                    displGenRegionCount++;
                }
                // table displaced if object is in generic table and all objects
                //  of the table are being displaced
                if ((table.getBufType() != 1)
                 || ((actGenRegionCount = table.getGenericDirectory().getGenericRegionCount()) == 1)
                 || ((table == lastDisplTable) && (actGenRegionCount == displGenRegionCount))) {
                    displBytes += 64L;
                    displTables++;
                }
                lastDisplTable = table;
                // 161 bytes of object overhead are counted per object, plus its data size. These
                // are estimates that match the fixed amounts released in removeObject.
                displBytes += 161L
                    + object.sizeData();
                displObjects++;
                // Stops as soon as the estimate covers the need. Already collected objects are
                // still removed below.
                if (displBytes >= neededBytes) {
                    break; // end of while iteration
                }
            }
        }
        for (int i = 0; i < toBeRemoved.size(); i++) {
            removeObject((TBJBufferObject) toBeRemoved.get(i));
            if (buffer.isDebugOn()) {
                buffer.trace(100, TRACE,
                         "\tObject displaced: " + ((TBJBufferObject) toBeRemoved.get(i)).getName());
            }
        }
        displacedBytes += displBytes;
        displacedTables += displTables;
        displacedObjects += displObjects;
        sumDisplacedBytes += displBytes;
        sumDisplacedTables += displTables;
        sumDisplacedObjects += displObjects;

        if (buffer.isDebugOn()) {
            buffer.trace(100, TRACE,
                   "<--- TBJBufferDirectory.displaceObjects: displacedBytes = " + displBytes);
        }
        return displBytes;
    }

    /**
     * @return number of call of displaceAttempt, since the directory was created
     */
    long getDisplacements() {
        return displacements;
    }

    /**
     * @return number of displaced bytes of last displaceAttempt
     */
    long getDisplacedBytes() {
        return displacedBytes;
    }

    /**
     * @return number of displaced data parts of last displaceAttempt
     */
    long getDisplacedData() {
        return displacedData;
    }

    /**
     * @return number of displaced objects of last displaceAttempt
     */
    long getDisplacedObjects() {
        return displacedObjects;
    }

    /**
     * @return the number of displaced tables of last displaceAttempt
     */
    long getDisplacedTables() {
        return displacedTables;
    }

    /**
     * @return sum of displaced bytes since the directory was created
     */
    long getSumDisplacedBytes() {
        return sumDisplacedBytes;
    }

    /**
     * @return sum of displaced data parts of already started displacements
     */
    long getSumDisplacedData() {
        return sumDisplacedData;
    }

    /**
     * @return sum of displaced objects of already started displacements
     */
    long getSumDisplacedObjects() {
        return sumDisplacedObjects;
    }

    /**
     * @return sum of displaced tables of already started displacements
     */
    long getSumDisplacedTables() {
        return sumDisplacedTables;
    }

    /**
     * size returns the size of the directory plus the sum of the size of its tables
     * @return the size of the directory
     */
    long size() {
        // The directory's own DIR_SIZE plus the size reported by each table.
        long sum = DIR_SIZE;
        Iterator iter;
        Set entrySet = tables.entrySet();

        iter = entrySet.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            TBJBufferTable table = (TBJBufferTable) entry.getValue();
            sum += table.size();
        }
        return sum;
    }


    /**
     * Check the directory and all contained objects.
     * @param tempDir array filled with the objects of the directory
     * @param objectIndex map filled with the index of each object in tempDir
     * @return Error code:
     * <table border="1">
     *   <tr><td><b>Code</b></td><td></td><td></td><td><b>Description</b></td></tr>
     *   <tr><td>0</td><td colspan="2">No error</td></tr>
     *   <tr><td>100</td><td colspan="2">Table not found in
     *       directory</td></tr>
     *   <tr><td>101</td><td colspan="2">Generic Region not found
     *       in generic directory</td></tr>
     *   <tr><td>102</td><td colspan="2">Object not found in
     *       table</td></tr>
     *   <tr><td>103</td><td colspan="2">Object count is
     *       false</td></tr>
     *   <tr><td colspan="3">Error codes from checkLoadQueue</td></tr>
     *   <tr><td></td><td>150</td><td>Queue object not found within
     *       directory</td></tr>
     *   <tr><td></td><td>151</td><td>Chaining is false</td></tr>
     *   <tr><td></td><td>152</td><td>Queue size is false</td></tr>
     *   <tr><td></td><td>153</td><td>Last queue object not
     *       found</td></tr>
     *   <tr><td></td><td>154</td><td>Valid object not in load
     *       queue</td></tr>
     *   <tr><td></td><td>155</td><td>Object not in load queue
     *       but has references</td></tr>
     *   <tr><td></td><td>156</td><td>Object is in load queue but
     *       has status ERROR or DISPLACED</td></tr>
     *   <tr><td></td><td>157</td><td>Object in load queue several
     *       times</td></tr>
     * </table>
     */
    int check(TBJBufferObject[] tempDir, HashMap objectIndex) {
        TBJBufferDirectoryIterator iter;
        int objCount = 0;
        int errorCode = 0;

        iter = getObjects();
        while(iter.hasNext()) {
            TBJBufferObject object = iter.next();
            if (object == null) {
                continue;
            }
            objCount++;
            TBJBufferTable table = object.getTable();
            String tabName = table.getTableName();
            if (table != getTable(tabName)) {
                errorCode = 100;
                buffer.trace(500, TRACE, "Check-Error(" + errorCode + ")"
                    + ": Table not found in directory");
                return errorCode; // end of method
            }
            TBJBufferKey genKey = object.getGenKey();
            if (genKey != null) {
                TBJBufferGenericDirectory genDir =
                    table.getGenericDirectory();
                try {
                    if (object != genDir.getObject(buffer, genKey)) {
                        errorCode = 101;
                        buffer.trace(500, TRACE, "Check-Error(" + errorCode + ")"
                               + ": Generic Region not found in generic directory");
                        return errorCode; // end of method
                    }
                } catch (TypeMismatchException ex){
                    // cannot happen, because key must have correct types here
                }
            }
            else {
                if (object != table.getObject()) {
                    errorCode = 102;
                    buffer.trace(500, TRACE, "Check-Error(" + errorCode + ")"
                           + ": Object not found in table");
                    return errorCode; // end of method
                }
            }
            // tempDir is expected to hold objectCount entries. Extra objects are counted but not
            // stored, and the count check below then reports 103.
            if (objCount <= objectCount) { // tempDir holds at most objectCount entries
                tempDir[objCount-1] = object;
                objectIndex.put(object, new Integer(objCount-1));
            }
        }
        // The directory walk must find exactly objectCount objects before the queue is checked,
        // because checkLoadQueue indexes through objectIndex.
        if (objCount != objectCount) {
            errorCode = 103;
            buffer.trace(500, TRACE, "Check-Error(" + errorCode + ")"
                   + ": Object count is false");
            return errorCode; // end of method
        }
        //Now check the load queue
        errorCode = loadQueue.checkLoadQueue(tempDir, objectIndex);
        return errorCode;
    }

    /**
     * containsTable checks, if tabName is in the directory.
     * @param tabName name of the table
     * @return true if tabName is in the directory, false if not
     */
    private boolean containsTable(String tabName) {
        return tables.containsKey(tabName);
    }

    /**
     * Doubly linked list ordered from most recent (first) to least recent (last). OBJECT_NULL
     * marks both list ends. A null previous link means the object is not in the queue.
     */
    private class LoadQueue {

        static final int LOAD_QUEUE_SIZE = 12;
        private int size = 0;
        private TBJBufferObject first = TBJBufferObject.OBJECT_NULL;
        private TBJBufferObject last = TBJBufferObject.OBJECT_NULL;

        /**
         * Queue membership is detected by the previous link being an object. OBJECT_NULL counts as
         * one, so an object at the head is also recognized as queued.
         */
        private boolean setFirst(TBJBufferObject object) {
            if (!(object.getPrevious() instanceof TBJBufferObject)) {
        //Object has not till now been put into queue
                add(object);
            }
            else { // object is in queue, put it to first position
                update(object);
            }
            return true;
        }

        private void remove(TBJBufferObject object) {
            if (!(object.getPrevious() instanceof TBJBufferObject)) {
                // not in queue
                return;
            }
            // The end marker itself is never removed, so the size stays correct.
            if (object == TBJBufferObject.OBJECT_NULL) {
                return;
            }
            size--;
            if (first == object) {
               first = object.getNext();
            }
            else {
               object.getPrevious().setNext(object.getNext());
            }
            if (last == object) {
               last = object.getPrevious();
            }
            else {
               // For a head object, previous is OBJECT_NULL, so the next object's previous link
               // becomes the end marker again.
               object.getNext().setPrevious(object.getPrevious());
            }
            // Links are set to null rather than OBJECT_NULL, which is what marks the object as no
            // longer queued.
            object.setNext(null);
            object.setPrevious(null);
        }

        private int getSize() {
            return size;
        }

        private void clear() {
            // reset anchor
            size = 0;
            first = TBJBufferObject.OBJECT_NULL;
            last = TBJBufferObject.OBJECT_NULL;
        }

        /**
         * Evicts data parts from the tail of the load queue (least recently put first) until
         * neededBytes is reached or the queue has been swept twice. Objects whose data is cleared
         * get status 4 and leave the queue; the object itself stays in the directory.
         */
        private long displaceData(long neededBytes, TBJBufferObject excluding) {
            TBJBufferObject object = last;
            TBJBufferObject previous;
            int loops = 0;
            long displBytes = 0;
            long displData = 0;

            // The loop stops on an empty queue, once enough bytes are freed, or after the second
            // wrap to the tail. The second sweep can catch objects that were not displaceable on
            // the first pass, for example after resetUsedCounter ran on them.
            while (object != TBJBufferObject.OBJECT_NULL
                && neededBytes > displBytes
                && loops <= 1 /* means 2 total sweeps of load queue*/) {
                // The predecessor is read before remove(), because remove() nulls the links of the
                // object.
                previous = object.getPrevious();
                if (object.isDisplaceable() && object != excluding) {
                    object.beginModification();
                    // Displaceability is checked again after beginModification, because the first
                    // check ran without the object being marked as in modification.
                    if (object.isDisplaceable()) {
                        displBytes += object.clearData(buffer);
                        object.setStatus(4);
                        if (buffer.isDebugOn()) {
                            buffer.trace(100, TRACE,
                                     "\tObject displaced: " + object.getName());
                        }
                        remove(object);
                        displData++;
                    }
                    object.endModification();
                }
                // The used counter is reset on every visited object, displaced or not.
                object.resetUsedCounter();
                object = previous;
                // Reaching the head wraps around to the tail and counts one finished sweep. If the
                // queue was emptied meanwhile, last is OBJECT_NULL and the loop ends.
                if (object == TBJBufferObject.OBJECT_NULL) {
                    loops++;
                    object = last;
                }
            }
            displacedData += displData;
            displacedBytes += displBytes;
            sumDisplacedData += displData;
            sumDisplacedBytes += displBytes;
            return displBytes;
        }

        private void add(TBJBufferObject object) {
            if (first == TBJBufferObject.OBJECT_NULL) {
               size = 1;
               object.setPrevious(TBJBufferObject.OBJECT_NULL);
               object.setNext(TBJBufferObject.OBJECT_NULL);
               first = object;
               last = object;
            }
            else {
               size++;
               object.setNext(first);
               object.setPrevious(TBJBufferObject.OBJECT_NULL);
               first.setPrevious(object);
               first = object;
            }
        }

        private void update(TBJBufferObject object) {
            if (object == first) {
                return;
            }
            if (last == object) {
                // Moving the tail to the front: the new tail is read from object's previous link
                // before that link is overwritten.
                first.setPrevious(object);
                last = object.getPrevious();
                object.setPrevious(TBJBufferObject.OBJECT_NULL);
                object.setNext(first);
                first = object;
                last.setNext(TBJBufferObject.OBJECT_NULL);
            }
            else {
                // A middle object has real neighbours on both sides, so both of them can be
                // relinked directly.
                object.getPrevious().setNext(object.getNext());
                object.getNext().setPrevious(object.getPrevious());
                object.setNext(first);
                object.setPrevious(TBJBufferObject.OBJECT_NULL);
                first.setPrevious(object);
                first = object;
            }
        }

        private void dump() {
            TBJBufferObject temp = first;
            buffer.trace(500, TRACE, "QUEUE: size= " + size);
            while (temp != TBJBufferObject.OBJECT_NULL)  {
                buffer.trace(500, TRACE, "Table= " + temp.getTableName());
                if (temp.getTable().isGeneric()) {
                   buffer.trace(500, TRACE, ", GenKey= " + temp.getGenKey());
                }
                else {
                    buffer.trace(500, TRACE, "");
                }
               temp = temp.getNext();
           }
        }

        /* checks the consistency of the load queue
           this includes chain consistency and multiple appearance of objects
        */
        private int checkLoadQueue (TBJBufferObject[] tempDir, HashMap objectIndex) {
            final int ERR_MULTOBJ_IN_QUEUE  = 157;
            final int ERR_ERROROBJ_IN_QUEUE = 156;
            final int ERR_OBJ_NOT_IN_QUEUE  = 155;
            final int ERR_VALIDOBJ_IN_QUEUE = 154;
            final int ERR_LAST_NOT_REACHED  = 153;
            final int ERR_WRONG_QUEUE_SIZE  = 152;
            final int ERR_NO_CHAIN          = 151;
            final int ERR_OBJECT_NOT_FOUND  = 150;

            int queueSize = 0;  //total number of objects in load queue
            TBJBufferObject object = null;
            TBJBufferObject lastObject = TBJBufferObject.OBJECT_NULL;
            TBJBufferObject dirObject = null;
            int i;  // for-loop variable
            int index;
            int status;
            int occurrences[];  // number of occurrences of an object in the load queue
            int errorCode = 0;

            // One counter per directory object, found through objectIndex. An index of 2 or more
            // means the object appears in the queue more than once.
            occurrences = new int[tempDir.length];
            for (i = 0; i < occurrences.length; i++) {
                occurrences[i] = 0;
            }

//Now traverse according to next pointers from first to last object
//and check that the objects are directory objects
//and find out a valid order and length

            object = first;
            while (object != TBJBufferObject.OBJECT_NULL) {
                queueSize++;
                try {
                    dirObject = getObject(object.getTable(), object.getGenKey());
                } catch (TypeMismatchException ex) {
                    // cannot happen, because key must have correct types here
                }
                if (object != dirObject) {
                  errorCode = ERR_OBJECT_NOT_FOUND;
                  buffer.trace(500, TRACE, "Check-Error(" + errorCode + "): Queue object not found within directory");
                  return errorCode;
                }
                if (object.getNext() != TBJBufferObject.OBJECT_NULL) {
                  if (object.getNext().getPrevious() != object) {
                    errorCode = ERR_NO_CHAIN;
                    buffer.trace(500, TRACE, "Check-Error(" + errorCode + "): Chaining is false");
                    return errorCode;
                  }
                }
                // Every queue object already matched a directory object, so objectIndex must
                // contain it. If tempDir was cut short, this lookup can yield null.
                index = ((Integer) objectIndex.get(object)).intValue();
                occurrences[index]++;
                lastObject = object;
                object = object.getNext();
            }
//Now test that last is reached
            if (size != queueSize) {
                errorCode = ERR_WRONG_QUEUE_SIZE;
                if (buffer.isDebugOn()) {
                    buffer.trace(500, TRACE,
                      "Check-Error(" + errorCode + "): Queue size is false");
                }
                return errorCode;
            }
            if (lastObject != last) { // otherwise size is 0 and particularly last is OBJECT_NULL
                errorCode = ERR_LAST_NOT_REACHED;
                buffer.trace(500, TRACE,
                "Check-Error(" + errorCode + "): Last queue object not found");
                return errorCode;
            }
//Now  check object references and status according to number of occurrences in load queue
            for (i = 0; i < tempDir.length; i++) {
                int occValue = occurrences[i];
                object = tempDir[i];
                status = object.getStatus();
                // An object with status 2 must be in the queue. An object that is not queued must
                // have null links, not OBJECT_NULL.
                if (occValue == 0) {
                    if (status == 2) {
                        errorCode = ERR_VALIDOBJ_IN_QUEUE;
                        buffer.trace(500, TRACE,
                            "Check-Error(" + errorCode + "): Valid object (" + object.getName() + ") not in load queue");
                        return errorCode;
                    }
                    //an object not in the queue must not be linked
                    if (object.getNext() != null || object.getPrevious() != null) {
                        errorCode = ERR_OBJ_NOT_IN_QUEUE;
                        buffer.trace(500, TRACE,
                          "Check-Error(" + errorCode + "): Object (" + object.getName() + ") not in load queue but has references");
                    }
                }
                else if (occValue == 1) {

                    // Status 4 and 5 objects must not be in the queue. These later errors are only
                    // recorded, so the loop goes on and the last one found is returned.
                    if ((status == 5) || (status == 4)) {
                        errorCode = ERR_ERROROBJ_IN_QUEUE;
                        buffer.trace(500, TRACE,
                            "Check-Error(" + errorCode + "): Object (" + object.getName() + ") is in load queue but has status ERROR or ABSENT");
                    }
                }
                else {
                    errorCode = ERR_MULTOBJ_IN_QUEUE;
                    buffer.trace(500, TRACE,
                         "Check-Error(" + errorCode + "): Object (" + object.getName() + ") in load queue several times");
                }
            }
            return errorCode;
        }
    }
}
