package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.common.dispatch.AbstractResultColumnGetter;
import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.tc.logging.Location;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Column metadata comes from the parsed statement and not from the database driver, so many
 * optional JDBC queries are reported as unsupported.
 */
public class CommonResultSetMetaData implements ResultSetMetaData {

  private static final Location LOCATION =
      Location.getLocation(CommonResultSetMetaData.class.getName(),
                           "opensqlkernel",
                           "BC-JAS-PER-SQL");

  private ResultDescriptor[] columns;

  private ResultColumnGetter[] columnGetters;

  private Map<String, Integer> columnMap;

  /**
   * Creates a CommonResultSetMetaData instance which will contain meta data from columnList.
   */
  public CommonResultSetMetaData(final ResultDescriptor[] columnList,
                                 final Map<String, Integer> columnMap) {
    // Check the parameters.
    if (null == columnList) {
      throw new SAPIllegalArgumentException(LOCATION,
          "com.sap.exception.standard_0001",
          new Object[] { "columnList" });
    }
    if (null == columnMap) {
      throw new SAPIllegalArgumentException(LOCATION,
          "com.sap.exception.standard_0001",
          new Object[] { "columnMap" });
    }

    this.columns = columnList;
    this.columnMap = columnMap;
    // One getter per column, chosen from its JDBC type once here so that reading values needs no
    // per-row dispatch.
    this.columnGetters = new ResultColumnGetter[this.columns.length];
    for (int i = 0; i < this.columns.length; i++) {
      this.columnGetters[i] = AbstractResultColumnGetter.getDispatcher(this.columns[i]
          .getJdbcType());
    }
  }

  ResultDescriptor[] getColumns() {
    return this.columns;
  }

  public int getColumnCount() throws SQLException {
    // This method must not cause any error.
    return this.columns.length;
  }

  /**
   * Indicates whether the designated column is automatically numbered, thus read-only.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return <code>true</code> if so; <code>false</code> otherwise
   */
  public boolean isAutoIncrement(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isAutoIncrement(int)");
  }

  /**
   * Indicates whether a column's case matters.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return <code>true</code> if so; <code>false</code> otherwise
   */
  public boolean isCaseSensitive(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isCaseSensitive(int)");
  }

  /**
   * Indicates whether the designated column can be used in a where clause.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return <code>true</code> if so; <code>false</code> otherwise
   */
  public boolean isSearchable(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isSearchable(int)");
  }

  /**
   * Indicates whether the designated column is a cash value.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return <code>true</code> if so; <code>false</code> otherwise
   */
  public boolean isCurrency(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isCurrency(int)");
  }

  /**
   * Indicates the nullability of values in the designated column.
   * 
   * @return the nullability status of the given column; <code>columnNullable</code> or
   *         <code>columnNoNulls</code>
   */
  public int isNullable(final int column) throws SQLException {
    // Returns 1 (columnNullable) or 0 (columnNoNulls); columnNullableUnknown is never returned.
    return this.getColumn(column).isNullable() ? 1 : 0;
  }

  /**
   * Indicates whether values in the designated column are signed numbers.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return <code>true</code> if so; <code>false</code> otherwise
   */
  public boolean isSigned(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isSigned(int)");
  }

  /**
   * Indicates the designated column's normal maximum width in characters.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return the normal maximum number of characters allowed as the width of the designated column
   */
  public int getColumnDisplaySize(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getColumnDisplaySize(int)");
  }

  /**
   * Gets the designated column's suggested title for use in printouts and displays.
   * 
   * @param column
   *          the first column is 1, the second is 2, ...
   * @return the suggested column title
   */
  public String getColumnLabel(final int column) throws SQLException {
    // No separate label exists, so the column name serves as the label.
    return this.getColumnName(column);
  }

  public String getColumnName(final int column) throws SQLException {
    return this.getColumn(column).getName();
  }

  public String getSchemaName(final int column) throws SQLException {
    return this.getColumn(column).getSchemaName();
  }

  /**
   * 
   * @see java.sql.ResultSetMetaData#getPrecision(int)
   */
  public int getPrecision(final int column) throws SQLException {
    // lookup the column
    final ResultDescriptor col = getColumn(column);

    // only these types will give a precision
    if (col.isNumeric() || col.isBinary() || col.isCharacterLike()) {
      // Numeric, binary and character columns give their size as precision; any other type throws
      // instead of returning 0.
      return (int)col.getSize();
    }

    throw Syslog.createAndLogOpenSQLException(this,
        "com.sap.sql.jdbc.common_1139",
        "getPrecision(int)",
        col.getJdbcTypeName());
  }

  /**
   * 
   * @see java.sql.ResultSetMetaData#getScale(int)
   */
  public int getScale(final int column) throws SQLException {
    // lookup the column
    final ResultDescriptor col = getColumn(column);

    // Only numeric columns have a scale; all other types throw.
    if (col.isNumeric()) {
      return col.getDecimals();
    }

    throw Syslog.createAndLogOpenSQLException(this,
        "com.sap.sql.jdbc.common_1139",
        "getScale(int)",
        col.getJdbcTypeName());
  }

  public String getTableName(final int column) throws SQLException {
    return this.getColumn(column).getTableName();
  }

  public String getCatalogName(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getCatalogName(int)");
  }

  public int getColumnType(final int column) throws SQLException {
    return this.getColumn(column).getJdbcType();
  }

  public String getColumnTypeName(final int column) throws SQLException {
    return this.getColumn(column).getJdbcTypeName();
  }

  public boolean isReadOnly(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isReadOnly(int)");
  }

  public boolean isWritable(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isWritable(int)");
  }

  public boolean isDefinitelyWritable(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isDefinitelyWritable(int)");
  }

  /**
   * Not yet implemented.
   */
  public String getColumnClassName(final int column) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getColumnClassName(int)");
  }

  // Additional methods (not required by the JDBC supplier-interface).

  Map<String, Integer> getColumnMap() {
    return this.columnMap;
  }

  /**
   * Subclasses can override this hook to record which columns were examined; getColumn calls it on
   * every valid lookup.
   */
  void columnInspected(final int columnIndex) {
    // do nothing in the general case
  }

  private ResultDescriptor getColumn(final int columnIndex) throws SQLException {
    // Indexes are 1-based as in JDBC; for three columns only 1 to 3 are valid, and 0 or 4 throws.
    if (columnIndex < 1 || columnIndex > this.columns.length) {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1138",
          new Integer(columnIndex));
    }
    columnInspected(columnIndex);
    return this.columns[columnIndex - 1];
  }

  ResultColumnGetter getDispatcher(final int columnIndex) throws SQLException {
    // Applies the same 1-based range check as getColumn but does not call the inspection hook.
    if (columnIndex < 1 || columnIndex > this.columns.length) {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1138",
          new Integer(columnIndex));
    }
    return this.columnGetters[columnIndex - 1];
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
  }

}
