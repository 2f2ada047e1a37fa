package com.sap.sql.log;

import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import java.sql.SQLException;

/**
 * This class contains convenience methods for logging. It stores the log
 * messages in the appropriate Log Viewer category.
 */
public class Syslog {

	/** Logging location. */
	private static final Location TRACE = Location.getLocation(Syslog.class);

	/** Prefix of all Open SQL log categories. */
	private static final String OPEN_SQL_LOG_PREFIX = "/System/Database/";

	/** Package prefix stripped from class names when building categories. */
	private static final String SAP_PACKAGE_PREFIX = "com.sap.";

	/** Length limit for chained exception messages. */
	private static final int MAX_MESSAGE_SIZE = 100000;

	/**
	 * No constructor. private.
	 */
	private Syslog() {
	}

	// === EXCEPTIONS =======================================================

	/**
	 * Creates an exception using the given parameters and logs it on the
	 * default category. See also
	 * {@link #logThrowable(java.lang.Object, java.lang.Throwable)}.
	 * 
	 * @param caller
	 *            Represents the java class, for which this exception was created
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * 
	 * @return Instance of the most recently logged Throwable.
	 */
	public static OpenSQLException createAndLogOpenSQLException(
			final Class caller, final String msgKey, final Object[] msgArgs) {

		// The exception is created first and then logged under its creator class, so the category
		// follows the class passed here rather than whoever calls this method.
		return Syslog.logOpenSQLException(new OpenSQLException(caller, msgKey,
				msgArgs));
	}

	/**
	 * Creates an exception using the given parameters and logs it on the
	 * default category. See also
	 * {@link #logThrowable(java.lang.Object, java.lang.Throwable)}.
	 * 
	 * @param caller
	 *            Represents the java class, for which this exception was created
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * @param reason
	 *            the chained exception
	 */
	public static OpenSQLException createAndLogOpenSQLException(
			final Class caller, final String msgKey, final Object[] msgArgs,
			final Throwable reason) {

		return Syslog.logOpenSQLException(new OpenSQLException(caller, msgKey,
				msgArgs, reason));
	}

	/**
	 * Creates an exception using the given parameters and logs it on the
	 * default category. See also
	 * {@link #logThrowable(java.lang.Object, java.lang.Throwable)}.
	 * 
	 * @param caller
	 *            Represents the java object, for which this exception was
	 *            created
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * @return Instance of the most recently logged Throwable.
	 */
	public static OpenSQLException createAndLogOpenSQLException(
			final Object caller, final String msgKey, final Object[] msgArgs) {

		// caller must not be null; its runtime class, not the declared type, selects the log
		// category.
		return Syslog
				.createAndLogOpenSQLException(caller.getClass(), msgKey,
						msgArgs);
	}

	/**
	 * Creates an exception using the given parameters and logs it on the
	 * default category. See also
	 * {@link #logThrowable(java.lang.Object, java.lang.Throwable)}.
	 * 
	 * @param caller
	 *            Represents the java object, for which this exception was
	 *            created
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * @param reason
	 *            the chained exception
	 */
	public static OpenSQLException createAndLogOpenSQLException(
			final Object caller, final String msgKey, final Object[] msgArgs,
			final Throwable reason) {

		return Syslog.createAndLogOpenSQLException(caller.getClass(), msgKey,
				msgArgs, reason);
	}

	/**
	 * Throws an UnsupportedOperationException for the given method name.
	 * 
	 * @param caller
	 *            Represents the java object, for which this exception was
	 *            created
	 * @param methodname
	 *            method, which was not implemented
	 * 
	 * @return never returns; the exception is always thrown
	 */
	public static UnsupportedOperationException createUnsupportedMethodError(
			final Object caller, final String methodname) {

		// The declared return type lets callers write "throw
		// Syslog.createUnsupportedMethodError(...)", which satisfies the compiler even though this
		// method never returns normally.
		throw new UnsupportedOperationException("Method " + methodname
				+ " is not supported by Open JDBC");
	}

	// === LOGGING ==========================================================

	/**
	 * Returns the category, called Log Viewer, that belonging to the given
	 * object. If such a category does not exist, it is created.
	 */
	public static Category getLogger(final Class caller) {

		// The category path is built from the caller's package, not its class name. For example,
		// "com.sap.sql.jdbc.Foo" becomes "/System/Database/sql/jdbc".
		String loc = caller.getName();
		// Only classes under the prefix lose the prefix and their simple class name. Any other
		// class keeps its full name, class part included, in the category path.
		if (loc.startsWith(SAP_PACKAGE_PREFIX)) {
			loc = loc.substring(SAP_PACKAGE_PREFIX.length());
			int idx = loc.lastIndexOf('.');
			// A class directly in "com.sap." has no package left after stripping, so its simple
			// name is kept instead of an empty path.
			if (idx > 0) {
				loc = loc.substring(0, idx);
			}
		}
		// Category names are slash-separated, so the dots are turned into path separators.
		loc = OPEN_SQL_LOG_PREFIX + loc.replace('.', '/');
		// The cast assumes every Category returned here is a LogController; otherwise a
		// ClassCastException is raised on every logging call.
		Category cat = Category.getCategory(loc);
		((LogController) cat).setResourceBundleName(OpenSQLResourceAccessor
				.getResourceAccessor().getResourceBundleName());
		return cat;
	}

