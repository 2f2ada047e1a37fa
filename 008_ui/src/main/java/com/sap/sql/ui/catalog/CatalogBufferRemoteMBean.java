package com.sap.sql.ui.catalog;

import com.sap.sql.catalog.data.TableData;

import java.util.Hashtable;

/**
 *  Remote methods we have to provide in the MBean.
 *
 */
public interface CatalogBufferRemoteMBean {

    /**
     * Ids accepted by the other methods of this interface; may be null when no monitor is present.
     */
    public String[] getBufferIds();
    
    /**
     * Returns the global info about one buffer.
     * @param bufferId
     * @return a summary of informations available from the buffer.
     */
    public CatalogBufferInfoRemote getGlobalInfo(String bufferId);
    
    /**
     * Returns information about all table definitions in the buffer.
     * They reflect the current cached table properties/status of a table
     * in the buffer.
     * If you need information about only one table
     * at a time, use <getTableObject> instead.
     *
     * @param bufferId
     * @return a hash table, which maps the table names to table data objects.
     */
    public Hashtable getAllTableObjects(String bufferId);
    
    /**
     * Returns information about a table definition in the buffer.
     * It reflects the current cached table properties/status of the table
     * in the buffer.
     * @param bufferId
     * @param tablename
     * @return One TableData object. Might be null if the table is not buffered.
     */
    public TableData getTableObject(String bufferId, String tablename);
    
    /**
     * Returns information about a table buffer, wether a table is believed by the buffer to exist.
     * @param bufferId
     * @param tablename
     * @return null if existence undefined, else true or false.
     */
    public Boolean getTableExistence(String bufferId, String tablename);
    
    /**
     * Reset all buffers reachable from the monitor instance.
     *
     */
    public void resetAllBuffer();
    
    /**
     * Reset the buffer
     * @param bufferId buffer to reset.
     */
    public void resetBuffer(String bufferId);
    
    /**
     * Invalidates the TableObject for a certain table.
     * @param bufferId
     * @param schemaname
     * @param tablename
     */
    public void invalidateTable(String bufferId, String schemaname, String tablename);
}
