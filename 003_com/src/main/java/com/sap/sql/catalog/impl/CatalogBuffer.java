package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.Table;

import java.util.Set;

/**
 * Stores table descriptions keyed by schema and table name. A null schema means the table name
 * alone is the key.
 */
interface CatalogBuffer {

  /** depending on the implementation, the buffer does not use displacements */
  public static final int NO_DISPLACEMENT = 0;

  /**
   * Get the table description from the buffer.
   * The table is identified by the schema and the table name.
   *
   * @param owner         schema name
   * @param tableName     table name
   * @return table description
   */
  public com.sap.sql.catalog.Table getTable(String owner, String tableName);

  /**
   * Put the table description to the buffer.
   * The table is identified by the schema and the table name.
   *
   * @param owner         schema name
   * @param tableName     table name
   * @param tableDescription table description
   */
  public void setTable(String owner, String tableName, com.sap.sql.catalog.Table tableDescription);


  /**
   * Returns the id of the buffer.
   *
   * @return id of the buffer
   */
  public String getId();


  /**
   * Returns the maximum number of entries of the buffer.
   *
   * @return maximum number of entries of the buffer
   */
  public long getEntryCount(); 


  /**
   * Returns the number of displacements of entries of the buffer.
   *
   * @return number of displacements of entries of the buffer
   */
  public long getDisplacementCount();


  /**
   * Returns the current number of entries of the buffer.
   *
   * @return current number of entries of the buffer
   */
  public long getNumberOfEntries();


  /**
   * Gets a set of keys for table description in the table buffer.
   *
   * @return set of keys as collection (Set)
   */
  public Set getTableBufferKeySet();


  /**
   * Invalidate the table in the buffer.
   * The table is identified by the schema and the table name.
   *
   * @param owner         schema name
   * @param tableName     table name
   */
  public void invalidateTable(String owner, String tableName);


  /**
   * Resets the buffer by removing all entries (without resetting the last reset label).
   */
  public void resetBuffer();


  /**
   * Resets the buffer by removing all entries and setting the new last reset label.
   * No action will be performed if there is already a reset label which has a higher value.
   *
   * @param reset         new reset label
   */
  public void resetBuffer(int reset);

  /**
   * Close the buffer.
   */
  public void close();

}
