package com.sap.sql.catalog.impl;

import com.sap.tc.logging.Location;

/**
 * Holds a catalog buffer together with its synchronizer, synchronization id
 * and reference count.
 */
class CatalogBufferUnit {
    private static final Location TRACE = Location.getLocation(CatalogBufferUnit.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
    private CatalogBuffer buffer = null;
    private CatalogBufferSynchronizer synchronizer = null;
    private String syncId   = null;
    private int referenceCount = 0; 
    
    
    /**
     * <p>
     * All in one constructor.
     * </p>
     *
     * @param buffer
     * @param synchronizer
     * @param syncId
     * @param referenceCount
     */
    CatalogBufferUnit(CatalogBuffer buffer, CatalogBufferSynchronizer synchronizer, String syncId, int referenceCount) {
        this.buffer = buffer;
        this.synchronizer = synchronizer;
        this.syncId = syncId;
        this.referenceCount = referenceCount;

       if (TRACE.beDebug()) {
            TRACE.debugT("CatalogBufferUnit", "catalog buffer unit with catalog buffer id = "+this.buffer.getId()+" created");
        }
    }
    
    /**
     * Returns the referenced catalog buffer
     * @return CatalogBuffer catalog buffer
     */
    CatalogBuffer getBuffer() {
        return this.buffer;
    }
    
    /**
     * Returns the synchronization id for this buffer
     * @return String the synchronization id
     */
    String getSyncId() {
        return this.syncId;
    }
    
    /**
     * Returns the synchronizer for this buffer.
     * @return CatalogBufferSynchronizer the catalog buffer synchronizer.
     */
    CatalogBufferSynchronizer getSynchronizer() {
        return this.synchronizer;
    }
	
	/**
	 * Increases the reference count by one.
	 * 
	 */
	void increaseReferenceCount() {
	    ++this.referenceCount;
	}
	
	/**
	 * Decreases the reference count by one.
	 * 
	 */
	void decreaseReferenceCount() {
	    --this.referenceCount;
	}
	
	/**
	 * Retrieves the current reference count.
	 * 
	 * @return int current reference count
	 */
	int getReferenceCount() {
	    return this.referenceCount;
	}
	
	/**
	 * Closes the buffer and synchronizer once; calling it again only clears fields and logs.
	 */
	void close() {
	    String id = null;
	    if (this.buffer != null) {
	        this.buffer.close();
	        // The id is kept before the reference is dropped so the trace can still print it.
	        id = this.buffer.getId();
	        this.buffer = null;
	    }
	    if (this.synchronizer != null) {
		    this.synchronizer.close();
		    this.synchronizer = null;
		}
		this.syncId = null;
		this.referenceCount = 0;
		        
        if (TRACE.beDebug()) {
            TRACE.debugT("close", "catalog buffer unit with catalog buffer id = "+id+" closed.");
        }
	}
}
