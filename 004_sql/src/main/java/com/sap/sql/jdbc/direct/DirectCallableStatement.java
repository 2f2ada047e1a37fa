/*
 * Wraps a driver CallableStatement so that stored-procedure calls pass through one common gate.
 * Every public method first calls the inherited validate(), then forwards its arguments unchanged
 * to the wrapped statement and returns the driver's result as is. Any SQLException from the driver
 * goes through the inherited processSQLException, and the exception that call returns is thrown in
 * its place. Only the index-based registerOutParameter overloads and close write entry and exit
 * trace records. Closing goes through close(boolean), which calls the superclass only while the
 * handle is open and then drops the wrapped reference.
 */
package com.sap.sql.jdbc.direct;

import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds the CallableStatement part of JDBC on top of DirectPreparedStatement. The class is not
 * abstract, so the PreparedStatement methods it does not declare, such as index-based setters and
 * execution, must come from the superclass. This class covers OUT parameter reads and all
 * name-based parameter access.
 */
public class DirectCallableStatement extends DirectPreparedStatement implements CallableStatement
{
	/**
	 * Typed reference to the same driver object given to the superclass, so CallableStatement
	 * methods can be called without a cast. close(boolean) sets it to null on every path.
	 */
	private CallableStatement statement;
	/**
	 * During class initialisation the static traceClass field declared below still holds its
	 * default null, so the conditional always takes the classForName branch. That branch loads
	 * this class by name and caches it before the location is created. Each trace call is guarded
	 * by TRACE.bePath(), so records are built only when path tracing is on.
	 */
	private static final Location TRACE = Location.getLocation(DirectCallableStatement.traceClass == null ? (DirectCallableStatement.traceClass = classForName("com.sap.sql.jdbc.direct.DirectCallableStatement")) : DirectCallableStatement.traceClass);

    /**
     * Package-private, so instances are created only from this package. The superclass receives cs
     * and the SQL text; the index-based registerOutParameter overloads later pass that text as sql
     * to processSQLException.
     */
    DirectCallableStatement(DirectConnection con, CallableStatement cs, String sql)
	{
		// One driver object backs both layers, so the superclass and this class act on the same
		// statement.
		super(con, cs, sql);
		statement = cs;
	}
    
	/**
	 * Always passes true as notify. The package-private overload lets code in this package close
	 * with a different flag.
	 */
	public void close() throws SQLException
	{
		close(true);
	}
    
	/**
	 * Registers the JDBC type of an OUT parameter by its 1-based position. Under the JDBC contract
	 * this must be done before execution for the value to be readable through the getters
	 * afterwards.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		final String methodName = "registerOutParameter(int, int)";
		// Entry is traced before validate(), so a rejected call still leaves an entering record.
		// The finally block pairs it with an exiting record whether the call returns or throws.
		if (TRACE.bePath()) TRACE.entering(methodName);
		try
		{
			// validate() runs before the driver is reached, so if it throws, the wrapped statement
			// receives no call.
			validate();
			try
			{
				statement.registerOutParameter(parameterIndex, sqlType);
			}
			catch (SQLException e)
			{
				// Unlike the getters and the name-based overloads, this path passes false and the
				// statement's SQL text to processSQLException. The method throws the returned
				// exception, so callers see the processed exception rather than the driver's.
				throw processSQLException(e, false, sql);
			}
		}
		finally
		{
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
	/**
	 * Same sequence as the two-argument overload. scale, the digits after the decimal point for
	 * NUMERIC or DECIMAL OUT parameters, is passed through without a range check.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
	{
		final String methodName = "registerOutParameter(int, int, int)";
		if (TRACE.bePath()) TRACE.entering(methodName);
		try
		{
			validate();
			try
			{
				statement.registerOutParameter(parameterIndex, sqlType, scale);
			}
			catch (SQLException e)
			{
				throw processSQLException(e, false, sql);
			}
		}
		finally
		{
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
	/**
	 * typeName names the SQL type for user-defined or REF OUT parameters and is forwarded exactly
	 * as given.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		final String methodName = "registerOutParameter(int, int, String)";
		if (TRACE.bePath()) TRACE.entering(methodName);
		try
		{
			validate();
			try
			{
				statement.registerOutParameter(parameterIndex, sqlType, typeName);
			}
			catch (SQLException e)
			{
				throw processSQLException(e, false, sql);
			}
		}
		finally
		{
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
	/**
	 * Tells whether the last OUT parameter read held SQL NULL. Callers need this after primitive
	 * getters such as getInt, which JDBC maps to 0 or false for NULL. Unlike registerOutParameter,
	 * it writes no trace records.
	 */
	public boolean wasNull() throws SQLException
	{
		validate();
		try
		{
			return statement.wasNull();
		}
		catch (SQLException e)
		{
			// The single-argument processSQLException form is used by every getter, setter and
			// name-based registration in this class.
			throw processSQLException(e);
		}
	}
    
