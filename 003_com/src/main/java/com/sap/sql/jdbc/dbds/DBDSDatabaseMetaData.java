/*
 * Implements java.sql.DatabaseMetaData as a fixed set of answers, with no connection, session or
 * stored state behind it. Only three queries give a result: supportsTransactionIsolationLevel
 * returns false for any level, getDatabaseProductName returns "ORACLE" and getUserName returns
 * "SAPR3". Every other method passes its own name to the private helper throwUnsupported, which
 * throws an UnsupportedOperationException, so the return statement after that call never runs.
 * That exception is unchecked, so it is not caught by callers that catch only SQLException.
 */
package com.sap.sql.jdbc.dbds;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Has no fields, so any two instances behave the same and the methods can be called in any order;
 * each answer depends only on which method is called.
 */
public class DBDSDatabaseMetaData implements DatabaseMetaData {

	/**
	 * Does nothing and never throws, although it declares SQLException, so creating an instance
	 * always succeeds.
	 */
	public DBDSDatabaseMetaData() throws SQLException {
	}

	/**
	 * Returns false for every int, including values that are none of the Connection TRANSACTION_*
	 * constants, and never throws; asking about isolation support gives a plain refusal rather
	 * than an exception.
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		return false;
	}

	/**
	 * Returns the same literal on every call; no connection or server is consulted.
	 */
	public String getDatabaseProductName() throws SQLException {
		return "ORACLE";
	}

	/**
	 * A constant as well, not read from any login, so every instance reports the same user.
	 */
	public String getUserName() throws SQLException {
		return "SAPR3";
	}

	/**
	 * The pattern from here on: the helper call always throws, and the return after it is only
	 * there because the compiler cannot tell that the helper never returns normally.
	 */
	public String getURL() throws SQLException {
		// For example, this call throws UnsupportedOperationException with the message "Method
		// getURL() not supported by DBDS JDBC".
		throwUnsupported("getURL()");
		return null;
	}

	public boolean isReadOnly() throws SQLException {
		throwUnsupported("isReadOnly()");
		return false;
	}

	/**
	 * The product name is answered but its version is not, so code that reads name and version one
	 * after the other gets the name and then the exception.
	 */
	public String getDatabaseProductVersion() throws SQLException {
		throwUnsupported("getDatabaseProductVersion()");
		return null;
	}

	public String getDriverName() throws SQLException {
		throwUnsupported("getDriverName()");
		return null;
	}

	public String getDriverVersion() throws SQLException {
		throwUnsupported("getDriverVersion()");
		return null;
	}

	/**
	 * Declares no SQLException, as the interface requires for this method; the helper's exception
	 * is unchecked, so it still propagates.
	 */
	public int getDriverMajorVersion() {
		throwUnsupported("getDriverMajorVersion()");
		return 0;
	}

	/**
	 * Same as getDriverMajorVersion: no declared exception, yet the call always ends in the
	 * unchecked exception.
	 */
	public int getDriverMinorVersion() {
		throwUnsupported("getDriverMinorVersion()");
		return 0;
	}

