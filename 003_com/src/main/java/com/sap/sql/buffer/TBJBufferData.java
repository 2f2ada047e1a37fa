/*
 * Holds the sorted record container of one buffered database object and serves as the load access
 * through which records read from the database enter the buffer. A load is a series of put calls
 * closed by end or abort. put checks each record and stages it. end installs the staged data under
 * the buffer lock, and abort discards it. Once installed, the same TreeMap serves lookups,
 * inserts, updates and deletes, and every change moves the buffer's free-byte count and
 * sizeOfContainer together. A null container means the data was cleared or displaced, and the
 * access paths check for that before touching it.
 */
package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Two groups of methods share the same container and counters: the public load protocol, and the
 * package-private methods called on an object's current data. Status and data changes made in put,
 * end and abort are bracketed by synchronized(buffer) together with syncBegin and syncEnd.
 */
class TBJBufferData implements BufferLoadAccess 
{
    /**
     * Values returned by getReachability: 0 while a container is allocated and 1 once it is null.
     */
    static final int IS_STRONGLY_REACHABLE = 0; 
    static final int IS_NOT_REACHABLE = 1;

    /**
     * Fixed charge taken from the buffer's free bytes by the constructor. It is given back by
     * clearLoadArea, or by end when old data was cleared and replaced.
     */
    final static int DATA_SIZE = 68;    // should be 68 bytes
        
    /**
     * Trace location passed to the entering, exiting and trace calls of this class.
     */
    private static final Location TRACE = Location.getLocation(
       TBJBufferData.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /**
     * Operation names handed to the entering trace and to the buffer's exception factory, so that
     * logged errors name the operation that failed.
     */
    private static final String putMethod = "put(BufferRecord)";
    private static final String putMethodName = "put";
    private static final String endMethod = "end()";
    private static final String endMethodName = "end";
    private static final String abortMethod = "abort()";
    private static final String abortMethodName = "abort";
    private static final String insertRecordMethodName = "insertRecord";
    private static final String updateRecordMethodName = "updateRecord";
    private static final String deleteRecordsMethodName = "deleteRecords";

    // members
    private TBJBufferObject object;
    /**
     * Null before allocContainer runs and again after clear. Callers of getContainer treat null as
     * displaced data.
     */
    private SortedMap container;  // container of records (TreeMap)
    /**
     * Key under which end stores a NOT_FOUND_RECORD marker when a load of a bufType 2 object
     * staged no record. It is reset by end and by clear.
     */
    private TBJBufferKey keyForNotFoundRecord = null;
    /**
     * Record staged by put. For a load that runs while the status is 2, it is added to the
     * existing data only in end.
     */
    private TBJBufferRecord recordForSingleLoad = null;
    /**
     * Snapshot of the object's consistency counter, taken at construction or by
     * setConsistencyCounter. put and end give up the load when object.hasChanged reports a
     * different value.
     */
    private int savedConsistencyCounter;
    /**
     * Number of NOT_FOUND_RECORD markers in the container. putRecordInContainer raises it, and it
     * is lowered wherever a marker is replaced or removed.
     */
    private int notFounds = 0;
    /**
     * Sum of the byte estimates charged by putRecordInContainer for the entries now held, minus
     * what update and delete paths have freed. clear gives the rest back to the buffer.
     */
    private long sizeOfContainer = 0;
    
    //-----------------------------------------------------------------------
    /**
     * The constructor.
     *
     * @param     object     the buffered database object
     * @param     key        the non-existing record (required for buffering)
     * @param     allocContainer allocContainer
     */

    public TBJBufferData(TBJBuffer buffer, TBJBufferObject object,
        TBJBufferKey key, boolean allocContainer)
    {
        this.object = object;
        this.keyForNotFoundRecord = key;
        // The snapshot is taken before any record is loaded, so a change to the object during the
        // load is caught by put and end.
        savedConsistencyCounter = object.getConsistencyCounter();
        // Without a container, addRecord returns false and lookups throw DataWasDisplacedException
        // until allocContainer runs.
        if (allocContainer)
            allocContainer();           
        // Charged even when no container is allocated. clearLoadArea returns the same DATA_SIZE.
        buffer.reduceFreeBytes(DATA_SIZE);
    }
             
    //-----------------------------------------------------------------------
    /**
     * Put a record into the load area for an object.
     *
     * @param     record  the record to be loaded
     * @exception BufferNotAvailableException buffer not available
     * @exception NoMemoryAvailableException no more free memory to buffer record or key
     * @exception DataLockedException buffer not open or data removed after loading
     * @exception DataNotLoadableException exception while accessing database
     * @exception ObjectInconsistentException if table type or object ID changed in database
     * @exception IllegalArgumentException wrong parameter: null or invalid record
     * @exception BufferResetException if the load area is set or larger than load area after displacement
     */
    @Override
    public void put(BufferRecord record)
        throws BufferNotAvailableException,     
               NoMemoryAvailableException,      
               DataLockedException,             
               DataNotLoadableException,        
               ObjectInconsistentException,     
               IllegalArgumentException,        
               BufferResetException           
    {
        // Checks the record, then either stores it in this data's own container (status 1) or
        // stages it for end (bufType 2 object in status 2). Once the readiness and record checks
        // have passed, each failing check releases the load with clearLoadArea before throwing,
        // and some checks also change the object's status.
        TBJBufferTable table = object.getTable();
        TBJBufferDirectory dir = table.getDirectory();
        TBJBuffer buffer = dir.getBuffer();
        // The cast assumes a record created for this buffer; any other BufferRecord implementation
        // fails here with ClassCastException.
        TBJBufferRecord rec = (TBJBufferRecord)record;

        if (buffer.isPathOn()) 
        {
            buffer.entering(TRACE, putMethod, new Object[] { record });
        }     
        try 
        {
            // A buffer that is not ready rejects the call before any state is touched, so nothing
            // has to be undone.
            if (! buffer.isReady()) 
            {
                throw buffer.getAndLogBufferNotAvailableException(getClass(), putMethodName);
            }
            
            // Checked before anything else uses the record, because the size, value count and key
            // derivation below all call into it.
            if (rec == null || !rec.isValid()) 
            {
                throw (IllegalArgumentException) buffer.getAndLogBufferException(1,
                    getClass(), putMethodName, 
                    new Object[] {"record is null or not valid for \"" + object.getName() + "\""});
            }
    
            int bufType = table.getBufType();
            long recSize = rec.size();
            
            int columnCount = rec.getValueCount();
            int definedColumnCount = table.getColumnCount();
    
            // A value count that differs from the table's column count is treated as an
            // inconsistent table. The whole table is removed from the directory, not just this
            // load.
            if (columnCount != definedColumnCount
                ) 
            {
                if (buffer.isDebugOn())
                    buffer.trace(100, TRACE, "    inconsistent column count.");
                /* -------------------------------------------------------- *
                 * notify directory
                 * -------------------------------------------------------- */
                synchronized(buffer)
                {                    
                    buffer.syncBegin(); 
                
                    // A non-existent object is cleared first. The table is then removed between
                    // beginModification and endModification.
                    if (! object.isExistent(buffer))
                    {
                        if (buffer.isDebugOn())
                            buffer.trace(100, TRACE, "    object non-existant: " + object.getName());
                        object.clear(buffer);
                    }

                    buffer.beginModification();
            
                    dir.removeInconsistentTable(object.getTableName(), null);
                
                    buffer.endModification();
                    
                    buffer.syncEnd(); 
                }
                
                // Runs after the lock is released. It frees this load's container bytes and its
                // DATA_SIZE charge.
                clearLoadArea(buffer); 
                

                throw (ObjectInconsistentException) buffer.getAndLogBufferException(5,
                    getClass(), putMethodName, 
                    new Object[] {object.getName()});
            }

            // The status is read once here and drives which branch handles the record.
            int status = object.getStatus();
    
            // Status 1 is the LOADING state named in the trace. In this state each record goes
            // straight into this data's own container.
            if (status == 1) 
            {
                if (buffer.isDebugOn())
                    buffer.trace(100, TRACE, "    status= LOADING");
                
                /* -------------------------------------------------------- *
                 * record size too long ?
                 * -------------------------------------------------------- */
                if (recSize > buffer.getMaxRecordSize()) 
                {
                    // An oversized record ends the load with a new status: 4 for bufType 2 objects
                    // and 5 for all others. setStatusSynchronized also takes the object out of the
                    // directory queue.
                    int newStatus = (bufType == 2
                                    ? 4 : 5);
                    /*------------------------------------------------------------ *
                     * remove from queue and set object status
                     *------------------------------------------------------------ */                 
                    setStatusSynchronized(buffer, dir, newStatus);
                                          
                    clearLoadArea(buffer);
                      
                    throw (IllegalArgumentException) buffer.getAndLogBufferException(1,
                        getClass(), putMethodName, 
                        new Object[] {"record of object \"" + object.getName() + "\" with size (" +
                          recSize + ") exceeds max. record size (" +
                          buffer.getMaxRecordSize() + ")"});   
                }        
    
                // check memory and displacement
                if (! buffer.memoryIsAvailable(recSize))
                {
                    if (! (buffer.isDisplacementOn() && buffer.displace(recSize, object)))         
                    {
                        setStatusSynchronized(buffer, dir, 4);
    
                        clearLoadArea(buffer);
     
                        throw (NoMemoryAvailableException) buffer.getAndLogBufferException(
                            2,
                            getClass(), putMethodName);
                    }   
                }
       
                // check consistency
                if (object.hasChanged(savedConsistencyCounter)) 
                {
                    clearLoadArea(buffer);
 
                    throw (DataLockedException) buffer.getAndLogBufferException(
                        8,
                        getClass(), putMethodName, 
                        new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus()), 
                        "consistency counters changed"});
                }
   
                // insert new record into container
                try 
                {
                    // rec is non-null here, so putRecordInContainer keys the entry by the record's
                    // own key and does not use keyForNotFoundRecord.
                    addRecord(buffer, keyForNotFoundRecord, rec);
                }
                catch (TypeMismatchException ex) 
                {
                    setStatusSynchronized(buffer, dir, 5);    
                 
                    clearLoadArea(buffer);
   
                    throw (DataNotLoadableException) buffer.getAndLogBufferException(
                    9,
                    getClass(), putMethodName, 
                    new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus())}, ex);
                }

