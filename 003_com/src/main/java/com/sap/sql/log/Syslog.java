/*
 * Static helpers that route Open SQL messages and exceptions into the logging framework. Each log
 * call gets a category from the caller's class through getLogger and formats the key and arguments
 * through formatMessage with the Open SQL resource accessor. It then writes the raw key, the
 * arguments and the formatted text to that category, at a location named after the same class. The
 * throwable and SQL exception paths also trace the exception itself at that location. The
 * exception-returning helpers hand back the same object, so callers can write throw
 * Syslog.logX(...).
 */
package com.sap.sql.log;

import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

public class Syslog 
{
	/**
	 * Used only by formatMessage to report formatting failures; every other method builds a
	 * location named after the caller's class.
	 */
	private static final Location TRACE = Location.getLocation(Syslog.class.getName(),
			"opensqlkernel", "BC-JAS-PER-SQL");

	/**
	 * Private so no instance is created; every member is static.
	 */
	private Syslog()
	{
	}

	public static OpenSQLException createAndLogOpenSQLException(Class c, String msgKey, Object  ... msgArgs)
	{
		// Builds the exception from creator class, key and arguments, logs it under that class and
		// returns it for the caller to throw.
		return logOpenSQLException(new OpenSQLException(c, msgKey, msgArgs));
	}

	public static OpenSQLException createAndLogOpenSQLException(Class c, String msgKey, Object[] msgArgs, Throwable cause)
	{
		return logOpenSQLException(new OpenSQLException(c, msgKey, msgArgs, cause));
	}

	/**
	 * Object overloads log under the runtime class of o, so o must not be null.
	 */
	public static OpenSQLException createAndLogOpenSQLException(Object o, String msgKey, Object  ... msgArgs)
	{
		return createAndLogOpenSQLException(o.getClass(), msgKey, msgArgs);
	}

	public static OpenSQLException createAndLogOpenSQLException(Object o, String msgKey, Object[] msgArgs, Throwable cause)
	{
		return createAndLogOpenSQLException(o.getClass(), msgKey, msgArgs, cause);
	}

	public static UnsupportedOperationException createUnsupportedMethodError(Object o, String methodName)
	{
		// Throws the exception built from the method name itself instead of returning it.
		throw new UnsupportedOperationException("Method " + methodName + " is not supported by Open JDBC");
	}

	////////////////////////////////////////////////////////////////////////////
	// Logger-Methoden /////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	private static final String OPEN_SQL_LOG_PREFIX = "/System/Database/";
	/**
	 * Stripped from class names before getLogger derives the category path.
	 */
	private static final String SAP_PACKAGE_PREFIX = "com.sap.";

	/**
	 * Derives the category path from the class's package. For com.sap.sql.jdbc.Foo the prefix
	 * becomes sql.jdbc.Foo, then sql.jdbc, giving /System/Database/sql/jdbc. A class outside
	 * com.sap keeps its full name, so java.lang.String gives /System/Database/java/lang/String.
	 */
	public static Category getLogger(Class c)
	{
		String prefix = c.getName();
		
		if(prefix.startsWith(SAP_PACKAGE_PREFIX))
		{
			prefix = prefix.substring(SAP_PACKAGE_PREFIX.length());
			int idx = prefix.lastIndexOf('.');
			// For com.sap.Foo the stripped name Foo has no dot (idx -1), so it is kept whole and
			// the path is /System/Database/Foo.
			if(idx > 0)
			{
				prefix = prefix.substring(0, idx);
			}
		}

		Category logger = Category.getCategory(OPEN_SQL_LOG_PREFIX + prefix.replace('.','/'));
		// Sets the Open SQL resource bundle on each returned category so the keys logged against
		// it can be resolved.
		logger.setResourceBundleName(OpenSQLResourceAccessor.getResourceAccessor().getResourceBundleName());
		return logger;
	}

	public static Category getLogger(Object o)
	{
		return getLogger(o.getClass());
	}

	public static void logError(Class c, String msgKey, Object  ... msgArgs)
	{
		// Passes the raw key and arguments along with the formatted text; the text is null when
		// formatting fails.
		getLogger(c).error(Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				msgKey, 
				msgArgs,
				formatMessage(msgKey, msgArgs));
	}

	public static void logError(Object o, String msgKey, Object  ... msgArgs)
	{
		logError(o.getClass(), msgKey, msgArgs);
	}

	public static void logInfo(Class c, String msgKey, Object[] msgArgs)
	{
		getLogger(c).info(Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				msgKey, 
				msgArgs,
				formatMessage(msgKey, msgArgs));
	}

	public static void logInfo(Object o, String msgKey, Object[] msgArgs)
	{
		logInfo(o.getClass(), msgKey, msgArgs);
	}

	public static void logWarning(Class c, String msgKey, Object[] msgArgs)
	{
		getLogger(c).warning(Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				msgKey, 
				msgArgs,
				formatMessage(msgKey, msgArgs));
	}

	public static void logWarning(Object o, String msgKey, Object[] msgArgs)
	{
		logWarning(o.getClass(), msgKey, msgArgs);
	}
	
	/**
	 * The severity value goes to the category unchanged.
	 */
	public static void log(int severity, Class c, String msgKey, Object[] msgArgs)
	{
		getLogger(c).log(severity, Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				msgKey, 
				msgArgs,
				formatMessage(msgKey, msgArgs));
	}

	public static void log(int severity, Object o, String msgKey, Object[] msgArgs)
	{
		log(severity, o.getClass(), msgKey, msgArgs);
	}
	
