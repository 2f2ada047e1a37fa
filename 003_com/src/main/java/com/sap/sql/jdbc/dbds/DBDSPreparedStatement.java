/*
 * Implements a JDBC prepared statement for the DBDS access layer that supports only a small set of
 * typed string, binary and numeric parameters. The constructor counts the '?' markers in the SQL
 * text, sizes a per-marker parameter array to match and hands the text and marker offsets to
 * DBDSAccess.dbdsPrepare. Each supported setter stores a DBDSParamDescription at the marker's
 * zero-based slot, and executeQuery or executeUpdate passes the whole array to DBDSAccess. Most
 * other JDBC setters and operations are routed to throwUnsupported, and close clears the
 * statement's own state after the superclass closes.
 */
package com.sap.sql.jdbc.dbds;

import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.trace.TraceContext;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Parameter values live only in inParams, so the setters must run before an execute call, and a
 * slot keeps its value across executions until it is set again.
 */
public class DBDSPreparedStatement extends DBDSStatement implements
		ExtendedPreparedStatement
{
	/**
	 * Holds the statement text from construction until close sets it to null.
	 */
	private String sql;

	/**
	 * One slot per '?' marker, in text order; a slot stays null until a supported setter fills it.
	 */
	private DBDSParamDescription[] inParams;

	/**
	 * A null sql fails with NullPointerException in getMarkerPos before anything is prepared.
	 */
	public DBDSPreparedStatement(Connection conn, String sql)
			throws SQLException
	{
		super(conn);
		this.sql = sql;
		// Example: for "SELECT * FROM T WHERE A = ? AND B = ?" this yields {26, 36}, so two slots
		// are created below.
		int[] markerPos = getMarkerPos(sql);
		inParams = new DBDSParamDescription[markerPos.length];
		// The array is sized before preparing, so the slot count always equals the number of
		// offsets passed here; if this call throws, construction fails and no statement object is
		// returned.
		DBDSAccess.dbdsPrepare(sql, markerPos);
	}

	/**
	 * @see java.sql.PreparedStatement#executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException
	{
		// The current inParams array is passed as is, including any slots that were never set.
		DBDSAccess.dbdsExecuteQuery(inParams);
		// The new result set is stored in the inherited rs field and returned.
		rs = new DBDSResultSet();
		return rs;
	}

	/**
	 * @see java.sql.PreparedStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException
	{
		// The count is also kept in the inherited updCount field.
		updCount = DBDSAccess.dbdsExecuteUpdate(inParams);
		return updCount;
	}

	/**
	 * @see java.sql.PreparedStatement#setString(int, java.lang.String)
	 */
	public void setString(int parameterIndex, String x) throws SQLException
	{
		// Every supported setter follows this pattern: create a description tagged with the
		// matching java.sql.Types code, store the value in it, then place it in the slot.
		DBDSParamDescription pd = new DBDSParamDescription(Types.VARCHAR);
		pd.setStringParam(x);
		// JDBC indexes are 1-based, so index 1 fills slot 0; an index of 0 or above the marker
		// count throws ArrayIndexOutOfBoundsException, and setting the same index twice replaces
		// the earlier description.
		inParams[parameterIndex - 1] = pd;
	}

	/**
	 * @see java.sql.PreparedStatement#setBytes(int, byte[])
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		// Byte arrays are tagged as VARBINARY.
		DBDSParamDescription pd = new DBDSParamDescription(Types.VARBINARY);
		pd.setByteParam(x);
		inParams[parameterIndex - 1] = pd;
	}

	/**
	 * @see com.sap.sql.jdbc.ExtendedPreparedStatement#setShort(int, short)
	 */
	public void setShort(int parameterIndex, short x) throws SQLException
	{
		DBDSParamDescription pd = new DBDSParamDescription(Types.SMALLINT);
		pd.setShortParam(x);
		inParams[parameterIndex - 1] = pd;
	}

	/**
	 * @see com.sap.sql.jdbc.ExtendedPreparedStatement#setInt(int, int)
	 */
	public void setInt(int parameterIndex, int x) throws SQLException
	{
		DBDSParamDescription pd = new DBDSParamDescription(Types.INTEGER);
		pd.setIntParam(x);
		inParams[parameterIndex - 1] = pd;
	}

	/**
	 * @see com.sap.sql.jdbc.ExtendedPreparedStatement#setLong(int, long)
	 */
	public void setLong(int parameterIndex, long x) throws SQLException
	{
		DBDSParamDescription pd = new DBDSParamDescription(Types.BIGINT);
		pd.setLongParam(x);
		inParams[parameterIndex - 1] = pd;
	}

	/**
	 * @see com.sap.sql.jdbc.ExtendedPreparedStatement#setDouble(int, double)
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException
	{
		DBDSParamDescription pd = new DBDSParamDescription(Types.DOUBLE);
		pd.setDoubleParam(x);
		inParams[parameterIndex - 1] = pd;
	}

	public void close() throws SQLException
	{
		// The superclass is closed first; afterwards inParams is null, so any supported setter on
		// this object throws NullPointerException.
		super.close();
		sql = null;
		inParams = null;
	}

	public boolean execute(TraceContext traceContext) throws SQLException
	{
		// The value returned after throwUnsupported is reached only if that call returns normally;
		// Java requires it either way.
		throwUnsupported("execute(TraceContext)");
		return false;
	}

	public ResultSet executeQuery(TraceContext traceContext)
			throws SQLException
	{
		// The trace context is ignored; the call behaves exactly like executeQuery().
		return executeQuery();
	}

	public int executeUpdate(TraceContext traceContext) throws SQLException
	{
		// The trace context is ignored here as well.
		return executeUpdate();
	}

	public int[] executeBatch(TraceContext traceContext) throws SQLException
	{
		// Batch execution with a trace context is not offered, matching addBatch below.
		throwUnsupported("executeBatch(TraceContext)");
		return null;
	}

	// Following methods will not be supported
	/**
	 * @see java.sql.PreparedStatement#execute()
	 */
	public boolean execute() throws SQLException
	{
		// Only executeQuery and executeUpdate run the statement, so callers must know in advance
		// whether it returns rows.
		throwUnsupported("execute");
		return false;
	}

	/**
	 * @see java.sql.PreparedStatement#setByte(int, byte)
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException
	{
		throwUnsupported("setByte");
	}

	/**
	 * @see java.sql.PreparedStatement#setFloat(int, float)
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException
	{
		throwUnsupported("setFloat");
	}

	/**
	 * @see java.sql.PreparedStatement#setBigDecimal(int, BigDecimal)
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException
	{
		throwUnsupported("setBigDecimal");
	}

	/**
	 * @see java.sql.PreparedStatement#setNull(int, int)
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		// No setter binds an SQL NULL; a slot that is never set stays null in inParams.
		throwUnsupported("setNull");
	}

	/**
	 * @see java.sql.PreparedStatement#setBoolean(int, boolean)
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		throwUnsupported("setBoolean");
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream,
	 *      int)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException
	{
		throwUnsupported("setBinaryStream");
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader,
	 *      int)
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException
	{
		throwUnsupported("setCharacterStream");
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException
	{
		throwUnsupported("setDate");
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		throwUnsupported("setTime");
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException
	{
		throwUnsupported("setTimestamp");
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, Blob)
	 */
	public void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		throwUnsupported("setBlob");
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, Clob)
	 */
	public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		throwUnsupported("setClob");
	}

	/**
	 * @see java.sql.PreparedStatement#clearParameters()
	 */
	public void clearParameters() throws SQLException
	{
		// Because slots cannot be cleared, a value can only be replaced by calling a supported
		// setter for the same index.
		throwUnsupported("clearParameters");

	}

	/**
	 * @see java.sql.PreparedStatement#addBatch()
	 */
	public void addBatch() throws SQLException
	{
		throwUnsupported("addBatch");

	}

	/**
	 * @see java.sql.PreparedStatement#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Result columns are not described before execution.
		throwUnsupported("getMetaData");
		return null;
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream,
	 *      int)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException
	{
		throwUnsupported("setAsciiStream");
	}

	/**
	 * @see java.sql.PreparedStatement#setUnicodeStream(int, java.io.InputStream,
	 *      int)
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException
	{
		throwUnsupported("setUnicodeStream");
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException
	{
		throwUnsupported("setObject");
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException
	{
		throwUnsupported("setObject");
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object)
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		// Callers must use the typed setters, since no setObject variant is supported.
		throwUnsupported("setObject");
	}

	/**
	 * @see java.sql.PreparedStatement#setRef(int, Ref)
	 */
	public void setRef(int parameterIndex, Ref x) throws SQLException
	{
		throwUnsupported("setRef");
	}

	/**
	 * @see java.sql.PreparedStatement#setArray(int, Array)
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException
	{
		throwUnsupported("setArray");
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date,
	 *      java.util.Calendar)
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException
	{
		throwUnsupported("setDate");
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time,
	 *      java.util.Calendar)
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException
	{
		throwUnsupported("setTime");
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp,
	 *      java.util.Calendar)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException
	{
		throwUnsupported("setTimestamp");
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException
	{
		throwUnsupported("setNull");
	}

	// Positions of all '?' parameter markers in the statement text
	private int[] getMarkerPos(String sql) throws SQLException
	{
		// Raw list of Integer offsets, converted to an int array below.
		ArrayList alist = new ArrayList();

		char[] c_arr = sql.toCharArray();

		// Every '?' character counts as a marker, wherever it appears in the text.
		for (int i = 0; i < sql.length(); i++)
		{
			if (c_arr[i] == '?')
			{
				alist.add(new Integer(i));
			}
		}

		// An empty list gives a zero-length array, so a statement without markers has no parameter
		// slots.
		int[] marker_arr = new int[alist.size()];

		for (int i = 0; i < alist.size(); i++)
		{
			// Offsets come out in ascending order because the scan runs left to right.
			marker_arr[i] = ((Integer) alist.get(i)).intValue();
		}

		return marker_arr;
	}

	/**
	 * URL values have no typed slot in this statement.
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException
	{
		throwUnsupported("setURL");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
	{
		throwUnsupported("setBinaryStream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		throwUnsupported("setBinaryStream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		throwUnsupported("setCharacterStream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		throwUnsupported("setCharacterStream");
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
	{
		throwUnsupported("setBlob");
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException
	{
		throwUnsupported("setBlob");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException
	{
		throwUnsupported("setClob");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		throwUnsupported("setClob");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
	{
		throwUnsupported("setAsciiStream");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		throwUnsupported("setAsciiStream");
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		// The marker count found in the constructor is not exposed through parameter metadata.
		throwUnsupported("getParameterMetaData");
		return null;
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		throwUnsupported("setRowId");
	}

	public void setNString(int parameterIndex, String x) throws SQLException
	{
		// National-character strings are not accepted; setString is the only text setter.
		throwUnsupported("setNString");
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		throwUnsupported("setNCharacterStream");
	}

	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		throwUnsupported("setNCharacterStream");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		throwUnsupported("setNClob");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		throwUnsupported("setNClob");
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException
	{
		throwUnsupported("setNClob");
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
	{
		// Like the other rejected setters, this leaves the target slot unchanged if
		// throwUnsupported returns normally.
		throwUnsupported("setSQLXML");
	}
}