	/**
	 * Returns the category, called Log Viewer, that belonging to the given
	 * object. If such a category does not exist, it is created.
	 */
	public static Category getLogger(final Object caller) {

		return Syslog.getLogger(caller.getClass());
	}

	/**
	 * Logs a message as an error to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logError(final Class caller, final String msgKey,
			final Object[] msgArgs) {

		// The message key and arguments are passed alongside the formatted text, which may be null
		// if formatting failed.
		Syslog.getLogger(caller).error(Location.getLocation(caller), msgKey,
				msgArgs, Syslog.formatMessage(msgKey, msgArgs));
	}

	/**
	 * Logs a message as an error to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logError(final Object caller, final String msgKey,
			final Object[] msgArgs) {

		Syslog.logError(caller.getClass(), msgKey, msgArgs);
	}

	/**
	 * Logs a message as an info to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logInfo(final Class caller, final String msgKey,
			final Object[] msgArgs) {

		Syslog.getLogger(caller).info(Location.getLocation(caller), msgKey,
				msgArgs, Syslog.formatMessage(msgKey, msgArgs));
	}

	/**
	 * Logs a message as an info to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logInfo(final Object caller, final String msgKey,
			final Object[] msgArgs) {

		Syslog.logInfo(caller.getClass(), msgKey, msgArgs);
	}

	/**
	 * Logs a message as a warning to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logWarning(final Class caller, final String msgKey,
			final Object[] msgArgs) {

		Syslog.getLogger(caller).warning(Location.getLocation(caller), msgKey,
				msgArgs, Syslog.formatMessage(msgKey, msgArgs));
	}

	/**
	 * Logs a message as a warning to the log viewer.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void logWarning(final Object caller, final String msgKey,
			final Object[] msgArgs) {

		Syslog.logWarning(caller.getClass(), msgKey, msgArgs);
	}

	/**
	 * Logs a message with the given severity to the log viewer.
	 * 
	 * @param severity
	 *            Severity of the log Message.
	 * @param caller
	 *            Representing the java class to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void log(final int severity, final Class caller,
			final String msgKey, final Object[] msgArgs) {

		Syslog.getLogger(caller).log(severity, Location.getLocation(caller),
				msgKey, msgArgs, Syslog.formatMessage(msgKey, msgArgs));
	}

	/**
	 * Logs a message with the given severity to the log viewer.
	 * 
	 * @param severity
	 *            Severity of the log Message.
	 * @param caller
	 *            Representing the java object to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 */
	public static void log(final int severity, final Object caller,
			final String msgKey, final Object[] msgArgs) {

		Syslog.log(severity, caller.getClass(), msgKey, msgArgs);
	}

	/**
	 * Logs a Throwable to the default category.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param reason
	 *            Throwable to be logged.
	 */
	public static void logThrowable(final Class caller, final Throwable reason) {

		// reason must not be null. A null message from the Throwable is passed on as a null
		// argument for message "com.sap.sql_0019".
		Syslog
				.logThrowable(caller, "com.sap.sql_0019",
						new Object[] {
								reason.getClass().getName(),
								reason.getMessage() }, reason);
	}

	/**
	 * Logs a Throwable to the default category.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param reason
	 *            Throwable to be logged.
	 */
	public static void logThrowable(final Object caller,
			final Throwable reason) {

		Syslog.logThrowable(caller.getClass(), reason);
	}

	/**
	 * Logs a Throwable to the default category which also has a parameterized
	 * message describing the situation.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * @param reason
	 *            Throwable to be logged.
	 */
	public static void logThrowable(final Class caller, final String msgKey,
			final Object[] msgArgs, final Throwable reason) {

		// Throwables are always logged with ERROR severity, whatever their kind.
		Syslog.getLogger(caller).logThrowable(Severity.ERROR,
				Location.getLocation(caller), msgKey, msgArgs,
				Syslog.formatMessage(msgKey, msgArgs), reason);
	}

	/**
	 * Logs a Throwable to the default category which also has a parameterized
	 * message describing the situation.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param msgKey
	 *            Key for the messages in resource file
	 * @param msgArgs
	 *            Arguments for adjusting the message in resource file
	 * @param reason
	 *            Throwable to be logged.
	 */
	public static void logThrowable(final Object caller, final String msgKey,
			final Object[] msgArgs, final Throwable reason) {

		Syslog.logThrowable(caller.getClass(), msgKey, msgArgs, reason);
	}

