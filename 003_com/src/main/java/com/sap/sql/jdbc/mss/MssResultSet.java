/*
 * Wraps a driver ResultSet so that LOB columns come back as MssBlob and MssClob objects built over
 * the column's binary or character stream. The byte, short and int getters read the column through
 * the inherited getLong and check the value against the target type's range before casting,
 * throwing SQLException with SQLState 22003 when it does not fit.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: MssResultSet</p>
 * <p>Description: This class overrides the MSS specific handling of Blob and Clob and range checks the integer getters
 */
public class MssResultSet extends BasicResultSet {

  public MssResultSet (BasicJdbcObjectFactory aFactory, Statement stmt, ResultSet rs  ) throws SQLException {
    super (aFactory, stmt, rs);
  }

  public java.sql.Blob getBlob (int i) throws SQLException  {
    // The column is read as a binary stream; a null stream, as JDBC returns for an SQL NULL value,
    // gives null rather than an empty MssBlob.
    InputStream input = resultSet.getBinaryStream (i);
    if (input == null) {
      return null;
    }
    return new MssBlob(input);
  }

  public java.sql.Blob getBlob (String colName) throws SQLException {
    // Column-name variant with the same null rule.
    InputStream input = resultSet.getBinaryStream (colName);
    if (input == null) {
      return null;
    }
    return new MssBlob(input);
  }

  public Clob getClob (int i) throws SQLException  {
    // Same pattern as getBlob, but over the character stream and wrapped in MssClob.
    Reader input = resultSet.getCharacterStream (i);
    if (input == null) {
      return null;
    }
    return new MssClob(input);
  }

  public Clob getClob (String colName) throws SQLException  {
    Reader input = resultSet.getCharacterStream (colName);
    if (input == null) {
      return null;
    }
    return new MssClob(input);
  }

	public byte getByte(int columnIndex) throws SQLException {
	    // Both bounds are checked before the cast, so a value such as 200 raises SQLState 22003
	    // (numeric value out of range) instead of silently wrapping to the byte -56.
	    long lval = super.getLong(columnIndex);
	    if (lval <= Byte.MAX_VALUE && lval >= Byte.MIN_VALUE) {
			return (byte)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Byte", "22003");
	    }
	}

	public byte getByte(String columnName) throws SQLException {
	    // Column-name variant; the same range rule applies.
	    long lval = super.getLong(columnName);
	    if (lval <= Byte.MAX_VALUE && lval >= Byte.MIN_VALUE) {
		return (byte)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Byte", "22003");
	    }
	}

	public short getShort(int columnIndex) throws SQLException {
	    // Short bounds: 40000 is above 32767 and throws, while -32768 passes unchanged.
	    long lval = super.getLong(columnIndex);
	    if (lval <= Short.MAX_VALUE && lval >= Short.MIN_VALUE) {
		return (short)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Short", "22003");
	    }
	}

	public short getShort(String columnName) throws SQLException {
	    // Column-name variant; the same range rule applies.
	    long lval = super.getLong(columnName);
	    if (lval <= Short.MAX_VALUE && lval >= Short.MIN_VALUE) {
		return (short)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Short", "22003");
	    }
	}

	public int getInt(int columnIndex) throws SQLException {
	    // Integer bounds: 3000000000 is above 2147483647 and throws, while -5 is returned as -5.
	    long lval = super.getLong(columnIndex);
	    if (lval <= Integer.MAX_VALUE && lval >= Integer.MIN_VALUE) {
		return (int)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Integer", "22003");
	    }
	}

	public int getInt(String columnName) throws SQLException {
	    // Column-name variant; the same range rule applies.
	    long lval = super.getLong(columnName);
	    if (lval <= Integer.MAX_VALUE && lval >= Integer.MIN_VALUE) {
		return (int)lval;
	    } else {
		throw new SQLException("numeric value (" + lval + 
				       ") out of range for Integer", "22003");
	    }
	}

}
