/*
 * Implements the JDBC DatabaseMetaData interface as a thin layer over a driver's metadata object
 * held in dbmd. Scalar answers (booleans, limits, terms, version numbers, strings and enum values)
 * are returned exactly as the driver gives them. Every method that yields a ResultSet first runs
 * the query on the driver, then passes the driver's result set to factory.createResultSet with a
 * null first argument, so the caller receives the factory's object rather than the driver's.
 * getConnection returns the connection supplied at construction instead of asking the driver. The
 * three fields are set once by the constructor and only read afterwards. Driver SQLExceptions pass
 * through untouched, because no method catches or translates them.
 */
package com.sap.sql.jdbc.basic;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Ported database meta data: delegates to the meta data of the JDBC driver. Result sets are
 * wrapped through the factory; the connection is the ported one.
 */
public class BasicDatabaseMetaData implements DatabaseMetaData {

    /** Creates the wrappers of the result sets. */
    protected BasicJdbcObjectFactory factory;

    /** The ported connection the meta data belongs to. */
    protected Connection mycon;

    /** The database meta data of the JDBC driver. */
    protected DatabaseMetaData dbmd;

    /**
     * Stores the three references as given, with no null checks and no copying. A null
     * databaseMetaData only shows up later, as a NullPointerException on the first forwarded call.
     * A null factory shows up only on the first ResultSet method. The throws clause is declared
     * even though the body itself raises nothing.
     */
    public BasicDatabaseMetaData(BasicJdbcObjectFactory factory, Connection connection,
            DatabaseMetaData databaseMetaData) throws SQLException {
        // The factory is read only by the methods that return a ResultSet; the scalar methods
        // never touch it, so replacing it changes only how metadata result sets are produced.
        this.factory = factory;
        // mycon is read only by getConnection; no method here runs statements through it or checks
        // whether it is still open.
        this.mycon = connection;
        // Every public method reaches this object, so whatever it answers or throws is what the
        // caller sees.
        this.dbmd = databaseMetaData;
    }

    /**
     * Boolean capability queries like this one forward straight to the driver with nothing cached,
     * so each call reaches the driver again and returns its current answer or exception.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        return dbmd.allProceduresAreCallable();
    }

    public boolean allTablesAreSelectable() throws SQLException {
        return dbmd.allTablesAreSelectable();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return dbmd.autoCommitFailureClosesAllResultSets();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return dbmd.dataDefinitionCausesTransactionCommit();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return dbmd.dataDefinitionIgnoredInTransactions();
    }

    /**
     * type is a result set type constant such as ResultSet.TYPE_SCROLL_INSENSITIVE, passed through
     * without validation, so an unsupported value is judged by the driver alone.
     */
    public boolean deletesAreDetected(int type) throws SQLException {
        return dbmd.deletesAreDetected(type);
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return dbmd.doesMaxRowSizeIncludeBlobs();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return dbmd.generatedKeyAlwaysReturned();
    }

    /**
     * The driver query runs first, and only on success is its result set handed to
     * factory.createResultSet with null as the first argument. If the driver throws, the factory
     * is never called. Every ResultSet method below follows this same two-step order.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    /**
     * scope and nullable keep their JDBC meaning and reach the driver unchanged; for example,
     * scope DatabaseMetaData.bestRowSession with nullable false asks only for identifiers valid
     * for the whole session that exclude nullable columns.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return factory.createResultSet(null, dbmd.getBestRowIdentifier(catalog, schema, table, scope, nullable));
    }

    /**
     * String answers such as separators and terms are returned as the driver supplies them,
     * including null or an empty string; callers that build qualified names should handle both.
     */
    public String getCatalogSeparator() throws SQLException {
        return dbmd.getCatalogSeparator();
    }

    public String getCatalogTerm() throws SQLException {
        return dbmd.getCatalogTerm();
    }

