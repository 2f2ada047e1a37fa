/*
 * Range-checks narrow integer reads: getByte, getShort and getInt, by index or by label, each read
 * the column through the inherited getLong. When the value does not fit the target type, they
 * throw an SQLException with SQLState 22003 (numeric value out of range) instead of letting the
 * cast wrap it.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Oracle11gResultSet extends BasicResultSet {

  /**
   * @param factory
   * @param stmt
   * @param rs
   * @throws java.sql.SQLException
   */
  public Oracle11gResultSet(BasicJdbcObjectFactory factory, Statement stmt, ResultSet rs) throws SQLException {
    super(factory, stmt, rs);
  }


/**
 * A column value of 300 fails this check rather than being cast to 44; only -128 through 127 pass
 * unchanged.
 */
public byte getByte(int columnIndex) throws SQLException {
   long l =  super.getLong(columnIndex);
   if (l < Byte.MIN_VALUE || l > Byte.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype byte: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (byte) l;
}


public byte getByte(String columnLabel) throws SQLException {
   long l =  super.getLong(columnLabel);
   if (l < Byte.MIN_VALUE || l > Byte.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype byte: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (byte) l;
}


/**
 * The bounds are -32768 to 32767, so a value of 40000 raises 22003.
 */
public short getShort(int columnIndex) throws SQLException {
   long l =  super.getLong(columnIndex);
   if (l < Short.MIN_VALUE || l > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (short) l;
}


public short getShort(String columnLabel) throws SQLException {
   long l =  super.getLong(columnLabel);
   if (l < Short.MIN_VALUE || l > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (short) l;
}


/**
 * A value such as 3000000000 fits the long read but exceeds Integer.MAX_VALUE and raises 22003.
 */
public int getInt(int columnIndex) throws SQLException {
   long l =  super.getLong(columnIndex);
   if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (int) l;
}


public int getInt(String columnLabel) throws SQLException {
   long l =  super.getLong(columnLabel);
   if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: " + String.valueOf(l), "22003"); //$JL-NLS$
   }
   return (int) l;
}

}
