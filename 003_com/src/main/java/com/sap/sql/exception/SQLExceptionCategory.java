package com.sap.sql.exception;

/**
 * The Open-SQL exception categories according to the JDBC prescription. Note
 * that for the moment, extensions of the categories are not supported.
 * 
 * @see java.sql.SQLNonTransientException
 * @see java.sql.SQLTransientException
 * @see java.sql.SQLRecoverableException
 * @see java.sql.SQLWarning
 * @see com.sap.sql.exception.SQLExceptionCategories
 */
public enum SQLExceptionCategory {

	// errors which do not allow a reexecution of the statement
	/**
	 * Denotes that an operation fails and that connection and result status
	 * stays unchanged.
	 */
	NON_TRANSIENT("SQLNonTransientException"),

	/** Unsupported feature */
	FEATURE_NOT_SUPPORTED("SQLFeatureNotSupportedException"),

	/** Denotes that a connection is closed after an operation failed. */
	NON_TRANSIENT_CONNECTION("SQLNonTransientConnectionException"),

	/**
	 * Denotes that an operation fails due to a problem with the data being
	 * processed. A reexecution of the same operation will fail again. Note that
	 * details of this error category can be retrieved by the method
	 * {@link SQLException#getErrorCode()}.
	 */
	DATA("SQLDataException"),

	/**
	 * Thrown during attempts to insert, update or delete a row, when either a
	 * primary key or unique constraint is violated or a foreign key update or
	 * delete is restricted. Note that details of this error category can be
	 * retrieved by the method {@link SQLException#getErrorCode()}.
	 */
	INTEGRITY_CONSTRAINT_VIOLATION("SQLIntegrityConstraintViolationException"),

	/**
	 * Denotes that an operation fails due a problems with the rights to the
	 * underlying system.
	 */
	INVALID_AUTHORISATION("SQLInvalidAuthorizationException"),

	/**
	 * Denotes that an operation fails of an Syntax error of the SQL statement
	 * which is sent to the underlying system.
	 */
	SYNTAX_ERROR("SQLSyntaxErrorException"),

	/**
	 * Denotes that an operation fails because a column unknown. Note that
	 * details of this error category can be retrieved by the method
	 * {@link SQLException#getErrorCode()}.
	 */
	COLUMN_UNKNOWN("OpenSQLColumnUnknownException"),

	/**
	 * Denotes that an operation fails because a database object is unknown. For
	 * example, this is relevant for DDL statements at execution time. For
	 * example, if a table to be dropped is not existing. Note that details of
	 * this error category can be retrieved by the method
	 * {@link SQLException#getErrorCode()}.
	 */
	DB_OBJECT_UNKNOWN("OpenSQLObjectUnknownException"),

	/**
	 * Denotes that an operation fails because a database object exists. For
	 * example, this is relevant for DDL statements at execution time. For
	 * example, if a table to be created already exists. Note that details of
	 * this error category can be retrieved by the method
	 * {@link SQLException#getErrorCode()}.
	 */
	DB_OBJECT_EXISTS("OpenSQLObjectExistsException"),

	/** Denotes that an operation fails due to insufficient rights. */
	DB_ADMINISTRATOR_REQUIRED("OpenSQLDbAdministratorRequiredException"),

	// problems which allow repeating the statements at a later time
	/**
	 * Denotes that an operation fails and that the outcome of the statement
	 * execution depends on the statement or its arguments. I.e. there are
	 * scenarios where it is sensible to repeat the statement execution again.
	 */
	TRANSIENT("SQLTransientException"),

	/** Denotes that an operation fails due a problem with the connection. */
	TRANSIENT_CONNECTION("SQLTransientConnectionException"),

	/**
	 * The operation aborts on the Database side because of a dead lock or a
	 * rollback operation called manually. It might be possible to repeat the
	 * same operation after another transaction or user saved its data. Note
	 * that details of this error category can be retrieved by the method
	 * {@link SQLException#getErrorCode()}.
	 */
	TRANSACTION_ROLLBACK("SQLTransactionRollbackException"),

	/**
	 * Denotes that an operation fails due a timeout of an operation or a
	 * maximum number of connections has been exceeded.
	 */
	TIMEOUT("SQLTimeOutException"),

	// problems which allow repeating the statements under modified scenarios
	/**
	 * Denotes that an operation fails and that the outcome of the statement
	 * execution depends on the statement or its arguments. I.e. there are
	 * scenarios describing the changes of the currently situation, in which a
	 * reexecution of the same operation will be successful again.
	 */
	RECOVERABLE("SQLRecoverableException"),

	// SQLClientInfoException
	/**
	 * Denotes that an operation fails because some of the connection properties
	 * could not be set eventually further properties are already dropped.
	 * 
	 * @see java.sql.SQLClientInfoException
	 */
	CLIENT_INFO("SQLClientInfoException"),

	/**
	 * Denotes a {@link SQLWarning} instance, which objects automatically (or
	 * explicitly called) are chained to an operation object.
	 */
	WARNING("SQLWarning");

	/**
	 * Holds the JDBC or Open-SQL exception class name paired with each category.
	 */
	private String categoryName;

	/**
	 * The name given here is stored but no accessor for it is declared in this enum.
	 */
	private SQLExceptionCategory(String name) {
		categoryName = name;
	}

}
