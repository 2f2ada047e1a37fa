package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Oracle JDBC result set implementation wrapped
 * within BasicXXXX objects.
 */
public class OracleResultSet extends BasicResultSet {

  /**
   * Construct result set wrapper around the JDBC result set.
   * @param factory the associated result set factory
   * @param stmt statement for which the result set has been created
   * @param basicResult the original JDBC result set
   * @throws SQLException for any problem with database access
   */
  public OracleResultSet(BasicJdbcObjectFactory factory, 
    Statement stmt, ResultSet basicResult) throws SQLException {
    super(factory,stmt,basicResult);
  }

  /**
   * The value is read as a long and range-checked so out-of-range numbers fail with SQLState 22003
   * instead of being silently truncated.
   */
  public byte getByte(int columnIndex) throws SQLException {
    long val = super.getLong(columnIndex);
    // e.g. 200 is above Byte.MAX_VALUE 127, so it throws instead of wrapping to -56.
    if (val < Byte.MIN_VALUE || val > Byte.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype byte: "+val,"22003");
    }
    return (byte) val;
  }

  public byte getByte(String columnName) throws SQLException {
    long val = super.getLong(columnName);
    if (val < Byte.MIN_VALUE || val > Byte.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype byte: "+val,"22003");
    }
    return (byte) val;
  }

  public short getShort(int columnIndex) throws SQLException {
    long val = super.getLong(columnIndex);
    // e.g. 40000 is above Short.MAX_VALUE 32767, so it throws.
    if (val < Short.MIN_VALUE || val > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: "+val,"22003");
    }
    return (short) val;
  }

  public short getShort(String columnName) throws SQLException {
    long val = super.getLong(columnName);
    if (val < Short.MIN_VALUE || val > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: "+val,"22003");
    }
    return (short) val;
  }

  public int getInt(int columnIndex) throws SQLException {
    long val = super.getLong(columnIndex);
    // Values beyond the long range are already lost in getLong before this check runs.
    if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: "+val,"22003");
    }
    return (int) val;
  }

  public int getInt(String columnName) throws SQLException {
    long val = super.getLong(columnName);
    if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: "+val,"22003");
    }
    return (int) val;
  }
}
