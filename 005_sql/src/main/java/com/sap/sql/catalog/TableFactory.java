/*
 * Assembles immutable table descriptions, either from settings and column factories gathered
 * through chained setters, or by copying any existing Table. Both paths create the private TabData
 * class. It holds its columns in an array ordered by 1-based position, a name-to-column map and a
 * separate array of primary key columns. Column defaults given as text are parsed into Java
 * objects that match the column's JDBC type while each column is built. Tables compare and hash by
 * schema and name only, and columns by owning table and name.
 */
package com.sap.sql.catalog;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.tc.logging.Location;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableFactory {
	private static final Location LOCATION = Location.getLocation(TableFactory.class.getName(),"opensqlkernel","BC-JAS-PER-SQL");
  private final String tableName;
  private boolean view = false;
  private boolean grouped = false;
  /**
   * Tables are updatable unless setUpdatable(false) is called; view and grouped start as false.
   */
  private boolean updatable = true;
  /**
   * Only used when the built table is a view; a plain table reports just its own name.
   */
  private final Set<String> refTables = new HashSet<String>();
  /**
   * The order of this list sets column positions, starting at 1.
   */
  private List<ColumnFactory> columns = new ArrayList<ColumnFactory>();
  
  public TableFactory(String name) {
    this.tableName = name;
  }

  public TableFactory setGrouped(boolean grouped){
    this.grouped = grouped;
    return this;
  }

  public TableFactory setUpdatable(boolean updatable){
    this.updatable = updatable;
    return this;
  }

  public TableFactory setView(boolean view){
    this.view = view;
    return this;
  }

  public TableFactory addReferencedTables(Set<String> tables) {
    refTables.addAll(tables);
    return this;
  }
  
  /**
   * Takes a snapshot through the copy constructor, reading each column by position 1 to
   * getColumnCnt and keeping the positions and key positions the source reports.
   */
  public static ImmutableTable copy(Table aTable) {
    return new TabData(aTable);
  }

  public TableFactory addColumn(ColumnFactory columnFactory){
    columns.add(columnFactory);
    return this;
  }
  
  /**
   * Each call creates new column objects from the current factories, so later addColumn calls do
   * not change a table already built. The referenced set is wrapped with
   * Collections.unmodifiableSet rather than copied, so names added to this factory afterwards show
   * up in views built earlier.
   */
  public Table build(){
	return new TabData(tableName, view, grouped, updatable, refTables, columns);
  }
  
  /**
   * Maps default text to the Java type JDBC uses for the column type. For example, "42" with
   * INTEGER gives Integer 42, and "1.50" with DECIMAL gives BigDecimal 1.50. Dates and times use
   * the escape formats of the valueOf methods on Date, Time and Timestamp. Malformed text fails
   * with that parser's own exception, such as NumberFormatException, and unlisted types fail with
   * SAPIllegalArgumentException.
   */
  private static Object parseDefaultValue(String txt,int jdbcType) {
		switch (jdbcType) {
		case java.sql.Types.BIGINT:
			return Long.valueOf(txt);
		case java.sql.Types.BINARY:
			// BINARY accepts only all-'0' text and yields a zeroed array of half the text length,
			// e.g. "0000" gives 2 bytes.
			return stringToByteArrary(txt,jdbcType);
		case java.sql.Types.TIMESTAMP:
			return Timestamp.valueOf(txt);
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CLOB:
			return txt;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return new BigDecimal(txt);
		case java.sql.Types.INTEGER:
			return Integer.valueOf(txt);
		case java.sql.Types.SMALLINT:
			return Short.valueOf(txt);
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			return Double.valueOf(txt);
		case java.sql.Types.REAL:
			return Float.valueOf(txt);
		case java.sql.Types.DATE:
			return Date.valueOf(txt);
		case java.sql.Types.TIME:
			return Time.valueOf(txt);
		default:
			throw new SAPIllegalArgumentException(LOCATION,"could not parse value \""+txt+"\"" +
							" for JDBC type " +jdbcType);
		}
	}

  /** only strings of '0' characters are allowed => returns a zero-filled byte array. */
  private static Object stringToByteArrary(String txt, int jdbcType) {
	// Any character other than '0' is rejected, so the empty string passes and yields a
	// zero-length array.
	for(int i=0;i<txt.length();i++){
		if(txt.charAt(i) != '0'){
			throw new SAPIllegalArgumentException(LOCATION,"could not parse value \""+txt+"\"" +
					" for JDBC type " +jdbcType);
		}
	}
	if( (txt.length() % 1) != 0){
		throw new SAPIllegalArgumentException(LOCATION,"could not parse value \""+txt+"\"" +
				" for JDBC type " +jdbcType);
	}

	return new byte[txt.length()/2];
}

/** {@link Table} implementation */
  private static class TabData implements ImmutableTable {
    private static final long serialVersionUID = 1L;

    private final String schemaName;
    private final String name;
    private final int bufferKeyCount;
    private final int tableType;
    private final boolean isView;
    private final boolean isGroupedView;
    private final boolean isUpdatable;
    private final Column[] theColumns;
    private final Map<String, Column> columnNameMap;
    private final Column[] thePrimaryKeyColumns;
    private final Set<String> referencedTableNames;
    private final int tableHashCode;

    /** Copy constructor */
    TabData(Table aTable) {
      schemaName = aTable.getSchemaName();
      name = aTable.getName();
      int columnCount = aTable.getColumnCnt();
      int primaryKeyCount = aTable.getPrimaryKeyCnt();
      bufferKeyCount = aTable.getBufferKeyCnt();
      tableType = aTable.getTableType();
      isView = aTable.isView();
      isUpdatable = aTable.isUpdatable();
      isGroupedView = aTable.isGroupedView();
      theColumns = new ColData[columnCount];
      thePrimaryKeyColumns = new ColData[primaryKeyCount];
      columnNameMap = new HashMap<String, Column>(columnCount);
      
      // Key columns are collected in column order, so the key array follows table position rather
      // than the key positions the source reports.
      for (int i = 0, j = 0; i < columnCount; i++) {
        Column col = new ColData(aTable.getColumn(i + 1));
        theColumns[i] = col;
        columnNameMap.put(col.getName(), col);
        if (col.isPrimaryKey()) {
          thePrimaryKeyColumns[j] = col;
          ++j;
        }
      }

      // For a view the source's referenced set is wrapped as is and may be null; a plain table
      // refers only to itself.
      if (isView) {
        Set set = aTable.getReferencedTableNames();
        if (set == null) {
          referencedTableNames = null;
        }
        else {
          referencedTableNames = Collections.unmodifiableSet(set);
        }
      }
      else {
        referencedTableNames = Collections.singleton(name);
      }

      // Uses the 17/37 scheme over schema, then name: with no schema the result is 37*17 + name
      // hash, i.e. 629 + name.hashCode().
      int result = 17;
      if (schemaName != null)
        result = (37 * result) + schemaName.hashCode();

      tableHashCode = (37 * result) + name.hashCode();
    }

    /**
     * Tables built this way never have a schema or buffer key columns, and their type follows the
     * view flag.
     */
    TabData(String aName, boolean view, boolean grouped, boolean updatable, Set<String> refTables, List<ColumnFactory> columns) {
      schemaName = null;
      name = aName;
      int columnCount = columns.size();
      theColumns = new ColData[columnCount];
      bufferKeyCount=0;
      isView = view;
      tableType = isView ? Table.VIEW_TYPE : Table.TABLE_TYPE;
      isGroupedView = grouped;
      isUpdatable = updatable;
      columnNameMap = new HashMap<String, Column>(columnCount);
      int pkCount = 0;
      
      // Key positions are numbered 1, 2, ... in column order. For columns A (key), B and C (key),
      // A gets 1, B gets 0 and C gets 2.
      for (int i = 0; i < columnCount; i++) {
        int pkCol;
        if(columns.get(i).isPrimaryKey()){
          pkCount++;
          pkCol = pkCount;
        } else {
          pkCol = 0;
        }
        Column col = new ColData(columns.get(i), i + 1,pkCol);
        theColumns[i] = col;
        columnNameMap.put(col.getName(), col);
      }

      int primaryKeyCount = pkCount;
      thePrimaryKeyColumns = new ColData[primaryKeyCount];
      int j = 0;
      // A second pass fills the key array once its size is known, in the same order as the
      // numbering above, giving [A, C] in that example.
      for(int i=0;i<columnCount;i++){
        if(columns.get(i).isPrimaryKey()){
          thePrimaryKeyColumns[j] =theColumns[i];
          j++;
        }
        
      }

      // Same rule as the copy constructor; a builder's set is never null, so a built view always
      // has a set, possibly empty.
      if (isView) {
        if (refTables == null) { 
          referencedTableNames = null;
        } else { 
          referencedTableNames = Collections.unmodifiableSet(refTables);
        }
      } else {
        referencedTableNames = Collections.singleton(name);
      }

      int result = 17;
      if (schemaName != null)
        result = (37 * result) + schemaName.hashCode();

      tableHashCode = (37 * result) + name.hashCode();
    }

    public String getSchemaName() {
      return schemaName;
    }

    public String getName() {
      return name;
    }

    public int getColumnCnt() {
      return theColumns.length;
    }

    public int getPrimaryKeyCnt() {
      return thePrimaryKeyColumns.length;
    }

    public int getBufferKeyCnt() {
      return bufferKeyCount;
    }

    public Column getColumn(String columnName) {
      return columnNameMap.get(columnName);
    }

    /**
     * Positions are 1-based; 0, negative or past-the-end positions return null instead of
     * throwing.
     */
    public Column getColumn(int position) {
      try {
        return theColumns[position - 1];
      }
      catch (ArrayIndexOutOfBoundsException ex) {}
      return null;
    }

    public ColumnIterator getColumns() {
      return new ColDataIterator();
    }

    /**
     * Also 1-based over key columns only, with the same null result for out-of-range positions.
     */
    public Column getPrimaryKeyColumn(int position) {
      try {
        return thePrimaryKeyColumns[position - 1];
      }
      catch (ArrayIndexOutOfBoundsException ex) {}
      return null;
    }

    public int getTableType() {
      return tableType;
    }

    public Set getReferencedTableNames() {
      return referencedTableNames;
    }

    public boolean isUpdatable() {
      return isUpdatable;
    }

    public boolean isView() {
      return isView;
    }

    public boolean isGroupedView() {
      return isGroupedView;
    }

    /**
     * Column metadata bound to its enclosing TabData, which getTable returns; it is created only
     * while that table is being constructed.
     */
    private class ColData implements Column
    {
      private final String name;
      private final int position;
      private final boolean isPrimaryKey;
      private final boolean isNullable;
      private final long size;
      private final int decimals;
      private final String typeName;
      private final int jdbcType;
      private final int primaryKeyPosition;
      private final Object defaultValue;
      private final int columnHashCode;

      /** Copy constructor */
      ColData(Column aColumn) {
        name = aColumn.getName();
        position = aColumn.getPosition();
        isPrimaryKey = aColumn.isPrimaryKey();
        isNullable = aColumn.isNullable();
        size = aColumn.getSize();
        decimals = aColumn.getDecimals();
        typeName = aColumn.getTypeName();
        jdbcType = aColumn.getJdbcType();
        primaryKeyPosition = aColumn.getPrimaryKeyPosition();
        // Only String defaults are parsed; any other object, including null, is stored as given. A
        // copied column whose default was already parsed keeps it, and text-typed defaults pass
        // through parseDefaultValue unchanged.
        Object colDefault = aColumn.getDefault();
        if(colDefault instanceof String){
          defaultValue = parseDefaultValue((String)colDefault, jdbcType);
        } else {
          defaultValue = colDefault;
        }

        int result = 17;
        result = 629 + tableHashCode;
        result = (37 * result) + name.hashCode();
        columnHashCode = result;
      }
      
      /**
       * Position and key position come from the enclosing constructor, not from the factory; 0
       * marks a column outside the key.
       */
      ColData(ColumnFactory columnFactory, int pos, int pkPosition){
        name = columnFactory.getName();
        position = pos;
        isPrimaryKey = columnFactory.isPrimaryKey();
        isNullable = columnFactory.isNullable();
        size = columnFactory.getSize();
        decimals = columnFactory.getDecimals();
        jdbcType = columnFactory.getJdbcType();
        typeName = columnFactory.getTypeName();
        primaryKeyPosition = pkPosition;
        Object colDefault = columnFactory.getDefaultValue();
        if(colDefault instanceof String){
          defaultValue = parseDefaultValue((String)colDefault, jdbcType);
        } else {
          defaultValue = colDefault;
        }

        int result = 17;
        result = 629 + tableHashCode;
        result = (37 * result) + name.hashCode();
        columnHashCode = result;
      }

      public Table getTable() {
        return TabData.this;
      }

      public String getName() {
        return name;
      }

      public int getPosition() {
        return position;
      }

      public boolean isPrimaryKey() {
        return isPrimaryKey;
      }

      public int getPrimaryKeyPosition() {
        return primaryKeyPosition;
      }

      public int getJdbcType() {
        return jdbcType;
      }

      public String getTypeName() {
        return typeName;
      }

      public long getSize() {
        return size;
      }

      public int getDecimals() {
        return decimals;
      }

      public boolean isNullable() {
        return isNullable;
      }
      
      public Object getDefault() {
        return defaultValue;
      }

      /**
       * Columns are equal when their tables are equal and their names match; type, size, default
       * and the other metadata are not compared.
       */
      public boolean equals(Object obj) {
        if (!(obj instanceof ColData))
          return false;

        ColData other = (ColData) obj;
        return (getTable().equals(other.getTable())) && (name.equals(other.name));
      }

      public int hashCode() {
        return columnHashCode;
      }
    }

    private class ColDataIterator implements ColumnIterator {
      /**
       * Counts the columns returned so far; next increments before reading, so the first call
       * returns position 1 and a call after the last column returns null.
       */
      int pos = 0;

      public boolean hasNext() {
        return pos < theColumns.length;
      }

      public Column next() {
        pos++;
        return getColumn(pos);
      }
    }

    /**
     * Tables with different columns but the same schema and name are equal, and two schema-less
     * tables match on name alone.
     */
    public boolean equals(Object obj) {

      if (!(obj instanceof TabData))
        return false;

      TabData other = (TabData)obj;
      if (schemaName==null){
        if(other.schemaName!=null){
          return false;
        }
      } else if(!schemaName.equals(other.schemaName)){
        return false;
      }

      return name.equals(other.name);
    }
    
    public int hashCode() {
      return tableHashCode;
    }
  }
}
