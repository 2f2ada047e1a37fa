package com.sap.sql.ui.catalog;

import java.io.Serializable;

/**
 * This class implements Serializable as it is required to be tranfered
 * over a remote interface.
 * It contains informations about an catalog buffer instance.
 */
public class CatalogBufferInfoRemote implements Serializable {
    
    /**
     * The id is shown only by toString; the HTML header and row start with the sync id.
     */
    private String id;
    private String syncId;
    private int referenceCount;
    /**
     * Capacity of the buffer; numberOfEntries is the current fill and may exceed it, which the
     * free-entry computations clamp to 0.
     */
    private long entryCount;
    private long numberOfEntries;
    private long numberOfExistenceEntries;
    private long displacementCount;

    /**
     * The constructor for this class. For details on the parameters, see
     * the corresponding Getter Methods.
     * @param id
     * @param syncId
     * @param referenceCount
     * @param entryCount
     * @param numberOfEntries
     * @param numberOfExistenceEntries
     * @param displacementCount
     */
    public CatalogBufferInfoRemote(String id,
                                   String syncId,
                                   int referenceCount,
                                   long entryCount,
                                   long numberOfEntries,
                                   long numberOfExistenceEntries,
                                   long displacementCount){
        this.id = id;
        this.syncId = syncId;
        this.referenceCount = referenceCount;
        this.entryCount = entryCount;
        this.numberOfEntries = numberOfEntries;
        this.numberOfExistenceEntries = numberOfExistenceEntries;
        this.displacementCount = displacementCount;
    }

    /**
     * Returns the buffer Id.
     * This is internal number that uniquely identifies the buffer.
     * @return the buffer Id.
     */
    public String getId(){
        return id;
    }

    /**
     * Returns the sync Id of the buffer.
     * @return the sync Id of the buffer.
     */
    public String getSyncId(){
        return syncId;
    }

    /**
     * Returns the reference count of an buffer.
     * This gives information about how often the buffer is referenced by tables or views.
     * @return the reference count of an buffer.
     */
    public int getReferenceCount(){
        return referenceCount;
    }
    
    /**
     * Returns the entry count, which reflects the maximum number of entires in a table
     * or the maximum number of generic key entries for a view.
     * @return the entry count.
     */
    public long getEntryCount(){
        return entryCount;
    }

    /**
     * returns the current number of entries in a table.
     *  returns the current number of  generic key entries for a view.
     * @return the current number of entires in a table.
     */
    public long getNumberOfEntries(){
        return numberOfEntries;
    }

    /**
     * Returns the number of free buffer entries, i.e. the entry count minus the
     * current number of entries, but never less than 0.
     * @return the number of free buffer entries.
     */
    public long getNumberOfFreeEntries(){
        // Example: entryCount 100 and numberOfEntries 120 give -20, reported as 0; 100 and 30 give
        // 70.
        long numfree = entryCount-numberOfEntries;
        return (numfree < 0) ? 0 : numfree;
    }

    /**
     * Returns the number of existence entries in a buffer.
     * @return the number of existence entries.
     */
    public long getNumberOfExistenceEntries(){
        return numberOfExistenceEntries;
    }

    /**
     * Returns the displacment count, which reflects the number of buffer entries that were
     * displaced from the buffer.
     */
    public long getDisplacmentCount() {
        return displacementCount;
    }
    
    /**
     * toString method returning a String containing the Data of this object (if needed instead of getters).
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Id = "+ id);
        buf.append(", syncId = " + syncId);
        buf.append(", referenceCount = " + referenceCount);
        buf.append(", entryCount = " +  entryCount);
        buf.append(", numberOfEntries = " + numberOfEntries );
        // Same clamped free-entry value as getNumberOfFreeEntries, e.g. 100 max and 30 current
        // print 70.
        long numfre = entryCount-numberOfEntries;
        buf.append(", numberOfFreeEntries = " + (numfre < 0 ? 0 : numfre) );
        buf.append(", numberOfExistenceEntries = " + numberOfExistenceEntries );
        buf.append(", displacementCount = " +  displacementCount);
        return buf.toString();
    }

    /**
     * Seven header cells in the same order as the cells of getHtmlRow; keep both in step when
     * adding or moving a column.
     */
    public String getHtmlHeader() {
        StringBuffer header  = new StringBuffer();
        header.append("<th>SyncId</th>");
        header.append("<th>References</th>");
        header.append("<th>Max</th>");
        header.append("<th>Current</th>");
        header.append("<th>Free</th>");
        header.append("<th>Current Existence</th>");
        header.append("<th>Displacements</th>");
        return header.toString();
    }

    /**
     * Builds one table row matching getHtmlHeader column for column, with free entries clamped at
     * 0.
     */
    public String getHtmlRow() {
        StringBuffer row  = new StringBuffer();
        long numfre = entryCount-numberOfEntries;
        numfre = numfre < 0 ? 0 : numfre;
        // Values are inserted without HTML escaping, so markup in the sync id reaches the page as
        // is.
        row.append("<td>" + syncId + "</td>");
        row.append("<td>" + referenceCount + "</td>");
        row.append("<td>" + entryCount + "</td>");
        row.append("<td>" + numberOfEntries + "</td>");
        row.append("<td>" +  numfre + "</td>");
        row.append("<td>" + numberOfExistenceEntries + "</td>");
        row.append("<td>" + displacementCount + "</td>");
        return row.toString();
    }
}
