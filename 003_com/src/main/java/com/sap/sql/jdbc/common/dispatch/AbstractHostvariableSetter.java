/*
 * Base class for setters that bind a Java value to a prepared-statement parameter of one fixed
 * JDBC type. Every typed setXxx rejects its value by default with a type-mismatch
 * ValueCheckerException that names the JDBC type and the Java type; a subclass overrides only the
 * conversions it supports. setNull checks the host variable's nullability before binding, and
 * dispatchSetObject checks the value's runtime class against getValidClasses before handing it to
 * dispatchSetObjectInternal. Helpers read streams and readers to an exact declared length, and
 * getDispatcher maps a JDBC type code to a shared singleton setter.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.sqlparser.CommonSQLParserErrors;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public abstract class AbstractHostvariableSetter implements HostvariableSetter {

	/**
	 * JDBC type code this setter binds; used in every error message and as the SQL type passed to
	 * setNull.
	 */
	protected final int m_jdbcType;

	AbstractHostvariableSetter(int jdbcType) {
		this.m_jdbcType = jdbcType;
	}

	/**
	 * Builds but does not throw the exception: the message is looked up by key and formatted with
	 * args, then tagged with issue.
	 */
	public static ValueCheckerException createStetterException(String key,
		ValueCheckerIssue issue, Object... args) {
		String msg = CommonSQLParserErrors.getText(key, args);
		return new ValueCheckerException(msg, issue);
	}

	/**
	 * Throws the type-mismatch exception itself; the declared return type only lets callers write
	 * "throw assignError(...)".
	 */
	private ValueCheckerException assignError(HostVarDescriptor hostVarDescriptor, String javaTypeName)
			throws ValueCheckerException {
		throw createStetterException(
			"com.sap.sql.jdbc.common_1112",
			ValueCheckerIssue.TYPE_MISMATCH,
			CommonTypes.getJdbcTypeName(this.m_jdbcType),
			javaTypeName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(PreparedStatement wrappedPrepStmt,
		HostVarDescriptor hostvarDescriptor, boolean x) throws ValueCheckerException,
		SQLException {
		// Default rejection; a subclass that accepts boolean values overrides this.
		throw assignError(hostvarDescriptor, "boolean");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, byte x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "byte");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(
		PreparedStatement wrappedPrepStmt,
		HostVarDescriptor hostvarDescriptor,
		short x) throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "short");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, int x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "int");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, long x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "long");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, float x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "float");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, double x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "double");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBigDecimal(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor,
		BigDecimal x) throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.math.BigDecimal");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDate(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, Date x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.sql.Date");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTime(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, Time x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.sql.Time");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTimestamp(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor,
		Timestamp x, Calendar cal) throws SQLException, ValueCheckerException {
		throw assignError(hostvarDescriptor, "java.sql.Timestamp");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setString(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, String x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.lang.String");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBytes(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor,
		byte[] x) throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "byte[]");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBlob(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, Blob x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.sql.Blob");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setClob(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor, Clob x)
			throws ValueCheckerException, SQLException {
		throw assignError(hostvarDescriptor, "java.sql.Clob");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setCharacterStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor,
		Reader x, int length) throws ValueCheckerException, SQLException, IOException {
		// Stream setters reject the value before anything is read from the reader or stream.
		throw assignError(hostvarDescriptor, "java.io.Reader");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBinaryStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor,
		InputStream x, int length) throws ValueCheckerException, SQLException, IOException {
		throw assignError(hostvarDescriptor, "java.io.inputStream");
	}

	/**
	 * Returns exactly length bytes and fails if the stream holds fewer or more. Each read fills
	 * the remaining space; once the buffer is full, a read of zero bytes returns 0 and ends the
	 * loop, and one extra byte is then probed. Example: length 4 and a 6-byte stream reads 4
	 * bytes, the probe finds data, and realLength becomes 5, so the error reports 5 against 4. A
	 * 3-byte stream stops at -1 with 3. The stream is not closed here, and a negative length fails
	 * at the array allocation.
	 */
	final byte[] checkInputStreamLength(HostVarDescriptor hostvarDescriptor, InputStream stream,
		int length) throws IOException, ValueCheckerException {
		byte[] content = new byte[length];
		int realLength = 0;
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

		// The error carries the stream's class name, the counted length (at most length+1) and the
		// expected length.
		if (realLength != length) {
			throw createStetterException(
				"com.sap.sql.jdbc.common_1111",
				ValueCheckerIssue.STREAM_LENGTH_MISMATCH,
				stream.getClass().getName(),
				realLength,
				length);
		}
		return content;
	}

	/**
	 * Same read-and-probe protocol for characters; returns a String of exactly length chars or
	 * throws STREAM_LENGTH_MISMATCH.
	 */
	final String checkReaderLength(HostVarDescriptor hostvarDescriptor, Reader reader,
		int length) throws IOException, ValueCheckerException {
		char[] content = new char[length];
		int realLength = 0;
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

		if (realLength != length) {
			throw createStetterException(
				"com.sap.sql.jdbc.common_1111",
				ValueCheckerIssue.STREAM_LENGTH_MISMATCH,
				reader.getClass().getName(),
				realLength,
				length);
		}
		return new String(content);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setNull(PreparedStatement wrappedPrepStmt, HostVarDescriptor hostvarDescriptor)
			throws ValueCheckerException, SQLException {
		// A non-nullable host variable gets one of two issues: NOT_NULLABLE when it is the target
		// of an assignment, COMPARE_WITH_NULL otherwise.
		if (!hostvarDescriptor.isNullable()) {
			if (hostvarDescriptor.isAssignment()) {
				String msg = CommonSQLParserErrors.msg("com.sap.sql.jdbc.common_1142");
				throw new ValueCheckerException(msg, ValueCheckerIssue.NOT_NULLABLE);
			}
			String msg = CommonSQLParserErrors.msg("com.sap.sql.jdbc.common_1127");
			throw new ValueCheckerException(msg, ValueCheckerIssue.COMPARE_WITH_NULL);
		}
		// Binds at the descriptor's parameter position, using this setter's JDBC type as the SQL
		// type of the null.
		wrappedPrepStmt.setNull(hostvarDescriptor.getPosition(), this.m_jdbcType);
	}

	/**
	 * Java classes that dispatchSetObject accepts; matched with isAssignableFrom, so subclasses
	 * and implementations also pass.
	 */
	abstract Class<?>[] getValidClasses();

	/**
	 * {@inheritDoc}
	 */
	public final void dispatchSetObject(SetterDispatcher dispatcher, Object value)
			throws ValueCheckerException, SQLException {
		// Null skips the class check entirely and goes straight to the dispatcher's setNull.
		if (value == null) {
			dispatcher.setNull();
			return;
		}
		Class aClass = value.getClass();
		// The first assignable class ends the loop; every match leads to the same call, so array
		// order does not matter. With an empty array, every non-null value is a mismatch.
		for (Class clazz : this.getValidClasses()) {
			if (clazz.isAssignableFrom(aClass)) {
				this.dispatchSetObjectInternal(dispatcher, value);
				return;
			}
		}
		throw createStetterException(
			"com.sap.sql.jdbc.common_1112",
			ValueCheckerIssue.TYPE_MISMATCH,
			CommonTypes.getJdbcTypeName(this.m_jdbcType),
			aClass.getName());
	}

	abstract void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value)
			throws ValueCheckerException, SQLException;

	/**
	 * Rejects only when both length and the declared size are positive and length exceeds size.
	 * Example: size 10 and length 12 throws TOO_LONG; a size of 0 disables the check.
	 */
	void checkLength(long length, String type, HostVarDescriptor hostvarDescriptor) throws ValueCheckerException {
		long size = hostvarDescriptor.getSize();
		if (length > 0 && size > 0 && length > size) {
			throw createStetterException(
				"com.sap.sql.jdbc.common_1115",
				ValueCheckerIssue.TOO_LONG,
				CommonTypes.getJdbcTypeName(this.m_jdbcType),
				size,
				type,
				length);
		}
	}

	/**
	 * get the LIKE pattern HostVarSetter sutable for given database vendor
	 */
	public static HostvariableSetter getLikeDispatcher(int databaseVendor) {
		// The LIKE-pattern setter is chosen by database vendor code rather than by JDBC type.
		return LikePatternHostVariable.getInstance(databaseVendor);
	}

	/**
	 * get the HostVarSetter sutable for given jdbc type
	 */
	public static HostvariableSetter getDispatcher(int jdbcType) {
		// FLOAT shares the DOUBLE setter and NUMERIC shares the DECIMAL setter. Any unlisted code,
		// such as Types.OTHER, throws IllegalArgumentException.
		switch (jdbcType) {
		case Types.BIT:
			return BitHostVariable.INSTANCE;
		case Types.DOUBLE:
		case Types.FLOAT:
			return DoubleHostVariable.INSTANCE;
		case Types.REAL:
			return RealHostVariable.INSTANCE;
		case Types.SMALLINT:
			return SmallintHostVariable.INSTANCE;
		case Types.INTEGER:
			return IntegerHostVariable.INSTANCE;
		case Types.BIGINT:
			return BigintHostVariable.INSTANCE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return DecimalHostVariable.INSTANCE;
		case Types.VARCHAR:
			return VarcharHostVariable.INSTANCE;
		case Types.CHAR:
			return CharHostVariable.INSTANCE;
		case Types.LONGVARCHAR:
			return LongvarcharHostVariable.INSTANCE;
		case Types.BINARY:
			return BinaryHostVariable.INSTANCE;
		case Types.VARBINARY:
			return VarbinaryHostVariable.INSTANCE;
		case Types.LONGVARBINARY:
			return LongvarbinaryHostVariable.INSTANCE;
		case Types.DATE:
			return DateHostVariable.INSTANCE;
		case Types.TIME:
			return TimeHostVariable.INSTANCE;
		case Types.TIMESTAMP:
			return TimestampHostVariable.INSTANCE;
		case Types.BLOB:
			return BlobHostVariable.INSTANCE;
		case Types.CLOB:
			return ClobHostVariable.INSTANCE;
		default:
			throw new IllegalArgumentException("illegal jdbc type: " + jdbcType);
		}
	}
}
