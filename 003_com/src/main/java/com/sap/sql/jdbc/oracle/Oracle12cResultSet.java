package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A driver-specific extension to {@link com.sap.sql.jdbc.basic.BasicResultSet BasicResultSet}.
 * 
 * Overrides getByte, getShort and getInt to read the value as a long and throw an SQLException
 * (SQLState 22003) if it does not fit into the smaller data type.
 */
public class Oracle12cResultSet extends BasicResultSet {

  public Oracle12cResultSet(
    BasicJdbcObjectFactory factory,
    Statement stmt,
    ResultSet wrappedResultSet)
    throws SQLException {
    super(factory, stmt, wrappedResultSet);
  }

	/**
	 * returns the value of the given column.  throws an exception if the value is not a Java byte primitive.
	 * This method should only be used if you expect the value to be in the range Byte.MIN_VALUE to Byte.MAX_VALUE.
	 * @see com.sap.sql.jdbc.basic.BasicResultSet#getByte()
	 * 
	 * -128 to +127
	 */

	public byte getByte(final int columnIndex) throws SQLException {
		// The value is read as a long so that an out-of-range value raises SQLState 22003 instead
		// of being silently cut by the narrowing cast: 300 throws, while 127 and -128 pass.
		long tempLongResult = super.getLong(columnIndex);
		if (tempLongResult >= Byte.MIN_VALUE && tempLongResult <= Byte.MAX_VALUE) {
			return (byte)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype byte: " + tempLongResult, "22003");
		}
	}

	public byte getByte(String columnIdentfier) throws SQLException {
		long tempLongResult = super.getLong(columnIdentfier);
		if (tempLongResult >= Byte.MIN_VALUE && tempLongResult <= Byte.MAX_VALUE) {
			return (byte)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype byte: " + tempLongResult, "22003");
		}
	}

	public short getShort(final int columnIndex) throws SQLException {
		// Same check for short: the range is -32768 to 32767, and anything outside throws 22003.
		long tempLongResult = super.getLong(columnIndex);
		if (tempLongResult >= Short.MIN_VALUE && tempLongResult <= Short.MAX_VALUE) {
			return (short)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype short: " + tempLongResult, "22003");
		}
	}
	public short getShort(String columnIdentfier) throws SQLException {
		long tempLongResult = super.getLong(columnIdentfier);
		if (tempLongResult >= Short.MIN_VALUE && tempLongResult <= Short.MAX_VALUE) {
			return (short)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype short: " + tempLongResult, "22003");
		}
	}
	public int getInt(final int columnIndex) throws SQLException {
		// Same check for int: a column value of 2147483648 throws instead of wrapping to a
		// negative number.
		long tempLongResult = super.getLong(columnIndex);
		if (tempLongResult >= Integer.MIN_VALUE && tempLongResult <= Integer.MAX_VALUE) {
			return (int)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype int: " + tempLongResult, "22003");
		}
	}

	public int getInt(String columnIdentfier) throws SQLException {
		long tempLongResult = super.getLong(columnIdentfier);
		if (tempLongResult >= Integer.MIN_VALUE && tempLongResult <= Integer.MAX_VALUE) {
			return (int)tempLongResult;
		} else {
			throw new SQLException(
					"Numeric value out of range for datatype int: " + tempLongResult, "22003");
		}
	}
}
