/*
 * Holds the OpenSQL kernel settings in a Properties object seeded from ConfigurationStore
 * defaults, with typed accessors that convert to and from string values stored under fixed keys.
 * Writes go straight into that object, and getProperties hands out the same instance.
 */
package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Properties;

public class OpenSQLProperties {
  
  private static final String CONNECTION_NAME = "jndiName";
  
  private static final String VM_ID = "clusterId";
  
  private static final Location LOCATION = Location.getLocation(OpenSQLProperties.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
  
  private Properties connProps = ConfigurationStore.getDefaultProperties();
  
  public OpenSQLProperties() throws SQLException {
   
  }
  
  public boolean getTableBuffer() {
    // new Boolean(String) is true only for "true" in any letter case, so a missing or malformed
    // value reads as false; the other boolean getters behave the same.
    return (new Boolean(getProperty("com.sap.sql.tablebuffer.manager.active"))).booleanValue();
  }
  
  public void setTableBuffer(boolean tableBuffer) {
    setProperty("com.sap.sql.tablebuffer.manager.active", (new Boolean(tableBuffer)).toString());
  }
  
  public int getCatalogBufferEntryCount() {
    // A missing key yields null and parseInt then throws NumberFormatException, as does any
    // non-numeric value; the statement pool getter behaves the same.
    return Integer.parseInt(getProperty("com.sap.sql.catalog.buffer.entrycount"));
  }
  
  public void setCatalogBufferEntryCount(int entryCount) {
    setProperty("com.sap.sql.catalog.buffer.entrycount", String.valueOf(entryCount));
  }
  
  public boolean getSyncWriter() {
    return (new Boolean(getProperty("com.sap.sql.sync.writer.active"))).booleanValue();
  }
  
  public void setSyncWriter(boolean syncWriter) {
    setProperty("com.sap.sql.sync.writer.active", (new Boolean(syncWriter)).toString());
  }
  
  public boolean getSyncReader() {
    return (new Boolean(getProperty("com.sap.sql.sync.reader.active"))).booleanValue();
  }
  
  public void setSyncReader(boolean syncReader) {
    setProperty("com.sap.sql.sync.reader.active", (new Boolean(syncReader)).toString());
  }
  
  public int getStatementPoolCapacity() {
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
    if (key == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" }); 
    return this.connProps.getProperty(key);
  }
  
  /**
   * Properties cannot hold a null key or value, so both are checked first and reported as an
   * illegal-argument exception naming the parameter.
   */
  public void setProperty(String key, String value) {
    if (key == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "key" }); 
    if (value == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "value" }); 
    this.connProps.setProperty(key, value);
  }
  
  public Properties getProperties() {
    // Returns the live object, so changes made through it and through the setters are seen by each
    // other.
    return this.connProps;
  }
}