    /**
     * Like getAttributes, the catalog list reaches the caller only through the factory, so the
     * returned object is the factory's and not the driver's result set.
     */
    public ResultSet getCatalogs() throws SQLException {
        return factory.createResultSet(null, dbmd.getCatalogs());
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        return factory.createResultSet(null, dbmd.getClientInfoProperties());
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getColumnPrivileges(catalog, schema, table, columnNamePattern));
    }

    /**
     * Pattern arguments keep their JDBC meaning. For example, getColumns(null, "APP", "ORD%", "%")
     * is forwarded verbatim, and the driver alone decides how % and _ match and how the escape
     * from getSearchStringEscape applies.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    /**
     * Returns mycon rather than dbmd.getConnection(), so code that navigates from metadata back to
     * its connection stays on the connection passed to the constructor. The driver is not
     * consulted, so this call never throws.
     */
    public Connection getConnection() throws SQLException {
        return mycon;
    }

    /**
     * All six arguments reach the driver in the same order, parent table first and foreign table
     * second; swapping the two groups changes which key relationship is reported.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        return factory.createResultSet(null, dbmd.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable));
    }

    /**
     * Database version numbers are fetched from the driver on each call and not stored in this
     * object.
     */
    public int getDatabaseMajorVersion() throws SQLException {
        return dbmd.getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return dbmd.getDatabaseMinorVersion();
    }

    public String getDatabaseProductName() throws SQLException {
        return dbmd.getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException {
        return dbmd.getDatabaseProductVersion();
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        return dbmd.getDefaultTransactionIsolation();
    }

    /**
     * As the interface declares, this getter and getDriverMinorVersion throw no SQLException, so
     * only unchecked exceptions can leave them.
     */
    public int getDriverMajorVersion() {
        return dbmd.getDriverMajorVersion();
    }

    public int getDriverMinorVersion() {
        return dbmd.getDriverMinorVersion();
    }

    public String getDriverName() throws SQLException {
        return dbmd.getDriverName();
    }

    public String getDriverVersion() throws SQLException {
        return dbmd.getDriverVersion();
    }

    /**
     * Exported and imported keys are the two directions of the same relationships; both are
     * forwarded with catalog, schema and table exactly as given, and each result is wrapped by the
     * factory.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return factory.createResultSet(null, dbmd.getExportedKeys(catalog, schema, table));
    }

    public String getExtraNameCharacters() throws SQLException {
        return dbmd.getExtraNameCharacters();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern));
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getFunctions(catalog, schemaPattern, functionNamePattern));
    }

    /**
     * The quote string comes from the driver unchanged; by JDBC convention a single space means
     * quoting is not supported, and this layer does not translate that value.
     */
    public String getIdentifierQuoteString() throws SQLException {
        return dbmd.getIdentifierQuoteString();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return factory.createResultSet(null, dbmd.getImportedKeys(catalog, schema, table));
    }

    /**
     * unique and approximate are forwarded as given; for example, unique true with approximate
     * true asks the driver for unique indexes only and allows estimated statistics.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return factory.createResultSet(null, dbmd.getIndexInfo(catalog, schema, table, unique, approximate));
    }

    /**
     * The JDBC version reported here is the driver's, not that of this wrapper.
     */
    public int getJDBCMajorVersion() throws SQLException {
        return dbmd.getJDBCMajorVersion();
    }

    public int getJDBCMinorVersion() throws SQLException {
        return dbmd.getJDBCMinorVersion();
    }

    /**
     * The max-length and max-count methods from here down return the driver's int unchanged; by
     * JDBC convention 0 means no limit or unknown, and this layer does not turn that into another
     * value.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        return dbmd.getMaxBinaryLiteralLength();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        return dbmd.getMaxCatalogNameLength();
    }

    public int getMaxCharLiteralLength() throws SQLException {
        return dbmd.getMaxCharLiteralLength();
    }

    public int getMaxColumnNameLength() throws SQLException {
        return dbmd.getMaxColumnNameLength();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        return dbmd.getMaxColumnsInGroupBy();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        return dbmd.getMaxColumnsInIndex();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        return dbmd.getMaxColumnsInOrderBy();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        return dbmd.getMaxColumnsInSelect();
    }

    public int getMaxColumnsInTable() throws SQLException {
        return dbmd.getMaxColumnsInTable();
    }

    public int getMaxConnections() throws SQLException {
        return dbmd.getMaxConnections();
    }

    public int getMaxCursorNameLength() throws SQLException {
        return dbmd.getMaxCursorNameLength();
    }

    public int getMaxIndexLength() throws SQLException {
        return dbmd.getMaxIndexLength();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        return dbmd.getMaxProcedureNameLength();
    }

    public int getMaxRowSize() throws SQLException {
        return dbmd.getMaxRowSize();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return dbmd.getMaxSchemaNameLength();
    }

    public int getMaxStatementLength() throws SQLException {
        return dbmd.getMaxStatementLength();
    }

    public int getMaxStatements() throws SQLException {
        return dbmd.getMaxStatements();
    }

    public int getMaxTableNameLength() throws SQLException {
        return dbmd.getMaxTableNameLength();
    }

    public int getMaxTablesInSelect() throws SQLException {
        return dbmd.getMaxTablesInSelect();
    }

    public int getMaxUserNameLength() throws SQLException {
        return dbmd.getMaxUserNameLength();
    }

    public String getNumericFunctions() throws SQLException {
        return dbmd.getNumericFunctions();
    }

    /**
     * Primary key rows come from the driver for exactly the table named; this method applies no
     * pattern handling or case folding to catalog, schema or table.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return factory.createResultSet(null, dbmd.getPrimaryKeys(catalog, schema, table));
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    public String getProcedureTerm() throws SQLException {
        return dbmd.getProcedureTerm();
    }

    /**
     * The procedure lookups, like the function lookups above, take name patterns that are
     * interpreted only by the driver and return factory-wrapped result sets.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getProcedures(catalog, schemaPattern, procedureNamePattern));
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    /**
     * The default holdability is the driver's, one of ResultSet.HOLD_CURSORS_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT, returned unchanged.
     */
    public int getResultSetHoldability() throws SQLException {
        return dbmd.getResultSetHoldability();
    }

    /**
     * The RowIdLifetime enum value comes straight from the driver, with no mapping in between.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return dbmd.getRowIdLifetime();
    }

    public String getSQLKeywords() throws SQLException {
        return dbmd.getSQLKeywords();
    }

    /**
     * The returned int is one of the DatabaseMetaData SQL state type constants, reported exactly
     * as the driver gives it.
     */
    public int getSQLStateType() throws SQLException {
        return dbmd.getSQLStateType();
    }

    public String getSchemaTerm() throws SQLException {
        return dbmd.getSchemaTerm();
    }

    /**
     * The no-argument overload calls the driver's own no-argument getSchemas; it is not routed
     * through the two-argument form with nulls, so any difference between the two is the driver's.
     */
    public ResultSet getSchemas() throws SQLException {
        return factory.createResultSet(null, dbmd.getSchemas());
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getSchemas(catalog, schemaPattern));
    }

    public String getSearchStringEscape() throws SQLException {
        return dbmd.getSearchStringEscape();
    }

    public String getStringFunctions() throws SQLException {
        return dbmd.getStringFunctions();
    }

    /**
     * Type hierarchy queries are forwarded as given and wrapped like every other result set;
     * drivers without hierarchy support answer as they would when called directly.
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getSuperTables(catalog, schemaPattern, tableNamePattern));
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getSuperTypes(catalog, schemaPattern, typeNamePattern));
    }

    public String getSystemFunctions() throws SQLException {
        return dbmd.getSystemFunctions();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return factory.createResultSet(null, dbmd.getTablePrivileges(catalog, schemaPattern, tableNamePattern));
    }

    public ResultSet getTableTypes() throws SQLException {
        return factory.createResultSet(null, dbmd.getTableTypes());
    }

    /**
     * The types array is passed by reference and not copied. null requests every table type, while
     * an array such as {"TABLE", "VIEW"} narrows the result to those types as the driver names
     * them.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        return factory.createResultSet(null, dbmd.getTables(catalog, schemaPattern, tableNamePattern, types));
    }

    public String getTimeDateFunctions() throws SQLException {
        return dbmd.getTimeDateFunctions();
    }

    /**
     * The type catalog is produced by the driver and wrapped by the factory, so its rows describe
     * the driver's types, not any mapping done by this layer.
     */
    public ResultSet getTypeInfo() throws SQLException {
        return factory.createResultSet(null, dbmd.getTypeInfo());
    }

    /**
     * types holds java.sql.Types codes such as Types.STRUCT or Types.DISTINCT, or null for all
     * user-defined types, and is forwarded by reference without being checked.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        return factory.createResultSet(null, dbmd.getUDTs(catalog, schemaPattern, typeNamePattern, types));
    }

    /**
     * The URL and user name are the driver's answers, read on each call and never taken from
     * mycon.
     */
    public String getURL() throws SQLException {
        return dbmd.getURL();
    }

    public String getUserName() throws SQLException {
        return dbmd.getUserName();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return factory.createResultSet(null, dbmd.getVersionColumns(catalog, schema, table));
    }

    /**
     * Like the other detection and visibility methods, this takes a result set type constant that
     * the driver alone interprets.
     */
    public boolean insertsAreDetected(int type) throws SQLException {
        return dbmd.insertsAreDetected(type);
    }

    public boolean isCatalogAtStart() throws SQLException {
        return dbmd.isCatalogAtStart();
    }

    public boolean isReadOnly() throws SQLException {
        return dbmd.isReadOnly();
    }

    /**
     * isWrapperFor and unwrap consult only the driver's metadata and never test this object
     * itself. For example, isWrapperFor(BasicDatabaseMetaData.class) is answered by the driver
     * object, and unwrap returns the driver's object or the driver's exception.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return dbmd.isWrapperFor(iface);
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return dbmd.locatorsUpdateCopy();
    }

    /**
     * Null handling and sort order flags describe the database as the driver reports it; these
     * four sort flags are separate driver calls and are not derived from each other here.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException {
        return dbmd.nullPlusNonNullIsNull();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        return dbmd.nullsAreSortedAtEnd();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        return dbmd.nullsAreSortedAtStart();
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        return dbmd.nullsAreSortedHigh();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        return dbmd.nullsAreSortedLow();
    }

    /**
     * The six visibility methods from here take a ResultSet type constant such as
     * ResultSet.TYPE_SCROLL_SENSITIVE and return the driver's answer for that type only.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return dbmd.othersDeletesAreVisible(type);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return dbmd.othersInsertsAreVisible(type);
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return dbmd.othersUpdatesAreVisible(type);
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return dbmd.ownDeletesAreVisible(type);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return dbmd.ownInsertsAreVisible(type);
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return dbmd.ownUpdatesAreVisible(type);
    }

    /**
     * The six identifier case flags tell callers how to spell names passed to the lookups above;
     * since those lookups forward names unchanged, a name in the wrong case is matched or missed
     * exactly as the driver would match or miss it.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return dbmd.storesLowerCaseIdentifiers();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return dbmd.storesLowerCaseQuotedIdentifiers();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return dbmd.storesMixedCaseIdentifiers();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return dbmd.storesMixedCaseQuotedIdentifiers();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return dbmd.storesUpperCaseIdentifiers();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return dbmd.storesUpperCaseQuotedIdentifiers();
    }

    /**
     * The SQL grammar level flags are forwarded independently; no consistency between entry,
     * intermediate and full levels is enforced by this class.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return dbmd.supportsANSI92EntryLevelSQL();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        return dbmd.supportsANSI92FullSQL();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return dbmd.supportsANSI92IntermediateSQL();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return dbmd.supportsAlterTableWithAddColumn();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return dbmd.supportsAlterTableWithDropColumn();
    }

    public boolean supportsBatchUpdates() throws SQLException {
        return dbmd.supportsBatchUpdates();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return dbmd.supportsCatalogsInDataManipulation();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return dbmd.supportsCatalogsInIndexDefinitions();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return dbmd.supportsCatalogsInPrivilegeDefinitions();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return dbmd.supportsCatalogsInProcedureCalls();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return dbmd.supportsCatalogsInTableDefinitions();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        return dbmd.supportsColumnAliasing();
    }

    public boolean supportsConvert() throws SQLException {
        return dbmd.supportsConvert();
    }

    /**
     * fromType and toType are java.sql.Types codes; for example, Types.INTEGER to Types.VARCHAR is
     * forwarded unchanged, and the driver decides whether CONVERT supports it.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return dbmd.supportsConvert(fromType, toType);
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        return dbmd.supportsCoreSQLGrammar();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return dbmd.supportsCorrelatedSubqueries();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return dbmd.supportsDataDefinitionAndDataManipulationTransactions();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return dbmd.supportsDataManipulationTransactionsOnly();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return dbmd.supportsDifferentTableCorrelationNames();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return dbmd.supportsExpressionsInOrderBy();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return dbmd.supportsExtendedSQLGrammar();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        return dbmd.supportsFullOuterJoins();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return dbmd.supportsGetGeneratedKeys();
    }

    public boolean supportsGroupBy() throws SQLException {
        return dbmd.supportsGroupBy();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return dbmd.supportsGroupByBeyondSelect();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        return dbmd.supportsGroupByUnrelated();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return dbmd.supportsIntegrityEnhancementFacility();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        return dbmd.supportsLikeEscapeClause();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        return dbmd.supportsLimitedOuterJoins();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return dbmd.supportsMinimumSQLGrammar();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return dbmd.supportsMixedCaseIdentifiers();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return dbmd.supportsMixedCaseQuotedIdentifiers();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        return dbmd.supportsMultipleOpenResults();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        return dbmd.supportsMultipleResultSets();
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        return dbmd.supportsMultipleTransactions();
    }

    public boolean supportsNamedParameters() throws SQLException {
        return dbmd.supportsNamedParameters();
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        return dbmd.supportsNonNullableColumns();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return dbmd.supportsOpenCursorsAcrossCommit();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return dbmd.supportsOpenCursorsAcrossRollback();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return dbmd.supportsOpenStatementsAcrossCommit();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return dbmd.supportsOpenStatementsAcrossRollback();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        return dbmd.supportsOrderByUnrelated();
    }

    public boolean supportsOuterJoins() throws SQLException {
        return dbmd.supportsOuterJoins();
    }

    public boolean supportsPositionedDelete() throws SQLException {
        return dbmd.supportsPositionedDelete();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        return dbmd.supportsPositionedUpdate();
    }

    /**
     * type and concurrency are passed as a pair; for example, ResultSet.TYPE_SCROLL_SENSITIVE with
     * ResultSet.CONCUR_UPDATABLE asks whether the driver offers updatable scroll-sensitive result
     * sets.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        return dbmd.supportsResultSetConcurrency(type, concurrency);
    }

    /**
     * holdability is ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT,
     * forwarded without checking.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        return dbmd.supportsResultSetHoldability(holdability);
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        return dbmd.supportsResultSetType(type);
    }

    public boolean supportsSavepoints() throws SQLException {
        return dbmd.supportsSavepoints();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return dbmd.supportsSchemasInDataManipulation();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return dbmd.supportsSchemasInIndexDefinitions();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return dbmd.supportsSchemasInPrivilegeDefinitions();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return dbmd.supportsSchemasInProcedureCalls();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return dbmd.supportsSchemasInTableDefinitions();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        return dbmd.supportsSelectForUpdate();
    }

    public boolean supportsStatementPooling() throws SQLException {
        return dbmd.supportsStatementPooling();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return dbmd.supportsStoredFunctionsUsingCallSyntax();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        return dbmd.supportsStoredProcedures();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return dbmd.supportsSubqueriesInComparisons();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        return dbmd.supportsSubqueriesInExists();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        return dbmd.supportsSubqueriesInIns();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return dbmd.supportsSubqueriesInQuantifieds();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        return dbmd.supportsTableCorrelationNames();
    }

    /**
     * level is a Connection isolation constant such as Connection.TRANSACTION_SERIALIZABLE, passed
     * through unchanged for the driver to evaluate.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return dbmd.supportsTransactionIsolationLevel(level);
    }

    public boolean supportsTransactions() throws SQLException {
        return dbmd.supportsTransactions();
    }

    public boolean supportsUnion() throws SQLException {
        return dbmd.supportsUnion();
    }

    public boolean supportsUnionAll() throws SQLException {
        return dbmd.supportsUnionAll();
    }

    /**
     * Delegates directly, so the object returned is whatever the driver's metadata yields for
     * iface, never this wrapper.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return dbmd.unwrap(iface);
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        return dbmd.updatesAreDetected(type);
    }

    /**
     * The final flags report how the database stores its files, exactly as the driver answers
     * them, like all the scalar methods above.
     */
    public boolean usesLocalFilePerTable() throws SQLException {
        return dbmd.usesLocalFilePerTable();
    }

    public boolean usesLocalFiles() throws SQLException {
        return dbmd.usesLocalFiles();
    }
}
