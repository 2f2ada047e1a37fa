package com.sap.sql.ui.catalog;

import com.sap.sql.catalog.data.TableData;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 *  The MBean for access to the CatalogBufferMonitor.
 *  The CatalogBufferMonitor it uses is handed over by the
 *  CatalogBufferMonitorServlet.
 *
 */
public class CatalogBufferRemote implements CatalogBufferRemoteMBean {

    private CatalogBufferMonitor monitor;
    private String htmlOverview = null;

    /**
     * constructor configured by the Servlet.
     */
    public CatalogBufferRemote(CatalogBufferMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     *
     * @return The Id of all the catalog buffer instances it is monitoring.
     */
    public String[] getBufferIds() {
        // Every method answers null or does nothing when no monitor was supplied, so callers must
        // handle null results.
        return (monitor != null) ? monitor.getBufferIds() : null;
    }

    /**
     * @param  bufferId is the buffer Id of the CatalogBuffer instance.
     * @return CatalogBufferInfoRemote object, which contains information about this buffer.
     */
    public CatalogBufferInfoRemote getGlobalInfo(String bufferId) {
        CatalogBufferInfoRemote info = null;
        if (monitor != null) {
            // The result is used without a null check, so an unknown bufferId may throw here.
            CatalogBufferMonitorGlobalInfo ginfo = monitor.getGlobalInfo(bufferId);
            // Copied into a Serializable object so it can be returned across the remote MBean
            // interface.
            info
            = new CatalogBufferInfoRemote(ginfo.getId(),
                    ginfo.getSyncId(),
                    ginfo.getReferenceCount(),
                    ginfo.getEntryCount(),
                    ginfo.getNumberOfEntries(),
                    ginfo.getNumberOfExistenceEntries(),
                    ginfo.getDisplacmentCount()
                    );
        }
        return info;
    }

    /**
     * Collects the table objects of a buffer from CatalogBufferMonitor (getAllTableObjectKeySet, getTableObject).
     * @param bufferId
     * @return The objects of a buffer instance, a hashTable from Table Name to table data object.
     */
    public Hashtable getAllTableObjects(String bufferId) {
        Set keys = (monitor != null) ? monitor.getAllTableObjectKeySet(bufferId) : null;
        if (keys == null) {
            return null;
        }
        Hashtable tables = new Hashtable();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String tablename = (String) it.next();
            TableData table = getTableObject(bufferId, tablename);
            if (table != null) {
                tables.put(tablename, table);
            }
        }
        return tables;
    }

    /**
     * Calls getTableObject at CatalogBufferMonitor. For details look there.
     * @param bufferId
     * @param tablename
     * @return Data Object, that represents data about the buffered table definition. Might be null if the table is not buffered.
     */
    public TableData getTableObject(String bufferId, String tablename) {
        return (monitor != null) ? (TableData) monitor.getTableObject(bufferId, tablename) : null;
    }

    /**
     * Calls getTableExistence at CatalogBufferMonitor. For details look there.
     * @param bufferId
     * @param tablename
     * @return the existence state of the table as known by the buffer, or null.
     */
    public Boolean getTableExistence(String bufferId, String tablename) {
        return (monitor != null) ? monitor.getTableExistence(bufferId, tablename) : null;
    }

    /**
     * Resets every buffer of the CatalogBufferMonitor.
     */
    public void resetAllBuffer() {
        if (monitor != null) {
            String[] bufferIds = monitor.getBufferIds();
            for (int i = 0; i < bufferIds.length; i++) {
                monitor.resetBuffer(bufferIds[i]);
            }
        }
    }

    /**
     * Calls resetBuffer at CatalogBufferMonitor. For details look there.
     * @param bufferId buffer to reset.
     *
     */
    public void resetBuffer(String bufferId) {
        if (monitor != null) {
            monitor.resetBuffer(bufferId);
        }
    }

    /**
     * Calls invalidateTable at CatalogBufferMonitor. For details look there.
     * @param bufferId
     * @param schemaname
     * @param tablename
     *
     */
    public void invalidateTable(String bufferId, String schemaname, String tablename) {
        if (monitor != null) {
            monitor.invalidateTable(bufferId, schemaname, tablename);
        }
    }

}
