package com.sap.sql.jdbc.direct;

import com.sap.tc.logging.Location;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a driver CallableStatement: every call first runs validate() and hands any SQLException to
 * processSQLException before rethrowing, so callers never see the raw driver exception.
 */
public class DirectCallableStatement extends DirectPreparedStatement implements CallableStatement
{
	private CallableStatement statement;
	/**
	 * The lazy lookup caches the Class in traceClass; the static field is set during class
	 * initialization, so no other thread can see it half set.
	 */
	private static final Location TRACE = Location.getLocation(DirectCallableStatement.traceClass == null ? (DirectCallableStatement.traceClass = classForName("com.sap.sql.jdbc.direct.DirectCallableStatement")) : DirectCallableStatement.traceClass);

    DirectCallableStatement(DirectConnection con, CallableStatement cs, String sql)
	{
		super(con, cs, sql);
		// A second reference to the same object the superclass wraps, typed as CallableStatement
		// so the out-parameter getters need no cast; close(boolean) sets it to null.
		statement = cs;
	}
    
	public void close() throws SQLException
	{
		// Passes true for notify; the package-private close(false) lets the owner close this
		// statement without that notification.
		close(true);
	}
    
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		final String methodName = "registerOutParameter(int, int)";
		if (TRACE.bePath()) TRACE.entering(methodName);
		try
		{
			// Runs before the driver call, so a closed or invalid wrapper fails here and never
			// reaches the null statement.
			validate();
			try
			{
				statement.registerOutParameter(parameterIndex, sqlType);
			}
			catch (SQLException e)
			{
				// The false flag and the SQL text are passed only by the registerOutParameter
				// overloads, which carry the statement's SQL into the processed exception; the
				// getters use the short form.
				throw processSQLException(e, false, sql);
			}
		}
		finally
		{
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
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
	 * Only has meaning after one of the getters, because it reports whether the last out parameter
	 * read was SQL NULL.
	 */
	public boolean wasNull() throws SQLException
	{
		// The getters skip path tracing, unlike the register methods, so each read costs only this
		// check and the delegate call.
		validate();
		try
		{
			return statement.wasNull();
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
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
			return statement.getObject(parameterIndex);
		}
		catch (SQLException e)
		{
			throw processSQLException(e);
		}
	}
    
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
	 * With notify false, super.close skips whatever notification close() would send.
	 */
	void close(boolean notify) throws SQLException
	{
		if (TRACE.bePath()) TRACE.entering("close()");
		try
		{
			// A second close returns at once, but the finally block still runs, so the null
			// assignment and the exit trace happen on every call.
			if (isClosed) return;
			// Whether this call succeeds or throws, statement is nulled, so later calls depend on
			// validate() rejecting them before the field is used.
			super.close(notify);
		}
		finally
		{
			// the wrapped statement is released even if closing fails
			statement = null;
			if (TRACE.bePath()) TRACE.exiting();
		}
	}
    
    // cached class object used to create the trace location
    static Class traceClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
     * inside a static field initializer, where a checked exception is not allowed.
     */
    static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
