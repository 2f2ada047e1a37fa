/*
 * Keeps one shared catalog buffer per connection id in a static Hashtable, each wrapped in a
 * CatalogBufferUnit that counts references. getCatalogBuffer builds the buffer on first request,
 * registers a CatalogBufferSynchronizer with the SyncManager under "CATALOG?" plus the id, and
 * counts the caller. Each acquisition needs a matching releaseCatalogBuffer, and the last release
 * deregisters and closes the unit. removeTable drops a table locally and may return a sync record
 * holding its name, which is the format CatalogBufferSynchronizer.synchronize reads back. The same
 * singleton also answers the monitor queries over these buffers.
 */
package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.CatalogBufferManagerSpi;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.data.TableData;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.sql.sync.SyncManager;
import com.sap.sql.sync.SyncRecordOutputStream;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class CatalogBufferManagerImpl implements CatalogBufferManagerSpi, CatalogBufferMonitor {

    private static final Location TRACE = Location.getLocation(CatalogBufferManagerImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /**
     * The singleton is handed out both as the SPI (getInstance) and as the monitor
     * (getCatalogBufferMonitor).
     */
    private static CatalogBufferManagerImpl instance = new CatalogBufferManagerImpl();

    private static final String CATALOG_SYNC_PREFIX = "CATALOG?";
    /**
     * Maps connection id to CatalogBufferUnit; raw types, so every read casts the value.
     */
    private static Hashtable buffers = new Hashtable();

    // eye catchers for catalog buffer types
    static final String BUFFER_TYPE_HASHTABLE = "Hashtable";
    static final String BUFFER_TYPE_CML = "CMLbased";
    static final String BUFFER_TYPE_SC = "SharedClosure";

    // private constructor
    private CatalogBufferManagerImpl() {
    }

    public static CatalogBufferManagerImpl getInstance() {
        return instance;
    }

    /**
     * An existing buffer is returned unchanged, whatever entryCount or type this call passes. A
     * new one is a HashtableCatalogBuffer when the type is null, no server runs, or the type is
     * "Hashtable". It is a CMLBasedCatalogBuffer only for "CMLbased" inside a running server.
     * Example: ("X", 100, "CMLbased") outside a server yields a Hashtable buffer. Any other type
     * throws before anything is registered or stored.
     */
    public static synchronized CatalogBuffer getCatalogBuffer(String id, int entryCount, String bufferType) {
        CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(id);
        if (bufferUnit == null) {
            CatalogBuffer buffer = null;
            if (bufferType == null || !VMContext.isJ2EEServerActive() || bufferType.equals(BUFFER_TYPE_HASHTABLE)) {
                // outside of a running server or without a type the Hashtable buffer is used
                buffer = new HashtableCatalogBuffer(id, entryCount);
            }
            else if (bufferType.equals(BUFFER_TYPE_CML)) {
                buffer = new CMLBasedCatalogBuffer(id, entryCount);
            }
            else {
                throw new UnsupportedOperationException("Catalog Buffer of type " + bufferType + " is not supported.");
            }
            // The synchronizer is wired to the buffer and registered before the unit is stored, so
            // incoming records for syncId can reach it.
            CatalogBufferSynchronizer synchronizer = new CatalogBufferSynchronizer(buffer);
            String syncId = getCatalogSyncID(id);
            SyncManager.getInstance().registerSender(syncId);
            SyncManager.getInstance().registerReceiver(syncId, synchronizer);
            // The unit starts at 0, so the increment below gives the first caller a count of 1.
            bufferUnit = new CatalogBufferUnit(buffer, synchronizer, syncId, 0);
            buffers.put(id, bufferUnit);
        }
        // Every call counts, new buffer or not, and each needs its own release.
        bufferUnit.increaseReferenceCount();
        
        if (TRACE.beDebug()) {
            TRACE.debugT("getCatalogBuffer", "new reference to catalog buffer (id = "+id+").");
        }
        
        return bufferUnit.getBuffer();
    }

    /**
     * Unknown ids are ignored, so a surplus release after removal does nothing.
     */
    public static synchronized void releaseCatalogBuffer(String id) {
        CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(id);
        if (bufferUnit != null) {
            bufferUnit.decreaseReferenceCount();

            if (TRACE.beDebug()) {
                TRACE.debugT("releaseCatalogBuffer", "one reference to catalog buffer (id = "+id+") released.");
            }
            
            // When the count reaches zero, deregistration, close and removal follow. The next
            // getCatalogBuffer for this id then builds a fresh buffer and synchronizer.
            if (bufferUnit.getReferenceCount() == 0) {
                String syncId = bufferUnit.getSyncId();
                SyncManager.getInstance().deregisterSender(syncId);
                SyncManager.getInstance().deregisterReceiver(syncId);
                bufferUnit.close();
                buffers.remove(id);
            }
        }
    }
    
    /**
     * Example: "SID1" gives "CATALOG?SID1", used for both sender and receiver registration.
     */
    public static String getCatalogSyncID(String connectionID) {
        return CATALOG_SYNC_PREFIX + connectionID;
    }
        
    /**
     * Invalidates the unqualified name (null schema). A sync record is returned when no buffer is
     * registered, no server runs, or the buffer is not CML-based. Example: a Hashtable buffer in a
     * running server gets a record, while a CML-based buffer there gets null.
     */
    public static synchronized SyncRecordOutputStream removeTable(String id, String tableName) throws SQLException {
        CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(id);
        if (bufferUnit != null) {
            bufferUnit.getBuffer().invalidateTable(null, tableName);
        }
        SyncRecordOutputStream sros = null;
        if (bufferUnit == null || !VMContext.isJ2EEServerActive() || !(bufferUnit.getBuffer() instanceof CMLBasedCatalogBuffer)) {
            sros = getSyncRecord(tableName);
        }
        return sros;
    }
    
    /**
     * Clears the contents of every registered buffer but keeps all registrations and reference
     * counts.
     */
    public static synchronized void resetAllBuffer() {
    	Iterator iter = buffers.values().iterator();
    	while (iter.hasNext()) {
            ((CatalogBufferUnit)iter.next()).getBuffer().resetBuffer();
    	}
    }

    public synchronized void resetBuffer(String id) {
        CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(id);
        if (bufferUnit != null) {
            bufferUnit.getBuffer().resetBuffer();
        }
    }
    
    public synchronized void invalidateTable(String id, String schemaName, String tableName) {
        CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(id);
        if (bufferUnit != null) {
            bufferUnit.getBuffer().invalidateTable(schemaName, tableName);
        }
    }
    
    /**
     * The array is sized and filled under the same lock. The buffer ids equal the map keys,
     * because each buffer is built with its key.
     */
    public String[] getBufferIds() {
        String[] ids = null;
        synchronized (this) {
            ids = new String[buffers.size()];
            int i = 0;
            Iterator iter = buffers.values().iterator();
            while (iter.hasNext()) {
                ids[i] = ((CatalogBufferUnit)iter.next()).getBuffer().getId();
                ++i;
            }
        }
        return ids;
    }
    
    /**
     * Returns null for an unknown id. The sixth constructor argument is always 0L here.
     */
    public  CatalogBufferMonitorGlobalInfo getGlobalInfo(String bufferId) {
        CatalogBufferInfo info = null;
        synchronized (this) {
            CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(bufferId);
            if (bufferUnit != null) {
                CatalogBuffer buffer = bufferUnit.getBuffer();
                info = new CatalogBufferInfo(buffer.getId(), bufferUnit.getSyncId(), bufferUnit.getReferenceCount(), buffer.getEntryCount(), buffer.getNumberOfEntries(), 0L, buffer.getDisplacementCount());
            }
        }
        return info;
    }
    
    /**
     * Hands out the set the buffer returns, without copying it here; null for an unknown id.
     */
    public Set getAllTableObjectKeySet(String bufferId) {
        Set keySet = null;
        synchronized (this) {
            CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(bufferId);
            if (bufferUnit != null) {
                keySet = bufferUnit.getBuffer().getTableBufferKeySet();
            }
        }
        return keySet;
    }
    
    /**
     * Looks up the unqualified name and wraps a hit in TableData outside the lock. The result is
     * null when the buffer or the cached table is absent.
     */
    public Table getTableObject(String bufferId, String tableName) {
        Table table = null;
        synchronized (this) {
            CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(bufferId);
            if (bufferUnit != null) {
                table = bufferUnit.getBuffer().getTable(null, tableName);
            }
        }
        TableData tableData = (table != null) ? new TableData(table, false) : null;
        return tableData;
    }
    
    /**
     * Reports only whether the table is cached, not whether it exists in the database. The result
     * is null for an unknown buffer, TRUE or FALSE otherwise.
     */
    public Boolean getTableExistence(String bufferId, String tableName) {
        Boolean exists = null;
        synchronized (this) {
            CatalogBufferUnit bufferUnit = (CatalogBufferUnit)buffers.get(bufferId);
            if (bufferUnit != null) {
                boolean isInBuffer = bufferUnit.getBuffer().getTable(null, tableName) != null;
                exists = new Boolean(isInBuffer);
            }
        }
        return exists;
    }
    
    
    public static CatalogBufferMonitor getCatalogBufferMonitor() {
        return instance;
    }
        
    /**
     * The record carries just the table name. A write failure is rethrown as a logged open SQL
     * exception.
     */
    private static SyncRecordOutputStream getSyncRecord(String tableName) throws SQLException {
        SyncRecordOutputStream sros =  new SyncRecordOutputStream();

        if (TRACE.beDebug()) {
            TRACE.debugT("getSyncRecord", "create sync record for " + tableName);
        }
        
        try {
            sros.writeString(tableName);
        }
        catch (SQLException ex) {
            throw Syslog.createAndLogOpenSQLException(CatalogBufferManagerImpl.class, "com.sap.sql_0012", new Object[0], ex);
        }
        return sros;
    }
}
