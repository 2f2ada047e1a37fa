package com.sap.sql.log;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * SQLException whose SQL state and error code can be derived from the
 * package of a given class.
 */
public class CommonSQLException extends SQLException {
	static final long serialVersionUID = 873129777525599050L;

	/**
	 * Descriptor of a package
	 */
	private static class PackageDescriptor {
		/**
		 * Each package gets a block of 100 codes; blocks must not overlap between packages.
		 */
		public int minCode; // minimum ErrorCode of the package
		public int maxCode; // maximum ErrorCode of the package
		public String state; // SQL state of the package

		public PackageDescriptor(int minCode, int maxCode, String state) {
			this.minCode = minCode;
			this.maxCode = maxCode;
			this.state = state;
		}
	}

	/**
	 * Key is a package name, value is the PackageDescriptor holding the
	 * error code range and the SQL state of that package.
	 **/
	private static final HashMap PACKAGE_MAP = new HashMap(20);
	static {
		// Lookups match the exact package name, so a subpackage not listed here does not inherit
		// its parent's entry.
		PACKAGE_MAP.put(
				"com.sap.sql",
				new PackageDescriptor(1000000, 1000099, "SAP00"));
		PACKAGE_MAP.put(
				"com.sap.sql.buffer",
				new PackageDescriptor(1000100, 1000199, "SAP01"));
		PACKAGE_MAP.put(
				"com.sap.sql.catalog",
				new PackageDescriptor(1000200, 1000299, "SAP02"));
		PACKAGE_MAP.put(
				"com.sap.sql.dbcatalog",
				new PackageDescriptor(1000300, 1000399, "SAP03"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc",
				new PackageDescriptor(1000400, 1000499, "SAP04"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc.common",
				new PackageDescriptor(1000500, 1000599, "SAP05"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc.dbds",
				new PackageDescriptor(1000600, 1000699, "SAP06"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc.direct",
				new PackageDescriptor(1000700, 1000799, "SAP07"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc.internal",
				new PackageDescriptor(1000800, 1000899, "SAP08"));
		PACKAGE_MAP.put(
				"com.sap.sql.jdbc.stmtpool",
				new PackageDescriptor(1000900, 1000999, "SAP09"));
		PACKAGE_MAP.put(
				"com.sap.sql.nametab",
				new PackageDescriptor(1001000, 1001099, "SAP10"));
		PACKAGE_MAP.put(
				"com.sap.sql.sqlj",
				new PackageDescriptor(1001100, 1001199, "SAP11"));
		PACKAGE_MAP.put(
				"com.sap.sql.sqlparser",
				new PackageDescriptor(1001200, 1001299, "SAP12"));
		PACKAGE_MAP.put(
				"com.sap.sql.sync",
				new PackageDescriptor(1001300, 1001399, "SAP13"));
		PACKAGE_MAP.put(
				"com.sap.sql.tablebuffer",
				new PackageDescriptor(1001400, 1001499, "SAP14"));
		PACKAGE_MAP.put(
				"com.sap.sql.trace",
				new PackageDescriptor(1001500, 1001599, "SAP15"));
	} // static

	/** ExceptionType */
	protected transient ExceptionType exceptionType;

	/** class name */
	protected String className;

	/** method name */
	protected String methodName;

	/**
	 * Creates an exception with a message built from class name,
	 * method name, exception type and text.
	 * @param className name of class where the exception occurs
	 * @param methodName name of the method where the exception occurs
	 * @param excType The <code>ExceptionType</code>
	 * @param args text of the exception
	 */
	public CommonSQLException(String className, String methodName,
							  ExceptionType excType, String args) {

		// A null class name, method name, type or text appears as "null" in the message, because
		// StringBuffer.append writes null as that text.
		super(
			new StringBuffer()
				.append("").append(className)
				.append(".").append(methodName)
				.append(": ").append(excType)
				.append(": ").append(args)
			.toString()
		);

		// exceptionType is transient, so it is null after deserialization, while className and
		// methodName survive.
		this.exceptionType = excType;

		this.className = className;

		this.methodName = methodName;
	}

	/**
	 * Creates an exception with the SQL state and the error code of the
	 * package of the given class. For an unknown package the state is null
	 * and the error code is 0.
	 * 
	 * @param c
	 *            java class whose package determines state and error code
	 * @param reason
	 *            reason text of the Exception
	 * @param errorCode
	 *            error code within the package's range
	 */
	public CommonSQLException(Class c, String reason, int errorCode) {
		// Unknown packages give a null state and code 0, but the message still carries the
		// errorCode as passed.
		this(
			reason,
			getPackageState(c),
			mapErrorCode(c, errorCode));
	}

	/**
	 * Creates an exception with the message "OSQL-&lt;errorCode&gt;: reason".
	 * 
	 * @param reason
	 *            reason text of the Exception
	 * @param state
	 *            SQL state of the Exception
	 * @param errorCode
	 *            error code of the Exception
	 */
	private CommonSQLException(String reason, String state, int errorCode) {
		// The message shows the mapped code, for example "OSQL-1000405: reason" for code 5 from
		// com.sap.sql.jdbc.
		super(
			new StringBuffer()
				.append("OSQL-").append(errorCode)
				.append(": ").append(reason)
			.toString(),
			state,
			errorCode);
	}

	/**
	 * Retrieve package name for a class
	 * 
	 * @param c
	 *            class to check
	 * @return the package name
	 */
	private static String getPackageName(Class c) {
		// getPackage() can return null for a class without package information, which would throw
		// a NullPointerException here.
		return c.getPackage().getName();
	}

	/**
	 * Retrieve SQL state for a class
	 * 
	 * @param c
	 *            class to check
	 * @return the SQL state as defined for the package of this class
	 */
	private static String getPackageState(Class c) {

		PackageDescriptor pd = (PackageDescriptor) PACKAGE_MAP
				.get(getPackageName(c));

		return pd != null ? pd.state : null;
	}

	/**
	 * Retrieve errorCode for a class
	 * 
	 * @param c
	 *            class to check
	 * @param errorCode
	 *            to be added
	 * @return the error code as defined for the package of this class
	 */
	private static int mapErrorCode(Class c, int errorCode) {

		PackageDescriptor pd = (PackageDescriptor) PACKAGE_MAP
				.get(getPackageName(c));

		// The offset is added without range check; for com.sap.sql.jdbc, code 5 gives 1000405,
		// while 150 gives 1000550, which falls in the block of com.sap.sql.jdbc.common.
		return pd != null ? pd.minCode + errorCode : 0;
	}

}
