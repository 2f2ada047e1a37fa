/*
 * Wraps an ordered list of catalog readers behind one CatalogReader and caches the tables they
 * return. getTable asks each reader in list order, keeps the first non-null table, and stores it
 * under a key built from the schema and table name. existsTable checks that cache first and
 * otherwise asks the readers, but never adds to the cache. invalidateTable drops one entry, while
 * removeReader and resetCache empty the whole cache. close clears and drops both the cache and the
 * reader list, so it must be the last call.
 */
package com.sap.sql.catalog;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Hashtable;

public class CachedCatalogReader implements CatalogReader
{
    /**
     * The class object is looked up once through loadClass and kept in cachedClass, which this
     * initializer fills on first use.
     */
    private static final Location TRACE = Location.getLocation(CachedCatalogReader.cachedClass == null ? (CachedCatalogReader.cachedClass = loadClass("com.sap.sql.catalog.CachedCatalogReader")): CachedCatalogReader.cachedClass);
    
    /**
     * List order is lookup priority: earlier readers are asked first and win when several know the
     * same table.
     */
    private ArrayList crs = null;
    /**
     * Keys are "schema.table" when a schema is given and the bare name otherwise. getTable("ABC",
     * "T1") and getTable("T1") therefore fill two separate entries, even if they resolve to the
     * same table.
     */
    private Hashtable tableCache = new Hashtable();
    
    public CachedCatalogReader(CatalogReader cr)
    {
        crs = new ArrayList();
        crs.add(cr);
        TRACE.debugT("CachedCatalogReader", "cached catalog reader created with one underlying catalog reader. Hashcode: " + cr.hashCode());
    }

    public CachedCatalogReader(CatalogReader[] crs)
    {
        this.crs = new ArrayList();
        for (int i = 0; i < crs.length; i++)
        {
            this.crs.add(crs[i]);
        }
        TRACE.debugT("CachedCatalogReader", "cached catalog reader created with " + crs.length + "underlying catalog readers.");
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
        // Clearing first means no cached table can outlive the reader that supplied it.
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
        // The key must be built exactly as in getTable, or the entry to drop would not be found.
        String qualifiedName = (schemaName != null)? schemaName + "." + tableName : tableName;
        tableCache.remove(qualifiedName);
        TRACE.debugT("invalidateTable", qualifiedName + " removed from the cache.");
    }
    
    public void resetCache()
    {
        tableCache.clear();
        TRACE.debugT("resetCache", "Cache cleared");
    }
    
    public com.sap.sql.catalog.Table getTable(java.lang.String tableName)
            throws java.sql.SQLException
    {
        return getTable(null, tableName);
    }

    public com.sap.sql.catalog.Table getTable(java.lang.String schemaName, java.lang.String tableName)
            throws java.sql.SQLException
    {
        String qualifiedName = (schemaName != null)? schemaName + "." + tableName : tableName;
        // Only non-null tables are ever stored, so a null here always means a miss.
        Object obj = tableCache.get(qualifiedName);

        if (null == obj)
        {
            Table table = null;
            if (schemaName != null)
            {
                // The loop stops at the first reader that returns a table, so later readers are
                // not asked.
                for (int i = 0; i < crs.size(); i++)
                {
                    table = ((CatalogReader) crs.get(i)).getTable(schemaName, tableName);
                    if (table != null)
                    {
                        break;
                    }
                }
            } else
            {
                for (int i = 0; i < crs.size(); i++)
                {
                    table = ((CatalogReader) crs.get(i)).getTable(tableName);
                    if (table != null)
                    {
                        break;
                    }
                }
            }
            // A table no reader knows is not cached, so each later call asks every reader again.
            if (table != null)
            {
                TRACE.debugT("getTable", "put " + qualifiedName + " into the cache.");
                tableCache.put(qualifiedName, table);
            }
            return table;
        } else
        {
            return (Table) obj;
        }
        
    }

    public boolean existsTable(java.lang.String tableName)
            throws java.sql.SQLException
    {
        return existsTable(null, tableName);
    }

    public boolean existsTable(java.lang.String schemaName, java.lang.String tableName)
            throws java.sql.SQLException
    {
        String qualifiedName = (schemaName != null) ? schemaName + "." + tableName : tableName;
        // Unlike getTable, the two-argument existsTable is passed to each reader even when
        // schemaName is null.
        if (tableCache.get(qualifiedName) != null)
        {
            return true;
        } else
        {
            for (int i = 0; i < crs.size(); i++)
            {
                if (((CatalogReader) crs.get(i)).existsTable(schemaName, tableName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLogicalCatalogReader()
    {
       // True only when every reader is logical; with no readers the loop does not run and the
       // result is true.
       for (int i = 0; i < crs.size(); i++)
       {
           if (!(((CatalogReader) crs.get(i)).isLogicalCatalogReader()))
           {
               return false;
           }
       }
       return true;
    }
    
    public void close()
    {
        tableCache.clear();
        tableCache = null;
        crs = null;
        TRACE.debugT("CachedCatalogReader", "cached catalog reader closed.");
    }

    /**
     * A missing class is turned into NoClassDefFoundError, which is unchecked and so can be thrown
     * from the static initializer.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class cachedClass;

}
