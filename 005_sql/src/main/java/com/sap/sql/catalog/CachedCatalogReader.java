/*
 * Wraps an ordered list of catalog readers and remembers the tables they return, keyed by table
 * name, written as "schema.table" when a schema is given. A lookup checks the map first. On a miss
 * it asks each reader in list order and keeps the first non-null result. Invalidating, resetting
 * and removing a reader only drop entries, and the next getTable call refills them from the
 * readers.
 */
package com.sap.sql.catalog;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class CachedCatalogReader implements CatalogReader
{
  private static final Location TRACE = Location.getLocation(CachedCatalogReader.class.getName(),
      "opensqlkernel", "BC-JAS-PER-SQL");

  /**
   * Readers in lookup order; a reader added earlier shadows later readers that know the same
   * table.
   */
  private ArrayList crs = null;
  /**
   * Keys are "schema.table" or the bare name, so one table looked up with and without a schema
   * gets two separate entries, and each must be invalidated on its own.
   */
  private Hashtable tableCache = new Hashtable();

  public CachedCatalogReader(CatalogReader cr)
  {
    crs = new ArrayList();
    crs.add(cr);
    TRACE.debugT("CachedCatalogReader", "cached catalog reader created with one underlying catalog reader. Hashcode: "
        + cr.hashCode());
  }
  
  public CachedCatalogReader(CatalogReader[] crs)
  {
    this.crs = new ArrayList();
    for (int i = 0; i < crs.length; i++)
    {
      this.crs.add(crs[i]);
    }
    TRACE.debugT("CachedCatalogReader", "cached catalog reader created with " + crs.length
        + "underlying catalog readers.");
  }

  public void addReader(CatalogReader cr)
  {
    crs.add(cr);
    TRACE.debugT("CachedCatalogReader", "catalog reader added. Hashcode: " + cr.hashCode());
  }

  public void addReaderAll(CatalogReader[] crs)
  {
    for (int i = 0; i < crs.length; i++)
    {
      addReader(crs[i]);
    }
  }

  public void removeReader(CatalogReader cr)
  {
    // The whole cache is cleared first because any entry may have come from the reader being
    // dropped, and entries do not record their source.
    resetCache();
    crs.remove(cr);
    TRACE.debugT("CachedCatalogReader", "catalog reader removed. Hashcode: " + cr.hashCode());
  }

  public void removeReaderAll(CatalogReader[] crs)
  {
    for (int i = 0; i < crs.length; i++)
    {
      removeReader(crs[i]);
    }
  }

  public void invalidateTable(String tableName)
  {
    invalidateTable(null, tableName);
  }

  public void invalidateTable(String schemaName, String tableName)
  {
    // Must build the key exactly as getTable does, or the entry is not found and stays cached.
    String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;
    tableCache.remove(qualifiedName);
    TRACE.debugT("invalidateTable", qualifiedName + " removed from the cache.");
  }

  public void resetCache()
  {
    tableCache.clear();
    TRACE.debugT("resetCache", "Cache was cleared successfully.");
  }

  public Table getTable(String tableName) throws SQLException
  {
    return getTable(null, tableName);
  }

  public Table getTable(String schemaName, String tableName) throws SQLException
  {
    String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;
    Object obj = tableCache.get(qualifiedName);
    // Only found tables are stored, so a name no reader knows is queried again on every call and
    // yields null.
    if (null == obj)
    {
      Table table = null;
      if (schemaName != null)
      {
        for (int i = 0; i < crs.size(); i++)
        {
          table = ((CatalogReader) crs.get(i)).getTable(schemaName, tableName);
          if (table != null)
          {
            break;
          }
        }
      }
      else
      {
        // Without a schema each reader's single-argument lookup is used, so how an unqualified
        // name is resolved is left to the reader.
        for (int i = 0; i < crs.size(); i++)
        {
          table = ((CatalogReader) crs.get(i)).getTable(tableName);
          if (table != null)
          {
            break;
          }
        }
      }

      if (table != null)
      {
        TRACE.debugT("getTable", "put " + qualifiedName + " into the cache.");
        tableCache.put(qualifiedName, table);
      }
      return table;
    }
    else
    {
      return (Table) obj;
    }
  }

  public boolean existsTable(String tableName) throws SQLException
  {
    return (getTable(tableName) != null);
  }

  public boolean existsTable(String schemaName, String tableName) throws SQLException
  {
    return (getTable(schemaName, tableName) != null);
  }

  public void close()
  {
    // After close both fields are null, so any later call on this object throws
    // NullPointerException.
    tableCache.clear();
    tableCache = null;
    crs = null;
    TRACE.debugT("CachedCatalogReader", "cached catalog reader was closed successfully.");
  }
}
