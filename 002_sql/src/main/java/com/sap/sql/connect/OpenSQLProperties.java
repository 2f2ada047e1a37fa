/*
 * Wraps a Properties object obtained from ConfigurationStore defaults and offers typed getters and
 * setters for a fixed set of keys, converting booleans and ints to and from their string form.
 * Every accessor goes through getProperty and setProperty, which reject null keys and values.
 * getProperties exposes the same object the setters change.
 */
package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Properties;

public class OpenSQLProperties {

  /**
   * Connection name and cluster id are stored under these plain keys, unlike the dotted keys used
   * by the other accessors.
   */
  private static final String CONNECTION_NAME = "jndiName";
  private static final String VM_ID = "clusterId";

  private static final Location LOCATION = Location.getLocation(OpenSQLProperties.class);

  private Properties connProps;
  /**
   * Instantiates a new connection properties object.
   *
   * @throws SQLException 
   */
  public OpenSQLProperties() throws SQLException {
    super();
    connProps = ConfigurationStore.getDefaultProperties();
  }

  public boolean getTableBuffer() {
    // new Boolean(String) is true only for "true" in any letter case, so a missing key or any
    // other text reads as false.
    return new Boolean(getProperty("com.sap.sql.tablebuffer.manager.active")).booleanValue();
  }

  public void setTableBuffer(boolean tableBuffer) {
    setProperty("com.sap.sql.tablebuffer.manager.active", new Boolean(tableBuffer).toString());
  }

  public int getCatalogBufferEntryCount() {
    // parseInt throws NumberFormatException when the key is missing or its value is not a decimal
    // integer.
    return Integer.parseInt(getProperty("com.sap.sql.catalog.buffer.entrycount"));
  }

  public void setCatalogBufferEntryCount(int entryCount) {
    setProperty("com.sap.sql.catalog.buffer.entrycount", String.valueOf(entryCount));
  }

  public boolean getSyncWriter() {
    return new Boolean(getProperty("com.sap.sql.sync.writer.active")).booleanValue();
  }

  public void setSyncWriter(boolean syncWriter) {
    setProperty("com.sap.sql.sync.writer.active", new Boolean(syncWriter).toString());
  }

  public boolean getSyncReader() {
    return new Boolean(getProperty("com.sap.sql.sync.reader.active")).booleanValue();
  }

  public void setSyncReader(boolean syncReader) {
    setProperty("com.sap.sql.sync.reader.active", new Boolean(syncReader).toString());
  }

  public int getStatementPoolCapacity() {
    // Follows the same parsing rule as the catalog buffer entry count.
    return Integer.parseInt(getProperty("com.sap.sql.jdbc.stmtpool.capacity"));
  }

  public void setStatementPoolCapacity(int capacity) {
    setProperty("com.sap.sql.jdbc.stmtpool.capacity", String.valueOf(capacity));
  }
  
  public String getConnectionName() {
    return getProperty(CONNECTION_NAME);
  }

  public void setConnectionName(String connectionName) {
    setProperty(CONNECTION_NAME, connectionName);
  }

  public String getVmId() {
    return getProperty(VM_ID);
  }

  public void setVmId(String vmId) {
    setProperty(VM_ID, vmId);
  }

  public String getProperty(String key) {
    if(key == null) {
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" });
    }
    // Returns null for a key that was never set.
    return connProps.getProperty(key);

  }

  public void setProperty(String key, String value) {
    if(key == null) {
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" });
    }
    // Rejecting null here gives a SAPIllegalArgumentException naming "value" instead of the
    // NullPointerException the underlying Hashtable would throw.
    if(value == null) {
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "value" });
    }
    connProps.setProperty(key, value);
  }
  /**
   * The same object is returned on every call, so setters called afterwards are visible to anyone
   * already holding it.
   */
  public Properties getProperties(){
    return connProps;
  }
}