                // used in table full update mode: recordForSingleLoad contains the "real" database record
                recordForSingleLoad = (TBJBufferRecord) record;
            }
            else
            {
                // SINGLE get operation required only for TABLE FULL
                if ((bufType != 2) || (status != 2)) 
                {                                             
                    // Outside loading, put is accepted only for a bufType 2 object in status 2.
                    // Any other state discards the load: status 5 is reported as not loadable and
                    // every other status as locked.
                    clearLoadArea(buffer);

                    if (status == 5)
                    {
                        throw (DataNotLoadableException) buffer.getAndLogBufferException(
                            9,
                            getClass(), putMethodName, 
                            new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus())});
                    }
                    else 
                    {
                        throw (DataLockedException) buffer.getAndLogBufferException(
                            8,
                            getClass(), putMethodName, 
                            new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus()), 
                            "consistency counters changed"});
                    }
                }
   
                if (buffer.isDebugOn())
                    buffer.trace(100, TRACE, "    SINGLE buffered: status= VALID");

                // These are the same size and memory checks as in the loading branch. Here a
                // failure only discards this load and leaves the object's status untouched.
                if (recSize > buffer.getMaxRecordSize()) {
                    clearLoadArea(buffer);

                    throw (IllegalArgumentException) buffer.getAndLogBufferException(1,
                        getClass(), putMethodName, 
                        new Object[] {"record of object \"" + object.getName() + "\" with size (" +
                          recSize + ") exceeds max. record size (" +
                          buffer.getMaxRecordSize() + ")"});   
                } 
              
                // Memory is only checked here, not charged. The bytes are charged when end adds
                // the staged record to the existing data through putRecordInContainer.
                if (! buffer.memoryIsAvailable(recSize))
                {
                    if (! (buffer.isDisplacementOn() && buffer.displace(recSize, object)))         
                    {
                        clearLoadArea(buffer);

                        throw (NoMemoryAvailableException) buffer.getAndLogBufferException(
                            2,
                            getClass(), "put: no memory available");
                    }   
                }  
    
                // Each later put overwrites the staged record, so only the last one reaches end.
                recordForSingleLoad = rec;     
            }
        }
        finally 
        {
            if (buffer.isPathOn()) 
            {
                buffer.exiting(TRACE, "put");
            }
        }    
    }
   
    //-----------------------------------------------------------------------
    /**
     * Finish loading of an object and put the loaded data into the buffer.
     *
     * @exception BufferNotAvailableException buffer not available
     * @exception DataLockedException buffer not open or data removed after loading
     * @exception DataNotLoadableException exception while accessing database
     */
    @Override
    public void end()
        throws BufferNotAvailableException,
               DataLockedException,
               DataNotLoadableException,
               ObjectInconsistentException,
               BufferResetException 
    {
         
        // Does all its work under the buffer lock. For status 1 it installs this object as the
        // object's data and sets status 2. For a bufType 2 object in status 2 it merges the one
        // staged record or NOT_FOUND marker into the existing data, then releases this temporary
        // load area.
        TBJBufferTable table = object.getTable();
        TBJBufferDirectory dir = table.getDirectory();
        TBJBuffer buffer = dir.getBuffer();
                                   
        boolean inconsistent = false;
        boolean consistencyCounterChanged = false;
        // Set only when old data is cleared below. It decides whether end gives DATA_SIZE back on
        // the status 1 path.
        boolean oldDataExists = false;
        
        if (buffer.isPathOn()) 
        {
            buffer.entering(TRACE, endMethod);
        }
        try 
        {
        	// This readiness check sits inside the outer try, so the exiting trace still runs when
        	// it fails.
        	if (! buffer.isReady())
        		throw buffer.getAndLogBufferNotAvailableException(getClass(), endMethodName);
        		
	        int bufType = table.getBufType();
	        
	        /*-----------------------------------------------------------------------
	         * put loaded data into buffer if status LOADING
	         *-----------------------------------------------------------------------*/
	        synchronized(buffer)
	        {
	            buffer.syncBegin(object);

	            try 
	            {
	                // Current data and status are read inside the locked section, before the
	                // existence and counter checks that use them.
	                TBJBufferData oldData = object.getData();
	                int status = object.getStatus();

	                if (! object.isExistent(buffer))
	                {
	                    inconsistent = true;
	                }

	                if (object.hasChanged(savedConsistencyCounter)) 
	                {
	                    consistencyCounterChanged = true;
	                }

	                // When the object no longer exists, both this load area and the object are
	                // cleared. This happens before beginModification is called.
	                if (inconsistent)
	                {
	                	clearLoadArea(buffer);                
	                	object.clear(buffer);
	                           
	                	throw (ObjectInconsistentException) buffer.getAndLogBufferException(5,
	                			getClass(), endMethodName, 
	                			new Object[] {object.getName()});
	                }          
	                
	                object.beginModification();
	                
	                // Old data is dropped unless this is the merge case (bufType 2 and status 2),
	                // in which records are added to it instead. A hot object is waited for before
	                // its data is cleared.
	                if ((oldData != null)) 
	                {
	                    if ((bufType != 2) || (status != 2)) 
	                    {
	                        object.waitBusyForHotObject(buffer);

	                        object.clearData(buffer);
	                        oldDataExists = true;				   
	                    }
	                }
	              
	                // Full load: the container filled by put becomes the object's data.
	                if (status == 1) 
	                {
	                    // Unlike the same check in put, a counter change here clears the object as
	                    // well as the load area.
	                    if (consistencyCounterChanged) 
	                    {
	                        clearLoadArea(buffer);
  
	                        object.clear(buffer);

	                        throw (DataNotLoadableException) buffer.getAndLogBufferException(
	                            9,
	                            getClass(), endMethodName, 
	                            new Object[] {object.getName(), 
	                                                 TBJBufferStatus.printStatus(object.getStatus()),
	                                                 "consistency counters changed"});
	                    }
			            
	                    // If a bufType 2 load staged no record, a NOT_FOUND_RECORD marker is
	                    // stored under the key. getRecord then returns the marker rather than null
	                    // for that key.
	                    if (bufType == 2) 
	                    {                
	                        // insert key and recordForSingleLoad into the saved data container 
	                        if ((recordForSingleLoad == null)) 
	                        {
	                            // record not found, insert NOT_FOUND_RECORD into data container
	                            addRecord(buffer, keyForNotFoundRecord, null);
	                        }
	                    }
	                    // The staging fields are reset because this instance now stays installed
	                    // as live data.
	                    keyForNotFoundRecord = null;
	                    recordForSingleLoad = null;	      
	                   
	                    // Installed data keeps its DATA_SIZE charge, since clearLoadArea is not
	                    // called on this path.
	                    object.setData(this);
	                    object.setStatus(2);
	                    
	                    object.endModification();
	      
                        // Gives DATA_SIZE back only when old data was cleared above. Without old
                        // data, the only fixed charge left is this instance's own.
                        if (oldDataExists) 
                        	buffer.incrementFreeBytes(DATA_SIZE);	
	                
	                    if (buffer.isDebugOn()) 
	                        buffer.trace(100, TRACE, "    record count= " + getRecordCount());
	                    return;
	                }
	
	                // records are only added to existing data for table full buffered objects with status VALID
	                if ((bufType != 2) || (status != 2)) 
	                {
                        // Any status and type other than bufType 2 with status 2 discards this
                        // load and closes the modification before throwing. Status 5 maps to
                        // DataNotLoadableException and every other status to DataLockedException.
                        clearLoadArea(buffer);                      
                        object.endModification(); 
	                     
	                    if (status == 5) 
	                    {
	                        throw (DataNotLoadableException) buffer.getAndLogBufferException(
	                            9,
	                            getClass(), endMethodName, 
	                            new Object[] {object.getName(), 
	                            TBJBufferStatus.printStatus(object.getStatus())});
	                    }
	                    else 
	                    {
	                        throw (DataLockedException) buffer.getAndLogBufferException(
	                        8,
	                        getClass(), endMethodName, 
	                        new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus()), 
	                        "status of object changed"});
	                    }
	                }
				        
	                // A hot object's data is not extended. The load is dropped and reported as
	                // locked.
	                if (object.isHotObject())
	                {
	                    clearLoadArea(buffer);                      
	                    object.endModification(); 

	                    throw (DataLockedException) buffer.getAndLogBufferException(
	                        8,
	                        getClass(), endMethodName, 
	                        new Object[] {object.getName(), 
	                        TBJBufferStatus.printStatus(object.getStatus()),
	                        "object is hot"});
					}
	                        
	                // nothing to add
	                if (keyForNotFoundRecord == null && recordForSingleLoad == null) 
	                {
	                    // With neither a key nor a staged record there is nothing to merge, so
	                    // only the load area is released.
	                    clearLoadArea(buffer);         
				                 
	                    object.endModification(); 
				             
	                    if (buffer.isDebugOn())
	                        buffer.trace(500, TRACE, "end: key= null and record= null of " + object.getName());
				         
	                    return;
	                }
		            
	                // if the container was displaced, add to queue and allocate a new container
	                if (! oldData.addRecord(buffer, keyForNotFoundRecord, recordForSingleLoad)) 
	                {
	                    // Reached when oldData's container is null and addRecord returned false.
	                    // The entry is stored in a fresh container only if the directory accepts
	                    // the object into its queue; otherwise it is dropped.
	                    if (dir.addToQueue(object)) 
	                    {
	                        oldData.allocContainer();    
	                        // Retried after allocContainer, so this call finds a container.
	                        oldData.addRecord(buffer, keyForNotFoundRecord, recordForSingleLoad);
	                    }
	                }
	              
                    // The merged entry now lives in oldData, so this temporary instance releases
                    // its own charge.
                    clearLoadArea(buffer);                      
                    object.endModification();       
                                     
	                if (buffer.isDebugOn())
	                    buffer.trace(100, TRACE, "    record count= " + oldData.getRecordCount());

	            }
	            catch (TypeMismatchException ex) 
	            {
	      
                    // A key type clash while adding clears the whole object, not only this load.
                    object.clear(buffer);

	            	if (buffer.isDebugOn())
	                    buffer.trace(100, TRACE, "    set status= ERROR");
	
	            	clearLoadArea(buffer);                      
	      
	            	throw (DataNotLoadableException) buffer.getAndLogBufferException(9,
	            	    getClass(), endMethodName, 
	            	    new Object[] {object.getName(), TBJBufferStatus.printStatus(object.getStatus())}, ex);
				}
	            finally  
	            {
	                // Runs on every exit from the locked section, including the early returns and
	                // thrown exceptions.
	                buffer.syncEnd();
	            }
	        }
        }
        finally 
        {
            if (buffer.isPathOn()) 
            {
                buffer.exiting(TRACE, endMethodName);
            }
        }      
    }
   
    //-----------------------------------------------------------------------  
    /**
     * Abort loading of a table.
     *
     * @exception BufferNotAvailableException buffer not available
     */
    @Override
    public void abort()
        throws BufferNotAvailableException 
    {
        // Releases a load under the buffer lock. Stale or orphaned data is removed, and objects
        // other than bufType 2 may be moved to status 5.
        TBJBufferTable table = object.getTable();
        TBJBufferDirectory dir = table.getDirectory();
        TBJBuffer buffer = dir.getBuffer();
                
        if (buffer.isPathOn()) 
        {
            buffer.entering(TRACE, abortMethod);
        }
        try 
        {
	        if (! buffer.isReady()) 
            {
	            throw buffer.getAndLogBufferNotAvailableException(getClass(), abortMethodName);
			}
	        
	        // The type is read before the lock; the status is read inside it.
	        int bufType = table.getBufType();
	      
	        synchronized (buffer) 
	        {
	            buffer.syncBegin(object); 
	               
	            if (buffer.isDebugOn()) 
	                buffer.trace(100, TRACE, "   " + object + " Directory: " + dir.getObjectCount());

	            TBJBufferData oldData = object.getData();
	            int status = object.getStatus();

	            object.beginModification();
	   
	            // remove "old" data if available
	            if (((oldData != null) && (bufType != 2 || (status == 5)))
	            || (! object.isExistent(buffer)))
	            {  
	                // Reached when old data exists and either the object is not bufType 2 or its
	                // status is 5, and also whenever the object no longer exists. A hot object is
	                // waited for, and the object leaves the queue.
	                object.waitBusyForHotObject(buffer);
	              
	                object.clearData(buffer);
	                                        
	                dir.removeFromQueue(object);        					
	            }
		        
	            // bufType 2 objects keep their status. All others move to status 5 unless they are
	            // in status 4.
	            if ((bufType != 2) && (status != 4))
	            {
	                /*------------------------------------------------------------ *
	                 * remove from queue and set object status
	                 *------------------------------------------------------------ */                 
	                dir.removeFromQueue(object);

	                object.setStatus(5);
	            }
	            
	            // The load area and its DATA_SIZE charge are released whichever branch ran above.
	            clearLoadArea(buffer);       
	            object.endModification(); 
	            
	            if (buffer.isDebugOn()) 
	                buffer.trace(100, TRACE, "    " + object.getName() + ", Directory: " + buffer.getDirectory().getObjectCount());
	            
	            buffer.syncEnd();
			}
		}
        catch (BufferResetException ex)
        {
        	// ignored
        }
        finally
        {
            if (buffer.isPathOn()) 
            {
                buffer.exiting(TRACE, abortMethodName);
            }
        }
    }
         
    //---------------------------------------------------------------------     
    /**
     * Getter for object.
     *
     * @return   object
     */
    TBJBufferObject getObject() 
    {
        return object;
    }

    //-----------------------------------------------------------------------
    /**
     * Find record by key. No exception if not found.
     *
     * @param     key       the record key (index)
     * @return record (null if no record found)
     */
    TBJBufferRecord getRecord(TBJBuffer buffer, TBJBufferKey key)
        throws DataWasDisplacedException,
               TypeMismatchException
    {
        // Returns the value stored under the exact key: null when the key is absent, or
        // NOT_FOUND_RECORD when a marker is stored. Only a missing container raises an exception.
        SortedMap tempContainer = getContainer();
        if (tempContainer == null)
        {
            // data has been displaced, no information
            throw (DataWasDisplacedException) buffer.getAndLogBufferException(10,
               getClass(), "getRecord", new Object[] {object.getName()});
        }
                
    	return getRecordInContainer(buffer, tempContainer, key);
    }
    //-----------------------------------------------------------------------
    /**
     * Find record by key. No exception if not found.
     *
     * @param     key  desired key for the record.
     * @return Iterator over the container entries starting at the key
     */
    Iterator locateRecord(TBJBuffer buffer, TBJBufferKey key)
        throws DataWasDisplacedException,
               TypeMismatchException
    {
        // The iterator walks the tail view from the first key not less than key, in sorted order.
        // Removing through it removes from the container, which deleteRecords relies on.
        SortedMap tempContainer = getContainer();
        if (tempContainer == null)
        {
            // data has been displaced, no information
            throw (DataWasDisplacedException) buffer.getAndLogBufferException(10,
                getClass(), "locateRecord", new Object[] {object.getName()});
        }
                
        return locateRecordInContainer(buffer, tempContainer, key);
    }
    //-----------------------------------------------------------------------     
    /**
     * Add a new record to the data container.
     *
     * @param  key     the key
     * @param  record  the record
     * @return  <code>true</code> if successful
     *          <code>false</code> if the data container has been displaced
     */

    boolean addRecord(TBJBuffer buffer, TBJBufferKey key, TBJBufferRecord record)
        throws TypeMismatchException
    {
        // Returns false only when the container is null, as end checks. In that case nothing is
        // stored and no bytes are charged.
        SortedMap tempContainer = getContainer();
        if (tempContainer == null) {
            return false;
        }
                
    	putRecordInContainer(buffer, tempContainer, key, record);
     	return true;
    }

    //-----------------------------------------------------------------------     
    /**
     * Insert a record in buffered table.
     *
     * @param     bufType the buffer type (STRUCTURE_BUFFERED, TABLE_FULL_BUFFERED)
     * @param     key     the key of the record
     * @param     record  the buffer record
     * @exception DataWasDisplacedException if the loaded table has been displaced
     */
    boolean insertRecord(TBJBuffer buffer, int bufType, TBJBufferKey key, TBJBufferRecord record)
        throws DataWasDisplacedException,     
               TypeMismatchException 
    {   
        // Stores the record when its key is absent, or for bufType 2 when only a NOT_FOUND marker
        // is there, and returns true. An existing real record is left untouched and the result is
        // false. Example: bufType 2 with a marker under key gives replaced, notFounds down by one,
        // result true.
        SortedMap tempContainer = getContainer();    
        boolean found = false;

        if (buffer.isDebugOn())
            buffer.trace(100, TRACE, "---> TBJBufferData.insertRecord: bufType= " + TBJBufferTable.printType(bufType)
                + " key= " + key + " record= " + record);

        try 
        {
	        if (tempContainer == null) 
	        {
	            // data has been displaced, no information
	            throw (DataWasDisplacedException) buffer.getAndLogBufferException(10,
	                getClass(), insertRecordMethodName, new Object[] {object.getName()});
	        }
	        
	        // count this access for displacement algorithm (LRU)
	        object.incrementUsedCounter();

	        // look for old record in container
	        TBJBufferRecord oldRecord = getRecordInContainer(buffer, tempContainer, key);
		
	        // For other types a NOT_FOUND_RECORD is treated like a real record and is not
	        // replaced.
	        if ((oldRecord == null)
	                 || ((bufType == 2)
	                     && (oldRecord == TBJBufferRecord.NOT_FOUND_RECORD)))
	        {        
	            putRecordInContainer(buffer, tempContainer, key, record);
	            
	            // Reached only by the branch that replaced the marker, so the count matches the
	            // markers left.
	            if (oldRecord == TBJBufferRecord.NOT_FOUND_RECORD)
	                notFounds--;
	            
	            found = true;
	        }
	        else 
	        {
	            found = false;
	        }
			
			return found;
        }
        catch (ClassCastException ex) 
        {
		    // A ClassCastException from comparing keys is rethrown as a TypeMismatchException with
		    // code 14.
		    throw (TypeMismatchException) buffer.getAndLogBufferException(
		        14,
		        getClass(), insertRecordMethodName, 
		        new Object[] {"while inserting record \"" + record +
		          "\" in object \"" + object.getName() + "\""}, ex);
		}
		finally {
            if (buffer.isDebugOn())
                buffer.trace(100, TRACE, "<--- TBJBufferData.insertRecord: " + found);
        }
    }  
    
    //-----------------------------------------------------------------------     
    /**
     * Update a record in buffered table.
     *
     * @param     bufType the buffer type (STRUCTURE_BUFFERED, TABLE_FULL_BUFFERED)
     * @param     key     the key of the record
     * @param     record  the buffer record
     * @exception DataWasDisplacedException if the loaded table has been displaced
     */
    boolean updateRecord(TBJBuffer buffer, int bufType, TBJBufferKey key, TBJBufferRecord record)
        throws DataWasDisplacedException,     
               TypeMismatchException 
    {   
        // Three outcomes. For bufType 2 an absent key returns true without storing anything. An
        // existing real record, or any record for other types, is replaced and true returned. A
        // bufType 2 key holding only NOT_FOUND_RECORD returns false.
        SortedMap tempContainer = getContainer();    
        boolean found = false;

        if (buffer.isDebugOn())
            buffer.trace(100, TRACE, "---> TBJBufferData.updateRecord: bufType= " + TBJBufferTable.printType(bufType)
                + " key= " + key + " record= " + record);

        try 
        {
            if (tempContainer == null) 
            {
                // data has been displaced, no information
                throw (DataWasDisplacedException) buffer.getAndLogBufferException(10,
                    getClass(), updateRecordMethodName, new Object[] {object.getName()});
            }
			
            // count this access for displacement algorithm (LRU)
            object.incrementUsedCounter();

            // look for old record in container
            TBJBufferRecord oldRecord = getRecordInContainer(buffer, tempContainer, key);
		
            // update old record in buffer if exists
            if ((oldRecord == null) && (bufType == 2)) 
            {
                found = true;
            } 
            else if ((oldRecord != null)
                     && ((bufType != 2)
                         || (oldRecord != TBJBufferRecord.NOT_FOUND_RECORD))) 
            {
                // The old entry's estimate is freed here and the new one is charged by
                // putRecordInContainer, so the net change is the difference. Example: with key
                // count 2 on both sides, old size 100 and new 120, 148 bytes are freed and 168
                // charged, so sizeOfContainer grows by 20.
                long deletedBytes = sizeOfRecordInContainer(oldRecord, key.getValueCount()); 
                
                buffer.incrementFreeBytes(deletedBytes);
     				
                // Called after freeing and before storing, so the size charged next is the
                // record's size after update.
                record.update(buffer, oldRecord);			    
               
                sizeOfContainer -= deletedBytes;              
                
                putRecordInContainer(buffer, tempContainer, key, record);
                found = true;
            } 
            else {
                found = false;
            }
	     	
     		return found;
        }
        catch (ClassCastException ex) 
        {
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
                getClass(), updateRecordMethodName, 
                new Object[] {"while updating record \"" + record +
                    "\" of object \"" + object.getName() + "\""}, ex);
        }
		finally {
            if (buffer.isDebugOn())
                buffer.trace(100, TRACE, "<--- TBJBufferData.updateRecord: " + found);
        }
    }

    //-----------------------------------------------------------------------    
    /**
     * Delete records of a table.
     *
     */
    int deleteRecords(TBJBuffer buffer, boolean fullKeyGiven, int definedKeyCount, TBJBufferKey key, 
        BufferRecordProcessor processor)
        throws DataWasDisplacedException,
               TypeMismatchException,
               ExternalBufferException
	{
        // Returns the number of records removed. Without a full key, each entry from key onward
        // whose key matches key's leading values is a candidate; with a full key, only the exact
        // entry is. A candidate is removed when processor is null or its verifySearchCondition
        // returns true. NOT_FOUND markers of bufType 2 objects are removed but not counted.
        SortedMap tempContainer = getContainer();
        int bufType = object.getTable().getBufType();
        int deleted = 0;
        
        String methodName = deleteRecordsMethodName;
        
        if (buffer.isDebugOn())
            buffer.trace(100, TRACE, "---> TBJBufferData.deleteRecords (fullKeyGiven= " + fullKeyGiven + " key= " + key
                + " ): " + object.getName());

        try 
        {
            if (tempContainer == null) 
            {
                // data has been displaced, no information
                throw (DataWasDisplacedException) buffer.getAndLogBufferException(10,
                    getClass(), methodName, new Object[] {object.getName()});
            }
	        
	        // count this access for displacement algorithm (LRU)
	        object.incrementUsedCounter();
	       
	        // Prefix case: scan the sorted tail view.
	        if (! fullKeyGiven) 
	        {
	            TBJBufferRecord oldRecord;          
	            TBJBufferKey recordKey;
	            
	            Iterator recordIterator = locateRecordInContainer(buffer, tempContainer, key);
	            while (recordIterator.hasNext()) 
	            {
	                Map.Entry entry = (Map.Entry)recordIterator.next();
	                recordKey = (TBJBufferKey)entry.getKey();
	                oldRecord = (TBJBufferRecord)entry.getValue();
	                
	                // Stops at the first entry whose key does not match on key's value count. Only
	                // the run of matching keys at the start of the tail view is visited.
	                if (! recordKey.matchTo(buffer, key, key.getValueCount()))
	                    break;
	                
	                // Markers are dropped and their bytes freed without being counted in the
	                // result, and the processor never sees them.
	                if ((bufType == 2)
	                    && (oldRecord == TBJBufferRecord.NOT_FOUND_RECORD))
	                {
	                    // Removing through the iterator keeps the loop valid. Removing from the
	                    // map directly would make the next call to the TreeMap iterator throw
	                    // ConcurrentModificationException.
	                    recordIterator.remove();                    
	                    // The estimate uses definedKeyCount. The freed bytes equal the charged
	                    // ones only when it matches the key count used by putRecordInContainer.
	                    long deletedBytes = sizeOfRecordInContainer(oldRecord, definedKeyCount); 
	                    
	                    buffer.incrementFreeBytes(deletedBytes);
	                    sizeOfContainer -= deletedBytes;
	                    notFounds--;	
                        continue;
	                }

	                boolean found = true;
				            
	                if (processor != null) 
	                {
	                    try 
	                    {
	                        // Any exception from the caller's condition aborts the delete with
	                        // ExternalBufferException. Entries already removed in earlier
	                        // iterations stay removed.
	                        found = processor.verifySearchCondition(oldRecord);
	                    }
	                    catch (Exception ex) 
	                    {
	                        String objName = object.getName();
	                        
	                        throw (ExternalBufferException) buffer.getAndLogBufferException(
	                            16,
	                            getClass(), methodName, 
	                            new Object[] {"Exception while verifying search condition on record \" "
	                                + oldRecord + "\" of \"" + objName + "\""}, ex);
	                    }
	                }

	                if (found) {
	                    recordIterator.remove();                    
		                long deletedBytes = sizeOfRecordInContainer(oldRecord, definedKeyCount);
		                    
		                buffer.incrementFreeBytes(deletedBytes);
		                sizeOfContainer -= deletedBytes;
                        deleted++;
	                }
	            }	
	            return deleted; 
	        } 
	        else
	        {
	            // Full key case: a single lookup by exact key.
	            TBJBufferRecord oldRecord = getRecordInContainer(buffer, tempContainer, key);
	                
	            if (bufType == 2)
	            {
	                // A marker is removed and notFounds lowered, but deleted stays 0.
	                if (oldRecord == TBJBufferRecord.NOT_FOUND_RECORD) 
	                {
                        delRecordInContainer(buffer, tempContainer, key);
                        notFounds--;
	                }
	                else if (oldRecord == null)
	                {
	                    // No entry under a bufType 2 object reports one deleted record without
	                    // changing the container.
	                    deleted = 1;
	                }	
	                else
	                {
	                    boolean found = true;
			            
	                    if (processor != null) 
	                    {
	                        try 
	                        {
	                            found = processor.verifySearchCondition(oldRecord);
	                        }
	                        catch (Exception ex) 
	                        {
	                            String objName = object.getName();
	                            
	                            throw (ExternalBufferException) buffer.getAndLogBufferException(
	                                16,
	                                getClass(), methodName, 
	                                new Object[] {"Exception while verifying search condition on record \" "
	                                    + oldRecord + "\" of \"" + objName + "\""}, ex);
	                        }
	                    }
	                    if (found)
	                    {
                            delRecordInContainer(buffer, tempContainer, key);
                            deleted = 1;	                        
	                    }
	                }
	            } 
	            else if (oldRecord != null)
	            {
	            	
	                // For other buffer types only an existing entry is deleted; an absent key
	                // returns 0.
	                boolean found = true;
			            
	                if (processor != null) 
	                {
	                    try 
	                    {
	                        found = processor.verifySearchCondition(oldRecord);
	                    }
	                    catch (Exception ex) 
	                    {
	                        String objName = object.getName();
	                        
	                        throw (ExternalBufferException) buffer.getAndLogBufferException(
	                            16,
	                            getClass(), methodName, 
	                            new Object[] {"Exception while verifying search condition on record \" "
	                                + oldRecord + "\" of \"" + objName + "\""}, ex);
	                    }
	                }
	                if (found)
	                {
                        delRecordInContainer(buffer, tempContainer, key);
                        deleted = 1;
	                }
	            }
	        }
	        return deleted;
        }
		finally 
		{
            if (buffer.isDebugOn())
                buffer.trace(100, TRACE, "<--- TBJBufferData.deleteRecords: deleted= " + deleted);
        }
    }

 	//--------------------------------------------------------------------    
 
 	/**
     * Allocates a new Container within the data object.
 	 */
 	void allocContainer()  
 	{
 		// notFounds restarts at zero with the empty map. sizeOfContainer is not touched here.
 		container = new TreeMap();
 		notFounds = 0;
 	}

    //-----------------------------------------------------------------------  
    /**
     * Clears the load area for an object and frees memory.
     *
     * <p> A clear of a load area is always preceded by a {@link TBJBufferDirectory#removeFromQueue(TBJBufferObject)
     * removeFromQueue} call if the object was inserted into the queue.</p>
     * 
     */
    void clearLoadArea(TBJBuffer buffer)
    {
        // clear frees the container's bytes. The fixed DATA_SIZE charge is given back only here,
        // not by clear itself.
        clear(buffer);
        
        // Change accounting
        buffer.incrementFreeBytes(DATA_SIZE);
    }

    //-----------------------------------------------------------------------  
    /**
     * Clears the data container and frees memory.
     *
     * @return the size of the container before clearing
     */
	long clear(TBJBuffer buffer)
	{
        // Captured before the reset so the caller gets the pre-clear byte count.
        long oldSize = sizeOfContainer; 
        
        if (buffer.isDebugOn())
            buffer.trace(100, TRACE, "---> TBJBufferData.clear: ");
            
        SortedMap tempContainer;
        // clear the current container
        if ((tempContainer = getContainer()) != null) 
        {
            tempContainer.clear();
        }    
  
        // From here on getReachability reports IS_NOT_REACHABLE, lookups throw
        // DataWasDisplacedException and addRecord returns false.
        container = null;
		keyForNotFoundRecord = null;
		recordForSingleLoad = null;
		
        // Frees what putRecordInContainer charged for entries that the update and delete paths had
        // not already freed.
        buffer.incrementFreeBytes(sizeOfContainer);
		sizeOfContainer = 0;
		
        if (buffer.isDebugOn())
            buffer.trace(100, TRACE, "<--- TBJBufferData.clear");
		
		return oldSize;
	}
    /**
     * Set strong reachability.
     *
     * @return strong reachability status.
     */
    int setStrongReachability()
    {
        // Changes nothing and reports the same value as getReachability.
        return getReachability();
    }
    /**
     * Getter for reachability.
     *
     * @return reachability status (STRONGLY_REACHABLE, NOT_REACHABLE).
     */ 
    int getReachability()
    {
        // Depends only on whether a container is allocated.
        if (this.container != null)
            return TBJBufferData.IS_STRONGLY_REACHABLE;
        else
            return TBJBufferData.IS_NOT_REACHABLE;    	
    }
    
    /**
     * Print reachability.
     *
     * @param reachable reachability constant.
     * @return reachability as string.
     */
    static String printReachability(int reachable)
    {
        // Any value other than IS_STRONGLY_REACHABLE prints as NOT_REACHABLE.
        if (reachable == TBJBufferData.IS_STRONGLY_REACHABLE)
            return "STRONGLY_REACHABLE";
        else
            return "NOT_REACHABLE";
    }
    
	/**
	 * Return the record count of the data container.
	 *
     * @return the number of records in the data container
	 */
	int getRecordCount() 
    {
        // Counts NOT_FOUND markers as well as real records, and returns 0 when there is no
        // container.
        SortedMap tempContainer = getContainer();
        if (tempContainer == null) 
            return 0;
        return tempContainer.size();
	}

    /**
     * @return the number of used bytes
     */
    long sizeOfContainer() 
    {
        return sizeOfContainer;
    }
    
    /**
    * Get the number of not-founds.
    *
    * @return the number of not founds
    */
    int getNotFounds()
    {
        // An empty or missing container reports 0 whatever the counter holds.
        if (getRecordCount() > 0)
            return notFounds;
        else
            return 0;
    }
    
    /**
     * Set key of "not found record" for buffering only an empty key.
     *
     * @param     key     the key
     */
    void setKey(TBJBufferKey key)
    {
        keyForNotFoundRecord = key;
    }
    
    /**
     * Set consistency counter.
     */
    void setConsistencyCounter()
    {
        // Refreshes the snapshot so later put and end calls compare against the object's current
        // counter.
        savedConsistencyCounter = object.getConsistencyCounter();
    }
    
    private SortedMap getContainer()
    {
        return container;	
    }
    
    private TBJBufferRecord getRecordInContainer(TBJBuffer buffer, SortedMap recordContainer, TBJBufferKey key)
        throws TypeMismatchException
    {    
        try 
        {
            // TreeMap.get compares keys, so a key of an incompatible type raises
            // ClassCastException, reported as TypeMismatchException code 14.
            return (TBJBufferRecord) recordContainer.get(key);
        } 
        catch (ClassCastException ex) 
        {
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
               getClass(), "getRecordInContainer", 
               new Object[] {"while locating record with key \"" + key.toString() +
                   "\" within object \"" + object.getName() + "\""}, ex);
        }  
    }
    
    private Iterator locateRecordInContainer(TBJBuffer buffer, SortedMap recordContainer, TBJBufferKey key)
        throws TypeMismatchException
    {
        Iterator result = null;
        try 
        {
            // tailMap includes key itself, and the entry set is a live view of the container.
            Set set = recordContainer.tailMap(key).entrySet();
            result = set.iterator();
        } 
        catch (ClassCastException ex) 
        {
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
                getClass(), "locateRecordInContainer", 
                new Object[] {"while locating key \"" + key +
                    "\" within object \"" + object.getName() + "\""}, ex);   
        }
       
        return result;
    }
    
    private void putRecordInContainer(TBJBuffer buffer, SortedMap recordContainer, 
        TBJBufferKey key, TBJBufferRecord record)
        throws TypeMismatchException
    {
        // The stored key is rebuilt with the object's key count: from the record using the table's
        // key index, or for a marker from the given key with no index.
        int keyCount = object.getKeyCount();
        try 
        {
            // A record takes precedence over key. key is used only to store a NOT_FOUND_RECORD
            // marker.
            if (record != null) 
            {
                TBJBufferKey recordKey = record.getKey(keyCount, object.getTable().getKeyIndex());
                recordContainer.put(recordKey, record);
            } 
            else if (key != null) 
            {
                TBJBufferKey recordKey = key.getKey(keyCount, null);
                recordContainer.put(recordKey, TBJBufferRecord.NOT_FOUND_RECORD);
                notFounds++;
            }
            
            // The charge is computed from record, which is null for a marker. Example: keyCount 3
            // and a record of size 200 charge 200 + 8 + 12 + 32 = 252 bytes.
            long addedBytes = sizeOfRecordInContainer(record, keyCount); 
               
            // The buffer's free bytes and sizeOfContainer move together, so clear can give back
            // the total.
            buffer.reduceFreeBytes(addedBytes);
            sizeOfContainer += addedBytes;
        } 
        catch (ClassCastException ex) 
        {
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
                getClass(), "putRecordInContainer", 
                new Object[] {"while putting record \"" + record.toString() + "\" into object \"" +
                    object.getName() + "\""}, ex);
        }
        catch (NullPointerException ex)
        {
            // A NullPointerException raised while building or storing the key is reported as the
            // same type mismatch.
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
                getClass(), "putRecordInContainer", 
                new Object[] {"while putting record \"" + record.toString() + "\" into object \"" +
                    object.getName() + "\""}, ex);         
        }
    }
    
    private void delRecordInContainer(TBJBuffer buffer, SortedMap recordContainer, TBJBufferKey key)
        throws  TypeMismatchException
    {
        try 
        {
        	// The freed amount is computed from the removed value and key's own value count.
        	TBJBufferRecord deleted = (TBJBufferRecord) recordContainer.remove(key);
        	long deletedBytes = sizeOfRecordInContainer(deleted, key.getValueCount()); 
	                    
	        buffer.incrementFreeBytes(deletedBytes);
	        sizeOfContainer -= deletedBytes;
        } 
        catch (ClassCastException ex) 
        {
            throw (TypeMismatchException) buffer.getAndLogBufferException(14,
                getClass(), "delRecordInContainer", 
                new Object[] {"while deleting record with key \"" + key +
                    "\" in object \"" + object.getName() + "\""}, ex);
        }
    }
        
        
    /**
     * Set status.
     *
     * @param   status sets the status for an object; ATOMIC!!!
     */
    private void setStatusSynchronized(TBJBuffer buffer, TBJBufferDirectory dir, int status)
    throws BufferResetException 
    {
        // Queue removal and the status change happen inside one locked section and one
        // modification bracket.
        synchronized(buffer) 
        {
            buffer.syncBegin(object);
            
            dir.removeFromQueue(object);
 
            object.beginModification();
            object.setStatus(status);
            object.endModification();

            if (buffer.isDebugOn())
                buffer.trace(100, TRACE, "    set status= " + TBJBufferStatus.printStatus(status));

            buffer.syncEnd();
        }
    }
    
	private long sizeOfRecordInContainer(TBJBufferRecord record, int keyCount)
	{
        // An estimate, not a measurement: record size (0 for a marker), 8 bytes for the map entry,
        // 4 per key value and 32 for the key object. Example: a marker with keyCount 2 costs 0 + 8
        // + 8 + 32 = 48 bytes.
        return (record == null ? 0 : record.size()) + 8   /* TreeMap.Entry() */ + keyCount * 4 + 32 /* TBJBufferKey */;
    }
}