	/**
	 * None of the identifier-case queries answer. The false after the call is never returned, so a
	 * caller cannot take false as the default here.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throwUnsupported("supportsMixedCaseIdentifiers()");
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throwUnsupported("storesUpperCaseIdentifiers()");
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throwUnsupported("storesLowerCaseIdentifiers()");
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throwUnsupported("storesMixedCaseIdentifiers()");
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throwUnsupported("supportsMixedCaseQuotedIdentifiers()");
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throwUnsupported("storesUpperCaseQuotedIdentifiers()");
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throwUnsupported("storesLowerCaseQuotedIdentifiers()");
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throwUnsupported("storesMixedCaseQuotedIdentifiers()");
		return false;
	}

	/**
	 * The quote string, the keyword list and the extra name characters all throw, so code that
	 * builds quoted identifiers cannot get the quote character from this object.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		throwUnsupported("getIdentifierQuoteString()");
		return null;
	}

	public String getSQLKeywords() throws SQLException {
		throwUnsupported("getSQLKeywords()");
		return null;
	}

	public String getExtraNameCharacters() throws SQLException {
		throwUnsupported("getExtraNameCharacters()");
		return null;
	}

	public boolean supportsColumnAliasing() throws SQLException {
		throwUnsupported("supportsColumnAliasing()");
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throwUnsupported("supportsExpressionsInOrderBy()");
		return false;
	}

	public boolean supportsConvert() throws SQLException {
		throwUnsupported("supportsConvert()");
		return false;
	}

	/**
	 * Passes the same label as the no-argument overload, so the exception message does not show
	 * which overload was called or which pair of types was asked about.
	 */
	public boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		throwUnsupported("supportsConvert()");
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		throwUnsupported("supportsOrderByUnrelated()");
		return false;
	}

	/**
	 * Every supports* query except supportsTransactionIsolationLevel throws instead of answering,
	 * so feature detection through this class fails for each capability flag.
	 */
	public boolean supportsGroupBy() throws SQLException {
		throwUnsupported("supportsGroupBy()");
		return false;
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		throwUnsupported("supportsGroupByUnrelated()");
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		throwUnsupported("supportsLikeEscapeClause()");
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		throwUnsupported("supportsMultipleTransactions()");
		return false;
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		throwUnsupported("supportsNonNullableColumns()");
		return false;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throwUnsupported("supportsMinimumSQLGrammar()");
		return false;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		throwUnsupported("supportsCoreSQLGrammar()");
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throwUnsupported("supportsExtendedSQLGrammar()");
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throwUnsupported("supportsANSI92EntryLevelSQL()");
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throwUnsupported("supportsANSI92IntermediateSQL()");
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		throwUnsupported("supportsANSI92FullSQL()");
		return false;
	}

	/**
	 * The three outer-join queries, limited, plain and full, all throw the same way.
	 */
	public boolean supportsOuterJoins() throws SQLException {
		throwUnsupported("supportsOuterJoins()");
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		throwUnsupported("supportsLimitedOuterJoins()");
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException {
		throwUnsupported("supportsPositionedDelete()");
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		throwUnsupported("supportsPositionedUpdate()");
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		throwUnsupported("supportsSelectForUpdate()");
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException {
		throwUnsupported("supportsStoredProcedures()");
		return false;
	}

	/**
	 * The subquery queries throw whatever kind of subquery they ask about.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throwUnsupported("supportsSubqueriesInComparisons()");
		return false;
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		throwUnsupported("supportsSubqueriesInExists()");
		return false;
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		throwUnsupported("supportsSubqueriesInIns()");
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throwUnsupported("supportsSubqueriesInQuantifieds()");
		return false;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throwUnsupported("supportsCorrelatedSubqueries()");
		return false;
	}

	public boolean supportsUnion() throws SQLException {
		throwUnsupported("supportsUnion()");
		return false;
	}

	public boolean supportsUnionAll() throws SQLException {
		throwUnsupported("supportsUnionAll()");
		return false;
	}

	/**
	 * All the getMax* limits throw. The 0 after the call, which in JDBC would mean no limit or an
	 * unknown limit, is never returned.
	 */
	public int getMaxCharLiteralLength() throws SQLException {
		throwUnsupported("getMaxCharLiteralLength()");
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException {
		throwUnsupported("getMaxColumnNameLength()");
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		throwUnsupported("getMaxColumnsInGroupBy()");
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException {
		throwUnsupported("getMaxColumnsInIndex()");
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		throwUnsupported("getMaxColumnsInOrderBy()");
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException {
		throwUnsupported("getMaxColumnsInSelect()");
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException {
		throwUnsupported("getMaxColumnsInTable()");
		return 0;
	}

	public int getMaxConnections() throws SQLException {
		throwUnsupported("getMaxConnections()");
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException {
		throwUnsupported("getMaxCursorNameLength()");
		return 0;
	}

	public int getMaxIndexLength() throws SQLException {
		throwUnsupported("getMaxIndexLength()");
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException {
		throwUnsupported("getMaxProcedureNameLength()");
		return 0;
	}

	public int getMaxStatementLength() throws SQLException {
		throwUnsupported("getMaxStatementLength()");
		return 0;
	}

	public int getMaxStatements() throws SQLException {
		throwUnsupported("getMaxStatements()");
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException {
		throwUnsupported("getMaxTableNameLength()");
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException {
		throwUnsupported("getMaxTablesInSelect()");
		return 0;
	}

	/**
	 * Asking for the default isolation level throws, even though supportsTransactionIsolationLevel
	 * answers false for every level without throwing.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		throwUnsupported("getDefaultTransactionIsolation()");
		return 0;
	}

	/**
	 * Whether transactions are supported at all is not answered either, so the only isolation
	 * answer is a false that depends on no argument.
	 */
	public boolean supportsTransactions() throws SQLException {
		throwUnsupported("supportsTransactions()");
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException {
		throwUnsupported("supportsBatchUpdates()");
		return false;
	}

	/**
	 * Throws as well; the object is built with no connection, so there is none to return.
	 */
	public Connection getConnection() throws SQLException {
		throwUnsupported("getConnection()");
		return null;
	}

	public boolean allProceduresAreCallable() throws SQLException {
		throwUnsupported("allProceduresAreCallable()");
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException {
		throwUnsupported("allTablesAreSelectable()");
		return false;
	}

	/**
	 * None of the four null-ordering queries answer, so the sort position of nulls cannot be
	 * learned from this object.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		throwUnsupported("nullsAreSortedHigh()");
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException {
		throwUnsupported("nullsAreSortedLow()");
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		throwUnsupported("nullsAreSortedAtStart()");
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		throwUnsupported("nullsAreSortedAtEnd()");
		return false;
	}

	public boolean usesLocalFiles() throws SQLException {
		throwUnsupported("usesLocalFiles()");
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		throwUnsupported("usesLocalFilePerTable()");
		return false;
	}

	/**
	 * The function lists throw instead of returning a string, even an empty one, so the only way
	 * to learn that they are unavailable is to catch the exception.
	 */
	public String getNumericFunctions() throws SQLException {
		throwUnsupported("getNumericFunctions()");
		return null;
	}

	public String getStringFunctions() throws SQLException {
		throwUnsupported("getStringFunctions()");
		return null;
	}

	public String getSystemFunctions() throws SQLException {
		throwUnsupported("getSystemFunctions()");
		return null;
	}

	public String getTimeDateFunctions() throws SQLException {
		throwUnsupported("getTimeDateFunctions()");
		return null;
	}

	public String getSearchStringEscape() throws SQLException {
		throwUnsupported("getSearchStringEscape()");
		return null;
	}

	/**
	 * Both ALTER TABLE queries throw, whether they ask about adding or dropping a column.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		throwUnsupported("supportsAlterTableWithAddColumn()");
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throwUnsupported("supportsAlterTableWithDropColumn()");
		return false;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		throwUnsupported("nullPlusNonNullIsNull()");
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		throwUnsupported("supportsTableCorrelationNames()");
		return false;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throwUnsupported("supportsDifferentTableCorrelationNames()");
		return false;
	}

	/**
	 * The true after the call is never reached; callers see only the exception, just as with the
	 * methods that end in false.
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throwUnsupported("supportsGroupByBeyondSelect()");
		return true;
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		throwUnsupported("supportsMultipleResultSets()");
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throwUnsupported("supportsIntegrityEnhancementFacility()");
		return false;
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		throwUnsupported("supportsFullOuterJoins()");
		return false;
	}

	/**
	 * The schema, procedure and catalog terms all throw, as do the catalog position and separator
	 * below.
	 */
	public String getSchemaTerm() throws SQLException {
		throwUnsupported("getSchemaTerm()");
		return null;
	}

	public String getProcedureTerm() throws SQLException {
		throwUnsupported("getProcedureTerm()");
		return null;
	}

	public String getCatalogTerm() throws SQLException {
		throwUnsupported("getCatalogTerm()");
		return null;
	}

	public boolean isCatalogAtStart() throws SQLException {
		throwUnsupported("isCatalogAtStart()");
		return false;
	}

	public String getCatalogSeparator() throws SQLException {
		throwUnsupported("getCatalogSeparator()");
		return null;
	}

	/**
	 * The schema and catalog placement queries all throw, whatever kind of statement they ask
	 * about.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		throwUnsupported("supportsSchemasInDataManipulation()");
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throwUnsupported("supportsSchemasInProcedureCalls()");
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throwUnsupported("supportsSchemasInTableDefinitions()");
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throwUnsupported("supportsSchemasInIndexDefinitions()");
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throwUnsupported("supportsSchemasInPrivilegeDefinitions()");
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throwUnsupported("supportsCatalogsInDataManipulation()");
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throwUnsupported("supportsCatalogsInProcedureCalls()");
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throwUnsupported("supportsCatalogsInTableDefinitions()");
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throwUnsupported("supportsCatalogsInIndexDefinitions()");
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throwUnsupported("supportsCatalogsInPrivilegeDefinitions()");
		return false;
	}

	/**
	 * The four queries about cursors and statements staying open across commit and rollback all
	 * throw.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throwUnsupported("supportsOpenCursorsAcrossCommit()");
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throwUnsupported("supportsOpenCursorsAcrossRollback()");
		return false;
	}

	/**
	 * As with supportsGroupByBeyondSelect, the true literal is never returned.
	 */
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throwUnsupported("supportsOpenStatementsAcrossCommit()");
		return true;
	}

	/**
	 * Same as supportsOpenStatementsAcrossCommit: only the exception reaches the caller.
	 */
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throwUnsupported("supportsOpenStatementsAcrossRollback()");
		return true;
	}

	public int getMaxBinaryLiteralLength() throws SQLException {
		throwUnsupported("getMaxBinaryLiteralLength()");
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException {
		throwUnsupported("getMaxSchemaNameLength()");
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException {
		throwUnsupported("getMaxCatalogNameLength()");
		return 0;
	}

	public int getMaxRowSize() throws SQLException {
		throwUnsupported("getMaxRowSize()");
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throwUnsupported("doesMaxRowSizeIncludeBlobs()");
		return false;
	}

	public int getMaxUserNameLength() throws SQLException {
		throwUnsupported("getMaxUserNameLength()");
		return 0;
	}

	/**
	 * The four queries on how data definition and transactions combine all throw, so nothing can
	 * be learned here about DDL inside a transaction.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		throwUnsupported("supportsDataDefinitionAndDataManipulationTransactions()");
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		throwUnsupported("supportsDataManipulationTransactionsOnly()");
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throwUnsupported("dataDefinitionCausesTransactionCommit()");
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throwUnsupported("dataDefinitionIgnoredInTransactions()");
		return false;
	}

	/**
	 * Every catalog query that returns a ResultSet throws before any argument is read, so null,
	 * empty or pattern arguments make no difference, and no ResultSet is ever created.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException {
		throwUnsupported("getProcedures()");
		return null;
	}

	public ResultSet getProcedureColumns(String catalog,
			String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		throwUnsupported("getProcedureColumns()");
		return null;
	}

	/**
	 * The types array is never read; null, an empty array or a filled one all lead to the same
	 * exception.
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String types[]) throws SQLException {
		throwUnsupported("getTables()");
		return null;
	}

	public ResultSet getSchemas() throws SQLException {
		throwUnsupported("getSchemas()");
		return null;
	}

	public ResultSet getCatalogs() throws SQLException {
		throwUnsupported("getCatalogs()");
		return null;
	}

	public ResultSet getTableTypes() throws SQLException {
		throwUnsupported("getTableTypes()");
		return null;
	}

	public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		throwUnsupported("getColumns()");
		return null;
	}

	public ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException {
		throwUnsupported("getColumnPrivileges()");
		return null;
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		throwUnsupported("getTablePrivileges()");
		return null;
	}

	/**
	 * The scope and nullable arguments are ignored along with the names.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema,
			String table, int scope, boolean nullable) throws SQLException {
		throwUnsupported("getBestRowIdentifier()");
		return null;
	}

	public ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException {
		throwUnsupported("getVersionColumns()");
		return null;
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException {
		throwUnsupported("getPrimaryKeys()");
		return null;
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table)
			throws SQLException {
		throwUnsupported("getImportedKeys()");
		return null;
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table)
			throws SQLException {
		throwUnsupported("getExportedKeys()");
		return null;
	}

	/**
	 * None of the six name arguments is read; the call throws at once.
	 */
	public ResultSet getCrossReference(String primaryCatalog,
			String primarySchema, String primaryTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		throwUnsupported("getCrossReference()");
		return null;
	}

	public ResultSet getTypeInfo() throws SQLException {
		throwUnsupported("getTypeInfo()");
		return null;
	}

	/**
	 * The unique and approximate flags change nothing; the call always throws.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table,
			boolean unique, boolean approximate) throws SQLException {
		throwUnsupported("getIndexInfo()");
		return null;
	}

	/**
	 * The type argument is ignored; every result-set capability query below throws, whatever
	 * constant is passed.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		throwUnsupported("supportsResultSetType()");
		return false;
	}

	/**
	 * The type and concurrency values are never checked, so even combinations the interface does
	 * not define lead to the same exception.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException {
		throwUnsupported("supportsResultSetConcurrency()");
		return false;
	}

	/**
	 * The visibility and detection queries that follow take a result-set type, never read it, and
	 * all throw.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		throwUnsupported("ownUpdatesAreVisible()");
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throwUnsupported("ownDeletesAreVisible()");
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throwUnsupported("ownInsertsAreVisible()");
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throwUnsupported("othersUpdatesAreVisible()");
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throwUnsupported("othersDeletesAreVisible()");
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throwUnsupported("othersInsertsAreVisible()");
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		throwUnsupported("updatesAreDetected()");
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		throwUnsupported("deletesAreDetected()");
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		throwUnsupported("insertsAreDetected()");
		return false;
	}

	/**
	 * The types int array is ignored, so filtering by user-defined type kind cannot change the
	 * outcome.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException {
		throwUnsupported("getUDTs()");
		return null;
	}

	/**
	 * Always throws and never returns normally. The message is "Method " + the label + " not
	 * supported by DBDS JDBC", and each caller passes its own name with empty parentheses as the
	 * label, so overloads share one message. The exception is unchecked, so no throws clause is
	 * needed here or in callers that declare none.
	 */
	private static void throwUnsupported(String method) {
		throw new UnsupportedOperationException("Method " + method
				+ " not supported by DBDS JDBC");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throwUnsupported("getAttributes()");
		return null;
	}

	/**
	 * Uses the same label as the no-argument getSchemas, so the two overloads cannot be told apart
	 * by the exception message.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throwUnsupported("getSchemas()");
		return null;
	}

	/**
	 * The savepoint, named-parameter, multiple-results and generated-key queries all throw in the
	 * same way.
	 */
	public boolean supportsSavepoints() throws SQLException {
		throwUnsupported("supportsSavepoints()");
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		throwUnsupported("supportsNamedParameters()");
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		throwUnsupported("supportsMultipleOpenResults()");
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		throwUnsupported("supportsGetGeneratedKeys()");
		return false;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throwUnsupported("getSuperTypes()");
		return null;
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throwUnsupported("getSuperTables()");
		return null;
	}

	/**
	 * The holdability argument is not read; holdability support cannot be learned here, and
	 * neither can the default below.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		throwUnsupported("supportsResultSetHoldability()");
		return false;
	}

	public int getResultSetHoldability() throws SQLException {
		throwUnsupported("getResultSetHoldability()");
		return 0;
	}

	/**
	 * The database version numbers throw even though the product name is answered.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		throwUnsupported("getDatabaseMajorVersion()");
		return 0;
	}

	public int getDatabaseMinorVersion() throws SQLException {
		throwUnsupported("getDatabaseMinorVersion()");
		return 0;
	}

	/**
	 * The JDBC version numbers throw too, so a caller cannot learn which level of the interface
	 * this object claims to support.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		throwUnsupported("getJDBCMajorVersion()");
		return 0;
	}

	public int getJDBCMinorVersion() throws SQLException {
		throwUnsupported("getJDBCMinorVersion()");
		return 0;
	}

	/**
	 * The SQLSTATE convention is not reported, so callers must not assume either the X/Open or the
	 * SQL form.
	 */
	public int getSQLStateType() throws SQLException {
		throwUnsupported("getSQLStateType()");
		return 0;
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		throwUnsupported("locatorsUpdateCopy()");
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		throwUnsupported("supportsStatementPooling()");
		return false;
	}

	/**
	 * The return null is never reached; no RowIdLifetime value is ever produced.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throwUnsupported("getRowIdLifetime()");
		return null;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throwUnsupported("supportsStoredFunctionsUsingCallSyntax()");
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throwUnsupported("autoCommitFailureClosesAllResultSets()");
		return false;
	}

	/**
	 * Client-info properties and the function catalog queries below throw before any argument is
	 * read.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		throwUnsupported("getClientInfoProperties()");
		return null;
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throwUnsupported("getFunctions()");
		return null;
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throwUnsupported("getFunctionColumns()");
		return null;
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throwUnsupported("getPseudoColumns()");
		return null;
	}

	/**
	 * Throws like the rest; whether generated keys are always returned cannot be learned here.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throwUnsupported("generatedKeyAlwaysReturned()");
		return false;
	}

	/**
	 * Even the Wrapper methods throw, so a caller can neither test for nor obtain an underlying
	 * object through them.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throwUnsupported("unwrap()");
		return null;
	}

	/**
	 * Throws for every iface, including this class itself, rather than answering true or false.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throwUnsupported("isWrapperFor()");
		return false;
	}
}
