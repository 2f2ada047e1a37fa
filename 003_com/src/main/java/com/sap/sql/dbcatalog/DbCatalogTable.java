package com.sap.sql.dbcatalog;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Specifies a table or view read from the database catalog.
 */
public class DbCatalogTable implements Table {

    
    // Name of the table.
    private String tableName;

    /**
     * This is null when the reader was called without an explicit schema.
     */
    private String schemaName;
    
    // Type of the table: 0=undefined, 1=table, 2=view
    private int tableType = 1;

    // Number of columns in the table.
    private int columnCnt = 0;

    // Number of primary keys in the table.
    private int primaryKeyCnt = 0;

    // Number of buffer key columns in the table.
    private int bufferKeyCnt = -1;

    // True, if table is a buffered table.
    private boolean buffered = false;

    // True, if table is a client dependent table
    private boolean clientDependent = false;

    // Index of the client column, if table is client dependent
    private int clientColumnIndex = -1;
    
    // Mapping of column names to their index in the list.
    private HashMap columNameIndex = new HashMap(256);

    // Mapping of primary ordinal number to their index in the list.
    private HashMap primaryKeyIndex = new HashMap(20);

    // List of all columns in the table.
    ArrayList columns = new ArrayList();

    /**
     * Creates a new table.
     * 
     * @param schemaName
     *            String containing the schema name
     * @param tableName
     *            String containing the table name
     * @param tableType
     *            int with the type of the table, must not be 0
     * @param buffered
     *            value of the buffer flag
     * @param clientDependent
     *            value of the client dependency flag
     * @see com.sap.sql.catalog.Table
     */
    DbCatalogTable(String schemaName, String tableName, int tableType, boolean buffered, boolean clientDependent) {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.tableType = tableType;
        this.buffered = buffered;
        this.clientDependent = clientDependent;
    }

    public String getSchemaName() {
        return schemaName;
    }
    
    /**
     * Get the java.lang.String representation of the table name.
     * 
     * @return Name of the table.
     * @see com.sap.sql.catalog.Table
     */
    public String getName() {
        return tableName;
    }

    /**
     * Get the number of columns in this table.
     * 
     * @return Number of columns in this table.
     * @see com.sap.sql.catalog.Table
     */
    public int getColumnCnt() {
        return columnCnt;
    }

    /**
     * Get the number of primary key columns in this table.
     * 
     * @return Number of primary key columns in this table.
     * @see com.sap.sql.catalog.Table
     */
    public int getPrimaryKeyCnt() {
        return primaryKeyCnt;
    }

    /**
     * Get the number of buffer key columns in this table.
     * 
     * @return Number of buffer key columns in this table.
     * @see com.sap.sql.catalog.Table
     */
    public int getBufferKeyCnt() {
        return bufferKeyCnt;
    }

    /**
     * Get the column object for the column columnName.
     * 
     * @param columnName
     *            Name of a column.
     * @return Column object representing the column with this column name.
     * @see com.sap.sql.catalog.Table
     */
    public Column getColumn(String columnName) {
        Integer indexInteger = (Integer) columNameIndex.get(columnName);
        if (indexInteger != null) {
            return (Column) columns.get(indexInteger.intValue());
        }
        else {
            return null;
        }
    }

    /**
     * Get the column object for the column at index position.
     * 
     * @param position
     *            Starting at one, position of the column in the create table statement
     * @return Return the column object wrapping this database column
     */
    public Column getColumn(int position) {
    	// Positions start at 1, so column n is stored at list index n-1.
    	if(position > 0 && position <= columnCnt) {    	
    		return (Column) columns.get(position - 1);
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Returns an iterator for all columns.
     */
    public ColumnIterator getColumns() {
        return new DbCatalogColumnIterator(this);
    }

    /**
     * Returns the primary key column identified by 'ordinal position' in the table if 'ordinal position' is between 1 (included) and the number of primary key
     * columns (included) in the table.<br>
     * If table doesn't have 'ordinal position' primary keys or 'ordinal position' is not between 1 and the number of primary keys the method returns null.
     * 
     * @see com.sap.sql.catalog.Table
     */
    public Column getPrimaryKeyColumn(int position) {
    	if(position > 0 && position <= primaryKeyCnt) {
	        // Ordinals with no mapping return null even inside 1..primaryKeyCnt, which can happen
	        // if the expert's key ordinals have gaps.
	        Integer indexInteger = (Integer) primaryKeyIndex.get(new Integer(position));
	        if (indexInteger != null) {
	            return (Column) columns.get(indexInteger.intValue());
	        }
	        else {
	            return null;
	        }
    	}
    	else {// position is out of expected bound
    		return null;
    	}
    }

    /**
     * Get the type of this table.
     * 
     * @return Type of this table.
     * @see com.sap.sql.catalog.Table
     */
    public int getTableType() {
        return tableType;
    }

    /**
     * Is this table client dependent?
     * 
     * @return true, if this table is client dependent
     * @see com.sap.sql.catalog.Table
     */
    public boolean isClientDependent() {
        return clientDependent;
    }

    /**
     * If isClientDependent() is true, this method will return the column that holds the client information, else null.
     * 
     * @see com.sap.sql.catalog.Table
     */
    public Column getClientColumn() {
        // The stored index starts at 0, so 1 is added for the position-based getColumn.
        return clientColumnIndex >= 0 ? getColumn(clientColumnIndex + 1) : null;
    }

    /**
     * @see com.sap.sql.catalog.Table
     */
    public boolean isView() {
        return tableType == VIEW_TYPE;
    }

    /**
     * The database catalog does not tell how a view is defined: views count as not grouped.
     * 
     * @see com.sap.sql.catalog.Table
     */
    public boolean isGroupedView() {
        return false;
    }

    /**
     * @see com.sap.sql.catalog.Table
     */
    public boolean isUpdatable() {
        return true;
    }

    /**
     * The database catalog names no underlying tables: the set holds the table's own name.
     * 
     * @see com.sap.sql.catalog.Table
     */
    public Set getReferencedTableNames() {
        return Collections.singleton(tableName);
    }

    /*
     * Adds a new column to the Table.
     */
    void addColumn(String columnName, boolean pKey, Integer pKeyPos, int jdbcType, String typeName, long size, int decimals, boolean nullable, Object defaultObj) {
        // The index starts at 0 and is taken before columnCnt is incremented; the column object
        // itself gets columnCnt after the increment, which is its 1-based position.
        Integer actualIndex = new Integer(columnCnt);

        if (pKey) {
            primaryKeyCnt++;
            primaryKeyIndex.put(pKeyPos, actualIndex);
        }

        columNameIndex.put(columnName, actualIndex);
        
        // A column named MANDT or CLIENT with size exactly 3 marks the table as client dependent;
        // if there are several, the last one wins.
        if ((columnName.equals("MANDT") || columnName.equals("CLIENT")) && size == 3) {
        	clientDependent = true;
        	clientColumnIndex = actualIndex.intValue();
        }

        columnCnt++;

        DbCatalogColumn col = new DbCatalogColumn(
            this, 
            columnName, 
            columnCnt, 
            pKey, 
            pKey ? pKeyPos.intValue() : 0, 
            jdbcType, 
            typeName, 
            size, 
            decimals, 
            nullable, 
            defaultObj
        );
        columns.add(col);
    }

    // remove last column added
    void removeLastColumn() {
        // Only the list and the count shrink. Name, primary key and client column mappings for the
        // removed column stay in place, so getColumn(name) can then point past the end of the
        // list.
        columns.remove(columnCnt - 1);
        columnCnt--;
    }
}
