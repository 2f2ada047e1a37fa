package com.sap.sql.jdbc;

import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Evaluates the database vendor of a connection via the JDBC meta data information,
 * which is expected to be related to one of the supported products.
 * The supported databases are mapped to names and more user friendly titles.
 */
public class DatabaseVendor {

  // Database vendor IDs (must be a serial number starting at zero)
  
  /**
   * Vendor ID for unknown database vendor.
   */
  public static final int VENDOR_UNKNOWN = -1;

  /**
   * Vendor ID for the he DB2 UDB (Universal Data Base) of the IBM: <code>"DB2_UDB"</code>.
   */
  public static final int VENDOR_DB2_UDB = 0;

  /**
   * Vendor ID for the DB2 UDB of the IBM for the AS/400 (iSeries) computer: <code>"DB2_UDB_AS400"</code>.
   */
  public static final int VENDOR_DB2_UDB_AS400 = 1;

  /**
   * Vendor ID for the DB2 UDB of the IBM for the System/390 computer: <code>"DB2_UDB_OS390"</code>.
   */
  public static final int VENDOR_DB2_UDB_OS390 = 2;

  /**
   * Vendor ID for the Informix database: <code>"INFORMIX"</code>.
   */
  public static final int VENDOR_INFORMIX = 3;

  /**
   * Vendor ID for the Microsoft SQL Server database: <code>"MS_SQL_SERVER"</code>.
   */
  public static final int VENDOR_MS_SQL_SERVER = 4;
  
  /**
   * Vendor ID for MySQL databases: <code>"MYSQL"</code>.
   */
  public static final int VENDOR_MYSQL = 7;  
  
  /**
   * Vendor ID for the ORACLE database: <code>"ORACLE"</code>.
   */
  public static final int VENDOR_ORACLE = 5;

  /**
   * Vendor ID for the SAP DB: <code>"SAPDB"</code>.
   */
  public static final int VENDOR_SAPDB = 6;  

  /**
   * Vendor ID for the Sybase database: <code>"SYBASE"</code>.
   */
  public static final int VENDOR_SYBASE = 10;  
  
  /**
   * Vendor ID for the JTS database: <code>"DBSL"</code>.
   */
  public static final int VENDOR_DBSL = 8;  

  /**
   * List of the related vendor names.
   */
  private static final String[] vendorNames   = { "DB2_UDB",
		                                              "DB2_UDB_AS400",
		                                              "DB2_UDB_OS390",
		                                              "INFORMIX",
		                                              "MS_SQL_SERVER",
		                                              "ORACLE",
					  								                        "SAPDB",
                                                        "MYSQL",
					  								                        "DBSL",					  								                        
					  								                        "HDB",
		                                              "SYBASE",                                                
		                                            };  

  /**
   * User friendly titles to display.
   */
  private static final String[] vendorTitles  = { "DB2 UDB",
		                                              "DB2 UDB for iSeries",
		                                              "DB2 UDB for z/OS",
		                                              "Informix",
		                                              "Microsoft SQL Server", 
		                                              "Oracle",
		                                              "MySQL MaxDB",
		                                              "MySQL",
		                                              "JTS DBSL",
                                                	  "HDB",
		                                              "Sybase",
                                                };

  /**
   * The corresponding product names within the uppercased name of the database.
   * <ul>
   * <li>DB2_UDB        -- "DB2/"</li>
   * <li>DB2_UDB_AS400  -- "DB2 UDB FOR AS/400"</li>
   * <li>DB2_UDB_OS390  -- "DB2"</li>
   * <li>INFORMIX       -- "INFORMIX"</li>
   * <li>MS_SQL_SERVER  -- "MICROSOFT SQL SERVER"</li>
   * <li>ORACLE         -- "ORACLE"</li>
   * </ul>
   */
  private static final String[] productNames = { "DB2/",
                                                 "DB2 UDB FOR AS/400",
                                                 "DB2",
                                                 "INFORMIX",
                                                 "MICROSOFT SQL SERVER", 
                                                 "ORACLE",
 		                                 "SAP DB",
 		                                 "MYSQL",
 		                                 "DBSL",
 		                                 "HDB",
 		                                 "ADAPTIVE SERVER ENTERPRISE",
                                                 };

  /**
   * Gets the coresponding vendor ID for a vendor name.
   * @return the vendor ID
   */
  public static int getVendorID(String productName) {

    // Exact, case-sensitive match; the index in vendorNames is the ID, e.g. "ORACLE" gives 5.
    if (productName != null) {
      for (int i=0; i<vendorNames.length; i++) {
        if (productName.equals(vendorNames[i]))
          return i;
      }
      return VENDOR_UNKNOWN;
    }
    else
      return VENDOR_UNKNOWN;
  }

  /**
   * Gets the coresponding vendor ID for a database connection.
   * @return the vendor ID
   */
  public static int getVendorID(Connection connection) {

    // A context vendor ID is preferred; VENDOR_UNKNOWN falls through to the metadata lookup.
    if( connection instanceof ConnectionWrapper ){
      ConnectionContext cCxt = ((ConnectionWrapper)connection).getConnectionContext();
      int vendorID = cCxt.getVendorID();
      if( vendorID != VENDOR_UNKNOWN)
        return vendorID;
    }

    try {
      DatabaseMetaData meta = connection.getMetaData();
      // compute product name in uppercase to prevent case sensitivity problems
      String product = meta.getDatabaseProductName().toUpperCase(Locale.ENGLISH);
      // First substring match wins, so "DB2/" and "DB2 UDB FOR AS/400" must stay before the
      // general "DB2", which would match both.
      for (int i=0; i<productNames.length; i++) {
        if (product.indexOf(productNames[i]) != -1)
          return i;
      }
      return VENDOR_UNKNOWN;
    } catch (SQLException ex) {
      // Metadata errors are logged, not thrown; the result is VENDOR_UNKNOWN.
      Syslog.logSQLException(databaseVendorClass==null?databaseVendorClass=loadClass("com.sap.sql.jdbc.DatabaseVendor"):databaseVendorClass, ex);
    }

    return VENDOR_UNKNOWN;
  }

  /**
   * Gets the vendor name by the vendor ID.
   * @return the vendor name
   */
  public static String getVendorName(int vendorID) {
    // IDs outside 0 to vendorNames.length - 1 give the text "VENDOR_UNKNOWN", e.g. -1.
    return ( vendorID >= 0 && vendorID < vendorNames.length) ? vendorNames[vendorID]
                                                             : "VENDOR_UNKNOWN";
  }

  /**
   * Gets a vendor name for a database connection.
   * @return the vendor name
   */
  public static String getVendorName(Connection connection) {
    return getVendorName(getVendorID(connection));
  }

  /**
   * Returns a copied array that contains all vendor names.
   * @return an array of the vendor names
   */
  public static String[] getVendorNames() {
    // A copy is returned so callers cannot alter the lookup table.
    return (String[]) vendorNames.clone();
  }

  /**
   * Gets a user friendly title for a vendor ID.
   * @return the vendor title
   */
  public static String getVendorTitle(int vendorID) {
    // The same index bounds vendorTitles, so both arrays must keep equal length and order.
    return  ( vendorID >= 0 && vendorID < vendorNames.length) ? vendorTitles[vendorID]
                                                              : "";
  }

  /**
   * Gets a user friendly title for a database connection.
   * @return the vendor title
   */
  public static String getVendorTitle(Connection connection) {
    return getVendorTitle(getVendorID(connection));
  }

  // prevent instances of this class
  private DatabaseVendor() {
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class databaseVendorClass;

}
