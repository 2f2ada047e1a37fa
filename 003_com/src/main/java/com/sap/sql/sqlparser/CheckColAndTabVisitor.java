/*
 * Checks one parsed SQL statement against the catalog in two phases. First the visit methods walk
 * the tree and record scopes, table references, column references, SET targets and the DML or
 * create-view statement. Then performCatalogChecks resolves what was recorded through the
 * CatalogReader and logs errors. Each query specification opens a QueryDescriptor linked to its
 * enclosing one, so the alias maps and column lists form a tree that column lookups climb from the
 * inner to the outer scope. Drop and create table checks run at once during the visit.
 * performCatalogChecks reads all the collected state, so it must be called after the whole
 * statement has been visited.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.CreateTableStatement;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.DataManipulationStatement;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DropTableStatement;
import com.sap.sql.tree.DropViewStatement;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.impl.ColumnReferenceImpl;
import com.sap.sql.tree.impl.CreateViewStatementImpl;
import com.sap.sql.tree.impl.TableReferenceImpl;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <ul><li> the visitor is called for one statement
 * <li> sql statements don't contain statement variables
 * <li> thus the parser validates the syntax of the sql statement
 * <li> compared to the sql spec this class performs additional checks
 * <li> the checks are exact
 * <li> if a table does not exist then column qualifiers which denote this table
 * (as-name) are not checked
 * <li> alias names are resolved bottom up
 * <li> checks are only done inside query specifications aka sql blocks
 * </ul>
 *
 */
public class CheckColAndTabVisitor extends CheckVisitor {

