package com.sap.sql.catalog.monitor;

import com.sap.sql.catalog.Table;

import java.util.Set;

/**
 * <code>CatalogBufferMonitor</code> provides functionality for
 * monitoring the catalog data in the connection object cache.
 */
public interface CatalogBufferMonitor {
  
  /**
   * Returns an array of all available catalog buffer identifiers.
   * 
   * @return an array of all available catalog buffer identifiers
   */
  String[] getBufferIds();

  /**
   * Returns an instance of {@link CatalogBufferMonitorGlobalInfo}
   * for the catalog buffer with the specified identifier. If the
   * catalog buffer does not exists, or if the identifier is invalid,
   * <code>null</code> gets returned.
   * 
   * @param  bufferId the identifier of a catalog buffer
   * @return an instance of {@link CatalogBufferMonitorGlobalInfo}
   *         for the specified buffer
   */
  CatalogBufferMonitorGlobalInfo getGlobalInfo(String bufferId);
  
  /**
   * Returns a set containing all table object keys for the specified
   * buffer. The keys are in the format Schemaname.Tablename. Note
   * that the set can be large. A safer alternative to using the
   * keyset is to check if a key has a table object via
   * {@link CatalogBufferMonitor#getTableObject(String bufferId, String key)}.
   * <p>
   * The set is unmodifiable, and the modification may cause an
   * UnsupportedOperationException.
   * 
   * @param  bufferId  the identifier of a catalog buffer
   * @return the keyset for the specified buffer
   */
  Set getAllTableObjectKeySet(String bufferId);

  /**
   * Returns an instance of {@link Table} from the specified buffer
   * with the specified key. If the catalog buffer does not exists, or
   * if the identifier is invalid, <code>null</code> gets returned. A
   * table object can only be returned if the table object is
   * currently in the buffer (the table was recently used) and the
   * table is valid. The table is invalid, if:
   * <ul>
   * <li>it was reread on demand because of a generation id change</li>
   * <li>the outdated table object is held by an open cursor</li>
   * <li>an exception occurred during the table object construction</li>
   * </ul>
   * 
   * @param  bufferId  the identifier of a catalog buffer
   * @param  key       the table key
   * @return an instance of the requested {@link Table}
   */
  Table getTableObject(String bufferId, String key);

  /**
   * Returns whether a table with the specified key exists in the
   * specified buffer or not. If the catalog buffer does not exists,
   * or if the identifier is invalid, <code>null</code> gets
   * returned. To differ between an existing or nonexisting table,
   * the whole exception stack needs to be evaluated.
   * 
   * @param  bufferId  the identifier of a catalog buffer
   * @param  key       the table key
   * @return whether a table with the specified key exists
   */
  Boolean getTableExistence(String bufferId, String key);

  /**
   * Invalidates all table objects of the specified buffer. This has
   * no impact on held table references.
   * 
   * @param bufferId  the identifier of a catalog buffer
   */
  void resetBuffer(String bufferId);  

  /**
   * Removes the specified {@link Table} reference from the
   * specified buffer. This has no impact on held table references.
   * 
   * @param bufferId   the id of the buffer where the table was
   *                   obtained from
   * @param schemaname the name of the schema the table is in
   * @param tablename  the name of the table
   */
  void invalidateTable(String bufferId, String schemaname,
                       String tablename);

}
