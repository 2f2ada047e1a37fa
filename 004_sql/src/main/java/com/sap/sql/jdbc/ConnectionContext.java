package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;

import java.sql.Connection;
import java.util.Properties;

/**
 * Per-connection view of state; the auto-commit, isolation and state setters propagate from a
 * clone up to the context it was cloned from, so the pooled context tracks changes made through
 * any clone.
 */
public interface ConnectionContext {
  /**
   * This constant shows that the Connection was successfully opened and no errors has appeared.
   */
  static final int STATE_OK = 0;

  /**
   * This constant marks the Connection to be lost.
   */
  static final int STATE_CONNECTION_LOST = 1;
  
	/**
	 * Returns the connection object.
	 * @return connection object
	 */
	Connection getConnection();
	
	/**
	 * Returns a connection specific wrapped connection object.
	 * @return wrapped connection object
	 */
	Connection getWrappedConnection();
	
	/**
	 * Returns <code>true</code> if the connection is common SQL;
	 * otherwise <code>false</code>.
	 * @return <code>true</code> if the connection is common SQL
	 */
	boolean isCommonSQL();
	
	/**
	 * Returns the connection ID, A unique identicator for the
	 * physical connection to the DBMS used internally.
	 * @return the connection ID
	 */
	String getConnectionID();
	
	/**
	 * Returns the connection name, A logical name for the
	 * physical connection to the DBMS used internally.
	 * @return the connection name
	 */
	String getConnectionName();
	
	/**
	 * Returns the user name.
	 * @return the user name
	 */
	String getUserName();
	
	/**
	 * Returns the vendor ID.
	 * @return the vendor ID
	 */
	int getVendorID();
	
	/**
	 * The statement pool related to this connection,
	 * or <code>null</code> if not used.
	 * @return a statement pool
	 */
	StatementPool getStatementPool();
	
	/**
	 * Returns the porting services with database specific
	 * customizations for SQL processing, dispatching and formatting.
	 * @return the porting services
	 */
	BasicDbPortingServices getDbPortingServices();

	/**
	 * Returns the exception analyzer to decide if a SQL Exception implies a closing connection.
	 * @return the exception analyzer
	 */
	SQLExceptionAnalyzer getSQLExceptionAnalyzer();

	
	/**
	 * Returns the properties related to this connection.
	 * @return the connection specific properties
	 */
	Properties getProperties();

  /**
   * The auto-commit setting last stored for this connection, not queried from the driver.
   */
  boolean getAutoCommit();

  /**
   * Also stores the value on the parent context, if any.
   */
  void setAutoCommit(boolean autoCommit);

  int getTransactionIsolation();

  /**
   * Also stores the level on the parent context, if any.
   */
  void setTransactionIsolation(int transactionIsoLevel);

  /**
   * Returns the state of this connection.
   * @return the state of this connection.
   */
  int getState();

  /**
   * Stores the passed state in the connection context.
   * @param state the state of this connection.
   */
  void setState(int state);
  
  /**
   * Shared data source description; connection name and vendor ID are read from it, so it must not
   * be null.
   */
  DataSourceContext getDataSourceContext();
}
