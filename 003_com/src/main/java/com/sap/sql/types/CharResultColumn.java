/*
 * Describes a CHAR column. It reads values as Strings or as readers over them and writes Strings
 * after a length check. Reader input is read into a String by checkReaderLength and then passes
 * through setString, so both write paths get the same check. Untyped setObject accepts only
 * Strings.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Type of a table column with {@link java.sql.Types#CHAR}.
 */
public final class CharResultColumn extends TypedResultColumn {

	public CharResultColumn(ResultDescriptor other) {
		super(other);
	}

	public CharResultColumn(Column aColumn) {
		super(aColumn);
	}

	CharResultColumn(long length, boolean isConstant) {
		// 1 equals java.sql.Types.CHAR.
		super(1, length, 0, isConstant);
	}

	// {@link ColumnDescriptor#getString}
	public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getString(columnIndex);
	}

	public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException {
		// Unlike dispatchGetString, this reads through the CommonResultSet instead of the raw
		// ResultSet; SQL NULL yields a null reader.
		String rsString = commonResultSet.getString(index);
		if( null != rsString) {
			return new StringReader(rsString);
		}
		return null;
	}

	// {@link ColumnDescriptor#setString}
	public void setString(PreparedStatement stmt, int index, String x) throws SQLException {
		// The character count is checked before the driver sees the value; a null x throws
		// NullPointerException at x.length().
		checkLength(x.length(), "java.lang.String", index);
		stmt.setString(index, x);
	}

	public void setCharacterStream(PreparedStatement stmt, int index, Reader x, int length) throws SQLException {
    	// The reader is read into a String first, so setString's length check covers stream input
    	// too.
    	String content = checkReaderLength(index, x, length);
		setString(stmt, index, content);
	}

	public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getString(columnIndex);
	}
	
	void dispatchSetObjectInternal(CommonPreparedStatement preparedStatement, int index, Object value) throws SQLException{
		// Only String is accepted; a Character or char[] is rejected by illegalSetObject.
		if( value instanceof String) {
			preparedStatement.setString(index, (String)value);
			return;
		}
		throw illegalSetObject(index, value);
	}
}
