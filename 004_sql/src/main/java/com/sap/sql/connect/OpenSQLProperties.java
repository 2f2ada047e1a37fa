package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * Class for handling connection properties.
 * Any modifications must use {@link #setProperty(String, String)}.
 */
public class OpenSQLProperties
{
    /**
     * Original property set passed at construction; it is only read here, never written, so
     * changes stay separate from it.
     */
    private Properties connProps;
    /**
     * Overrides collected by setProperty; stays null until the first change, which is how callers
     * tell "nothing changed".
     */
    private Properties newProps = null;

    /**
     * The given Properties is kept by reference, not copied.
     */
    OpenSQLProperties(Properties props)
    {
        connProps = props;
    }

    /**
      * Returns if table buffering is active or not.
      * @return true if table buffering is active
      */
    public boolean getTableBuffer()
    {
        // Boolean parsing is case-insensitive "true"; a missing or other value reads as false
        // rather than failing.
        return new Boolean(getProperty ("com.sap.sql.tablebuffer.manager.active")).booleanValue();
    }

    /**
      * Sets if table buffering is active or not.
      * @param active
      */
    public void setTableBuffer (boolean active)
    {
        setProperty ("com.sap.sql.tablebuffer.manager.active", new Boolean (active).toString());
    }

    /**
      *
      * @return the initial entry count of the catalog buffer.
      */
    public int getCatalogBufferEntryCount()
    {
        // Throws NumberFormatException when the property is missing or not a decimal integer.
        return Integer.parseInt (getProperty ("com.sap.sql.catalog.buffer.entrycount"));
    }

    /**
      * Sets the initial entry count of the catalog buffer.
      * @param count the entry count in buffer
      */
    public void setCatalogBufferEntryCount (int count)
    {
        setProperty ("com.sap.sql.catalog.buffer.entrycount", String.valueOf (count));
    }

    /**
      * Returns if the synchronous writer access is active or not.
      * @return true if the writer access is synchronous
      */
    public boolean getSyncWriter()
    {
        return new Boolean (getProperty ("com.sap.sql.sync.writer.active")).booleanValue();
    }

    /**
      * Sets synchronous writer access active or not.
      * @param active
      */
    public void setSyncWriter (boolean active)
    {
        setProperty ("com.sap.sql.sync.writer.active", new Boolean (active).toString());
    }

    /**
      * Returns if the synchronous reader access is active or not.
      * @return true if the reader access is synchronous
      */
    public boolean getSyncReader()
    {
        return new Boolean (getProperty ("com.sap.sql.sync.reader.active")).booleanValue();
    }

    /**
      * Sets synchronous reader access active or not.
      * @param active
      */
    public void setSyncReader (boolean active)
    {
        setProperty ("com.sap.sql.sync.reader.active", new Boolean (active).toString());
    }

    /**
      * Returns the number of entries in the statement pool.
      * @return entry count of the connection statement pool 
      */
    public int getStatementPoolCapacity()
    {
        // Throws NumberFormatException when the property is missing or not a decimal integer.
        return Integer.parseInt (getProperty ("com.sap.sql.jdbc.stmtpool.capacity"));
    }

    /**
      * Sets the number of entries in the statement pool.
      * @param capacity the number of cache manageable entries
      */
    public void setStatementPoolCapacity (int capacity)
    {
        setProperty ("com.sap.sql.jdbc.stmtpool.capacity", String.valueOf (capacity));
    }

    
    /**
      * Returns true if the data source is a system data source.
      */
    public boolean getSystemDataSource()
    {
        // A missing key yields false, since only the text "true" in any case parses as true.
        return new Boolean (getProperty ("systemDataSource")).booleanValue();
    }

    /**
      * Indicates that the data source is a system data source.
      */
    public void setSystemDataSource (boolean status)
    {
        setProperty ("systemDataSource", new Boolean (status).toString());
    }


    /**
      * Gets the registered connection name.
      * 
      * @return the connection name
      */
    public String getConnectionName()
    {
        return getProperty(CONNECTION_NAME);
    }
    
    /**
      * Sets the connection name for the data source.
      * 
      * @param name a valid jndi lookup name
      */
    public void setConnectionName(String name)
    {
        setProperty(CONNECTION_NAME, name);
    }
    
    /**
     * Returns the VM id of the data source (alias name is VmId, clusterId, ClusterId).
     * No interpretation of this value takes place by this implementation.
     * @return clusterId
     */
    public String getVmId()
    {
        // Reads the same key that VM_ID names.
        return getProperty("clusterId");
    }

    /**
     * Sets the VmId of the data source.
     * (Alias name is VmId, clusterId, ClusterId).
     * No interpretation of this value takes place by this implementation.
     * @param clusterId
     */
    public void setVmId(String clusterId)
    {
        setProperty("clusterId", clusterId);
    }


    /**
     * Returns the connection property value which was previously set with 
     * {@link OpenSQLProperties#setProperty(String key, String value) setProperty(String key, String value)}
     * or taken from physical connection initially.
     * @param key name of the parameter
     * @return value value of the parameter
     */
    public String getProperty (String key) {
        if (key == null) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" });
        }
        // An override wins; otherwise the original value is the fallback, so a key never set
        // anywhere returns null.
        return (newProps != null ? newProps.getProperty(key, connProps.getProperty (key)) : connProps.getProperty (key));
    }

    /**
     * Modifies the property set identified with <code>key</code> with <code>value</code>.
     * @param key name of the parameter
     * @param value value of the parameter
     */
    public void setProperty (String key, String value) {
        // Null key or value is rejected because Properties cannot hold null entries.
        if (key == null) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" });
        }
        if (value == null) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "value" });
        }
        // Created lazily so that getChangedProperties keeps returning null until something is set.
        if (newProps == null) {
            newProps = new Properties();
        }
        newProps.setProperty (key, value);
    }

    /**
     * Returns only the overrides, not merged with the originals, and null if setProperty was never
     * called.
     */
    Properties getChangedProperties()
    {
        return newProps;
    }

    // private properties
    private static final String VM_ID = "clusterId";
    /**
     * The connection name is stored under this key.
     */
    private static final String CONNECTION_NAME = "jndiName";



    // +++ Location and tracing
    static Class openSQLPropertiesClass;
    /**
     * Resolves the class by name once and caches it in openSQLPropertiesClass for the tracing
     * location.
     */
    private static final Location LOCATION = Location.getLocation((OpenSQLProperties.openSQLPropertiesClass == null) ?
        (OpenSQLProperties.openSQLPropertiesClass = loadClass("com.sap.sql.connect.OpenSQLProperties")) : OpenSQLProperties.openSQLPropertiesClass);

    /**
     * A missing class becomes NoClassDefFoundError, so a failure here stops class initialisation.
     */
    static Class loadClass(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
