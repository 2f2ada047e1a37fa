package com.sap.sql.tree.impl;

import com.sap.sql.catalog.ColumnFactory;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.TableFactory;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;

import java.util.Set;

/**
 * Implementation of an SQL-Standard Data Definition CREATE VIEW
 * Statement.
 */
public class CreateViewStatementImpl
    extends SQLStatementImpl
    implements CreateViewStatement {

    private boolean isGrouped;
    private boolean isPossiblyUpdatable;

    private String viewName;
    private String[] columnNameList;
    private QueryImpl query;
    private boolean withCheckOption;
    private ResultDescriptor[] columnList = null;
    /**
     * Zero-based indexes into columnList, one per key column, in key order.
     */
    private int[] keyColumns;
    /**
     * Transient, like table: neither is serialized, so after deserialization the set is null and
     * the table is rebuilt on demand.
     */
    private transient Set<String> leafGenerallyUnderlyingTables;
    private transient Table table = null;

    /**
     * Construct a new instance.
     *
     * @param viewName The name of the newly created View.
     * @param columnNameList The optional column names of the View; <CODE>null</CODE> is permitted.
     * @param query The Query specifying the View.
     * @param withCheckOption Indicates, whether the View will implicitly check the check option for INSERT and UPDATE operations.
     */
    public CreateViewStatementImpl(String viewName, String[] columnNameList, QueryImpl query, boolean withCheckOption) {
        this.viewName = viewName;
        this.columnNameList = columnNameList;
        this.query = query;
        this.withCheckOption = withCheckOption;
    }

    /*
     * Documentation is inherited.
     */
    public void accept(SQLVisitor visitor) {
        // The statement type is set before any visit callback, so the visitor knows it is inside a
        // CREATE VIEW while walking the query.
        visitor.setStatemntType(getStatementType());
        visitor.visitCreateViewStatementBefore(this);
        // The query is visited between the before and after callbacks, so visitCreateViewStatement
        // sees the state produced by the whole query.
        query.accept(visitor);
        visitor.visitCreateViewStatement(this);
    }

    /*
     * Documentation is inherited.
     */
    public ResultDescriptor[] getViewColumns() {
        return columnList;
    }

    /*
     * Documentation is inherited.
     */
    public int getPrimaryKeyCnt() {
      if(keyColumns == null) {
        return 0;
      }
      return keyColumns.length;
    }

    /*
     * Documentation is inherited.
     */
    public ResultDescriptor getPrimaryKeyColumn(int position) {
      // Positions are one-based: with keyColumns {2, 0}, position 1 returns columnList[2] and
      // position 2 returns columnList[0].
      if(position < 1 || position > getPrimaryKeyCnt()) {
          throw new IllegalArgumentException("The key column " + position + " does not exist.");
      }
      // Requires setResultSetColumns to have been called, since columnList starts as null.
      return columnList[keyColumns[position - 1]];
    }

    /*
     * Documentation is inherited.
     */
    public String[] getColumnNameList() {
        return columnNameList;
    }

    /*
     * Documentation is inherited.
     */
    public QueryImpl getQuery() {
        return query;
    }

    /*
     * Documentation is inherited.
     */
    public String getName() {
        return viewName;
    }

    /**
     * {@inheritDoc}
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        expert.createViewStatementToText(this, strBuf);
    }

    /*
     * Documentation is inherited.
     */
    public boolean hasCheckOption() {
        return withCheckOption;
    }

    /*
     * Documentation is inherited.
     */
    public int getStatementType() {
        return SQLStatement.CREATE_VIEW;
    }

    /**
     * Tests if this view is possibly updatable by executing INSERT,
     * UPDATE and DELETE statements.
     * 
     * @return true if the view is possibly updatable, false
     *         otherwise.
     */
    public boolean isPossiblyUpdatable() {
        return isPossiblyUpdatable;
    }

    /**
     * Tests if this view is grouped, that is the generally underlying
     * tables are used in group by statements within this view.
     * 
     * @return true if the view is grouped, false otherwise.
     */
    public boolean isGrouped() {
        return isGrouped;
    }

    /**
     * Indicates whether this view is grouped.
     * @param b If <CODE>true</CODE>, this View is grouped;
     *          if <CODE>false</CODE> it is not.
     */
    public void setGrouped(boolean b) {
        this.isGrouped = b;
    }

    /**
     * Indicates whether the underlying table is possibly updatable, that is the view was
     * considered as updatable.
     * This says row inserts, updates, and deletes may be possible on the view.
     * @param b If <CODE>true</CODE>, the underlying table is possibly updatable;
     *          if <CODE>false</CODE> it is not.
     */
    public void setPossiblyUpdatable(boolean b) {
        this.isPossiblyUpdatable = b;
    }

    /**
     * Fill in the ResultDescriptor for each column of the View.
     *
     * @param columnList The ResultDescriptors for the Columns of the created View.
     */
    public void setResultSetColumns(ResultDescriptor[] columnList) {
        this.columnList = columnList;
    }

    public String getStatementTypeName() {
        return "CREATE VIEW";
    }

    public Set getLeafGenerallyUnderlyingTables() {
        return leafGenerallyUnderlyingTables;
    }

    public void setLeafGenerallyUnderlyingTables(Set<String> set) {
        leafGenerallyUnderlyingTables = set;
    }

    public void setKeyColumns(int[] aKeyColumnArray) {
        keyColumns = aKeyColumnArray;
    }
    
    /**
     * Returns the representation of the view as a table.
     * @return The view as a table.
     */
    public Table getCatalogInfo() {
        // The table is built once and cached; later calls to the setters do not change an already
        // returned table.
        if (table == null) {
            // Fails with NullPointerException if setResultSetColumns has not been called yet.
            int columnCount = columnList.length;
            // Inverts keyColumns: keyPos[column] holds the one-based key position, 0 for non-key
            // columns. For keyColumns {2, 0} and three columns, keyPos is {2, 0, 1}.
            int[] keyPos = new int[columnCount];
            if (keyColumns != null) {
                for (int i = 0; i < keyColumns.length; i++) {
                    // An index outside the column range throws ArrayIndexOutOfBoundsException; a
                    // duplicate index keeps the later key position.
                    keyPos[keyColumns[i]] = i + 1;
                }
            }
            TableFactory tableFactory = new TableFactory(getName())
                    .setView(true).setGrouped(isGrouped)
                    .setUpdatable(isPossiblyUpdatable)
                    .addReferencedTables(leafGenerallyUnderlyingTables);
            for (int i = 0; i < columnCount; i++) {
                ResultDescriptor col = columnList[i];
                ColumnFactory columnFactory = new ColumnFactory(col.getName(),
                        col.getJdbcType());
                columnFactory.setPrimaryKey(keyPos[i] > 0);
                columnFactory.setSize(col.getSize());
                columnFactory.setDecimals(col.getDecimals());
                // Defaults are only passed on for views that may be updatable; otherwise every
                // column gets a null default.
                columnFactory.setDefaultValue(isPossiblyUpdatable ? col
                        .getDefault() : null);
                columnFactory.setNullable(col.isNullable());
                tableFactory.addColumn(columnFactory);
            }
            table = tableFactory.build();
        }
        return table;
    }

	public String getViewName() {
		return viewName;
	}
}
