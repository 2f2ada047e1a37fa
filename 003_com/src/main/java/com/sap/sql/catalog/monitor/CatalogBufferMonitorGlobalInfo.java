package com.sap.sql.catalog.monitor;

/**
 * The CatalogBufferMonitorGlobalInfo provides all information which is true for a whole catalog buffer.
 * This information is then combined with the calculated catalog buffer state data to get an overview on the
 * whole catalog buffer.
 */
public interface CatalogBufferMonitorGlobalInfo {

    /**
     * This method returns the id of the internal catalog buffer.
     * @return  the id of the internal catalog buffer
     */
    public String getId();
    
    /**
     * This methods returns the id of the Connection Sync Group used by this catalog buffer.
     * @return  the id of the connection sync group used by this catalog buffer
     */
    public String getSyncId();

    /**
     * This method returns the number of times the internal catalog buffer has been registered.
     * @return  the number of times the internal catalog buffer has been registered
     */
    public int getReferenceCount();

    /**
     * This method returns the size (number of entries) the internal catalog buffer can hold.
     * @return  the size (number of entries) the internal catalog buffer can holds
     */
    public long getEntryCount();
    
    /**
     * This method returns the number of entries currently allocated in the internal catalog buffer.
     * (including existence buffers)
     * @return  the number of entries currently allocated in the internal catalog buffer
     */
    public long getNumberOfEntries();

    /**
     * This method returns the number of entries allocated in the internal catalog buffer, which are not used.
     * (including existence buffers, this number is a lower limit)
     * @return  the number of unused entries allocated in the internal catalog buffer
     */
    public long getNumberOfFreeEntries();

    /**
     * This method returns the number of existence entries currently used in the internal catalog buffer.
     * @return  the number of existence entries currently used in the internal catalog buffer
     */
    public long getNumberOfExistenceEntries();

    /**
     * This method returns the number of all entries which had to be displaced from the buffer,
     * including both, table objects and existence buffers
     * @return  the number of entries displaced from the buffer
     */
    public long getDisplacmentCount();
    
    /**
     * This method returns a HTML header consists of HTML table heads for the HTML
     * table rows returned by getHtmlRow.
     * @return  a HTML header
     */
    public String getHtmlHeader();
    
    /**
     * This method returns the same information as getters like getId, but formated for a HTML table row.
     * @return  the information of this object in a HTML row
     */
    public String getHtmlRow();

}
