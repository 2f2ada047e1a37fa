package com.sap.sql.services;

/**
 * Provides information about the database.
 */
public class DatabaseInformation {
	
	/** Unknown database vendor. */
	public static final int VENDOR_UNKNOWN = -1;
	/** Vendor is IBM DB2 Universal Database. */
	public static final int VENDOR_DB2_UDB = 0;
	/** Vendor is IBM DB2 Universal Database for IBM iSeries (AS/400). */
	public static final int VENDOR_DB2_UDB_AS400 = 1;
	/** Vendor is IBM DB2 Universal Database for OS/390. */
	public static final int VENDOR_DB2_UDB_OS390 = 2;
	/** Vendor is Informix Dynamic Server. */
	public static final int VENDOR_INFORMIX = 3;
	/** Vendor is Microsoft SQL Server. */
	public static final int VENDOR_MS_SQL_SERVER = 4;
	/** Vendor is Oracle. */
	public static final int VENDOR_ORACLE = 5;
	/** Vendor is SAPDB. */
	public static final int VENDOR_SAPDB = 6;
	/** Vendor is MySQL. */
	public static final int VENDOR_MYSQL = 7;

	/**
	 * Immutable value holder; every field is set once, in the constructor.
	 */
	private String productName;
	private String productVersion;
	private String userName;
	private String schemaName;
	private String dbName;
	private String dbHost;
	/**
	 * VENDOR_UNKNOWN or one of the VENDOR_* constants; the constructor does not check the value.
	 */
	private int vendorID;
	/**
	 * Three-valued: null means the bitness is not known, as distinct from FALSE.
	 */
	private Boolean is64Bit;

	public DatabaseInformation(String productName,
	                           String productVersion,
	                           String userName,
	                           String schemaName,
	                           String dbName,
	                           String dbHost,
	                           int vendorID,
	                           Boolean is64Bit) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.userName = userName;
		this.schemaName = schemaName;
		this.dbName = dbName;
		this.dbHost = dbHost;
		this.vendorID = vendorID;
		this.is64Bit = is64Bit;
	}
	
	/**
	 * Returns the product name of the database.
	 * 
	 * @return the product name of the database
	 */
	public String getDatabaseProductName() { return productName; }
	
	/**
	 * Returns the product version of the database.
	 * 
	 * @return the product version of the database
	 */
	public String getDatabaseProductVersion() { return productVersion; }
	
	/**
	 * Returned as passed to the constructor; may be null.
	 */
	public String getUserName() { return userName; }

	/**
	 * Returns the effective schema name of the database.
	 * 
	 * @return the schema name of the database
	 */
	public String getSchemaName() {	return schemaName; }
	
	/**
	 * Returns the name of the database, as defined by the specific database vendor.
	 * 
	 * <p>Particularly, this may be <code>null</code>.
	 * 
	 * @return the name of the database
	 */
	public String getDatabaseName() { return dbName; }

	/**
	 * Returns the host name of the database, as defined by the specific database vendor.
	 * 
	 * <p>Particularly, this may be <code>null</code>.
	 * 
	 * @return the host name of the database
	 */
	public String getDatabaseHost() { return dbHost; }
	
	/**
	 * Returns the vendor identifier of the database.
	 * 
	 * <p>The vendor is either {@link DatabaseInformation#VENDOR_UNKNOWN} or
	 * one of the other <code>VENDOR_* </code> constants of this class.
	 * 
	 * @return the vendor identifier of the database. 
	 */
	public int getVendorID() { return vendorID; }
	
	/**
	 * Returns whether the database kernel is 64-bit based.
	 * 
	 * @return 
	 * <ul>
	 * <li><code>TRUE</code> if the kernel is 64-bit based;
	 * <li><code>FALSE</code> if the kernel is not 64-bit based or <code>null</code>.
	 * </ul>
	 */
	public Boolean isDatabaseKernel64Bit() { return is64Bit; }
}
