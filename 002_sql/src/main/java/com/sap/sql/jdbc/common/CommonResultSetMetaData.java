package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.common.dispatch.AbstractResultColumnGetter;
import com.sap.sql.jdbc.common.dispatch.ResultColumnGetter;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.tc.logging.Location;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Column metadata for one result set. Column indexes are 1-based as in JDBC, and the descriptor
 * array and getter array are kept at the same length and order so the same index works in both.
 */
public class CommonResultSetMetaData implements ResultSetMetaData {
  private static final Location LOCATION = Location.getLocation(CommonResultSetMetaData.class);

  private ResultDescriptor[] columns;
  private ResultColumnGetter[] columnGetters;
  private Map<String, Integer> columnMap;

  /**
   * Both arguments must be non-null. The array is kept as given, so later changes to it by the
   * caller show up here.
   */
  CommonResultSetMetaData(ResultDescriptor[] columnList, Map<String, Integer> columnMap) {
    if(null == columnList)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[]{"columnList"});

    if(null == columnMap)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[]{"columnMap"});

    this.columns = columnList;
    this.columnMap = columnMap;

    // One getter per column, chosen once from the column's JDBC type, so row access doesn't have
    // to look the type up again for each value.
    this.columnGetters = new ResultColumnGetter[columns.length];

    for(int i = 0; i < this.columns.length; i++)
      this.columnGetters[i] = AbstractResultColumnGetter.getDispatcher(this.columns[i].getJdbcType());
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int getColumnCount() throws SQLException {
    // An empty descriptor array gives 0, and then every column lookup fails the range check.
    return columns.length;
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isAutoIncrement(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isAutoIncrement(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isCaseSensitive(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isCaseSensitive(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isSearchable(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isSearchable(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isCurrency(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isCurrency(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int isNullable(int column) throws SQLException {
    // The descriptor only holds a yes or no, so columnNullableUnknown is never returned.
    if(getColumn(column).isNullable())
      return columnNullable;
    else
      return columnNoNulls;
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isSigned(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isSigned(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int getColumnDisplaySize(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getColumnDisplaySize(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getColumnLabel(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getColumnLabel(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getColumnName(int column) throws SQLException {
    return getColumn(column).getName();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getSchemaName(int column) throws SQLException {
    return getColumn(column).getSchemaName();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int getPrecision(int column) throws SQLException {
    ResultDescriptor col = getColumn(column);

    // Precision is only reported for numeric, binary and character-like columns. Any other type
    // fails instead of returning a size that means nothing for it.
    if(!col.isNumeric() && !col.isBinary() && !col.isCharacterLike()) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1139", new Object[]{"getPrecision(int)", col
          .getJdbcTypeName()});
    }

    // The size is a long and is cut to int, so sizes above Integer.MAX_VALUE do not come through
    // as they are.
    return (int) col.getSize();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int getScale(int column) throws SQLException {
    ResultDescriptor col = getColumn(column);

    // Scale is only reported for numeric columns; every other type throws.
    if(col.isNumeric())
      return col.getDecimals();

    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1139", new Object[]{"getScale(int)", col.getJdbcTypeName()});
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getTableName(int column) throws SQLException {
    return getColumn(column).getTableName();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getCatalogName(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getCatalogName(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public int getColumnType(int column) throws SQLException {
    return getColumn(column).getJdbcType();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getColumnTypeName(int column) throws SQLException {
    return getColumn(column).getJdbcTypeName();
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isReadOnly(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isReadOnly(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isWritable(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isWritable(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public boolean isDefinitelyWritable(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isDefinitelyWritable(int)");
  }

  /**
   * Details see ResultSetMetaData
   * 
   * @return Details see ResultSetMetaData
   * 
   * @throws SQLException
   *           Details see ResultSetMetaData
   */
  public String getColumnClassName(int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getColumnClassName(int)");
  }

  /**
   * This is the map passed to the constructor, returned as is. Its keys are column names and its
   * values are Integer column positions.
   */
  Map<String, Integer> getColumnMap() {
    return columnMap;
  }

  /**
   * Get information about the specified column.
   * 
   * @param columnIndex
   *          the position of the column
   * 
   * @return a <code>ResultDescriptor</code> describing the column
   * 
   * @throws SQLException
   *           If a column index less than 1 or an index greater than the number of columns is found.
   */
  ResultDescriptor getColumn(int columnIndex) throws SQLException {
    // JDBC column indexes start at 1, so index 1 reads array slot 0. Both 0 and anything past the
    // column count are rejected.
    if(columnIndex < 1 || columnIndex > columns.length)
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1138", new Object[]{new Integer(columnIndex)});

    return this.columns[columnIndex - 1];
  }

  /**
   * This uses the same 1-based range check as getColumn and returns the getter chosen in the
   * constructor.
   */
  ResultColumnGetter getDispatcher(int columnIndex) throws SQLException {
    if(columnIndex < 1 || columnIndex > columns.length)
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1138", new Object[]{new Integer(columnIndex)});

    return this.columnGetters[columnIndex - 1];
  }
}