	/**
	 * Logs a IBaseException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param exception
	 *            IBaseException to be logged.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static IBaseException logIBaseException(final Class caller,
			final IBaseException exception) {

		// The cast selects the Throwable overload; without it the call would not match any
		// logThrowable signature, because IBaseException is an interface.
		Syslog.logThrowable(caller, (Throwable) exception);

		return exception;
	}

	/**
	 * Logs a IBaseException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param exception
	 *            IBaseException to be logged.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static IBaseException logIBaseException(final Object caller,
			final IBaseException exception) {

		Syslog.logThrowable(caller, (Throwable) exception);

		return exception;
	}

	/**
	 * Logs a OpenSQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param exception
	 *            OpenSQLException to be logged.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static OpenSQLException logOpenSQLException(
			final OpenSQLException exception) {

		// The category and location come from the class recorded in the exception, not from the
		// code that logs it.
		Syslog.logThrowable(exception.getCreatorClass(), exception);

		return exception;
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @return SQLException the logged Throwable.
	 */
	public static SQLException logSQLException(final Class caller,
			final SQLException exception) {

		return logSQLException(caller, exception, null, null);
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @param conhandle
	 *            Should be <code>null</code> for
	 *            {@link java.sql.DriverManager} problems.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static SQLException logSQLException(final Class caller,
			final SQLException exception, final String conhandle) {

		return logSQLException(caller, exception, conhandle, null);
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java class to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @param conhandle
	 *            Should be <code>null</code> for
	 *            {@link java.sql.DriverManager} problems.
	 * @param statement
	 *            May be <code>null</code>.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static SQLException logSQLException(final Class caller,
			final SQLException exception, final String conhandle,
			final String statement) {

		// The message key is chosen by which context is known. The statement takes precedence, and
		// when it is present the connection handle is included as well, even if null.
		String loc;
		// The array always has five slots, so the argument positions stay the same for all three
		// message keys. Unused slots stay null.
		Object args[] = new Object[5];
		if (statement != null) {
			loc = "com.sap.sql_0003";
			args[3] = conhandle;
			args[4] = statement;
		} else if (conhandle != null) {
			loc = "com.sap.sql_0002";
			args[3] = conhandle;
		} else {
			loc = "com.sap.sql_0001";
		}
		args[0] = new Integer(exception.getErrorCode());
		args[1] = exception.getSQLState();
		// The chained text folds all following SQLExceptions into one argument.
		args[2] = getChainedMessage(exception);

		Syslog.getLogger(caller).logThrowable(Severity.ERROR,
				Location.getLocation(caller), loc, args,
				Syslog.formatMessage(loc, args), exception);

		return exception;
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static SQLException logSQLException(final Object caller,
			final SQLException exception) {

		return Syslog.logSQLException(caller.getClass(), exception, null, null);
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @param conhandle
	 *            Should be <code>null</code> for
	 *            {@link java.sql.DriverManager} problems.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static SQLException logSQLException(final Object caller,
			final SQLException exception, final String conhandle) {

		return Syslog.logSQLException(caller.getClass(), exception, conhandle,
				null);
	}

	/**
	 * Logs a SQLException to the default category and returns the logged
	 * Exception.
	 * 
	 * @param caller
	 *            Representing the java object to be logged
	 * @param exception
	 *            SQLException to be logged.
	 * @param conhandle
	 *            Should be <code>null</code> for
	 *            {@link java.sql.DriverManager} problems.
	 * @param statement
	 *            May be <code>null</code>.
	 * @return Instance of the most recently logged Throwable.
	 */
	public static SQLException logSQLException(final Object caller,
			final SQLException exception, final String conhandle,
			final String statement) {

		return Syslog.logSQLException(caller.getClass(), exception, conhandle,
				statement);
	}

	// === SUPPORTING METHODS ===============================================

	private static String getChainedMessage(final SQLException exception) {

		StringBuffer buf;
		// With no chained exception, the plain message is returned, which may be null.
		SQLException next = exception.getNextException();
		if (next != null) {
			// A null top message is written as the text "null" when a chain exists.
			buf = new StringBuffer(String.valueOf(exception.getMessage()));
			do {
				// Each chained entry is added as "(errorCode,SQLState,message)", e.g. "\n=>
				// (1062,23000,dup)".
				buf.append("\n=> (").append(next.getErrorCode()).append(",")
						.append(next.getSQLState()).append(",").append(
								next.getMessage()).append(")");
				next = next.getNextException();
			} while (next != null && buf.length() < MAX_MESSAGE_SIZE);

			return buf.toString();
		}
		return exception.getMessage();
	}

	/**
	 * Returns null when the key cannot be localized. The failure goes to the trace only, so
	 * logging never throws because of formatting.
	 */
	private static String formatMessage(final String msgKey,
			final Object[] msgArgs) {

		LocalizableTextFormatter formatter = new LocalizableTextFormatter(
				OpenSQLResourceAccessor.getResourceAccessor(), msgKey, msgArgs);
		try {
			return formatter.format();
		} catch (LocalizationException e) {
			TRACE.errorT("Couldn't format message. Cause: " + e.getMessage());
		}

		return null;
	}

}
