package com.sap.sql.catalog;

import java.util.Set;

/**
 * Positions are 1-based as in JDBC. getColumn(int) counts all columns, while getPrimaryKeyColumn
 * counts key columns only.
 */
public interface Table
{
    // table types
    public final static int TABLE_TYPE = 1;

    /**
     * Value that getTableType returns for a view; TABLE_TYPE, which is 1, marks a base table.
     */
    public final static int VIEW_TYPE = 2;

    /**
     * get schema name
     * 
     * @return schemaName
     */
    String getSchemaName();

    /**
     * get table name
     * 
     * @return tableName
     */
    String getName();

    /**
     * get column count; only described columns
     * 
     * @return cnt
     */
    int getColumnCnt();

    /**
     * get primary key column count
     * 
     * @return cnt
     */
    int getPrimaryKeyCnt();

    /**
     * Returns the number of buffer key columns.
     *  
     * @return cnt
     */
    int getBufferKeyCnt();

    /**
     * get column by name
     * 
     * @param name column name
     * @return column, if null column does not exist
     */
    Column getColumn(String name);

    /**
     * Returns the column identified by the specified position in the table.
     * @param pos position is calculated based on JDBC (1..n); all columns are counted
     * @return column
     */
    Column getColumn(int pos);

    /**
     * Returns a column iterator.
     * @return all columns ordered by pos
     **/
    ColumnIterator getColumns();

    /**
     * get primary key column of given position
     * 
     * @param keyPos position is calculated based on JDBC (1..n); just key columns are counted
     * @return primary key column
     */
    Column getPrimaryKeyColumn(int keyPos);

    /** 
     * @return type of underlying database object (table or view)
     */
    int getTableType();

    /**
     * @return true if table is client dependent, client column has to be handled  
     * during client specific SQL statement creation 
     */
    boolean isClientDependent();

    /**
     * get reference to client column description, required during client specific SQL statement creation.
     * The method must return a valid object if isClientDependent() returns true; otherwise, the result is null
     * @return client column description
     */
    Column getClientColumn();

    /**
     * @return true if the object is a view (table type VIEW_TYPE)
     */
    boolean isView();

    /**
     * @return true if the view is defined with GROUP BY or set functions
     */
    boolean isGroupedView();

    /**
     * @return true if rows can be inserted, updated and deleted through the table or view
     */
    boolean isUpdatable();

    /**
     * @return names of the tables a view is defined on; for a table, the table's own name
     */
    Set getReferencedTableNames();
}
