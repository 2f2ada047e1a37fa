/*
 * Answers JDBC DatabaseMetaData queries for a DBSL connection in three ways: fixed literals for
 * most capability flags and driver details, live lookups through DBSLAccess.get_control_info for
 * vendor id, vendor name, database version and user id, and a call to
 * DBSLErrorHandler.throwUnsupportedMethodError for the rest. The live lookups pass con.getConDA()
 * and a DBSLIdentifiers command constant, and each one queries again on every call because no
 * reply is kept. The parsed vendor id feeds both getDefaultTransactionIsolation and
 * supportsTransactionIsolationLevel, which keeps the default level inside the supported set. Only
 * code in this package can construct an instance.
 */
package com.sap.sql.jdbc.dbsl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Holds no state besides con, so every answer depends only on constants in this class and on what
 * DBSLAccess reports for that connection at the moment of the call.
 */
public class DBSLDatabaseMetaData implements DatabaseMetaData {
   /**
    * Assigned once in the constructor and never changed afterwards. No null check is made, so a
    * null connection only shows up as a NullPointerException when a vendor, name, version or user
    * lookup calls getConDA().
    */
   private DBSLConnection con;

   /**
    * Package-private, so instances come only from code in com.sap.sql.jdbc.dbsl that already holds
    * the DBSLConnection.
    */
   DBSLDatabaseMetaData(DBSLConnection con) {
      this.con = con;
   }

