/*
 * Narrows the integer getters. Each one reads the column as a long through the base class and
 * checks the range of the target type before casting. A value that does not fit throws
 * SQLException with SQLState 22003 rather than being truncated by the cast.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Oracle9iResultSet extends BasicResultSet {

	public Oracle9iResultSet(BasicJdbcObjectFactory factory, Statement statement, ResultSet resultSet) throws SQLException {
		super(factory, statement, resultSet);
	}

	public byte getByte(int columnIndex) throws SQLException {
		// For example, 300 is above Byte.MAX_VALUE (127) and is rejected, while -128 is exactly
		// Byte.MIN_VALUE and is returned.
		long tmp = super.getLong(columnIndex);
		if (tmp < Byte.MIN_VALUE || tmp > Byte.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype byte: "+tmp, "22003");
		} else	{
			return (byte)tmp;
		}
	}

	public byte getByte(String columnName) throws SQLException {
		// Same check as the index form, with the column looked up by name.
		long tmp = super.getLong(columnName);
		if (tmp < Byte.MIN_VALUE || tmp > Byte.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype byte: "+tmp, "22003");
		} else	{
			return (byte)tmp;
		}
	}

	public short getShort(int columnIndex) throws SQLException {
		// For example, 40000 exceeds Short.MAX_VALUE (32767) and throws, where a bare cast would
		// give -25536.
		long tmp = super.getLong(columnIndex);
		if (tmp < Short.MIN_VALUE ||  tmp > Short.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype short: "+tmp, "22003");
		} else	{
			return (short)tmp;
		}
	}

	public short getShort(String columnName) throws SQLException {
		long tmp = super.getLong(columnName);
		if (tmp < Short.MIN_VALUE ||  tmp > Short.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype short: "+tmp, "22003");
		} else	{
			return (short)tmp;
		}
	}


	public int getInt(int columnIndex) throws SQLException {
		// For example, 3000000000 exceeds Integer.MAX_VALUE (2147483647) and throws, where a bare
		// cast would wrap to a negative int.
		long tmp = super.getLong(columnIndex);
		if (tmp < Integer.MIN_VALUE || tmp > Integer.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype int: "+tmp, "22003");
		} else	{
			return (int)tmp;
		}
	}


	public int getInt(String columnName) throws SQLException {
		// Same check as the index form, with the column looked up by name.
		long tmp = super.getLong(columnName);
		if (tmp < Integer.MIN_VALUE || tmp > Integer.MAX_VALUE) {
			throw new SQLException("Numeric value out of range for datatype int: "+tmp, "22003");
		} else	{
			return (int)tmp;
		}
	}


}
