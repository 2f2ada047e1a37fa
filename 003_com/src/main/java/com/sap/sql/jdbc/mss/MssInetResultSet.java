/*
 * Narrows integer reads by fetching every value through getLong and range-checking it, so a value
 * that does not fit the requested type raises an SQLException with SQLState 22003 instead of being
 * truncated.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MssInetResultSet extends BasicResultSet
{
  public MssInetResultSet(BasicJdbcObjectFactory aFactory, Statement stmt, ResultSet rs) throws SQLException
  {
    super(aFactory, stmt, rs);
  }

  public byte getByte(int columnIndex) throws SQLException
  {
    long lval = super.getLong(columnIndex);
    // Accepts -128 to 127; e.g. 200 is rejected rather than cast to -56.
    if (lval <= 127 && lval >= -128)
      return (byte)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Byte", "22003");
  }

  public byte getByte(String columnName) throws SQLException
  {
    long lval = super.getLong(columnName);
    if (lval <= 127 && lval >= -128)
      return (byte)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Byte", "22003");
  }

  public short getShort(int columnIndex) throws SQLException
  {
    long lval = super.getLong(columnIndex);
    // Accepts -32768 to 32767; e.g. 40000 is rejected rather than wrapping.
    if (lval <= 32767 && lval >= -32768)
      return (short)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Short", "22003");
  }

  public short getShort(String columnName) throws SQLException
  {
    long lval = super.getLong(columnName);
    if (lval <= 32767 && lval >= -32768)
      return (short)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Short", "22003");
  }

  public int getInt(int columnIndex) throws SQLException
  {
    long lval = super.getLong(columnIndex);
    // A stored 2147483648 is read as a long and rejected instead of wrapping to -2147483648.
    if (lval <= 2147483647 && lval >= -2147483648)
      return (int)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Integer", "22003");
  }

  public int getInt(String columnName) throws SQLException
  {
    long lval = super.getLong(columnName);
    if (lval <= 2147483647 && lval >= -2147483648)
      return (int)lval;
    throw new SQLException("numeric value (" + lval + ") out of range for Integer", "22003");
  }
}
