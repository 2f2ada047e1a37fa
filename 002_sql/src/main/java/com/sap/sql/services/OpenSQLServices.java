package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Features often required when implementing applications or providers.
 */
public class OpenSQLServices extends OpenSQLPublicServices {
	
	/**
	 * Loaded by name so this class has no compile-time dependency on the implementation.
	 */
	private static final String implementation = "com.sap.sql.services.OpenSQLServicesImpl";
	/**
	 * Set once by register, and never reset afterwards. Volatile so that all threads see the value once set.
	 */
	private static volatile OpenSQLServicesSpi services = null;
  
  private OpenSQLServices() {
  }

  /**
   * Returns the connection id as defined by Open SQL
   * 
   * @param connection the JDBC connection
   * @return the connection id
   */
	public static String getConnectionID(Connection connection) throws SQLException {
		// Each facade method triggers lazy loading of the implementation on first use, through
		// getServices.
		return getServices().getConnectionID(connection);
	}

  /**
   * Returns the session id as defined by Open SQL
   * 
   * @param connection the JDBC connection
   * @return the session id
   */
	public static String getSessionID(Connection connection) throws SQLException {
		return getServices().getSessionID(connection);
	}

	/**
	 * Reports an out-of-band update to the given table.
	 */
	public static void invalidateTable(Connection connection, String tablename) throws SQLException {
		getServices().invalidateTable(connection, tablename);
	}

	/**
	 * Clears the catalog buffer of OpenSQL
	 * 
	 * @param connection the connection whose catalog buffer is cleared
	 */
	public static void resetCatalogBuffer(Connection connection) throws SQLException {
		getServices().resetCatalogBuffer(connection);
	}

	/**
	 * Checks whether the given identifier is a reserved Open SQL keyword.
	 * 
	 * @param identifier the identifier to check
	 * @return <code>true</code> if the identifier is a keyword and <code>false</code> otherwise.
	 */
	public static boolean isSQLKeyword(String identifier) {
		return getServices().isSQLKeyword(identifier);
	}

	/**
	 * Returns the information about the database associated with specified logon
	 * alias.
	 * 
	 * @param alias
	 *            logon alias
	 * @return database information
	 * @see DatabaseInformation
	 */
	public static DatabaseInformation getDatabaseInformation(String alias) {
		return getServices().getDatabaseInformation(alias);
	}

	/**
	 * Returns the information about the database associated with specified
	 * connection.
	 * 
	 * @param conn
	 *            the connection
	 * @return database information
	 * @see DatabaseInformation
	 */
	public static DatabaseInformation getDatabaseInformation(Connection conn) throws SQLException {
		return getServices().getDatabaseInformation(conn);
	}
	
	/**
	 * Returns a statement analyzer. The statement analyzer can be used to
	 * perform analysis on Open SQL statements like determination of affected
	 * tables.
	 * 
	 * @return a statement analyzer.
	 */
	public static StatementAnalyzer createStatementAnalyzer() {
		return getServices().createStatementAnalyzer();
	}

	/**
	 * Returns a statement analyzer. The statement analyzer can be used to
	 * perform analysis on Create View statements like determination of
	 * underlying base tables.
	 * 
	 * @return a statement analyzer.
	 */
	public static CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CommonConnection conn) throws SQLException {
		return getServices().getCreateViewStatementAnalyzer(conn);
	}

	public static CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CatalogReader catalog) {
		return getServices().getCreateViewStatementAnalyzer(catalog);
	}

	/**
	 * Returns true if the given SQLException is a "table exists" exception
	 * 
	 * <p>Internally analyzes the specified database connection.
	 * 
	 * @param conn the connection to use for analysis
	 * @param sqlException the SQL exception for which the SQLState should be analyzed
	 * @return true if the given SQLState indicates that the table exists
	 * @exception SQLException indicates a database error
	 */
	public static boolean objectExistsSQLError(Connection conn, SQLException sqlException) throws SQLException {
		return getServices().objectExistsSQLError(conn, sqlException);
	}

	/**
	 * Returns true if the given SQLException is a "table unknown" exception
	 * 
	 * <p>Internally analyzes the specified database connection.
	 * 
	 * @param conn the connection to use for analysis
	 * @param sqlException the SQL exception for which the SQLState should be analyzed
	 * @return true if the given SQLState indicates that the table is unknown
	 * @exception SQLException indicates a database error (for example if the
	 *                given connection is already closed)
	 */
	public static boolean objectUnknownSQLError(Connection conn, SQLException sqlException) throws SQLException {
		return getServices().objectUnknownSQLError(conn, sqlException);
	}
	
	/**
	 * Returns a read-only catalog reader
	 * 
	 * @param conn the connection to use for analysis
	 * @return a catalog reader
	 * @exception SQLException indicates a database error
	 */
	public static CatalogReader getCatalogReader(CommonConnection conn) throws SQLException {
		return getServices().getCatalogReader(conn);
	}
	
	/**
	 * Internal method. Provides a statement analyzer for internal purpose.
	 */
	public static PublicStatementAnalyzer getStatementAnalyzer(CommonConnection conn) throws SQLException {
		return getServices().getStatementAnalyzer(conn);
	}
	
	public static Object getSqljConnectionContext(CommonConnection conn, Object application_statement) throws SQLException {
		return getServices().getSqljConnectionContext(conn, application_statement);
	}

	/**
	 * Accepts Object so the implementation can register itself without this class naming it. A
	 * second call, null, or an argument of the wrong type is rejected before any state changes.
	 */
	public static void register(Object vendor_provider) {
		if (services != null)
			throw new IllegalStateException("Registration already done.");
		if (vendor_provider == null)
			throw new IllegalArgumentException("Illegal argument null.");
		if (!(vendor_provider instanceof OpenSQLServicesSpi))
			throw new IllegalArgumentException("Illegal argument of wrong type " + vendor_provider.getClass().getName() + ".");

		// Registers with the superclass first, so a failure there leaves services unset here as
		// well.
		OpenSQLPublicServices.register(vendor_provider);
		services = (OpenSQLServicesSpi) vendor_provider;		
	}

	// loads the implementation class, whose register method registers itself here
	private static OpenSQLServicesSpi getServices() {
		// Concurrent first calls are serialized below, so only one of them runs the reflective
		// register.
		if (services != null) return services;

		synchronized (OpenSQLServices.class) {
			if (services != null) return services;
			try {
				// The static register() of the implementation is expected to call register(Object) on
				// this class, which sets services before this call returns.
				Class.forName(implementation).getMethod("register", new Class[0]).invoke(null, new Object[0]);
			} catch (Exception ex) {
				throw new IllegalStateException("Open SQL service initialization failed", ex);
			}
		}
		// May still be null if the implementation's register method returns without calling back
		// into this class.
		return services;
	}

	
}
