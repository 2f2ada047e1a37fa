/*
 * Wraps a driver PreparedStatement so that LOB parameters reach SQL Server as long binary or long
 * character data. BLOB and CLOB nulls are re-typed, and non-null Blob and Clob values are bound as
 * streams read from the LOB object. The setObject overloads send BLOB and CLOB targets through the
 * same LOB setters, while every other type goes straight to the wrapped statement.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>Title: MssPreparedStatement</p>
 * <p>Description: This class overrides the behaviour regarding the MSS specific handling of Blob and Clob
 */
public class MssPreparedStatement extends BasicPreparedStatement
{
	/**
	 * @param sql         SQL statement
	 */
	public MssPreparedStatement(BasicJdbcObjectFactory factory,
								Connection conn, PreparedStatement ps, String sql)
	{
		super(factory, conn, ps, sql);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
		throws SQLException
	{
		// BLOB and CLOB are swapped for LONGVARBINARY and LONGVARCHAR before binding the null, and
		// typeName is passed on unchanged; any other type is bound as given.
		if (sqlType == Types.BLOB) {
			prepStmt.setNull(parameterIndex, Types.LONGVARBINARY, typeName);
		} else if (sqlType == Types.CLOB) {
			prepStmt.setNull(parameterIndex, Types.LONGVARCHAR, typeName);
		} else {
			prepStmt.setNull(parameterIndex, sqlType, typeName);
		}
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Same type mapping as the overload above, without a type name.
		if (sqlType == Types.BLOB) {
			prepStmt.setNull(parameterIndex, Types.LONGVARBINARY);				
		} else if (sqlType == Types.CLOB) {
			prepStmt.setNull(parameterIndex, Types.LONGVARCHAR);
		} else {
			prepStmt.setNull(parameterIndex, sqlType);
		}
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		if (x == null) {
			// A null Blob becomes a BLOB null, which setNull re-types to LONGVARBINARY.
			setNull(parameterIndex, Types.BLOB);
		} else {
			// The whole Blob content is bound as a binary stream, with its length taken from
			// length().
			setBinaryStream(parameterIndex, x.getBinaryStream(), (int) x.length());
		}
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		if (x == null) {
			// A null Clob becomes a CLOB null, which setNull re-types to LONGVARCHAR.
			setNull(parameterIndex, Types.CLOB);
		} else {
			setCharacterStream(parameterIndex, x.getCharacterStream(), (int) x.length());
		}
	}

	public void setObject(int parameterIndex, Object x, int targetJdbcType,
						  int scale) throws SQLException
	{
		// A BLOB or CLOB target casts x to Blob or Clob, so a value of another class throws
		// ClassCastException; scale only reaches the wrapped statement for other types.
		if (targetJdbcType == Types.BLOB) {
			setBlob(parameterIndex, (Blob) x);
		} else if (targetJdbcType == Types.CLOB) {
			setClob(parameterIndex, (Clob) x);
		} else {
			prepStmt.setObject(parameterIndex, x, targetJdbcType, scale);
		}
	}

	public void setObject(int parameterIndex, Object x, int targetJdbcType)
		throws SQLException {
		// Same routing as the overload above, without a scale.
		if (targetJdbcType == Types.BLOB) {
			setBlob(parameterIndex, (Blob) x);				
		} else if (targetJdbcType == Types.CLOB) {
			setClob(parameterIndex, (Clob) x);
		} else {
			prepStmt.setObject(parameterIndex, x, targetJdbcType);
		}
	}
	
}