    /**
     * Debug output is produced only when this location reports debug as enabled at construction
     * time.
     */
    private static final Location LOCATION = Location.getLocation
    (CheckColAndTabVisitor.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /**
     * One query scope: the column references collected while it was current, its table references
     * keyed by alias (or by table name when no alias is given), and the enclosing scope, which is
     * null only for the root scope created in the constructor.
     */
    static final class QueryDescriptor {
        final QueryDescriptor parent;
        final List<ColumnReferenceImpl> columnList = new ArrayList<ColumnReferenceImpl>();
        final HashMap<String,TableReferenceImpl> aliaslookup = new HashMap<String,TableReferenceImpl>();
        QueryDescriptor(QueryDescriptor in) {
            parent = in;
        }
    }

    /**
     * The root scope is always at index 0. A new scope is inserted at index subQuery, so earlier
     * scopes of the same depth shift right but stay in the list, and enclosing scopes always keep
     * lower indexes than the scopes they contain.
     */
    private List<QueryDescriptor> querys = new ArrayList<QueryDescriptor>();
    /**
     * Target columns of an UPDATE's SET clauses, checked for repeated names in checkDmlScope.
     */
    private List<ColumnReferenceImpl> setCols = new ArrayList<ColumnReferenceImpl>();
    /**
     * 0 outside any query specification, raised before a query specification is visited and
     * lowered after it.
     */
    private int subQuery = 0;          // query number / scope
    /**
     * Set only when the outermost query specification has no select list.
     */
    private boolean selectAsterisk = false;
    private boolean debug = false;
    private CatalogReader reader = null;
    /**
     * Update field list of a SELECT FOR UPDATE, held until the next query specification opens and
     * then added to that scope's column list.
     */
    private ColumnReference[] forUpdCols = null;
    /**
     * Leaf table names gathered from every table reference during checkTables, later handed to a
     * create view statement.
     */
    private Set<String> leafGenerallyUnderlyingTables = new HashSet<String>();
    private CreateViewStatementImpl createViewStatement = null;
    private DataManipulationStatement dmlStatement = null;
    /**
     * Cleared when an alias repeats within a scope; performCatalogChecks then skips all catalog
     * checks.
     */
    private boolean allTablesReferencesResolved=true;

    public CheckColAndTabVisitor(List<LogEntry> errorLog, CatalogReader aReader) {
        super(errorLog);

        reader = aReader;
        if (reader == null) {
            throw new IllegalArgumentException("No CatalogReader specified");
        }

        debug = LOCATION.beDebug();

        if (debug)
            LOCATION.debugT("using reader:" + reader.toString());

        // Root scope with no parent; it holds column references visited outside any query
        // specification, which checkDmlScope uses for INSERT.
        querys.add(subQuery, new QueryDescriptor(null));
    }

    /**
     * Logs only when the catalog knows the name and it is a view, so an unknown table passes.
     * SQLException is rethrown unchecked because this visit method declares no checked exception.
     */
    public void visitDropTableStatement(DropTableStatement dropTableStatement) {
        String tableName = dropTableStatement.getTable().getTableName();
        try {
            Table table = reader.getTable(tableName);
            // drop table must not be applied to a view
            if (table != null && table.isView()) {
                log("isView", tableName, dropTableStatement.getTable().getTokenPosition());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirror of the drop table check: logs only when the named object exists and is not a view.
     */
    public void visitDropViewStatement(DropViewStatement dropViewStatement) {
        String tableName = dropViewStatement.getTable().getTableName();
        try {
            Table table = reader.getTable(tableName);
            // drop view must not be applied to a table
            if (table != null && !table.isView()) {
                log("isTable", tableName, dropViewStatement.getTable().getTokenPosition());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs tabExists during the visit if the catalog already has an object with this name.
     */
    public void visitCreateTableStatement(CreateTableStatement x) {
        String tableName = x.getTableName().getTableName();
        try {
            if (reader.existsTable(tableName)) {
                log("tabExists", tableName, x.getTableName().getTokenPosition());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void visitColumnReference(ColumnReference x) {
        // The reference goes into the scope that is current at visit time and is resolved only
        // later, in checkCols.
        querys.get(subQuery).columnList.add((ColumnReferenceImpl) x);
    }

    public void visitCreateViewStatement(CreateViewStatement x) {
        // Only stored here; the view is checked in checkCreateView, and its references are checked
        // in checkTables.
        createViewStatement = (CreateViewStatementImpl)x;
    }

    public void visitTableReference(TableReference x) {
        QueryDescriptor scope = querys.get(subQuery);

        String tableAlias = x.getAliasName();
        String tableName = x.getTableName();
        // table alias for quali might not exist !!
        if (tableAlias == null) {
            tableAlias = tableName;
        }
        // Table designators within the same <query specification>
        // shall not be redundant.
        Object obj = scope.aliaslookup.put(tableAlias, (TableReferenceImpl) x);
        if (obj != null) {
            log("tabNotUni", tableAlias, x.getTokenPosition());
            allTablesReferencesResolved=false;
        }
    }

    public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {
        // Kept until the query specification opens, so that the update columns land in that
        // query's scope and not in the root.
        forUpdCols = x.getUpdateFieldList();
    }

    public void visitQuerySpecificationBefore(QuerySpecification x) {
        // The parent is captured before the depth is raised.
        QueryDescriptor parentScope = querys.get(subQuery);

        subQuery++;
        QueryDescriptor nextScope = new QueryDescriptor(parentScope);
        querys.add(subQuery, nextScope);

        // Depth 1 is the outermost query specification; a null select list there is taken as
        // SELECT *.
        if (subQuery == 1 && x.getSelectList() == null) {
            selectAsterisk = true;
        }

        // in case of select for update add all fields of select for update to columnlist
        if (forUpdCols != null) {
            for (int i = 0; i < forUpdCols.length; i++) {
                querys.get(subQuery).columnList.add((ColumnReferenceImpl) forUpdCols[i]);
            }
            // Cleared so that only the first query specification opened after the SELECT FOR
            // UPDATE receives these columns.
            forUpdCols = null;
        }
    }

    public void visitQuerySpecification(QuerySpecification x) {
        // Returns to the enclosing scope; the child's descriptor stays in querys for the later
        // checks.
        subQuery--;
    }

    public void visitInsertStatement(InsertStatement x) {
        // Each DML visit overwrites the same field, so the last statement visited is the one used
        // by checkTables, checkDmlScope and checkInsertColumnCompleteness.
        dmlStatement = x;
    }

    public void visitUpdateStatement(UpdateStatement x) {
        dmlStatement = x;
    }

    public void visitDeleteStatement(DeleteStatement x) {
        dmlStatement = x;
    }

    public void visitSetClause(SetClause x) {
        // SET targets are collected outside the scope tree; their uniqueness is checked only for
        // UPDATE.
        setCols.add((ColumnReferenceImpl) x.getColumnReference());
    }

    public void performCatalogChecks() throws SQLException {

        boolean allTablesChecked=true;
        // A repeated alias makes qualifier resolution ambiguous, so nothing is checked.
        if(!allTablesReferencesResolved){
            return;
        }

        // loop query/scope
        for (int i = 0; i < querys.size() ; i++) {
            // Scopes are checked in list order. checkTables must set a scope's table descriptors
            // before checkCols reads them, and enclosing scopes come earlier in the list. The
            // first scope with an unknown table stops the loop and skips the statement-level
            // checks below.
            if (!checkTables(i)) {
                allTablesChecked=false;
                break;
            }
            checkCols(i);
        }
        if(allTablesChecked){
            // These checks read descriptors set by checkTables, so they run only when every scope
            // was resolved.
            checkDmlScope();
            checkCreateView();
            checkInsertColumnCompleteness();
        }
    }

    private void checkInsertColumnCompleteness() {

        if (dmlStatement instanceof InsertStatement) {
            InsertStatement insertStatement = (InsertStatement)dmlStatement;
            ColumnReference[] columnReferences = insertStatement.getColumnList();
            // Only an INSERT with an explicit column list is checked; without a list nothing is
            // logged.
            if (columnReferences != null) {
                // Column list is specified, all non-nullable columns
                // of the table must be included or have default.
                Set<String> columnNames = new HashSet<String>();
                for (int i=0; i<columnReferences.length; i++) {
                    columnNames.add(columnReferences[i].getColumnName());
                }
                TableReference tableReference = insertStatement.getTable();
                Table table = tableReference.getTableDescriptor();
                ColumnIterator iter = table.getColumns();
                while (iter.hasNext()) {
                    Column column = iter.next();
                    // Example: for a table with ID NOT NULL and no default, and NAME nullable,
                    // INSERT INTO T (NAME) logs ID, while INSERT INTO T (ID) logs nothing. Names
                    // are compared as exact strings.
                    if (!column.isNullable() && column.getDefault() == null) {
                        String columnName = column.getName();
                        if (!columnNames.contains(columnName)) {
                            log("insColumnNotNullAndNoDefault", columnName, table.getName(), (Position)null);
                        }
                    }
                }
            }
        }
    }

    private void checkCreateView() throws SQLException {
        if (createViewStatement == null) {
            return;
        }

        String viewName = createViewStatement.getViewName();
        // A view name that already exists in the catalog is an error, logged without a token
        // position.
        if (reader.existsTable(viewName)) {
            log("tabExists", viewName, (Position) null);
        }

        // Hands over the leaf tables that checkTables gathered over all scopes.
        createViewStatement.setLeafGenerallyUnderlyingTables(getLeafGenerallyUnderlyingTables());

        if (createViewStatement.isPossiblyUpdatable()) {
            QuerySpecification querySpec = (QuerySpecification)createViewStatement.getQuery();

            Map<String,Integer> keyColumns = new HashMap<String,Integer>();
            // Only the first FROM item is examined, and it is cast to TableReference, so a
            // possibly updatable view is expected to read from one table reference.
            TableReference tabRef = (TableReference)querySpec.getFromClause()[0];
            Table table = tabRef.getTableDescriptor();

            // A view on a table without primary key is not updatable.
            if (table.getPrimaryKeyCnt() == 0) {
                if (createViewStatement.hasCheckOption()) {
                    log("updViewNoPrimKey", table.getName(), (Position) null);
                }
                createViewStatement.setPossiblyUpdatable(false);
            }

            // keyColumns maps each primary key column name to its 1-based key position, and
            // keyColumnArray maps key position minus one to a select list index. Example: key
            // (A,B) and select list B, X, A give keyColumns {A=1,B=2}; B at index 0 sets
            // keyColumnArray[1]=0 and A at index 2 sets keyColumnArray[0]=2, yielding [2,0].
            int[] keyColumnArray = new int[table.getPrimaryKeyCnt()];
            for (int j = 1; j <= table.getPrimaryKeyCnt(); j++) {
                keyColumns.put(table.getPrimaryKeyColumn(j).getName(), j);
            }

            SelectSublist[] ssl = querySpec.getSelectList();
            Set<String> viewColumns = new HashSet<String>(ssl.length);

            for (int i = 0; i < ssl.length; i++) {

                // Every select item is cast to ColumnReference; an item without a column
                // descriptor is skipped.
                Column column = ((ColumnReference)ssl[i].getValue()).getColumnDescriptor();
                if (column != null) {
                    String columnName = column.getName();
                    viewColumns.add(columnName);

                    if (column.isPrimaryKey()) {
                        // remove returns null the second time a key column appears, as with select
                        // list A, A, so a repeated key column marks the view not updatable.
                        Integer keyCol = keyColumns.remove(columnName);
                        if (keyCol == null) {
                            if (createViewStatement.hasCheckOption()) {
                                log("updViewDuplicateKey", columnName, table.getName(), (Position) null);
                            }
                            createViewStatement.setPossiblyUpdatable(false);
                        }
                        else {
                            keyColumnArray[keyCol.intValue() - 1] = i;
                        }
                    }
                }
            }

            // Each non-nullable column of T without a <default clause>
            // is represented in V by a column that designates the same column of T.
            for (int i = 1; i <= table.getColumnCnt(); i++) {
                // Compared by name against viewColumns; any non-nullable column without a default
                // that is missing from the select list marks the view not updatable.
                Column column = table.getColumn(i);
                if (column.getDefault() == null && !column.isNullable()) {
                    String columnName = column.getName();
                    if (!viewColumns.contains(columnName)) {
                        if (createViewStatement.hasCheckOption()) {
                            log("updViewMissingColumn", columnName, table.getName(), (Position) null);
                        }
                        createViewStatement.setPossiblyUpdatable(false);
                    }
                }
            }

            // Each key column of T is represented in the view by a column that designates that
            // key column.
            if (!keyColumns.isEmpty()) {
                // Any key left in the map never appeared in the select list. Only one of these
                // keys, the first in map iteration order, is named in the log.
                if (createViewStatement.hasCheckOption()) {
                    Map.Entry<String, Integer> entry = keyColumns.entrySet().iterator().next();
                    log("updViewMissingKey", entry.getKey(), table.getName(), (Position) null);
                }
                createViewStatement.setPossiblyUpdatable(false);
            }
            else if (createViewStatement.isPossiblyUpdatable()) {
                // Key positions are stored only when every check above left the view updatable.
                createViewStatement.setKeyColumns(keyColumnArray);
            }
        }
    }

    /**
     * Thin wrapper around reader.getTable that writes a debug line with the reader, the message
     * and the table name, then rethrows the same exception.
     */
    private Table getTable(String tableName) throws SQLException {
        Table table;
        try {
            table = reader.getTable(tableName);
        } catch (SQLException ex) {
            if (debug)
                LOCATION.debugT(reader.toString() + ":thrown:"+ ex.getMessage() + ":table:" + tableName);
            throw ex;
        }
        return table;
    }

    /**
     * creates link between tableref and table descriptor
     * @param queryNumber index of the scope
     * @return false if a referenced table does not exist
     * @throws java.sql.SQLException if the catalog cannot be read
     */
    private boolean checkTables(int queryNumber) throws SQLException {

        QueryDescriptor queryDescriptor = querys.get(queryNumber);
        // loop table references
        for (TableReferenceImpl tableReference : queryDescriptor.aliaslookup.values()) {
            String tableName = tableReference.getTableName();

            Set<String> leaves = new HashSet<String>();
            getLeafUnderlyingTableNames(leaves, tableName);
            leafGenerallyUnderlyingTables.addAll(leaves);

            Table table = getTable(tableName);

            if (table != null) {
                tableReference.setTableDescriptor(table);
            } else {
                log("tabNotInDB", tableName, tableReference.getTokenPosition());
                return false;
            }
        }

        // For every <table reference> contained in a subquery,
        // T shall not have the same leaf underlying table as the modified table.

        if (dmlStatement != null) {

            // isUpdatable dereferences the target's table descriptor, so the DML target must
            // already carry one when a scope reaches this point.
            if (isUpdatable(dmlStatement.getTable())) {
                Set<String> tablesUnderlyingDMLTable = new HashSet<String>();
                getLeafUnderlyingTableNames(tablesUnderlyingDMLTable, dmlStatement.getTable().getTableName());

                // One leaf name of the target is used, the first in set iteration order; for a
                // plain table this is the table's own name.
                String underlyingDmlTabName = tablesUnderlyingDMLTable.iterator().next();
                // loop table references
                for (TableReference tableReference2 : queryDescriptor.aliaslookup.values()) {

                    String tableName = tableReference2.getTableName();
                    if (debug)
                        LOCATION.debugT("table:" + tableName + ":scope:" + queryNumber);

                    // query scope exists && check condition first
                    if (queryDescriptor.parent != null) {
                        Set<String> tablesUnderlyingQuery = new HashSet<String>();
                        getLeafUnderlyingTableNames(tablesUnderlyingQuery, tableReference2.getTableName());

                        if (tablesUnderlyingQuery.contains(underlyingDmlTabName)) {
                            if (dmlStatement instanceof InsertStatement) {
                                log("insertSubquery", toText(tableReference2), tableReference2.getTokenPosition());
                            }
                            else if (dmlStatement instanceof UpdateStatement) {
                                log("updateSubquery", toText(tableReference2), tableReference2.getTokenPosition());
                            }
                            else if (dmlStatement instanceof DeleteStatement) {
                                log("deleteSubquery", toText(tableReference2), tableReference2.getTokenPosition());
                            }
                        }
                    }
                }
            } else {
                // A target whose descriptor reports it is not updatable logs dmlReadOnly, and no
                // subquery comparison is made for it.
                log("dmlReadOnly", dmlStatement.getTable().getTableName(), dmlStatement.getTable().getTokenPosition());
            }
        }
        // create view
        else if (createViewStatement != null) {

            // loop table references
            for (TableReference tableReference3 : queryDescriptor.aliaslookup.values()) {

                String tableName = tableReference3.getTableName();
                if (debug)
                    LOCATION.debugT("table:" + tableName + ":scope:" + queryNumber);

                Set<String> tablesUnderlyingViewDefinition = new HashSet<String>();
                getLeafUnderlyingTableNames(tablesUnderlyingViewDefinition, tableReference3.getTableName());
                // Logs corrView when a referenced object leads back to the new view's name. For
                // example, CREATE VIEW V AS SELECT ... FROM V: V is not yet in the catalog, so V
                // becomes its own leaf.
                if (tablesUnderlyingViewDefinition.contains(createViewStatement.getViewName())) {
                    log("corrView", tableName);
                }
            }
        }

        return true;
    }

    private void checkCols(int queryNumber) {

        // the top level scope is only checked for DML and create view statements
        if (0 == queryNumber) {
            // For plain queries the root scope's references are skipped; for DML and create view
            // statements the root is checked like any other scope.
            if ((dmlStatement==null) && (createViewStatement==null)) {
                return;
            }
        }

        // loop col/attr, all collected col refs
        for (ColumnReferenceImpl colRef : querys.get(queryNumber).columnList) {
            QueryDescriptor scope = querys.get(queryNumber);
            String quali = colRef.getTableName();

            if (quali != null) {
                // the qualifier must denote a table reference in this or an enclosing scope
                // and its table must contain the column
                checkQualifiedColumn(scope, colRef);
            } else {
                // also check against parent scopes
                checkNonQualiCol(scope, colRef);
            }
        }
    }

    private TableReference getTableReference(QueryDescriptor scope, ColumnReference colRef) {
        // Looks up the qualifier in this scope, then recursively in each enclosing scope. It
        // returns the innermost match, or null when no scope up to the root has the qualifier.
        TableReference tableReference = scope.aliaslookup.get(colRef.getTableName());
        if (tableReference == null) {
            // avoid NPE
            if (scope.parent == null) {
                return null;
            } else {
                return getTableReference(scope.parent, colRef);
            }
        }
        return tableReference;
    }

    private void checkQualifiedColumn(QueryDescriptor scope, ColumnReferenceImpl colRef) {
        QueryDescriptor startScope = scope;
        TableReference tableReference = getTableReference(scope, colRef);

        if (tableReference == null) {
            // the qualifier denotes no table reference in any visible scope
            if (startScope.parent != null && !startScope.parent.aliaslookup.isEmpty()) {
                log("columnQualifierNotInScope", colRef.getTableName(), toText(colRef), colRef.getTokenPosition());
            } else {
                log("columnQualifierNotExist", colRef.getTableName(), toText(colRef), colRef.getTokenPosition());
            }
        } else {
            // Enclosing scopes sit at lower indexes in querys and were resolved earlier in the
            // loop, so a reference found in any of them already has its descriptor.
            Table table = tableReference.getTableDescriptor();

            String columnName = colRef.getColumnName();
            Column column = table.getColumn(columnName);

            if (column != null) {
                colRef.setColumnDescriptor(column);

                if (debug)
                    LOCATION.debugT("found col " + columnName + " in " + table.getName());
            } else {
                // the qualified table has no column with this name
                log("columnNotInTable", toText(colRef), toText(tableReference), colRef.getTokenPosition());
            }
        }
    }

    private void checkNonQualiCol(QueryDescriptor aScope, ColumnReferenceImpl colRef) {
        QueryDescriptor scope = aScope;
        int colFoundCount = 0;
        String colName = colRef.getColumnName();

        // Climbs scope by scope. A scope with no match passes the search to its parent, exactly
        // one match binds the column and stops, and two or more matches in the same scope log
        // colNotUni. Example: A in both T1 and T2 of one FROM gives a count of 2; A only in an
        // outer T gives 0 in the inner scope and 1 in the outer.
        while (scope != null) {
            for (TableReference tableReference : scope.aliaslookup.values()) {
                Table table = tableReference.getTableDescriptor();
                Column column = table.getColumn(colName);
                if (column != null) {
                    colFoundCount++;
                    // When several tables match, the last one found stays set as the descriptor.
                    colRef.setColumnDescriptor(column);
                    if (debug)
                        LOCATION.debugT("found col " + colName + " in " + table.getName());
                } else {
                    if (debug)
                        LOCATION.debugT(colName + " not in " + table.getName());
                }
            }
            if (colFoundCount == 0) {
                scope = scope.parent;
            } else if (colFoundCount == 1) {
                scope = null; // stop
            } else if (colFoundCount > 1) {
                log("colNotUni", colName, colRef.getTokenPosition());
                scope = null; // stop
            }
        }
        if (colFoundCount == 0) {
            // Reached only when the root scope was passed without any match.
            log("colNotInAny", colName, colRef.getTokenPosition());
        }
    }

    private void checkDmlScope() {

        if (dmlStatement != null) {
            if (dmlStatement instanceof InsertStatement) {
                // For INSERT the root scope's column references are checked for repeated names;
                // for UPDATE the SET targets are checked.
                checkUniqueness(querys.get(0).columnList);
            }
            else if ((dmlStatement instanceof UpdateStatement)) {
                checkUniqueness(setCols);
            }
        }
    }

    private void checkUniqueness(Iterable<ColumnReferenceImpl> columnReferences) {

        Set<String> hSet = new HashSet<String>();

        for (ColumnReference columnReference : columnReferences) {
            String colName = columnReference.getColumnName();

            // add returns false on a repeat, so every later occurrence of a name is logged. For
            // example, SET A=1, B=2, A=3 logs the second A.
            if (!hSet.add(colName)) {
                log("colNotUni", toText(columnReference), columnReference.getTokenPosition());
            }
        }
    }

    public boolean isSelectAsterisk() {
        return selectAsterisk;
    }

    private boolean isUpdatable(TableReference reference) {
        // Requires the reference to already carry a table descriptor.
        return reference.getTableDescriptor().isUpdatable();
    }
    
    /**
     * Returns the non-view (table or query) names that are referenced by the 
     * given table, directly or indirectly.
     * 
     * @param leafUnderlyingTables Set of names
     * @param tableName Table or view object for which the underlying non-views are searched
     * @throws SQLException if the catalog cannot be read
     */
    private void getLeafUnderlyingTableNames(Set<String> leafUnderlyingTables, String tableName) 
    throws SQLException {
        // Each view expands into the names it references, and a non-view, or a name unknown to the
        // catalog, becomes a leaf. Example: view V over view W and table B, with W over table A,
        // gives {A, B}.
        Table table = reader.getTable(tableName);

        if (table != null && table.isView()) {
            for (Object referencedTable : table.getReferencedTableNames()) {
                String referencedTableName = (String)referencedTable;
                getLeafUnderlyingTableNames(leafUnderlyingTables, referencedTableName);
            }
        }
        else {
            leafUnderlyingTables.add(tableName);
        }
    }

    /**
     * This visitor accepts all statements.
     */
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }

    public Set<String> getLeafGenerallyUnderlyingTables() {
        // Returns the field itself, so callers share the set that checkTables keeps filling.
        return leafGenerallyUnderlyingTables;
    }

}
