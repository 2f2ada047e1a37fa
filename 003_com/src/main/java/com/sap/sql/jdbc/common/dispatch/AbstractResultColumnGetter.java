/*
 * Reads typed values from result columns of one fixed JDBC type, mirroring the host-variable
 * setters. Every typed getter fails by default with an OpenSQLException from
 * Syslog.createAndLogOpenSQLException that carries the column index, JDBC type name and requested
 * Java type; a subclass overrides the conversions it supports. Helpers read a column's stream or
 * reader to an exact length and turn IOException into the same exception type. getDispatcher maps
 * a JDBC type code to a singleton getter, including a private one for Types.OTHER.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.BitResultColumn;
import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public abstract class AbstractResultColumnGetter implements ResultColumnGetter {

	/**
	 * Used here only to name the column's JDBC type in error messages.
	 */
	private final int m_jdbcType;

	AbstractResultColumnGetter(int jdbcType) {
		this.m_jdbcType = jdbcType;
	}

	/**
	 * Returns the exception rather than throwing it, so each getter writes "throw
	 * this.fetchError(...)".
	 */
	private SQLException fetchError(int columnIndex, String javaTypeName) {
		return Syslog.createAndLogOpenSQLException(
			this,
			"com.sap.sql.jdbc.common_1118",
			columnIndex,
			CommonTypes.getJdbcTypeName(this.m_jdbcType),
			javaTypeName);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getInt(ResultSet resultSet, int columnIndex) throws SQLException {
		// Default rejection; a subclass that can produce an int overrides this.
		throw this.fetchError(columnIndex, "int");
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLong(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "long");
	}

	/**
	 * {@inheritDoc}
	 */
	public float getFloat(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "float");
	}

	/**
	 * {@inheritDoc}
	 */
	public BigDecimal getBigDecimal(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.math.BigDecimal");
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getByte(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "byte");
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDouble(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "double");
	}

	/**
	 * {@inheritDoc}
	 */
	public Date getDate(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.sql.Date");
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getBoolean(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "boolean");
	}

	/**
	 * {@inheritDoc}
	 */
	public short getShort(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "short");
	}

	/**
	 * {@inheritDoc}
	 */
	public Time getTime(ResultSet set, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.sql.Time");
	}

	/**
	 * {@inheritDoc}
	 */
	public Timestamp getTimestamp(ResultSet set, int columnIndex, Calendar UTCCalendar)
			throws SQLException {
		throw this.fetchError(columnIndex, "java.sql.Timestamp");
	}

	/**
	 * {@inheritDoc}
	 */
	public Blob getBlob(ResultSet rs, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.sql.Blob");
	}

	/**
	 * {@inheritDoc}
	 */
	public Clob getClob(ResultSet rs, int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.sql.Clob");
	}

	/**
	 * {@inheritDoc}
	 */
	public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet,
		int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.lang.String");
	}

	/**
	 * {@inheritDoc}
	 */
	public Reader dipatchGetCharacterStream(
		CommonResultSet commonResultSet,
		ResultSet resultSet,
		int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "java.io.Reader");
	}

	/**
	 * {@inheritDoc}
	 */
	public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet,
		int columnIndex) throws SQLException {
		// Message uses the same spelling as the setter's stream rejection.
		throw this.fetchError(columnIndex, "java.io.inputStream");
	}

	/**
	 * Same read-and-probe protocol as the setter's helper: reading stops on a 0 or -1 return, and
	 * once the buffer is full one extra byte is probed. Example: length 2 with 3 bytes available
	 * yields realLength 3 and a 1111 error reporting 3 against 2. The column index is included in
	 * every error.
	 */
	final byte[] checkInputStreamLength(int index, InputStream stream, int length)
			throws OpenSQLException {
		byte[] content = new byte[length];
		int realLength = 0;
		try {
			while (true) {
				int bytesRead = stream.read(content, realLength, length
						- realLength);
				if (bytesRead <= 0) {
					if (realLength == length) {
						// readed exacktly the expected length, is there more data?
						int testByte = stream.read();
						if (testByte != -1) {
							// inputStream is too long
							realLength++;
						}
					}
					break;
				}
				realLength += bytesRead;
			}
		} catch (IOException e) {
			// A read failure becomes error 1110 carrying the column index, the stream class and
			// the IOException message; the bytes read so far are discarded.
			throw Syslog.createAndLogOpenSQLException(
				this,
				"com.sap.sql.jdbc.common_1110",
				index,
				stream.getClass().getName(),
				e.getMessage());
		}

		if (realLength != length) {
			throw Syslog.createAndLogOpenSQLException(
				this,
				"com.sap.sql.jdbc.common_1111",
				index,
				stream.getClass().getName(),
				realLength,
				length);
		}
		return content;
	}

	/**
	 * Character variant of the same protocol; returns a String of exactly length chars.
	 */
	final String checkReaderLength(int index, Reader reader, int length) throws OpenSQLException {
		char[] content = new char[length];
		int realLength = 0;
		try {
			while (true) {
				int bytesRead = reader.read(content, realLength, length
						- realLength);
				if (bytesRead <= 0) {
					if (realLength == length) {
						// readed exacktly the expected length, is there more data?
						int testChar = reader.read();
						if (testChar != -1) {
							// reader is too long
							realLength++;
						}
					}
					break;
				}
				realLength += bytesRead;
			}
		} catch (IOException e) {
			realLength = 0;
			// Names "java.io.Reader" rather than the reader's concrete class, unlike the length
			// error below.
			throw Syslog.createAndLogOpenSQLException(
				this,
				"com.sap.sql.jdbc.common_1110",
				index,
				"java.io.Reader",
				e.getMessage());
		}

		if (realLength != length) {
			throw Syslog.createAndLogOpenSQLException(
				this,
				"com.sap.sql.jdbc.common_1111",
				index,
				reader.getClass().getName(),
				realLength,
				length);
		}
		return new String(content);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet,
		int columnIndex) throws SQLException {
		throw this.fetchError(columnIndex, "byte[]");
	}

	/**
	 * get the ResultColumnGetter sutable for given jdbc type
	 */
	public static ResultColumnGetter getDispatcher(int jdbcType) {
		// Same mapping as the setter side, plus Types.OTHER; BIT maps to BitResultColumn from
		// com.sap.sql.types. Any other code throws IllegalArgumentException.
		switch (jdbcType) {
		case Types.BIT:
			return BitResultColumn.INSTANCE;
		case Types.DOUBLE:
		case Types.FLOAT:
			return DoubleResultColumn.INSTANCE;
		case Types.REAL:
			return RealResultColumn.INSTANCE;
		case Types.SMALLINT:
			return SmallintResultColumn.INSTANCE;
		case Types.INTEGER:
			return IntegerResultColumn.INSTANCE;
		case Types.BIGINT:
			return BigintResultColumn.INSTANCE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return DecimalResultColumn.INSTANCE;
		case Types.VARCHAR:
			return VarcharResultColumn.INSTANCE;
		case Types.CHAR:
			return CharResultColumn.INSTANCE;
		case Types.LONGVARCHAR:
			return LongvarcharResultColumn.INSTANCE;
		case Types.BINARY:
			return BinaryResultColumn.INSTANCE;
		case Types.VARBINARY:
			return VarbinaryResultColumn.INSTANCE;
		case Types.LONGVARBINARY:
			return LongvarbinaryResultColumn.INSTANCE;
		case Types.DATE:
			return DateResultColumn.INSTANCE;
		case Types.TIME:
			return TimeResultColumn.INSTANCE;
		case Types.TIMESTAMP:
			return TimestampResultColumn.INSTANCE;
		case Types.BLOB:
			return BlobResultColumn.INSTANCE;
		case Types.CLOB:
			return ClobResultColumn.INSTANCE;
		case Types.OTHER:
			return OTHER;
		default:
			throw new IllegalArgumentException("illegal jdbc type: " + jdbcType);
		}
	}

	/**
	 * Getter for Types.OTHER: only dispatchGetObject is overridden, and it throws
	 * UnsupportedOperationException; every typed getter keeps the inherited mismatch error.
	 */
	private static final ResultColumnGetter OTHER = new AbstractResultColumnGetter(Types.OTHER) {
		public Object dispatchGetObject(CommonResultSet commonResultSet, int columnIndex)
				throws SQLException {
			throw new UnsupportedOperationException();
		}
	};
}