	public static void logThrowable(Class c, Throwable cause)
	{
		// Uses key com.sap.sql_0019 with the throwable's class name and message as its two
		// arguments; getMessage may be null.
		logThrowable(c, "com.sap.sql_0019", new Object[] { cause.getClass().getName(), cause.getMessage() }, cause);
	}
	
	public static void logThrowable(Object o, Throwable cause)
	{
		logThrowable(o.getClass(), cause);
	}
	
	public static void logThrowable(Class c, String msgKey, Object[] msgArgs, Throwable cause)
	{
		// Writes the formatted message to the category at severity 500. It then traces the
		// throwable at the same severity on the class's location, so the stack is recorded too;
		// the message is formatted once for each call.
		getLogger(c).log(500, Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				msgKey, 
				msgArgs,
				formatMessage(msgKey, msgArgs));

		Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL").traceThrowableT(500, formatMessage(msgKey, msgArgs), cause);
	}
	
	public static void logThrowable(Object o, String msgKey, Object[] msgArgs, Throwable cause)
	{
		logThrowable(o.getClass(), msgKey, msgArgs, cause);
	}
	
	public static IBaseException logIBaseException(Class c, IBaseException e)
	{
		// The cast selects the Throwable overload; the exception is returned unchanged.
		logThrowable(c, (Throwable) e);
		return e;
	}

	public static IBaseException logIBaseException(Object o, IBaseException e)
	{
		logThrowable(o, (Throwable) e);
		return e;
	}
	
	public static OpenSQLException logOpenSQLException(OpenSQLException e)
	{
		// Logs under the class the exception reports as its creator, not a caller-supplied class.
		logThrowable(e.getCreatorClass(), e);
		return e;
	}

	public static SQLException logSQLException(Class c, SQLException e)
	{
		return logSQLException(c, e, null, null, false);
	}
	
	public static SQLException logSQLException(Class c, SQLException e, String connId)
	{
		return logSQLException(c, e, connId, null, false);
	}

	/**
	 * Picks the key by which context is known. With sql set, slots 3 and 4 hold connId and sql
	 * (0025 if fatal, else 0003), even when connId is null. With only connId, slot 3 holds it
	 * (0024 or 0002). With neither, only the first three slots are filled (0023 or 0001); unfilled
	 * slots stay null.
	 */
	public static SQLException logSQLException(Class c, SQLException e, String connId, String sql, boolean fatal)
	{
		Object[] msgArgs = new Object[5];
		String key;

		msgArgs[0] = new Integer(e.getErrorCode());
		msgArgs[1] = e.getSQLState();
		// Error code, SQL state and the text of the whole getNextException chain fill the first
		// three slots.
		msgArgs[2] = getChainedMessage(e);
		
		if(sql != null)
		{
			msgArgs[3] = connId;
			msgArgs[4] = sql;
			key = fatal ? "com.sap.sql_0025" : "com.sap.sql_0003";
		}
		else
		{
			if(connId != null)
			{
				msgArgs[3] = connId;
				key = fatal ? "com.sap.sql_0024" : "com.sap.sql_0002";
			}
			else
			{
				key = fatal ? "com.sap.sql_0023" : "com.sap.sql_0001";
			}
		}
		
		getLogger(c).log(500, Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL"), 
				key,
				msgArgs,
				formatMessage(key, msgArgs));

		// Traces the exception with the same formatted text so its stack trace sits next to the
		// log entry.
		Location.getLocation(c.getName(), "opensqlkernel", "BC-JAS-PER-SQL").traceThrowableT(500, formatMessage(key, msgArgs), e);
		
		return e;
	}

	public static SQLException logSQLException(Object o, SQLException e)
	{
		return logSQLException(o.getClass(), e, null, null, false);
	}
	
	public static SQLException logSQLException(Object o, SQLException e, String connId)
	{
		return logSQLException(o.getClass(), e, connId, null, false);
	}

	public static SQLException logSQLException(Object o, SQLException e, String connId, String sql)
	{
		return logSQLException(o.getClass(), e, connId, sql, false);
	}

	
	/**
	 * The bound is checked after each append, so the result can exceed it by one chained entry.
	 */
	private static final int MAX_MESSAGE_SIZE = 100000;
	/**
	 * A lone exception returns its own message, possibly null. For a chain A then B, with B having
	 * code 4 and state S1, it returns A's message (or "null") followed by a line "=> (4,S1,B's
	 * message)".
	 */
	private static String getChainedMessage(SQLException e)
	{
		SQLException next = e.getNextException();
		
		if(next == null)
		{
			return e.getMessage();
		}
		else
		{
			StringBuffer sb = new StringBuffer(String.valueOf(e.getMessage()));
			
			do
			{
				sb.append("\n=> (" + next.getErrorCode() + "," + next.getSQLState() + "," + next.getMessage() + ")");
				next = next.getNextException();
			}
			while(next != null && sb.length() < MAX_MESSAGE_SIZE);
			
			return sb.toString();
		}
	}
	
	/**
	 * Resolves the key against the Open SQL resource accessor with the given arguments. On
	 * LocalizationException it traces the cause and returns null, which callers then log as the
	 * message text.
	 */
	private static String formatMessage(String msgKey, Object[] msgArgs)
	{
		LocalizableTextFormatter formatter = new LocalizableTextFormatter(OpenSQLResourceAccessor.getResourceAccessor(), 
				msgKey, 
				msgArgs);
		
		try
		{
			return formatter.format();
		}
		catch (LocalizationException e)
		{
			TRACE.errorT("Couldn't format message. Cause: " + e.getMessage());
			return null; // shouldn't happen
		}

	}
}
