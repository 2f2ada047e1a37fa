package com.sap.sql.services;

/**
 * Class holds database information retrieved either by the open sql connection or by the open sql
 * service.
 */
public class DatabaseInformation {

  /**
   * Vendor IDs are not in alphabetical order and skip 8; compare against these constants, never
   * against positions in a list.
   */
  public static final int VENDOR_UNKNOWN = -1;

  public static final int VENDOR_DB2_UDB = 0;

  public static final int VENDOR_DB2_UDB_AS400 = 1;

  public static final int VENDOR_DB2_UDB_OS390 = 2;

  public static final int VENDOR_INFORMIX = 3;

  public static final int VENDOR_MS_SQL_SERVER = 4;

  public static final int VENDOR_MYSQL = 7;

  public static final int VENDOR_ORACLE = 5;

  public static final int VENDOR_SAPDB = 6;

  public static final int VENDOR_SYBASE = 10;

  public static final int VENDOR_HDB = 9;

  private String dbName, dbHost, productName, productVersion, userName, schemaName;
  /**
   * One of the VENDOR_ constants, VENDOR_UNKNOWN (-1) when not identified.
   */
  private int vendorID;
  /**
   * Boxed so null can mean the bit width could not be determined.
   */
  private Boolean is64Bit;
  private String technicalDatabaseName;
  private String technicalDatabaseRelease;

  /**
   * Creates the database information from the given values.
   */
  public DatabaseInformation(String productName, String productVersion, String userName,
      String schemaName, String databaseName, String databaseHost, int vendorID, Boolean is64Bit,
      String technicalDatabaseName, String technicalDatabaseRelease) {
    this.productName = productName;
    this.productVersion = productVersion;
    this.userName = userName;
    this.schemaName = schemaName;
    this.dbName = databaseName;
    this.dbHost = databaseHost;
    this.vendorID = vendorID;
    this.is64Bit = is64Bit;
    this.technicalDatabaseName = technicalDatabaseName;
    this.technicalDatabaseRelease = technicalDatabaseRelease;
  }

  /**
   * Returns the DBMS vendor as it is returned by the DatabaseProductName metadata call.
   * @return the DBMS vendor as it is returned by the DatabaseProductName metadata call
   */
  public String getDatabaseProductName() {
    return productName;
  }

  /**
   * Returns the DBMS version as it is returned by the DatabaseProductVersion metadata call.
   * @return the DBMS version as it is returned by the DatabaseProductVersion metadata call
   */
  public String getDatabaseProductVersion() {
    return productVersion;
  }

  /**
   * Return the user name under which the connection connected.
   * If the open sql service DatabaseInformation Object is
   * created using the datasource name this returns the database user.
   * @return the user name
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Return the DBMS schema under which the connection connected.
   * @return the DBMS schema
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Return the DBMS name in which the connection connected.
   * @return the name
   */
  public String getDatabaseName() {
    return dbName;
  }

  /**
   * Return the DBMS host name to which the connection connected.
   * @return the DBMS host name
   */
  public String getDatabaseHost() {
    return dbHost;
  }

  /**
   * Return the vendor id of the DBMS. (See static int fields of DatabaseInformation.class).
   * @return the vendor id
   */
  public int getVendorID() {
    return vendorID;
  }

  /**
   * Returns whether the DBMS is a 64 bit version, or <code>null</code>, if this cannot be
   * determined.
   * @return <code>true</code>, if 64bit; <code>false</code> otherwise.
   **/
  public Boolean isDatabaseKernel64Bit() {
    return is64Bit;
  }

  /**
   * Returns the technical name of the database, or <code>null</code> if this information was
   * not possible to obtain.
   * @return the technical database name
   **/
  public String getTechnicalDatabaseName() {
    return this.technicalDatabaseName;

  }

  /**
   * Returns the technical database release number, or <code>null</code> if this information was
   * not possible to obtain.
   * @return the technical database release
   **/
  public String getTechnicalDatabaseRelease() {
    return this.technicalDatabaseRelease;

  }

}