	/**
	 * Index-based getters read OUT parameters by 1-based position. Each one validates, delegates
	 * and translates errors, and returns the driver's value without conversion.
	 */
	public String getString(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getString(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * A SQL NULL comes back as false here, so wasNull() is the only way to tell it apart from a
	 * stored false.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getBoolean(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Narrowing, for example a stored value too large for a byte, is left to the driver. No range
	 * check happens at this layer.
	 */
	public byte getByte(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getByte(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public short getShort(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getShort(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
    
	/**
	 * Same pattern as the other primitive getters. A driver failure is translated; a NULL value
	 * surfaces only through wasNull().
	 */
	public int getInt(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getInt(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public long getLong(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getLong(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public float getFloat(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getFloat(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public double getDouble(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getDouble(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	/**
	 * @deprecated
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
	{
		// The scale of this deprecated form is forwarded to the driver, which applies it.
		// getBigDecimal(int) below returns the value with its own scale.
		validate();
		try
		{
			return statement.getBigDecimal(parameterIndex, scale);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			// The array comes straight from the driver; this layer makes no copy.
			return statement.getBytes(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Date getDate(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getDate(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Time getTime(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getTime(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getTimestamp(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Object getObject(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			// The driver picks the Java type from the registered SQL type; no mapping is done
			// here.
			return statement.getObject(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	/**
	 * Preferred over the scale-taking form above, because the scale is not altered on the way out.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getBigDecimal(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
    /**
     * Raw Map parameter. The type map is passed on unchecked, and the driver interprets its
     * entries when building user-defined types.
     */
    public Object getObject(int parameterIndex, Map map) throws SQLException
	{
		validate();
		try
		{
			return statement.getObject(parameterIndex, map);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Ref getRef(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getRef(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	/**
	 * Blob, Clob, Ref and Array results are the driver's own objects, returned unwrapped. Calls
	 * made later on them bypass validate() and processSQLException.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getBlob(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Clob getClob(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getClob(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Array getArray(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getArray(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	/**
	 * Calendar-taking getters hand the Calendar to the driver, which uses its time zone to build
	 * the value. A null Calendar is forwarded unchanged.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getDate(parameterIndex, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getTime(parameterIndex, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
    }
    
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getTimestamp(parameterIndex, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
    }
    
	/**
	 * Name-based getters start here. They find OUT parameters by the procedure's parameter name
	 * instead of position, and whether names work at all depends on the driver.
	 */
	public Array getArray(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getArray(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getBigDecimal(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Blob getBlob(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getBlob(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public boolean getBoolean(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getBoolean(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public byte getByte(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getByte(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public byte[] getBytes(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getBytes(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The Reader is returned unwrapped, so reads on it are not validated or translated by this
	 * class.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getCharacterStream(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getCharacterStream(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Clob getClob(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getClob(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Date getDate(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getDate(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getDate(parameterName, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public double getDouble(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getDouble(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public float getFloat(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getFloat(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public int getInt(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getInt(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public long getLong(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getLong(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The N-prefixed getters serve national character set parameters such as NCHAR and NCLOB.
	 * Otherwise they behave like their plain counterparts.
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getNCharacterStream(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getNCharacterStream(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public NClob getNClob(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getNClob(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public NClob getNClob(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getNClob(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public String getNString(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getNString(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public String getNString(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getNString(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Object getObject(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getObject(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The caller names the target Java class. Conversion, and any exception for an unsupported
	 * class, come from the driver.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException
	{
		validate();
		try
		{
			return statement.getObject(parameterName, type);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Typed-map form of the custom type mapping. Unlike getObject(int, Map) it has generic types,
	 * but both forward the map untouched.
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
	{
		validate();
		try
		{
			return statement.getObject(parameterName, map);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
	{
		validate();
		try
		{
			return statement.getObject(parameterIndex, type);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Ref getRef(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getRef(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * RowId values are driver-specific and returned as is, with no wrapping or conversion.
	 */
	public RowId getRowId(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getRowId(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public RowId getRowId(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getRowId(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getSQLXML(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getSQLXML(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public short getShort(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getShort(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public String getString(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getString(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Time getTime(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getTime(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getTime(parameterName, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getTimestamp(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			return statement.getTimestamp(parameterName, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * A malformed URL value shows up as a SQLException from the driver and is translated like any
	 * other.
	 */
	public URL getURL(String parameterName) throws SQLException
	{
		validate();
		try
		{
			return statement.getURL(parameterName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public URL getURL(int parameterIndex) throws SQLException
	{
		validate();
		try
		{
			return statement.getURL(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Name-based registration writes no trace records and uses the single-argument
	 * processSQLException, unlike the index-based overloads above. The SQL text is therefore not
	 * passed explicitly when a failure is processed here.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException
	{
		validate();
		try
		{
			statement.registerOutParameter(parameterName, sqlType);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
	{
		validate();
		try
		{
			statement.registerOutParameter(parameterName, sqlType, typeName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
	{
		validate();
		try
		{
			statement.registerOutParameter(parameterName, sqlType, scale);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Named setters fill IN or INOUT parameters by name. Each one validates and then forwards, so
	 * values go to the driver at once and nothing is buffered in this class.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException
	{
		validate();
		try
		{
			statement.setAsciiStream(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * length is the number of bytes the driver reads from the stream. This int form and the long
	 * form below each reach the driver's matching overload unchanged.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
	{
		validate();
		try
		{
			statement.setAsciiStream(parameterName, x, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setAsciiStream(parameterName, x, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
	{
		validate();
		try
		{
			statement.setBigDecimal(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * With no length given, how much of the stream is consumed is left to the driver.
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException
	{
		validate();
		try
		{
			statement.setBinaryStream(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
	{
		validate();
		try
		{
			statement.setBinaryStream(parameterName, x, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setBinaryStream(parameterName, x, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Three setBlob forms exist: stream, Blob object, and stream with length. Each maps to the
	 * same-shaped driver call.
	 */
	public void setBlob(String parameterName, InputStream x) throws SQLException
	{
		validate();
		try
		{
			statement.setBlob(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setBlob(String parameterName, Blob x) throws SQLException
	{
		validate();
		try
		{
			statement.setBlob(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setBlob(parameterName, x, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The primitive is passed as is. To bind SQL NULL instead, callers use setNull.
	 */
	public void setBoolean(String parameterName, boolean x) throws SQLException
	{
		validate();
		try
		{
			statement.setBoolean(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setByte(String parameterName, byte x) throws SQLException
	{
		validate();
		try
		{
			statement.setByte(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The array reference goes to the driver without a copy at this layer, so changing it
	 * afterwards may affect the bound value, depending on the driver.
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException
	{
		validate();
		try
		{
			statement.setBytes(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException
	{
		validate();
		try
		{
			statement.setCharacterStream(parameterName, reader);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
	{
		validate();
		try
		{
			statement.setCharacterStream(parameterName, reader, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setCharacterStream(parameterName, reader, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setClob(String parameterName, Reader reader) throws SQLException
	{
		validate();
		try
		{
			statement.setClob(parameterName, reader);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setClob(String parameterName, Clob x) throws SQLException
	{
		validate();
		try
		{
			statement.setClob(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setClob(parameterName, reader, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setDate(String parameterName, Date x) throws SQLException
	{
		validate();
		try
		{
			statement.setDate(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * As with the Calendar getters, the Calendar sets the time zone the driver uses to convert x.
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			statement.setDate(parameterName, x, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setDouble(String parameterName, double x) throws SQLException
	{
		validate();
		try
		{
			statement.setDouble(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setFloat(String parameterName, float x) throws SQLException
	{
		validate();
		try
		{
			statement.setFloat(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setInt(String parameterName, int x) throws SQLException
	{
		validate();
		try
		{
			statement.setInt(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setLong(String parameterName, long x) throws SQLException
	{
		validate();
		try
		{
			statement.setLong(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException
	{
		validate();
		try
		{
			statement.setNCharacterStream(parameterName, reader);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setNCharacterStream(parameterName, reader, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException
	{
		validate();
		try
		{
			statement.setNClob(parameterName, reader);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNClob(String parameterName, NClob x) throws SQLException
	{
		validate();
		try
		{
			statement.setNClob(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException
	{
		validate();
		try
		{
			statement.setNClob(parameterName, reader, length);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNString(String parameterName, String x) throws SQLException
	{
		validate();
		try
		{
			statement.setNString(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * sqlType is a java.sql.Types code. The overload below adds the SQL type name that
	 * user-defined and REF types need.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException
	{
		validate();
		try
		{
			statement.setNull(parameterName, sqlType);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
	{
		validate();
		try
		{
			statement.setNull(parameterName, sqlType, typeName);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * With no target type, the driver infers the SQL type from the Java class of x. The overloads
	 * below let the caller fix the target type and, for DECIMAL or NUMERIC targets, the scale.
	 */
	public void setObject(String parameterName, Object x) throws SQLException
	{
		validate();
		try
		{
			statement.setObject(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
	{
		validate();
		try
		{
			statement.setObject(parameterName, x, targetSqlType);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
	{
		validate();
		try
		{
			statement.setObject(parameterName, x, targetSqlType, scale);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * A RowId from another statement or connection is handed over as is; whether it is accepted
	 * depends on the driver.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException
	{
		validate();
		try
		{
			statement.setRowId(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * The SQLXML object is forwarded as given, with no check of its state before binding.
	 */
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException
	{
		validate();
		try
		{
			statement.setSQLXML(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setShort(String parameterName, short x) throws SQLException
	{
		validate();
		try
		{
			statement.setShort(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setString(String parameterName, String x) throws SQLException
	{
		validate();
		try
		{
			statement.setString(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setTime(String parameterName, Time x) throws SQLException
	{
		validate();
		try
		{
			statement.setTime(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			statement.setTime(parameterName, x, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Without a Calendar the driver converts with its default time zone; the overload below takes
	 * an explicit one.
	 */
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException
	{
		validate();
		try
		{
			statement.setTimestamp(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
	{
		validate();
		try
		{
			statement.setTimestamp(parameterName, x, cal);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	public void setURL(String parameterName, URL x) throws SQLException
	{
		validate();
		try
		{
			statement.setURL(parameterName, x);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}

	/**
	 * Package-private close, called by the public close(), which passes notify on to the
	 * superclass. It acts only while handleState is OPEN, so a repeated close returns early
	 * without reaching the superclass. The finally block still runs on that early return and on
	 * failure, so statement is null after any call.
	 */
	void close(boolean notify) throws SQLException
	{
		if (TRACE.bePath()) TRACE.entering("close()");
		try
		{
			// handleState is inherited. Any state other than OPEN turns the call into a no-op
			// apart from the finally block.
			if (handleState != HandleState.OPEN) return;
			// If the superclass close throws, the exception propagates only after the finally
			// block has run and traced the exit.
			super.close(notify);
		}
		finally
		{
			// the wrapped statement is released even if closing fails
			statement = null;
			// The exiting record pairs with the entering record above on every path, including the
			// early return.
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
    // cached class object used to create the trace location
    static Class traceClass;

    /**
     * Looks a class up by name for the TRACE initializer. ClassNotFoundException is checked, and a
     * static field initializer cannot throw it, so it is turned into the unchecked
     * NoClassDefFoundError.
     */
    static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException x)
		{
			// Only the message is kept; the ClassNotFoundException is not attached as the cause.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
