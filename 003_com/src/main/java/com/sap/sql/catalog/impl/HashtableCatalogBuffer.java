package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.Table;
import com.sap.tc.logging.Location;

import java.util.Hashtable;
import java.util.Random;
import java.util.Set;

/**
 * Implements a catalog buffer for tables based on hash tables. Contains all 
 * objects cached from the reader for a certain (sid) connection.
 */
class HashtableCatalogBuffer implements CatalogBuffer {
    /**
     * Hashtable buffer with random displacement once entryCount entries are held; an entryCount of
     * 0 or less means no limit.
     */
    private static final Location TRACE = Location.getLocation(HashtableCatalogBuffer.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
    private String id;
    /**
     * Highest reset label seen; the buffer is only cleared when a larger label arrives.
     */
    private int lastReset;
    private long entryCount;
    private long displacementCount;
    
    private Random randomGenerator;
    private Hashtable tableBuffer;
    
    /**
     * <p>
     * Catalog buffer object.
     * </p>
     *
     * @param id buffer/sid id
     * @param entryCount max no. of cache entries
     */
    HashtableCatalogBuffer(String id, int entryCount) {
        this.id = id;
        this.entryCount = entryCount;
        this.displacementCount = 0;
        this.lastReset = 0;
        this.randomGenerator = null;
        this.tableBuffer = new Hashtable();
        
        if (TRACE.beDebug()) {
            TRACE.debugT("HashtableCatalogBuffer", "Hashtable based catalog buffer created (id = "+this.id+", "+((this.entryCount == 0)?"no displacement":"entryCount = "+this.entryCount)+").");
        }
    }
    
    /**
     * Returns the table for the specified schema and table name.
     * @param schemaName the name of the schema
     * @param tableName the name of the table
     * @return Table the corresponding table. Null if not in buffer
     */
    public Table getTable(String schemaName, String tableName) {
        // With a null schema the key is the bare table name, so "S.T" and a null-schema "T" are
        // separate entries.
        String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;

        return (Table)this.tableBuffer.get(qualifiedName);
    }
    
    /**
     * Sets a table in the buffer.
     * @param schemaName the name of the schema
     * @param tableName the name of the table
     */
    public void setTable(String schemaName, String tableName, Table table) {
        String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;
        
        // When full, one random entry is removed first, so the size stays at entryCount; for
        // example with a limit of 100 and 100 entries, one is displaced before the put.
        if ((this.entryCount > 0) && (this.tableBuffer.size() >= this.entryCount)) {
            // we have to remove a random entry from the buffer
            // r = random() over [0, |buffer|)
            if (this.randomGenerator == null) {
                this.randomGenerator = new Random();
            }
            
            // Copies the keys to an array so one can be picked by index in [0, size).
            Set keySet = this.tableBuffer.keySet();
            Object[] keyArray = keySet.toArray();
            int random = this.randomGenerator.nextInt(keyArray.length);
            String key = (String)keyArray[random];
            // Replacing an existing key when the buffer is full still displaces another entry.
            this.tableBuffer.remove(key);
            
            ++this.displacementCount;
            
            if (TRACE.beDebug()) {
                TRACE.debugT("setTable", key + " displaced.");
            }
        }
        
        if (TRACE.beDebug()) {
            TRACE.debugT("setTable", "set " + qualifiedName + ".");
        }
        this.tableBuffer.put(qualifiedName, table);
    }
    
    /**
     * Returns the catalog buffer id.
     * @return String catalog buffer id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Returns the maximum number of entries the buffer can hold.
     * @return long the maximum number of entries
     */
    public long getEntryCount() {
        return this.entryCount;
    }
    
    /**
     * Returns the number of displacements this buffer has already performed.
     * @return long the number of displacements
     */
    public long getDisplacementCount() {
        return this.displacementCount;
    }
    
    /**
     * Returns the number of entries the buffer currently holds.
     * @return long the number of entries
     */
    public long getNumberOfEntries() {
        return this.tableBuffer.size();
    }
    
    /**
     * Returns the set consisting of the hash keys of all cached tables.
     * @return Set of hash keys of cached tables
     */
    public Set getTableBufferKeySet() {
        // Live view of the table keys: later removals and displacements show up in it.
        return this.tableBuffer.keySet();
    }

    /**
     * Removes a table in the buffer.
     * @param schemaName the name of the schema
     * @param tableName the name of the table
     */
    public void invalidateTable(String schemaName, String tableName) {
        String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;
        if (TRACE.beDebug()) {
            TRACE.debugT("invalidateTable", "remove " + qualifiedName + ".");
        }
        synchronized (this) {
            this.tableBuffer.remove(qualifiedName);    
        }
    }
    
    /**
     * Resets this buffer.
     *
     */
    public void resetBuffer() {
        if (TRACE.beDebug()) {
            TRACE.debugT("resetBuffer", "reset catalog buffer (id = "+this.id+").");
        }
        synchronized (this) {
            this.tableBuffer.clear();
        }
    }

    /**
     * Sets the reset label and resets the buffer if needed.
     *
     * @param resetLabel the calling object's reset label
     */
    public void resetBuffer(int resetLabel) {
        // The label check is done outside the lock, so two callers can both pass it before either
        // updates lastReset.
        if (lastReset < resetLabel) {
            if (TRACE.beDebug()) {
                TRACE.debugT("resetBuffer", "setting new last reset label (last reset = "+resetLabel+").");
            }
            synchronized (this) {
                lastReset = resetLabel;
                resetBuffer();
            }
        }
    }
            
    /**
     * After close the table map is null, so any later get or set on this buffer throws
     * NullPointerException.
     */
    public void close() {
        this.resetBuffer();
        this.tableBuffer = null;
        
        if (TRACE.beDebug()) {
            TRACE.debugT("close", "catalog buffer (id = "+this.id+") closed.");
        }
    }
}
