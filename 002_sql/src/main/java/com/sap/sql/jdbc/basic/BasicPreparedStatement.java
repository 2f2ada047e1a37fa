package com.sap.sql.jdbc.basic;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Default implementation of <code>PreparedStatement</code> interface.
 * Apart from standard <code>PreparedStatement</code> functionality,
 * it stores the executed result set as well as the
 * total update count.
 */
 
public class BasicPreparedStatement extends BasicStatement implements PreparedStatement 
{

	/**
	 * Constructor.
	 * @param factory a factory of Basic Jdbc Objects
	 * @param conn connection that creates the statement
	 * @param ps encapsulated statement 
	 * @param sql the SQL statement
	 */	
	public BasicPreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql)
	{
			// Field initializers run only after super(...) returns, so prepStmt is read from stmt
			// once the superclass constructor has finished.
			super(factory, conn, ps);
			this.sql = sql;
	}
	
	

	/**
	 * The encapsulated <code>PreparedStatement</code>.
	 */
	//note: derivated class should use same type of statement
	protected PreparedStatement prepStmt = (PreparedStatement) stmt;
	
	/**
	 * @see PreparedStatement#addBatch()
	 */
	public void addBatch() throws SQLException
	{
		prepStmt.addBatch();
	}
	
		
	/**
	 * @see PreparedStatement#clearParameters()
	 */
	public void clearParameters() throws SQLException
	{
		prepStmt.clearParameters();
	}
	
	/**
	 * @see PreparedStatement#execute()
	 */
	public boolean execute() throws SQLException
	{
		// Both fields are reset before delegating, so a failing execute leaves neither the
		// previous result nor the previous count visible.
		updateCount = -1;
		result = null;

		if(prepStmt.execute())
		{
			// A result set is wrapped through the factory, not handed out raw, so callers always
			// see the wrapper.
			result = factory.createResultSet(this, prepStmt.getResultSet());
			return true;
		}
		else
		{
			// This is reached only when the first result is not a result set, so the count comes
			// from the wrapped statement.
			updateCount = prepStmt.getUpdateCount();
			return false;
		}
	}
		
	/**
	 * @see PreparedStatement#executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException
	{
		// Only the count is reset here. A query has no update count, so -1 marks it as not
		// available.
		updateCount = -1;
		
		result = factory.createResultSet(this, prepStmt.executeQuery());
		return result;
	}

	/**
	 * @see PreparedStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException
	{
		// The previous wrapped result is dropped so that after an update only updateCount
		// describes the last execution.
		result = null;
		
		updateCount = prepStmt.executeUpdate();
		return updateCount;
	}
	
	/**
	 * @see PreparedStatement#setNull(int, int)
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		prepStmt.setNull(parameterIndex, sqlType);
	}
	
	/**
	 * @see PreparedStatement#setBoolean(int, boolean)
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		prepStmt.setBoolean(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setByte(int, byte)
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException
	{
		prepStmt.setByte(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setShort(int, short)
	 */
	public void setShort(int parameterIndex, short x) throws SQLException
	{
		prepStmt.setShort(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setInt(int, int)
	 */
	public void setInt(int parameterIndex, int x) throws SQLException
	{
		prepStmt.setInt(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setLong(int, long)
	 */
	public void setLong(int parameterIndex, long x) throws SQLException
	{
		prepStmt.setLong(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setFloat(int, float)
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException
	{
		prepStmt.setFloat(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDouble(int, double)
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException
	{
		prepStmt.setDouble(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBigDecimal(int, BigDecimal)
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		prepStmt.setBigDecimal(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setString(int, String)
	 */
	public void setString(int parameterIndex, String x) throws SQLException
	{
		prepStmt.setString(parameterIndex, x);
	}

	/**
	 * @see PreparedStatement#setBytes(int, byte[])
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		prepStmt.setBytes(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDate(int, Date)
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException
	{
		prepStmt.setDate(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setTime(int, Time)
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		prepStmt.setTime(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setTimestamp(int, Timestamp)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		prepStmt.setTimestamp(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setAsciiStream(int, InputStream, int)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		prepStmt.setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see PreparedStatement#setUnicodeStream(int, InputStream, int)
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		prepStmt.setUnicodeStream(parameterIndex, x, length);
	}

	/**
	 * @see PreparedStatement#setBinaryStream(int, InputStream, int)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		prepStmt.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see PreparedStatement#setObject(int, Object, int, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
	{
		prepStmt.setObject(parameterIndex, x, targetSqlType, scale);
	}
	
	/**
	 * @see PreparedStatement#setObject(int, Object, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		prepStmt.setObject(parameterIndex, x, targetSqlType);
	}
	
	/**
	 * @see PreparedStatement#setObject(int, Object)
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		prepStmt.setObject(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setCharacterStream(int, Reader, int)
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
	{
		prepStmt.setCharacterStream(parameterIndex, reader, length);
	}

	/**
	 * @see PreparedStatement#setRef(int, Ref)
	 */
	public void setRef(int parameterIndex, Ref x) throws SQLException
	{
		prepStmt.setRef(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBlob(int, Blob)
	 */
	public void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		prepStmt.setBlob(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setClob(int, Clob)
	 */
	public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		prepStmt.setClob(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setArray(int, Array)
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException
	{
		prepStmt.setArray(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDate(int, Date, Calendar)
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
	{
		prepStmt.setDate(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setTime(int, Time, Calendar)
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		prepStmt.setTime(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setTimestamp(int, Timestamp, Calendar)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		prepStmt.setTimestamp(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setNull(int, int, String)
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		prepStmt.setNull(parameterIndex, sqlType, typeName);
	}


	/**
	 * @see PreparedStatement#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		// This describes the last result produced by execute or executeQuery, not the prepared
		// SQL. It returns null until a query has run and after executeUpdate.
		if (null == result)
			return null;
			
		return result.getMetaData();
	}
	
	
	/**
	 * @see java.sql.Statement#clearBatch()
	 */
	public void clearBatch() throws SQLException
	{
		prepStmt.clearBatch();
	}
	
	/**
	 * @see java.sql.Statement#close()
	 */
	public void close() throws SQLException
	{
		// Only the wrapped statement is closed here. The wrapper itself keeps its result and count
		// fields.
		prepStmt.close();
	}
	
	/**
	 * @see java.sql.Statement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException
	{
		// The update counts are returned as they come from the wrapped statement and are not
		// stored in updateCount.
		return prepStmt.executeBatch();
	}
	
	
	/**
	 * @see PreparedStatement#getParameterMetaData()
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		// Unlike getMetaData, this needs no prior execution because it asks the wrapped statement
		// directly.
		return prepStmt.getParameterMetaData();
	}

	/**
	 * @see PreparedStatement#setURL(int, URL)
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException
	{
		prepStmt.setURL(parameterIndex, x);
	}




}
