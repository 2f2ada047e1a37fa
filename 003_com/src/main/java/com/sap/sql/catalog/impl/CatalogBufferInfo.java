/*
 * Holds one buffer's monitoring figures, fixed at construction and serializable, and returns them
 * through getters, a text form and an HTML header and row. The free-entry figure is derived rather
 * than stored: entryCount minus numberOfEntries, floored at zero. It is computed the same way in
 * getNumberOfFreeEntries, toString and getHtmlRow.
 */
package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo;

import java.io.Serializable;

/**
 * {@link CatalogBufferMonitorGlobalInfo} implementation for 
 * {@link CatalogBuffer}s.
 * 
 */
public class CatalogBufferInfo implements CatalogBufferMonitorGlobalInfo, 
  Serializable {

  private String id;
  private String syncId;
  private int referenceCount;
  /**
   * Maximum number of entries of the buffer; it is the base for the free-entry figure.
   */
  private long entryCount;
  private long numberOfEntries;
  private long numberOfExistenceEntries;
  private long displacementCount;
  /**
   * Changing this value makes instances serialized before the change fail to deserialize.
   */
  private static final long serialVersionUID = -8275264500034307059L;

  public CatalogBufferInfo(String id, String syncId, int referenceCount, 
      long entryCount, long numberOfEntries, long numberOfExistenceEntries, 
      long displacementCount) {
    this.id = id;
    this.syncId = syncId;
    this.referenceCount = referenceCount;
    this.entryCount = entryCount;
    this.numberOfEntries = numberOfEntries;
    this.numberOfExistenceEntries = numberOfExistenceEntries;
    this.displacementCount = displacementCount;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getId()
   */
  public String getId() {
    return id;
  }

  public String getSyncId() {
    return syncId;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getReferenceCount()
   */
  public int getReferenceCount() {
    return referenceCount;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getEntryCount()
   */
  public long getEntryCount() {
    return entryCount;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getNumberOfEntries()
   */
  public long getNumberOfEntries() {
    return numberOfEntries;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getNumberOfFreeEntries()
   */
  public long getNumberOfFreeEntries() {
    // An entryCount of 0 (NO_DISPLACEMENT) with 37 current entries gives -37, which is reported as
    // 0.
    long numberOfFreeEntries = entryCount - numberOfEntries;
    return (numberOfFreeEntries < 0 ? 0 : numberOfFreeEntries);
  }

  public long getNumberOfExistenceEntries() {
    return numberOfExistenceEntries;
  }
  
  /* (non-Javadoc)
   * @see com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo#getDisplacmentCount()
   */
  public long getDisplacmentCount() {
    // The name must stay spelled this way, because it implements the interface method with that
    // name.
    return displacementCount;
  }
  
  /**
   * Unlike the HTML row, the text form includes the id.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Id = " + id);
    buf.append(", syncId = " + syncId);
    buf.append(", referenceCount = " + referenceCount);
    buf.append(", entryCount = " + entryCount);
    buf.append(", numberOfEntries = " + numberOfEntries);
    // Same floor-at-zero calculation as getNumberOfFreeEntries.
    long numberOfFreeEntries = entryCount - numberOfEntries;
    numberOfFreeEntries = (numberOfFreeEntries < 0 ? 0 : numberOfFreeEntries);
    buf.append(", numberOfFreeEntries = " + numberOfFreeEntries);
    buf.append(", numberOfExistenceEntries = " + numberOfExistenceEntries);
    buf.append(", displacementCount = " + displacementCount);
    return buf.toString();
  }

  /**
   * Has seven columns and no Id column; their order must match the cells appended in getHtmlRow.
   */
  public String getHtmlHeader() {
    StringBuffer header = new StringBuffer();
    header.append("<th>SyncId</th>");
    header.append("<th>References</th>");
    header.append("<th>Max</th>");
    header.append("<th>Current</th>");
    header.append("<th>Free</th>");
    header.append("<th>Current Existence</th>");
    header.append("<th>Displacements</th>");
    return header.toString();
  }

  public String getHtmlRow() {
    StringBuffer row = new StringBuffer();
    long numberOfFreeEntries = entryCount - numberOfEntries;
    // The free count is floored at zero here as well, so the Free column never shows a negative
    // value.
    numberOfFreeEntries = (numberOfFreeEntries < 0 ? 0 : numberOfFreeEntries);
    // Each value is written in its own cell.
    row.append("<td>" + syncId   + "</td>");
    row.append("<td>" + referenceCount + "</td>");
    row.append("<td>" + entryCount + "</td>");
    row.append("<td>" + numberOfEntries + "</td>");
    row.append("<td>" + numberOfFreeEntries + "</td>");
    row.append("<td>" + numberOfExistenceEntries + "</td>");
    row.append("<td>" + displacementCount + "</td>");
    return row.toString();
  }
}