   /**
    * No numeric database version is reported; a caller that needs version details has to read the
    * trimmed text from getDatabaseProductVersion instead.
    */
   public int getDatabaseMajorVersion() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getDatabaseMajorVersion()");
      // This 0 is not a version number. It is reached only if the handler call returns normally,
      // and Java requires an int return here either way; the same holds for every literal placed
      // after a handler call below.
      return 0;
   }

   public int getDatabaseMinorVersion() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getDatabaseMinorVersion()");
      return 0;
   }

   /**
    * Queries the vendor id again on each call and compares it with DBSL_VENDOR_ORACLE: an Oracle
    * id yields 2, any other id yields 1. The reply is passed to Integer.parseInt untrimmed, so a
    * non-numeric reply raises NumberFormatException, which is unchecked and not wrapped in an
    * SQLException.
    */
   public int getDefaultTransactionIsolation() throws SQLException {
      // Oracle defaults to READ_COMMITTED (2), all other vendors to READ_UNCOMMITTED (1)
      return Integer.parseInt(DBSLAccess.get_control_info(con.getConDA(), DBSLIdentifiers.DBSL_CMD_VENDOR_ID_GET)) == DBSLIdentifiers.DBSL_VENDOR_ORACLE ? 2 : 1;
   }

   /**
    * Pairs with getDriverMinorVersion and the "7.1" string in getDriverVersion; all three are
    * literals, so a version change has to edit them together.
    */
   public int getDriverMajorVersion() {
      return 7;
   }

   public int getDriverMinorVersion() {
      return 1;
   }

   /**
    * The JDBC spec version this driver follows is not reported, so callers cannot branch on it
    * through this object.
    */
   public int getJDBCMajorVersion() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getJDBCMajorVersion()");
      return 0;
   }

   public int getJDBCMinorVersion() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getJDBCMinorVersion()");
      return 0;
   }

   /**
    * Every getMax* method from here on sends its name to the handler instead of giving a limit, so
    * the 0 after each call carries no meaning about the database's limits.
    */
   public int getMaxBinaryLiteralLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxBinaryLiteralLength()");
      return 0;
   }

   public int getMaxCatalogNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxCatalogNameLength()");
      return 0;
   }

   public int getMaxCharLiteralLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxCharLiteralLength()");
      return 0;
   }

   public int getMaxColumnNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnNameLength()");
      return 0;
   }

   public int getMaxColumnsInGroupBy() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnsInGroupBy()");
      return 0;
   }

   public int getMaxColumnsInIndex() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnsInIndex()");
      return 0;
   }

   public int getMaxColumnsInOrderBy() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnsInOrderBy()");
      return 0;
   }

   public int getMaxColumnsInSelect() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnsInSelect()");
      return 0;
   }

   public int getMaxColumnsInTable() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxColumnsInTable()");
      return 0;
   }

   /**
    * The connection limit is not reported, so pool sizing cannot be based on this metadata.
    */
   public int getMaxConnections() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxConnections()");
      return 0;
   }

   public int getMaxCursorNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxCursorNameLength()");
      return 0;
   }

   public int getMaxIndexLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxIndexLength()");
      return 0;
   }

   public int getMaxProcedureNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxProcedureNameLength()");
      return 0;
   }

   public int getMaxRowSize() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxRowSize()");
      return 0;
   }

   public int getMaxSchemaNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxSchemaNameLength()");
      return 0;
   }

   public int getMaxStatementLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxStatementLength()");
      return 0;
   }

   public int getMaxStatements() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxStatements()");
      return 0;
   }

   public int getMaxTableNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxTableNameLength()");
      return 0;
   }

   public int getMaxTablesInSelect() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxTablesInSelect()");
      return 0;
   }

   public int getMaxUserNameLength() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxUserNameLength()");
      return 0;
   }

   /**
    * Holdability is not reported here, and supportsResultSetHoldability below is unsupported as
    * well, so callers learn nothing about cursor holdability from this class.
    */
   public int getResultSetHoldability() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getResultSetHoldability()");
      return 0;
   }

   /**
    * The SQLSTATE convention is not reported; callers have to interpret SQLException states
    * without help from this object.
    */
   public int getSQLStateType() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSQLStateType()");
      return 0;
   }

   /**
    * The boolean methods that call the handler return false afterwards only to satisfy the
    * compiler; that false is not a capability answer.
    */
   public boolean allProceduresAreCallable() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "allProceduresAreCallable()");
      return false;
   }

   public boolean allTablesAreSelectable() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "allTablesAreSelectable()");
      return false;
   }

   public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "dataDefinitionCausesTransactionCommit()");
      return false;
   }

   public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "dataDefinitionIgnoredInTransactions()");
      return false;
   }

   public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "doesMaxRowSizeIncludeBlobs()");
      return false;
   }

   public boolean isCatalogAtStart() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "isCatalogAtStart()");
      return false;
   }

   /**
    * Read-only status is not reported, even though the connection could be queried; nothing here
    * calls DBSLAccess for it.
    */
   public boolean isReadOnly() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "isReadOnly()");
      return false;
   }

   public boolean locatorsUpdateCopy() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "locatorsUpdateCopy()");
      return false;
   }

   public boolean nullPlusNonNullIsNull() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "nullPlusNonNullIsNull()");
      return false;
   }

   /**
    * All four null-ordering questions go to the handler, so callers cannot learn where NULLs sort
    * from this class.
    */
   public boolean nullsAreSortedAtEnd() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "nullsAreSortedAtEnd()");
      return false;
   }

   public boolean nullsAreSortedAtStart() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "nullsAreSortedAtStart()");
      return false;
   }

   public boolean nullsAreSortedHigh() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "nullsAreSortedHigh()");
      return false;
   }

   public boolean nullsAreSortedLow() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "nullsAreSortedLow()");
      return false;
   }

   /**
    * The six stores* methods form one consistent picture: unquoted identifiers are reported as
    * stored in upper case, quoted ones as stored in mixed case. Exactly one unquoted and one
    * quoted variant return true, and changing one needs a matching change to supportsMixedCase*
    * and possibly getIdentifierQuoteString.
    */
   public boolean storesLowerCaseIdentifiers() throws SQLException {
      return false;
   }

   public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
      return false;
   }

   public boolean storesMixedCaseIdentifiers() throws SQLException {
      return false;
   }

   public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
      return true;
   }

   public boolean storesUpperCaseIdentifiers() throws SQLException {
      return true;
   }

   public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
      return false;
   }

   /**
    * Only the entry level of ANSI-92 is claimed; the intermediate and full levels below return
    * false.
    */
   public boolean supportsANSI92EntryLevelSQL() throws SQLException {
      return true;
   }

   public boolean supportsANSI92FullSQL() throws SQLException {
      return false;
   }

   public boolean supportsANSI92IntermediateSQL() throws SQLException {
      return false;
   }

   /**
    * ALTER TABLE capabilities are not reported, so schema tools must probe with real statements.
    */
   public boolean supportsAlterTableWithAddColumn() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsAlterTableWithAddColumn()");
      return false;
   }

   public boolean supportsAlterTableWithDropColumn() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsAlterTableWithDropColumn()");
      return false;
   }

   /**
    * Claims batch support as a plain literal; whether batches really run is decided by the
    * statement classes, not here.
    */
   public boolean supportsBatchUpdates() throws SQLException {
      return true;
   }

   /**
    * None of the catalog-placement questions is answered; with getCatalogs, getCatalogSeparator
    * and getCatalogTerm also unsupported, catalogs are not described anywhere in this class.
    */
   public boolean supportsCatalogsInDataManipulation() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsCatalogsInDataManipulation()");
      return false;
   }

   public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsCatalogsInIndexDefinitions()");
      return false;
   }

   public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsCatalogsInPrivilegeDefinitions()");
      return false;
   }

   public boolean supportsCatalogsInProcedureCalls() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsCatalogsInProcedureCalls()");
      return false;
   }

   public boolean supportsCatalogsInTableDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsCatalogsInTableDefinitions()");
      return false;
   }

   /**
    * Column aliasing is sent to the handler while table correlation names below are too, so no
    * alias capability is reported at all.
    */
   public boolean supportsColumnAliasing() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsColumnAliasing()");
      return false;
   }

   /**
    * Reports no CONVERT support; the two-argument overload further down agrees by returning false
    * for any type pair.
    */
   public boolean supportsConvert() throws SQLException {
      return false;
   }

   /**
    * Grammar levels are reported as minimum true, core false, extended false, so a caller testing
    * levels from highest down stops at minimum.
    */
   public boolean supportsCoreSQLGrammar() throws SQLException {
      return false;
   }

   /**
    * Correlated subqueries are claimed, matching the four supportsSubqueriesIn* methods that also
    * return true.
    */
   public boolean supportsCorrelatedSubqueries() throws SQLException {
      return true;
   }

   /**
    * The transaction behaviour of DDL is not reported; callers mixing DDL and DML in one
    * transaction get no guidance from these methods.
    */
   public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsDataDefinitionAndDataManipulationTransactions()");
      return false;
   }

   public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsDataManipulationTransactionsOnly()");
      return false;
   }

   public boolean supportsDifferentTableCorrelationNames() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsDifferentTableCorrelationNames()");
      return false;
   }

   /**
    * ORDER BY is reported as limited: no expressions and no unrelated columns, while GROUP BY on
    * unrelated columns is claimed as supported.
    */
   public boolean supportsExpressionsInOrderBy() throws SQLException {
      return false;
   }

   public boolean supportsExtendedSQLGrammar() throws SQLException {
      return false;
   }

   /**
    * Outer joins are claimed in limited form only: supportsOuterJoins and
    * supportsLimitedOuterJoins return true while full outer joins return false.
    */
   public boolean supportsFullOuterJoins() throws SQLException {
      return false;
   }

   /**
    * Generated-key support is not reported; generatedKeyAlwaysReturned further down is unsupported
    * too.
    */
   public boolean supportsGetGeneratedKeys() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsGetGeneratedKeys()");
      return false;
   }

   /**
    * Plain GROUP BY is claimed, and supportsGroupByUnrelated agrees; only the beyond-select
    * variant goes to the handler.
    */
   public boolean supportsGroupBy() throws SQLException {
      return true;
   }

   public boolean supportsGroupByBeyondSelect() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsGroupByBeyondSelect()");
      return false;
   }

   public boolean supportsGroupByUnrelated() throws SQLException {
      return true;
   }

   public boolean supportsIntegrityEnhancementFacility() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsIntegrityEnhancementFacility()");
      return false;
   }

   /**
    * LIKE ESCAPE is claimed, yet getSearchStringEscape is unsupported, so callers get no escape
    * character for metadata name patterns.
    */
   public boolean supportsLikeEscapeClause() throws SQLException {
      return true;
   }

   public boolean supportsLimitedOuterJoins() throws SQLException {
      return true;
   }

   public boolean supportsMinimumSQLGrammar() throws SQLException {
      return true;
   }

   /**
    * Matches storesUpperCaseIdentifiers: unquoted names are not case-sensitive, quoted names are,
    * per supportsMixedCaseQuotedIdentifiers.
    */
   public boolean supportsMixedCaseIdentifiers() throws SQLException {
      return false;
   }

   public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
      return true;
   }

   /**
    * Multiple open results go to the handler, while supportsMultipleResultSets just below gives a
    * plain false.
    */
   public boolean supportsMultipleOpenResults() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsMultipleOpenResults()");
      return false;
   }

   public boolean supportsMultipleResultSets() throws SQLException {
      return false;
   }

   /**
    * Claims that several connections may each hold an open transaction at the same time.
    */
   public boolean supportsMultipleTransactions() throws SQLException {
      return true;
   }

   public boolean supportsNamedParameters() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsNamedParameters()");
      return false;
   }

   /**
    * NOT NULL columns are claimed as supported.
    */
   public boolean supportsNonNullableColumns() throws SQLException {
      return true;
   }

   /**
    * Cursor and statement survival across commit or rollback is not reported by any of these four
    * methods.
    */
   public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsOpenCursorsAcrossCommit()");
      return false;
   }

   public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsOpenCursorsAcrossRollback()");
      return false;
   }

   public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsOpenStatementsAcrossCommit()");
      return false;
   }

   public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsOpenStatementsAcrossRollback()");
      return false;
   }

   public boolean supportsOrderByUnrelated() throws SQLException {
      return false;
   }

   public boolean supportsOuterJoins() throws SQLException {
      return true;
   }

   /**
    * Positioned DELETE and UPDATE are reported as unsupported, even though SELECT FOR UPDATE is
    * reported as supported further down.
    */
   public boolean supportsPositionedDelete() throws SQLException {
      return false;
   }

   public boolean supportsPositionedUpdate() throws SQLException {
      return false;
   }

   /**
    * Savepoint support is not reported, so callers relying on Connection.setSavepoint get no
    * confirmation here.
    */
   public boolean supportsSavepoints() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSavepoints()");
      return false;
   }

   /**
    * As with catalogs, none of the schema-placement questions is answered.
    */
   public boolean supportsSchemasInDataManipulation() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSchemasInDataManipulation()");
      return false;
   }

   public boolean supportsSchemasInIndexDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSchemasInIndexDefinitions()");
      return false;
   }

   public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSchemasInPrivilegeDefinitions()");
      return false;
   }

   public boolean supportsSchemasInProcedureCalls() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSchemasInProcedureCalls()");
      return false;
   }

   public boolean supportsSchemasInTableDefinitions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsSchemasInTableDefinitions()");
      return false;
   }

   public boolean supportsSelectForUpdate() throws SQLException {
      return true;
   }

   /**
    * Statement pooling is claimed as a literal; this class does not check the pool itself.
    */
   public boolean supportsStatementPooling() throws SQLException {
      return true;
   }

   /**
    * Stored procedures are reported as unsupported, and the procedure listing methods below go to
    * the handler as well.
    */
   public boolean supportsStoredProcedures() throws SQLException {
      return false;
   }

   public boolean supportsSubqueriesInComparisons() throws SQLException {
      return true;
   }

   public boolean supportsSubqueriesInExists() throws SQLException {
      return true;
   }

   public boolean supportsSubqueriesInIns() throws SQLException {
      return true;
   }

   public boolean supportsSubqueriesInQuantifieds() throws SQLException {
      return true;
   }

   /**
    * Table correlation names are not reported, although subqueries and joins are claimed, so
    * callers must not infer alias support from those.
    */
   public boolean supportsTableCorrelationNames() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsTableCorrelationNames()");
      return false;
   }

   /**
    * Transactions are claimed; which isolation levels apply depends on the vendor checks in
    * getDefaultTransactionIsolation and supportsTransactionIsolationLevel.
    */
   public boolean supportsTransactions() throws SQLException {
      return true;
   }

   /**
    * Both UNION and UNION ALL are claimed.
    */
   public boolean supportsUnion() throws SQLException {
      return true;
   }

   public boolean supportsUnionAll() throws SQLException {
      return true;
   }

   /**
    * Local file storage is not reported.
    */
   public boolean usesLocalFilePerTable() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "usesLocalFilePerTable()");
      return false;
   }

   public boolean usesLocalFiles() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "usesLocalFiles()");
      return false;
   }

   /**
    * The int-taking visibility and detection methods ignore their type argument and never validate
    * it; each sends a fixed method name to the handler.
    */
   public boolean deletesAreDetected(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "deletesAreDetected(int)");
      return false;
   }

   public boolean insertsAreDetected(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "insertsAreDetected(int)");
      return false;
   }

   public boolean othersDeletesAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "othersDeletesAreVisible(int)");
      return false;
   }

   public boolean othersInsertsAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "othersInsertsAreVisible(int)");
      return false;
   }

   public boolean othersUpdatesAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "othersUpdatesAreVisible(int)");
      return false;
   }

   public boolean ownDeletesAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "ownDeletesAreVisible(int)");
      return false;
   }

   public boolean ownInsertsAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "ownInsertsAreVisible(int)");
      return false;
   }

   public boolean ownUpdatesAreVisible(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "ownUpdatesAreVisible(int)");
      return false;
   }

   /**
    * The holdability argument is not checked, so even a valid holdability constant gets no answer.
    */
   public boolean supportsResultSetHoldability(int holdability) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsResultSetHoldability(int)");
      return false;
   }

   /**
    * No result set type is confirmed or refused, so callers cannot tell which scroll types are
    * available.
    */
   public boolean supportsResultSetType(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsResultSetType(int)");
      return false;
   }

   /**
    * The vendor id is parsed again on each call and, as in getDefaultTransactionIsolation, a
    * non-numeric reply throws NumberFormatException.
    */
   public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
      int vendor = Integer.parseInt(DBSLAccess.get_control_info(this.con.getConDA(), DBSLIdentifiers.DBSL_CMD_VENDOR_ID_GET));
      // Oracle has no READ_UNCOMMITTED; otherwise only READ_UNCOMMITTED and READ_COMMITTED are supported
      return vendor == DBSLIdentifiers.DBSL_VENDOR_ORACLE && level == 1 ? false : 1 == level || 2 == level;
   }

   public boolean updatesAreDetected(int type) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "updatesAreDetected(int)");
      return false;
   }

   /**
    * Both type arguments are ignored; false is returned for every pair, agreeing with the
    * no-argument supportsConvert.
    */
   public boolean supportsConvert(int fromType, int toType) throws SQLException {
      return false;
   }

   /**
    * Neither the type nor the concurrency argument is examined.
    */
   public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsResultSetConcurrency(int, int)");
      return false;
   }

   /**
    * The String methods that call the handler return null afterwards only to satisfy the compiler;
    * that null is not an answer.
    */
   public String getCatalogSeparator() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getCatalogSeparator()");
      return null;
   }

   public String getCatalogTerm() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getCatalogTerm()");
      return null;
   }

   /**
    * Fetches the vendor name with DBSL_CMD_VENDOR_NAME_GET on each call and trims leading and
    * trailing whitespace, unlike the untrimmed vendor id parsing above.
    */
   public String getDatabaseProductName() throws SQLException {
      return DBSLAccess.get_control_info(con.getConDA(), DBSLIdentifiers.DBSL_CMD_VENDOR_NAME_GET).trim();
   }

   /**
    * The database version text comes back trimmed in the same way; no numeric major or minor is
    * derived from it.
    */
   public String getDatabaseProductVersion() throws SQLException {
      return DBSLAccess.get_control_info(con.getConDA(), DBSLIdentifiers.DBSL_CMD_DBVERSION_GET).trim();
   }

   /**
    * A literal, not queried from DBSLAccess.
    */
   public String getDriverName() throws SQLException {
      return "DBSLAccess";
   }

   /**
    * Has to match getDriverMajorVersion (7) and getDriverMinorVersion (1), because all three are
    * hard-coded independently.
    */
   public String getDriverVersion() throws SQLException {
      return "7.1";
   }

   public String getExtraNameCharacters() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getExtraNameCharacters()");
      return null;
   }

   /**
    * A double quote, consistent with the quoted-identifier answers above that keep mixed case.
    */
   public String getIdentifierQuoteString() throws SQLException {
      return "\"";
   }

   /**
    * None of the function-list methods is answered, so callers cannot discover scalar functions
    * through this class.
    */
   public String getNumericFunctions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getNumericFunctions()");
      return null;
   }

   public String getProcedureTerm() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getProcedureTerm()");
      return null;
   }

   public String getSQLKeywords() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSQLKeywords()");
      return null;
   }

   public String getSchemaTerm() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSchemaTerm()");
      return null;
   }

   /**
    * No escape for metadata name patterns is given; the pattern-taking listing methods below are
    * unsupported anyway.
    */
   public String getSearchStringEscape() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSearchStringEscape()");
      return null;
   }

   public String getStringFunctions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getStringFunctions()");
      return null;
   }

   public String getSystemFunctions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSystemFunctions()");
      return null;
   }

   public String getTimeDateFunctions() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getTimeDateFunctions()");
      return null;
   }

   /**
    * The connection URL is not reported.
    */
   public String getURL() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getURL()");
      return null;
   }

   /**
    * Fetches the user id with DBSL_CMD_USERID_GET each time and trims it.
    */
   public String getUserName() throws SQLException {
      return DBSLAccess.get_control_info(con.getConDA(), DBSLIdentifiers.DBSL_CMD_USERID_GET).trim();
   }

   /**
    * The connection held in con is not returned here, so a caller cannot get from this metadata
    * object back to its connection.
    */
   public Connection getConnection() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getConnection()");
      return null;
   }

   /**
    * No listing method in this class builds a ResultSet; each sends its own signature text to the
    * handler and then returns null.
    */
   public ResultSet getCatalogs() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getCatalogs()");
      return null;
   }

   public ResultSet getSchemas() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSchemas()");
      return null;
   }

   public ResultSet getTableTypes() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getTableTypes()");
      return null;
   }

   public ResultSet getTypeInfo() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getTypeInfo()");
      return null;
   }

   public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getExportedKeys(String, String, String)");
      return null;
   }

   public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getImportedKeys(String, String, String)");
      return null;
   }

   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getPrimaryKeys(String, String, String)");
      return null;
   }

   public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getProcedures(String, String, String)");
      return null;
   }

   public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSuperTables(String, String, String)");
      return null;
   }

   public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSuperTypes(String, String, String)");
      return null;
   }

   public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getTablePrivileges(String, String, String)");
      return null;
   }

   public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getVersionColumns(String, String, String)");
      return null;
   }

   public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getBestRowIdentifier(String, String, String, int, boolean)");
      return null;
   }

   public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getIndexInfo(String, String, String, boolean, boolean)");
      return null;
   }

   public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getUDTs(String, String, String, int[])");
      return null;
   }

   public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getAttributes(String, String, String, String)");
      return null;
   }

   public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getColumnPrivileges(String, String, String, String)");
      return null;
   }

   /**
    * Column and table listing are unsupported like the other catalog queries, so schema discovery
    * cannot go through this class.
    */
   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getColumns(String, String, String, String)");
      return null;
   }

   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getProcedureColumns(String, String, String, String)");
      return null;
   }

   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getTables(String, String, String, String[])");
      return null;
   }

   /**
    * All six cross-reference arguments are ignored.
    */
   public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getCrossReference(String, String, String, String, String, String)");
      return null;
   }

   /**
    * The later-added interface methods are handled the same way: a named handler call followed by
    * a placeholder return.
    */
   public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "autoCommitFailureClosesAllResultSets()");
      return false;
   }

   public boolean generatedKeyAlwaysReturned() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "generatedKeyAlwaysReturned()");
      return false;
   }

   public ResultSet getClientInfoProperties() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getClientInfoProperties()");
      return null;
   }

   /**
    * The parameters named x, x2 and x3 are never read.
    */
   public ResultSet getFunctionColumns(String catalog, String x, String x2, String x3) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getFunctionColumns(String, String, String, String)");
      return null;
   }

   public ResultSet getFunctions(String catalog, String x, String x2) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getFunctions(String, String, String)");
      return null;
   }

   public ResultSet getPseudoColumns(String catalog, String x, String x2, String x3) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getPseudoColumns(String, String, String, String)");
      return null;
   }

   /**
    * The ROWID lifetime is not reported.
    */
   public RowIdLifetime getRowIdLifetime() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getRowIdLifetime()");
      return null;
   }

   /**
    * Both arguments are ignored, as in the no-argument getSchemas.
    */
   public ResultSet getSchemas(String catalog, String x) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "getSchemas(String, String)");
      return null;
   }

   /**
    * No wrapper query is answered, so callers cannot test for a vendor-specific interface through
    * this object.
    */
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "isWrapperFor(Class)");
      return false;
   }

   public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "supportsStoredFunctionsUsingCallSyntax()");
      return false;
   }

   /**
    * Paired with isWrapperFor: neither method offers a way to reach an underlying object.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException {
      DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
      return null;
   }
}
