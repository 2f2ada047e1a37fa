/*
 * Answers JDBC metadata queries by combining three sources of answers. Capability flags and
 * identifier rules are hard-coded constants. Product name and version are read from the wrapped
 * database metadata. Table, column, key, index, schema and catalog listings are passed straight to
 * the dictionary reader metadata. Other queries fail at once, either with an unchecked
 * UnsupportedOperationException or with whatever Syslog.createUnsupportedMethodError builds. The
 * object holds no mutable state, and both collaborators are fixed at construction, so its methods
 * can be called in any order.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.common.dbmetadata.DDICDatabaseMetaData;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**************************************************************************/
/* CommonDatabaseMetaData                                                 */
/* internal class of Common JDBC                                          */
/* implements DatabaseMetaData interface                                  */
/**************************************************************************/

public class CommonDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Returned by getDriverName, so the driver name clients see is this fixed string, while the
	 * name of the underlying database comes from basicMetaData.
	 */
	static final String NAME = "Open SQL";
	static final int MAJOR_VERSION = 7;
	static final int MINOR_VERSION = 10;
	/**
	 * Built from the two numbers when the class loads: 7 and 10 are joined into the string "7.10",
	 * not "7.1", because MINOR_VERSION is concatenated as written. getDriverVersion returns this
	 * string and the int getters return the parts, so changing either number keeps all three
	 * answers in step.
	 */
	static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION;
      
	/**
	 * Wrapped metadata of the real database. Only getDatabaseProductName and
	 * getDatabaseProductVersion return a value taken from it.
	 */
	private final DatabaseMetaData basicMetaData;
	/**
	 * Source of every structural listing: tables, columns, imported keys, indexes, primary keys,
	 * schemas, catalogs and table types. Its result sets reach the caller unchanged, so their
	 * column layout and filtering are decided there.
	 */
	private final DDICDatabaseMetaData readerMetaData;
	
	/**
	 * Package-private, so instances are built only by code in this package. Neither argument is
	 * checked; a null one shows up as a NullPointerException only when a method that reads that
	 * field is called.
	 */
	CommonDatabaseMetaData(final DatabaseMetaData dmd, final DDICDatabaseMetaData rmd)
	{
		basicMetaData = dmd;
		readerMetaData = rmd;
	}

	// methods which differ between DatabaseMetaData and CommonDatabaseMetaData
	
	public final boolean allProceduresAreCallable() throws SQLException
	{
		// Like many queries in this group, the call is refused by throwing before any answer
		// exists. The return statement after it is there because throwUnsupported is declared
		// void.
		throwUnsupported("allProceduresAreCallable()");
		return false;
	}

	public final boolean allTablesAreSelectable() throws SQLException
	{
		throwUnsupported("allTablesAreSelectable()");
		return false;
	}
	
	public final String getURL() throws SQLException
	{
		// The URL and user name of the wrapped connection are not exposed through this object,
		// because the throw comes before the delegation.
		throwUnsupported("getURL()");
		return basicMetaData.getURL();
	}

	public final String getUserName() throws SQLException
	{
		throwUnsupported("getUserName()");
		return basicMetaData.getUserName();
	}

	public final boolean isReadOnly() throws SQLException 
	{
		throwUnsupported("isReadOnly()");
		return false;
	}

	public final boolean nullsAreSortedHigh() throws SQLException
	{
		throwUnsupported("nullsAreSortedHigh()");
		return false;
	}

	public final boolean nullsAreSortedLow() throws SQLException
	{
		throwUnsupported("nullsAreSortedLow()");
		return false;
	}

	public final boolean nullsAreSortedAtStart() throws SQLException
	{
		throwUnsupported("nullsAreSortedAtStart()");
		return false;
	}

	public final boolean nullsAreSortedAtEnd() throws SQLException
	{
		throwUnsupported("nullsAreSortedAtEnd()");
		return false;
	}

	public final String getDatabaseProductName() throws SQLException
	{
		// Product name and version describe the actual database behind the wrapped metadata. By
		// contrast, getDriverName and getDriverVersion report the fixed constants of this class.
		return basicMetaData.getDatabaseProductName();
	}

	public final String getDatabaseProductVersion() throws SQLException
	{
		return basicMetaData.getDatabaseProductVersion();
	}

	public final String getDriverName() throws SQLException
	{
		return NAME;
	}
	
	public final String getDriverVersion() throws SQLException
	{
		return VERSION;
	}

	/**
	 * Declared without throws, matching the interface signature, so these two are plain constant
	 * reads that cannot fail.
	 */
	public final int getDriverMajorVersion()
	{
		return MAJOR_VERSION;
	}
	
	public final int getDriverMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * Questions about local file storage are refused rather than answered false.
	 */
	public final boolean usesLocalFiles() throws SQLException
	{
		throwUnsupported("usesLocalFiles()");
		return false;
	}

	public final boolean usesLocalFilePerTable() throws SQLException
	{
		throwUnsupported("usesLocalFilePerTable()");
		return false;
	}

	public final boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		// Unquoted identifiers are reported as folded to upper case and never stored mixed. For
		// example, a table written as orders is reported as stored ORDERS.
		return false;
	}

	public final boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return true;
	}

	public final boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public final boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		// Quoted identifiers keep their case. With the double quote returned by
		// getIdentifierQuoteString, "Orders" stays Orders, so a tool that builds SQL from metadata
		// names must quote any name that is not all upper case.
		return true;
	}

	public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	public final String getIdentifierQuoteString() throws SQLException
	{
		return "\"";
	}

	public final String getSQLKeywords() throws SQLException
	{
		// Keyword and function lists are refused by exception rather than returned as null or an
		// empty list. A tool probing them must therefore handle an unchecked exception.
		throwUnsupported("getSQLKeywords()");
		return null;
	}
	
	public final String getNumericFunctions() throws SQLException
	{
		throwUnsupported("getNumericFunctions()");
		return null;
	}

	public final String getStringFunctions() throws SQLException
	{
		throwUnsupported("getStringFunctions()");
		return null;
	}

	public final String getSystemFunctions() throws SQLException
	{
		throwUnsupported("getSystemFunctions()");
		return null;
	}

	public final String getTimeDateFunctions() throws SQLException
	{
		throwUnsupported("getTimeDateFunctions()");
		return null;
	}

	public final String getSearchStringEscape() throws SQLException
	{
		// The search escape and extra name characters are refused as well. Callers that need to
		// escape LIKE patterns get no escape string from here.
		throwUnsupported("getSearchStringEscape()");
		return null;
	}

	public final String getExtraNameCharacters() throws SQLException
	{
		throwUnsupported("getExtraNameCharacters()");
		return "" ;		// Default (none)
	}

	public final boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		throwUnsupported("supportsAlterTableWithAddColumn()");
		return false;
	}

	public final boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		throwUnsupported("supportsAlterTableWithDropColumn()");
		return false;
	}

	public final boolean supportsColumnAliasing() throws SQLException
	{
		// Column aliasing is refused even though the value written after the throw is true.
		// Callers get the exception, never that value.
		throwUnsupported("supportsColumnAliasing()");
		return true;
	}

	public final boolean nullPlusNonNullIsNull() throws SQLException
	{
		throwUnsupported("nullPlusNonNullIsNull()");
		return false;
	}

	public final boolean supportsConvert() throws SQLException
	{
		// Both overloads answer false whatever type codes are passed, so no conversion pair is
		// ever reported as supported.
		return false;
	}

	public final boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		return false;
	}

	public final boolean supportsTableCorrelationNames() throws SQLException
	{
		throwUnsupported("supportsTableCorrelationNames()");
		return false;
	}

	public final boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		throwUnsupported("supportsDifferentTableCorrelationNames()");
		return false;
	}

	public final boolean supportsExpressionsInOrderBy() throws SQLException 
	{
		// ORDER BY is reported as limited to plain columns that appear in the select list.
		return false;
	}

	public final boolean supportsOrderByUnrelated() throws SQLException
	{
		return false;
	}

	public final boolean supportsGroupBy() throws SQLException
	{
		// GROUP BY is reported as allowed, including on columns outside the select list. The
		// question about grouping beyond the select list is still refused.
		return true;
	}

	public final boolean supportsGroupByUnrelated() throws SQLException
	{
		return true;
	}

	public final boolean supportsGroupByBeyondSelect() throws SQLException
	{
		throwUnsupported("supportsGroupByBeyondSelect()");
		return true;	/*ANSI*/
	}

	public final boolean supportsLikeEscapeClause() throws SQLException
	{
		return true;
	}

	public final boolean supportsMultipleResultSets() throws SQLException
	{
		// Each statement execution is reported as yielding at most one result set.
		return false;
	}

	public final boolean supportsMultipleTransactions() throws SQLException
	{
		return true;
	}

	public final boolean supportsNonNullableColumns() throws SQLException
	{
		return true;
	}

	public final boolean supportsMinimumSQLGrammar() throws SQLException
	{
		// Of the grammar levels, only the minimum grammar and ANSI-92 entry level answer true;
		// every higher level answers false.
		return true;
	}

	public final boolean supportsCoreSQLGrammar() throws SQLException
	{
		return false;
	}

	public final boolean supportsExtendedSQLGrammar()  throws SQLException
	{
		return false;
	}

	public final boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return true;
	}

	public final boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return false;
	}

	public final boolean supportsANSI92FullSQL()  throws SQLException
	{
		return false;
	}

	public final boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		// Integrity enhancement support is refused, not answered.
		throwUnsupported("supportsIntegrityEnhancementFacility()");
		return false;
	}

	public final boolean supportsOuterJoins() throws SQLException
	{
		// Outer joins are reported as limited: supportsOuterJoins and supportsLimitedOuterJoins
		// answer true, while supportsFullOuterJoins answers false.
		return true;
	}

	public final boolean supportsFullOuterJoins() throws SQLException
	{
		return false;
	}

	public final boolean supportsLimitedOuterJoins() throws SQLException
	{
		return true;
	}

	public final String getSchemaTerm() throws SQLException
	{
		// The schema, procedure and catalog terms, and the catalog position and separator, are all
		// refused, so no naming convention for qualified names is exposed.
		throwUnsupported("getSchemaTerm()");
		return null;
	}

	public final String getProcedureTerm() throws SQLException
	{
		throwUnsupported("getProcedureTerm()");
		return null;
	}

	public final String getCatalogTerm() throws SQLException
	{
		throwUnsupported("getCatalogTerm()");
		return null;
	}

	public final boolean isCatalogAtStart() throws SQLException
	{
		throwUnsupported("isCatalogAtStart()");
		return false;
	}

	public final String getCatalogSeparator() throws SQLException
	{
		throwUnsupported("getCatalogSeparator()");
		return null;
	}

	public final boolean supportsSchemasInDataManipulation() throws SQLException
	{
		// Every question about schema names in statements is refused. The matching catalog
		// questions further down answer false without throwing, so the two groups fail
		// differently.
		throwUnsupported("supportsSchemasInDataManipulation()");
		return false;
	}

	public final boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		throwUnsupported("supportsSchemasInProcedureCalls()");
		return false;
	}

	public final boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		throwUnsupported("supportsSchemasInTableDefinitions()");
		return false;
	}

	public final boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		throwUnsupported("supportsSchemasInIndexDefinitions()");
		return false;
	}

	public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		throwUnsupported("supportsSchemasInPrivilegeDefinitions()");
		return false;
	}

	public final boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		// Catalog names are reported as unusable in every kind of statement, with a plain false.
		return false;
	}

	public final boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return false;
	}

	public final boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return false;
	}

	public final boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return false;
	}

	public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return false;
	}

	public final boolean supportsPositionedDelete() throws SQLException
	{
		// Positioned DELETE and UPDATE through a cursor are reported as unsupported, while SELECT
		// ... FOR UPDATE is reported as supported.
		return false;
	}
  
	public final boolean supportsPositionedUpdate() throws SQLException
	{
		return false;
	}
  
	public final boolean supportsSelectForUpdate() throws SQLException
	{
		return true;
	}
  
	public final boolean supportsStoredProcedures() throws SQLException
	{
		// Stored procedures answer false here, and the procedure listings further down are
		// refused.
		return false;
	}
 
	public final boolean supportsSubqueriesInComparisons() throws SQLException
	{
		// Every subquery form and both UNION variants answer true without any check against the
		// database.
		return true; /*ANSI*/
	}
  
	public final boolean supportsSubqueriesInExists() throws SQLException
	{
		return true; /*ANSI*/
	}
  
	public final boolean supportsSubqueriesInIns() throws SQLException
	{
		return true; /*ANSI*/
	}
  
	public final boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
    return true; /*ANSI*/
	}
  
	public final boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return true; /*ANSI*/ 
	}
  
	public final boolean supportsUnion() throws SQLException
	{
		return true; /*ANSI*/
	}
  
	public final boolean supportsUnionAll() throws SQLException
	{
		return true; /*ANSI*/
	}
  
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		// Questions about cursors and statements staying open across commit or rollback are all
		// refused, whatever value follows the throw.
		throwUnsupported("supportsOpenCursorsAcrossCommit()");
		return false;
	}
  
	public final boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		throwUnsupported("supportsOpenCursorsAcrossRollback()");
		return false;
	}
  
	public final boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		throwUnsupported("supportsOpenStatementsAcrossCommit()");
		return true;
	}
  
	public final boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		throwUnsupported("supportsOpenStatementsAcrossRollback()");
		return true;
	}
  
	public final int getMaxBinaryLiteralLength() throws SQLException
	{
		// Each numeric limit query throws first, so callers get an exception rather than the
		// number written after it.
		throwUnsupported("getMaxBinaryLiteralLength()");
		return 0;
	}

	public final int getMaxCharLiteralLength() throws SQLException
	{
		throwUnsupported("getMaxCharLiteralLength()");
		return 255;
	}

	public final int getMaxColumnNameLength() throws SQLException
	{
		throwUnsupported("getMaxColumnNameLength()");
		return 18;
	}

	public final int getMaxColumnsInGroupBy() throws SQLException
	{
		throwUnsupported("getMaxColumnsInGroupBy()");
		return 16;
	}

	public final int getMaxColumnsInIndex() throws SQLException
	{
		throwUnsupported("getMaxColumnsInIndex()");
		return 16;
	}

	public final int getMaxColumnsInOrderBy() throws SQLException
	{
		throwUnsupported("getMaxColumnsInOrderBy()");
		return 16;
	}

	public final int getMaxColumnsInSelect() throws SQLException
	{
		throwUnsupported("getMaxColumnsInSelect()");
		return 254;
	}

	public final int getMaxColumnsInTable() throws SQLException
	{
		throwUnsupported("getMaxColumnsInTable()");
		return 250;
	}

	public final int getMaxConnections() throws SQLException
	{
		throwUnsupported("getMaxConnections()");
		return 0;
	}

	public final int getMaxCursorNameLength() throws SQLException
	{
		throwUnsupported("getMaxCursorNameLength()");
		return 18;
	}

	public final int getMaxIndexLength() throws SQLException
	{
		throwUnsupported("getMaxIndexLength()");
		return 254;
	}

	public final int getMaxSchemaNameLength() throws SQLException
	{
		throwUnsupported("getMaxSchemaNameLength()");
		return 8;
	}

	public final int getMaxProcedureNameLength() throws SQLException
	{
		throwUnsupported("getMaxProcedureNameLength()");
		return 18;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		// Unlike its neighbours, this method is not final, so a subclass may replace the refusal.
		throwUnsupported("getMaxCatalogNameLength()");
		return 0;
	}

	public final int getMaxRowSize() throws SQLException
	{
		throwUnsupported("getMaxRowSize()");
		return 0;
	}

	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		throwUnsupported("doesMaxRowSizeIncludeBlobs()");
		return false;
	}

	public final int getMaxStatementLength() throws SQLException
	{
		throwUnsupported("getMaxStatementLength()");
		return 4005;
	}

	public final int getMaxStatements() throws SQLException
	{
		throwUnsupported("getMaxStatements()");
		return 0;
	}

	public final int getMaxTableNameLength() throws SQLException
	{
		throwUnsupported("getMaxTableNameLength()");
		return 18;
	}

	public final int getMaxTablesInSelect() throws SQLException
	{
		throwUnsupported("getMaxTablesInSelect()");
		return 15;
	}

	public final int getMaxUserNameLength() throws SQLException
	{
		throwUnsupported("getMaxUserNameLength()");
		return 0;
	}

	public final int getDefaultTransactionIsolation() throws SQLException
	{
		// The default isolation level is read uncommitted, which is one of the two levels accepted
		// by supportsTransactionIsolationLevel.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public final boolean supportsTransactions() throws SQLException
	{
		return true;
	}

	public final boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// True only for the two weakest levels. Connection.TRANSACTION_READ_COMMITTED gives true,
		// while Connection.TRANSACTION_SERIALIZABLE and TRANSACTION_REPEATABLE_READ match neither
		// comparison and give false.
		return (Connection.TRANSACTION_READ_UNCOMMITTED == level) || (Connection.TRANSACTION_READ_COMMITTED == level);
	}

	public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		// How data definition interacts with transactions is refused in all four forms, so nothing
		// is stated about DDL inside a transaction.
		throwUnsupported("supportsDataDefinitionAndDataManipulationTransactions()");
		return false;
	}

	public final boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		throwUnsupported("supportsDataManipulationTransactionsOnly()");
		return false;
	}

	public final boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		throwUnsupported("dataDefinitionCausesTransactionCommit()");
		return false;
	}

	public final boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		throwUnsupported("dataDefinitionIgnoredInTransactions()");
		return false;
	}

	public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException 
	{
		// Procedure, privilege, row-identifier, version-column, exported-key and cross-reference
		// listings are refused. Of the key listings, only imported and primary keys are answered,
		// through readerMetaData.
		throwUnsupported("getProcedures()");
	return null;
	}

	public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException 
	{
		throwUnsupported("getProcedureColumns()");
	return null;
	}
  
	public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException 
	{
		throwUnsupported("getColumnPrivileges()");
		return null;
	}

	public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException 
	{
		throwUnsupported("getTablePrivileges()");
		return null;
	}

	public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException 
	{
		throwUnsupported("getBestRowIdentifier()");
		return null;
	}

	public final ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException 
	{
		throwUnsupported("getVersionColumns()");
		return null;
	}
  
	public final ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException 
	{
		throwUnsupported("getExportedKeys()");
		return null;
	}

	public final ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException 
	{
		throwUnsupported("getCrossReference()");
		return null;
	}

	public final ResultSet getTypeInfo() throws SQLException 
	{
		// Type information is refused, so no result set describing SQL types is ever produced.
		throwUnsupported("getTypeInfo()");
		return null;
	}

	public final boolean supportsResultSetType(int type) throws SQLException
	{
		// Result set type and concurrency checks are refused for every argument value. So are the
		// visibility and detection questions below, whatever type they are given.
		throwUnsupported("supportsResultSetType()");
		return false;
	}

	public final boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException
	{
		throwUnsupported("supportsResultSetConcurrency()");
		return false;
	}

	public final boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		throwUnsupported("ownUpdatesAreVisible()");
		return false;
	}

	public final boolean ownDeletesAreVisible(int type) throws SQLException
	{
		throwUnsupported("ownDeletesAreVisible()");
		return false;
	}

	public final boolean ownInsertsAreVisible(int type) throws SQLException
	{
		throwUnsupported("ownInsertsAreVisible()");
		return false;
	}

	public final boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		throwUnsupported("othersUpdatesAreVisible()");
		return false;
	}
	
	public final boolean othersDeletesAreVisible(int type) throws SQLException
	{
		throwUnsupported("othersDeletesAreVisible()");
		return false;
	}

	public final boolean othersInsertsAreVisible(int type) throws SQLException
	{
		throwUnsupported("othersInsertsAreVisible()");
		return false;
	}

	public final boolean updatesAreDetected(int type) throws SQLException
	{
		throwUnsupported("updatesAreDetected()");
		return false;
	}

	public final boolean deletesAreDetected(int type) throws SQLException
	{
		throwUnsupported("deletesAreDetected()");
		return false;
	}

	public final boolean insertsAreDetected(int type) throws SQLException
	{
		throwUnsupported("insertsAreDetected()");
		return false;
	}

	public final boolean supportsBatchUpdates() throws SQLException
	{
		// Batch updates are reported as supported, without throwing.
		return true;
	}

	public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException 
	{
		// User-defined type listings are refused.
		throwUnsupported("getUDTs()");
		return null;
	}

	public final Connection getConnection() throws SQLException 
	{
		// Fails through Syslog.createUnsupportedMethodError, passing this object and the method
		// signature, instead of through throwUnsupported. The thrown object is whatever that
		// factory builds, so it may differ in type from the refusals of other methods.
		throw Syslog.createUnsupportedMethodError(this, "getConnection()");
	}

	/**
	 * Always throws an unchecked UnsupportedOperationException. For example,
	 * throwUnsupported("getURL()") throws with the message "Method getURL() not supported by
	 * Common JDBC". Because the exception is not an SQLException, a caller's catch of SQLException
	 * does not intercept it. Callers still end with a return statement because the compiler cannot
	 * tell that this void method never returns normally.
	 */
	private static void throwUnsupported(String name) 
	{
		throw new UnsupportedOperationException("Method " + name + " not supported by Common JDBC");
	}

    /**
     * From here through supportsStatementPooling, the methods are not final, so subclasses may
     * override them. All of them except supportsStatementPooling refuse through throwUnsupported.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        throwUnsupported("getAttributes()");
        return null;
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        throwUnsupported("getDatabaseMajorVersion()");
        return 0;
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throwUnsupported("getDatabaseMinorVersion()");
        return 0;
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        throwUnsupported("getJDBCMajorVersion()");
        return 0;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        throwUnsupported("getJDBCMinorVersion()");
        return 0;
    }

    public int getResultSetHoldability() throws SQLException
    {
        throwUnsupported("getResultSetHoldability()");
        return 0;
    }

    public int getSQLStateType() throws SQLException
    {
        throwUnsupported("getSQLStateType()");
        return 0;
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
		throwUnsupported("getSuperTables()");		
		return null;
	}

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
		throwUnsupported("getSuperTypes()");		
		return null;
	}

    public boolean locatorsUpdateCopy() throws SQLException
    {
        throwUnsupported("locatorsUpdateCopy()");
        return false;
    }
    
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        throwUnsupported("supportsGetGeneratedKeys()");
        return false;
    }
    
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        throwUnsupported("supportsMultipleOpenResults()");
        return false;
    }

	public boolean supportsNamedParameters() throws SQLException
    {
        throwUnsupported("supportsNamedParameters()");
		return false;
	}

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        throwUnsupported("supportsResultSetHoldability()");
        return false;
    }

    public boolean supportsSavepoints() throws SQLException
    {
        throwUnsupported("supportsSavepoints()");
    	return false;
	}

    public boolean supportsStatementPooling() throws SQLException
    {
    	// Statement pooling is reported as supported, with no check against the connection.
    	return true;
	}

    // Methods delegated to the DDIC reader metadata
    
	public ResultSet getCatalogs() throws SQLException
    {
		// Each method in this group forwards its arguments unchanged, in the same order, to the
		// reader metadata and returns its result set as is. No pattern escaping, case folding or
		// null handling happens here, so callers must pass names in the form the reader expects.
		return readerMetaData.getCatalogs();
	}
	
	public ResultSet getColumns(final String catalogName, final String schemaName, final String tableName, final String columnName) throws SQLException
    {
        return readerMetaData.getColumns(catalogName, schemaName, tableName, columnName);
	}

	public ResultSet getImportedKeys(final String catalogName, final String schema, final String tableName) throws SQLException
    {
		return readerMetaData.getImportedKeys(catalogName, schema, tableName);
	}

	public ResultSet getIndexInfo(final String catalogName, final String schema, final String tableName, final boolean unique, final boolean approximate) throws SQLException
    {
		// The unique and approximate flags are passed through untouched, so how they narrow the
		// index rows is decided by the reader.
		return readerMetaData.getIndexInfo(catalogName, schema, tableName, unique, approximate);
	}

	public ResultSet getPrimaryKeys(final String aCatalogName, final String schemaName, final String tableName) throws SQLException
    {
		return readerMetaData.getPrimaryKeys(aCatalogName, schemaName, tableName);
	}

	public ResultSet getSchemas() throws SQLException
    {
		// Only the no-argument form is delegated; the filtered getSchemas(String, String) further
		// down is refused.
		return readerMetaData.getSchemas();
	}

	public ResultSet getTables(final String catalogPattern, final String schemaPattern, final String tableNamePattern, final String[] tableTypes) throws SQLException
    {
		return readerMetaData.getTables(catalogPattern, schemaPattern, tableNamePattern, tableTypes);
	}

	public ResultSet getTableTypes() throws SQLException
    {
		return readerMetaData.getTableTypes();
	}

	// Methods not supported
	
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		// The methods from here to supportsStoredFunctionsUsingCallSyntax fail through
		// Syslog.createUnsupportedMethodError. Each passes its own signature text so the failure
		// names the exact overload.
		throw Syslog.createUnsupportedMethodError(this, "autoCommitFailureClosesAllResultSets()");
	}
	
	public ResultSet getClientInfoProperties() throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "getClientInfoProperties()");
	}
	
	public ResultSet getFunctionColumns(final String catalog, final String schemaPattern, final String functionNamePattern, final String columnNamePattern) throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "getFunctionColumns(String, String, String, String)");
	}
	
	public ResultSet getFunctions(final String catalog, final String schemaPattern, final String functionNamePattern) throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "getFunctions(String, String, String)");
	}
	
	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "getRowIdLifetime()");
	}
	
	public ResultSet getSchemas(final String catalog, final String schemaPattern) throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "getSchemas(String, String)");
	}
	
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		throw Syslog.createUnsupportedMethodError(this, "supportsStoredFunctionsUsingCallSyntax()");
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Throws instead of answering false. A caller that checks isWrapperFor before calling
		// unwrap therefore gets a failure rather than a negative answer.
		throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}

	/* (non-Javadoc)
	 * @see java.sql.DatabaseMetaData#generatedKeyAlwaysReturned()
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
            // Throws UnsupportedOperationException directly, with message text that lacks the "by
            // Common JDBC" suffix that throwUnsupported adds.
            throw new UnsupportedOperationException("Method generatedKeyAlwaysReturned() is not supported");
	}

        public ResultSet getPseudoColumns(final String catalog, final String schemaPattern, final String tableNamePattern, final String columnNamePattern) throws SQLException {
            // Built the same way as the previous method, so this refusal is also unchecked and
            // escapes any catch of SQLException.
            throw new UnsupportedOperationException("Method getPseudoColumns(String, String, String, String) is not supported");
        }

}
