/*
 * Maps database products to integer vendor codes and back, using one private enum as the table of
 * code, internal name, display title, upper-case product-name fragments and porting factory class
 * name. A code is found from an internal name, from a connection's metadata, or from a
 * ConnectionWrapper's context. The other lookups scan the enum to turn a code into a name, title
 * or factory class name, and all methods are static with no state between calls.
 */
package com.sap.sql.jdbc;

import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

public class DatabaseVendor {

	// IMPORTANT:
	// - Don't change the numbers of existing vendors !!!
	// - unknown <-> -1
	// - add new vendors to the END of the enum and set ALTERNATIV STRING DESCRIPTIONS and PORTING FACTORY CLASSES !
	private static enum DatabaseProduct {
		/**
		 * Declaration order is also the search order in getVendorID(Connection), where the first
		 * fragment found wins: a product name of DB2 UDB FOR AS/400 also contains DB2, but it
		 * matches the AS400 entry first and gives 1, while a plain DB2 passes the earlier entries
		 * and gives 2.
		 */
		DB2_UDB(0, "DB2_UDB", "DB2_UDB", new String[] { "DB2/", "DB6" }, "com.sap.sql.jdbc.db6.Db6PortingFactory"),
		DB2_UDB_AS400(1, "DB2_UDB_AS400", "DB2 UDB for iSeries", new String[] { "DB400", "DB2 UDB FOR AS/400" },
				"com.sap.sql.jdbc.db4.Db4PortingFactory"),
		DB2_UDB_OS_390(2, "DB2_UDB_OS390", "DB2 UDB for z/OS", new String[] { "DB2" },
				"com.sap.sql.jdbc.db2.Db2PortingFactory"),
		MS_SQL_SERVER(4, "MS_SQL_SERVER", "Microsoft SQL Server", new String[] { "MSSQL", "MICROSOFT SQL SERVER" },
				"com.sap.sql.jdbc.mss.MssPortingFactory"),
		ORACLE(5, "ORACLE", "Oracle", new String[] { "ORACLE" }, "com.sap.sql.jdbc.oracle.OraclePortingFactory"),
		SAPDB(6, "SAPDB", "MySQL MaxDB", new String[] { "SAP DB", "ADABAS D" },
				"com.sap.sql.jdbc.sapdb.SapdbPortingFactory"),
		MYSQL(7, "MYSQL", "MySQL", new String[] { "MYSQL" }, "com.sap.sql.jdbc.mysql.MySQLPortingFactory"),
		JAVADB(8, "JAVADB", "Java DB (Derby)", new String[] { "APACHE DERBY" }, "com.sap.sql.jdbc.javadb.JavadbPortingFactory"),
		HDB(9, "HDB", "SAP HANA Database", new String[] { "HDB" }, "com.sap.sql.jdbc.hdb.HdbPortingFactory"),
		SYBASE(10, "SYBASE", "Sybase", new String[] { "ADAPTIVE SERVER ENTERPRISE" }, "com.sap.sql.jdbc.syb.SybPortingFactory"),
		/*
		 * A TEMPORARY EXTENSION FOR THE PORTING TEAM: MOCK DB FOR UNIT TESTS
		 */
		MOCKDB(42, "MOCKDB", "MOCKDB", new String[] { "UNITTEST_MOCKDB" }, null),
		;

		private final int id;

		final private String name;

		private final String title;

		/**
		 * Upper-case fragments that are looked for anywhere in the upper-cased metadata product
		 * name, not compared as whole names.
		 */
		final private String[] productNames;

		private final String portingFactoryClassName;
		
		DatabaseProduct(int id, String name, String title, String[] productNames, String pfcn) {
			this.id = id;
			this.name = name;
			this.title = title;
			this.productNames = productNames;
			this.portingFactoryClassName = pfcn;
		}
	}

	private DatabaseVendor() {
	}

	/**
	 * Exact, case-sensitive match on the internal name: ORACLE gives 5, while oracle or null gives
	 * -1.
	 */
	public static int getVendorID(String productName) {
		if (productName != null) {
			for (DatabaseProduct v : DatabaseProduct.values()) {
				if (productName.equals(v.name)) {
					return v.id;
				}
			}
		}
		return VENDOR_UNKNOWN;
	}

	public static int getVendorID(Connection connection) {
		if (!(connection instanceof ConnectionWrapper)) { // only pass non wrapped connections to jdbc
			try {
				DatabaseMetaData meta = connection.getMetaData();
				// The English locale makes the upper-casing independent of the JVM's default
				// locale before the fragments are compared.
				String product = meta.getDatabaseProductName().toUpperCase(Locale.ENGLISH).trim();
				for (DatabaseProduct v : DatabaseProduct.values()) {
					for (String productName : v.productNames) {
						if (product.indexOf(productName) != -1) {
							return v.id;
						}
					}
				}
				return VENDOR_UNKNOWN;
			} catch (SQLException ex) {
				Syslog.logSQLException(DatabaseVendor.class, ex);
				return VENDOR_UNKNOWN;
			}
		}
		else {
			// Wrapped connections are not asked for metadata; the code stored in their context is
			// returned only if an enum entry has it, so 3 (Informix), which has no entry, comes
			// back as -1.
			int vendorID = ((ConnectionWrapper)connection).getConnectionContext().getVendorID();
			for (DatabaseProduct v : DatabaseProduct.values()) {
				if (v.id == vendorID) {
					return v.id;
				}
			}
			return VENDOR_UNKNOWN;
		}
	}

	public static String getVendorName(int vendorID) {
	  for (DatabaseProduct v : DatabaseProduct.values()) {
      if (vendorID == v.id) {
        return v.name;
      }
    }
	
		// An unknown code yields the literal text VENDOR_UNKNOWN rather than null.
		return "VENDOR_UNKNOWN";
	}

	public static String getVendorName(Connection connection) {
		return getVendorName(getVendorID(connection));
	}
	
	/**
	 * Names are returned in enum declaration order, including the mock entry.
	 */
	public static String[] getVendorNames() {
		DatabaseProduct[] vendors = DatabaseProduct.values();
		String[] result = new String[vendors.length];
		int i = 0;
		for (DatabaseProduct v : vendors) {
			result[i++] = v.name;
		}
		return result;
	}

	public static String getVendorTitle(int vendorID) {
	  for (DatabaseProduct v : DatabaseProduct.values()) {
      if (vendorID == v.id) {
        return v.title;
      }
    }
	  
		// An unknown code yields an empty title.
		return "";
	}

	public static String getVendorTitle(Connection connection) {
		return getVendorTitle(getVendorID(connection));
	}

	/*
	 * This method returns the full qualified class name of the Porting Factory related to the vendor ID.
	 */
	public static String getPortingFactoryClassName(int vendorID) {
	  // Returns null both for a code with no entry and for the mock entry 42, whose factory class
	  // name is null, so callers cannot tell these cases apart from the result alone.
	  for (DatabaseProduct v : DatabaseProduct.values()) {
      if (vendorID == v.id) {
        return v.portingFactoryClassName;
      }
    }
		return null;
	}

	// Porting team's mock db used for unit tests
	static final int temporaryNumberForMockPortingWrapper = 42;

	/**
	 * These public codes repeat the values in Constants; this class does not implement that
	 * interface, and getVendorID returns this field when nothing matches.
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

	public static final int VENDOR_JAVADB = 8;

	public static final int VENDOR_HDB = 9;

	// Porting team's mock db used for unit tests
	public static final int VENDOR_MOCKDB = temporaryNumberForMockPortingWrapper;

	public static final int VENDOR_SYBASE = 10;
}
