/*
 * Logs database messages and exceptions to categories under Category.SYS_DATABASE, with each
 * category derived from the calling class. Messages go one of two ways: a message-name string that
 * is formatted through OpenSQLResourceAccessor, or a MsgObject from OpenSQLMessages. The Object
 * overloads forward the caller's runtime class to the Class overloads, so a null caller throws
 * NullPointerException. The exception-logging methods return the exception they logged, so callers
 * can write throw Syslog.logSQLException(...).
 */
package com.sap.sql.log;

import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.MsgObject;
import com.sap.tc.logging.Severity;

import java.sql.SQLException;

public class Syslog {

	/**
	 * Used only to trace this class's own failures, such as a message that cannot be formatted or
	 * a MsgObject method that cannot be found by name.
	 */
	private static final Location TRACE = Location.getLocation(Syslog.class);

	private static final String SAP_PACKAGE_PREFIX = "com.sap.";
	/**
	 * Soft limit on a chained SQLException message; one appended entry can push the text past it.
	 */
	private static final int MAX_MESSAGE_SIZE = 100000;
	/**
	 * getMsgObject looks up public static no-argument methods of this class by reflection.
	 */
	private static final Class MSGOBJECT_CLASS = OpenSQLMessages.class;

	static {
		// Runs once when the class loads, before getLogger creates any subcategory of
		// SYS_DATABASE.
		Category.SYS_DATABASE.setCopyToSubtree(true);
	}

	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private Syslog() {
		super();
	}

	/**
	 * Builds the exception, logs it under its creator class and returns it unthrown, so the caller
	 * chooses where to throw.
	 */
	public static OpenSQLException createAndLogOpenSQLException(Class callingClass, String msgName, Object[] msgArgs) {
		OpenSQLException exception = new OpenSQLException(callingClass, msgName, msgArgs);
		return logOpenSQLException(exception);
	}

	public static OpenSQLException createAndLogOpenSQLException(Class callingClass, MsgObject msgObject, Object[] msgArgs) {
		OpenSQLException exception = new OpenSQLException(callingClass, msgObject, msgArgs);
		return logOpenSQLException(exception);
	}

	public static OpenSQLException createAndLogOpenSQLException(Class callingClass, String msgName, Object[] msgArgs,
			Throwable cause) {
		OpenSQLException exception = new OpenSQLException(callingClass, msgName, msgArgs, cause);
		return logOpenSQLException(exception);
	}

	public static OpenSQLException createAndLogOpenSQLException(Class callingClass, MsgObject msgObject, Object[] msgArgs,
			Throwable cause) {
		OpenSQLException exception = new OpenSQLException(callingClass, msgObject, msgArgs, cause);
		return logOpenSQLException(exception);
	}

	public static OpenSQLException createAndLogOpenSQLException(Object callingObject, String msgName, Object[] msgArgs) {
		return createAndLogOpenSQLException(callingObject.getClass(), msgName, msgArgs);
	}

	public static OpenSQLException createAndLogOpenSQLException(Object callingObject, String msgName, Object[] msgArgs,
			Throwable cause) {
		return createAndLogOpenSQLException(callingObject.getClass(), msgName, msgArgs, cause);
	}

	/**
	 * Throws instead of returning; the declared return type only lets callers write throw for
	 * control flow.
	 */
	public static UnsupportedOperationException createUnsupportedMethodError(Object callingObject, String methodName) {
		throw new UnsupportedOperationException("Method " + methodName + " is not supported by Open JDBC");
	}

	/**
	 * Maps a class to a subcategory of SYS_DATABASE. For com.sap.sql.jdbc.Foo the prefix is
	 * stripped to sql.jdbc.Foo, the class name is cut at the last dot to sql.jdbc, and dots become
	 * slashes: sql/jdbc. A class outside com.sap keeps its full name, so org.x.Y gives org/x/Y.
	 * com.sap.Foo becomes Foo, because its last dot is not past index 0.
	 */
	public static Category getLogger(Class creatorClass, boolean useMsgObject) {
		String className = creatorClass.getName();
		String specifiedCategoryName = className;
		if (specifiedCategoryName.startsWith(SAP_PACKAGE_PREFIX)) {
			specifiedCategoryName = specifiedCategoryName.substring(SAP_PACKAGE_PREFIX.length());
			int indexOfLastDot = specifiedCategoryName.lastIndexOf('.');
			if (indexOfLastDot > 0) {
				specifiedCategoryName = specifiedCategoryName.substring(0, indexOfLastDot);
			}
		}

		Category catg = Category.getCategory(Category.SYS_DATABASE, specifiedCategoryName.replace('.', '/'));
		// Only the string-name path needs the resource bundle name, because formatMessage resolves
		// names through the same accessor. The bundle name is set on the looked-up category on
		// every such call.
		if (!useMsgObject) {
			catg.setResourceBundleName(OpenSQLResourceAccessor.getResourceAccessor().getResourceBundleName());
		}
		return catg;
	}

	public static Category getLogger(Object callingObject, boolean useMsgObject) {
		return getLogger(callingObject.getClass(), useMsgObject);
	}

	public static Category getLogger(Class creatorClass) {
		return getLogger(creatorClass, false);
	}

	public static Category getLogger(Object callingObject) {
		return getLogger(callingObject.getClass(), false);
	}

	/**
	 * Passes both the message name with its arguments and the preformatted text; the text is null
	 * if formatting failed.
	 */
	public static void logError(Class creatorClass, String msgName, Object[] msgArgs) {
		getLogger(creatorClass, false).error(Location.getLocation(creatorClass), msgName, msgArgs,
				formatMessage(msgName, msgArgs));
	}

	public static void logError(Class creatorClass, MsgObject msgObject, Object[] msgArgs) {
		getLogger(creatorClass, true).error(Location.getLocation(creatorClass), msgObject, msgArgs);
	}

	public static void logError(Object callingObject, String msgName, Object[] msgArgs) {
		logError(callingObject.getClass(), msgName, msgArgs);
	}

	public static void logError(Object callingObject, MsgObject msgObject, Object[] msgArgs) {
		logError(callingObject.getClass(), msgObject, msgArgs);
	}

	public static void logInfo(Class creatorClass, String msgName, Object[] msgArgs) {
		getLogger(creatorClass, false).info(Location.getLocation(creatorClass), msgName, msgArgs,
				formatMessage(msgName, msgArgs));
	}

	public static void logInfo(Class creatorClass, MsgObject msgObject, Object[] msgArgs) {
		getLogger(creatorClass, true).info(Location.getLocation(creatorClass), msgObject, msgArgs);
	}

	public static void logInfo(Object callingObject, String msgName, Object[] msgArgs) {
		logInfo(callingObject.getClass(), msgName, msgArgs);
	}

	public static void logInfo(Object callingObject, MsgObject msgObject, Object[] msgArgs) {
		logInfo(callingObject.getClass(), msgObject, msgArgs);
	}

	public static void logWarning(Class creatorClass, String msgName, Object[] msgArgs) {
		getLogger(creatorClass, false).warning(Location.getLocation(creatorClass), msgName, msgArgs,
				formatMessage(msgName, msgArgs));
	}

	public static void logWarning(Class creatorClass, MsgObject msgObject, Object[] msgArgs) {
		getLogger(creatorClass, true).warning(Location.getLocation(creatorClass), msgObject, msgArgs);
	}

	public static void logWarning(Object callingObject, String msgName, Object[] msgArgs) {
		logWarning(callingObject.getClass(), msgName, msgArgs);
	}

	public static void logWarning(Object callingObject, MsgObject msgObject, Object[] msgArgs) {
		logWarning(callingObject.getClass(), msgObject, msgArgs);
	}

	/**
	 * The severity value is passed through unchanged to Category.log.
	 */
	public static void log(int severity, Class creatorClass, String msgName, Object[] msgArgs) {
		getLogger(creatorClass, false).log(severity, Location.getLocation(creatorClass), msgName, msgArgs,
				formatMessage(msgName, msgArgs));
	}

	public static void log(int severity, Class creatorClass, MsgObject msgObject, Object[] msgArgs) {
		getLogger(creatorClass, true).log(severity, Location.getLocation(creatorClass), msgObject, msgArgs);
	}

	public static void log(int severity, Object callingObject, String msgName, Object[] msgArgs) {
		log(severity, callingObject.getClass(), msgName, msgArgs);
	}

	public static void log(int severity, Object callingObject, MsgObject msgObject, Object[] msgArgs) {
		log(severity, callingObject.getClass(), msgObject, msgArgs);
	}

	/**
	 * Logs at ERROR using message sap_com_sql_19, with the exception's class name and message as
	 * its two arguments.
	 */
	public static void logThrowable(Class creatorClass, Throwable exc) {
		logThrowable(creatorClass, OpenSQLMessages.sap_com_sql_19(), new Object[] { exc.getClass().getName(),
				exc.getMessage() }, exc);
	}

	public static void logThrowable(Object callingObject, Throwable exc) {
		logThrowable(callingObject.getClass(), exc);
	}

	/**
	 * Prefers the MsgObject whose method name is derived from msgName. If that lookup yields null,
	 * it falls back to the string path with formatted text.
	 */
	public static void logThrowable(Class creatorClass, String msgName, Object[] msgArgs, Throwable exc) {
		// if an msg object method exists take it
		MsgObject msgObject = getMsgObject(msgName);
		if (msgObject != null) {
			getLogger(creatorClass, true).logThrowable(Severity.ERROR, Location.getLocation(creatorClass), msgObject,
					msgArgs, exc);
		} else {
			getLogger(creatorClass, false).logThrowable(Severity.ERROR, Location.getLocation(creatorClass), msgName,
					msgArgs, formatMessage(msgName, msgArgs), exc);
		}
	}

	public static void logThrowable(Class creatorClass, MsgObject msgObject, Object[] msgArgs, Throwable exc) {
		getLogger(creatorClass, true).logThrowable(Severity.ERROR, Location.getLocation(creatorClass), msgObject, msgArgs,
				exc);
	}

	public static void logThrowable(Object callingObject, String msgName, Object[] msgArgs, Throwable exc) {
		logThrowable(callingObject.getClass(), msgName, msgArgs, exc);
	}

	public static void logThrowable(Object callingObject, MsgObject msgObject, Object[] msgArgs, Throwable exc) {
		logThrowable(callingObject.getClass(), msgObject, msgArgs, exc);
	}

	/**
	 * The cast picks the (Class, Throwable) overload, which logs under message sap_com_sql_19. The
	 * same instance is returned.
	 */
	public static IBaseException logIBaseException(Class creatorClass, IBaseException exc) {
		logThrowable(creatorClass, (Throwable) exc);
		return exc;
	}

	public static IBaseException logIBaseException(Object callingObject, IBaseException exc) {
		logThrowable(callingObject, (Throwable) exc);
		return exc;
	}

	/**
	 * @param exception
	 *            the OpenSQLException to be logged
	 */
	public static OpenSQLException logOpenSQLException(OpenSQLException exception) {
		// Logs under the class recorded in the exception, not the class of whoever calls this
		// method.
		logThrowable(exception.getCreatorClass(), exception);
		return exception;
	}

	public static SQLException logSQLException(Class creatorClass, SQLException sqle) {
		return logSQLException(creatorClass, sqle, null, null);
	}

	public static SQLException logSQLException(Class creatorClass, SQLException sqle, String connectionID) {
		return logSQLException(creatorClass, sqle, connectionID, null);
	}

	/**
	 * All three messages get the same five-slot array, and unused slots stay null. With sql set,
	 * message sap_com_sql_3 uses slots 0 to 4. With only connectionID, sap_com_sql_2 uses slots 0
	 * to 3. With neither, sap_com_sql_1 uses slots 0 to 2. If sql is given but connectionID is
	 * null, slot 3 stays null.
	 */
	public static SQLException logSQLException(Class creatorClass, SQLException sqle, String connectionID,
			String sql) {
		Object[] msgParams = new Object[5];
		// Boxes the vendor error code so it can sit in the Object array.
		msgParams[0] = new Integer(sqle.getErrorCode());
		msgParams[1] = sqle.getSQLState();
		// Holds the whole getNextException chain, not just the top message.
		msgParams[2] = getChainedMessage(sqle);
		// choose the msg object to use
		MsgObject msgObject = null;
		if (sql != null) {
			// sql statement is passed
			msgParams[3] = connectionID;
			msgParams[4] = sql;
			msgObject =OpenSQLMessages.sap_com_sql_3();
		} else if (connectionID != null) {
			msgParams[3] = connectionID;
			msgObject = OpenSQLMessages.sap_com_sql_2();
		} else {
			msgObject = OpenSQLMessages.sap_com_sql_1();
		}
		// log
		getLogger(creatorClass, true).logThrowable(Severity.ERROR, Location.getLocation(creatorClass), msgObject, msgParams, sqle);
		return sqle;
	}

	public static SQLException logSQLException(Object callingObject, SQLException exc) {
		return logSQLException(callingObject.getClass(), exc, null, null);
	}

	public static SQLException logSQLException(Object callingObject, SQLException exc, String connectionID) {
		return logSQLException(callingObject.getClass(), exc, connectionID, null);
	}

	public static SQLException logSQLException(Object callingObject, SQLException exc, String connectionID,
			String sql) {
		return logSQLException(callingObject.getClass(), exc, connectionID, sql);
	}

	/**
	 * @param sqle
	 *            the SQLException
	 * @return a chained msg. String. Inner exceptions are separated
	 */
	private static String getChainedMessage(SQLException sqle) {
		String message = null;
		SQLException innerException = sqle.getNextException();
		if (innerException == null) {
			message = sqle.getMessage();
		} else {
			StringBuffer chainedMessage = new StringBuffer(String.valueOf(sqle.getMessage()));
			do {
				chainedMessage.append("\n=> (" + innerException.getErrorCode() + ","
						+ innerException.getSQLState() + "," + innerException.getMessage() + ")");
				innerException = innerException.getNextException();
			} while (innerException != null && chainedMessage.length() < MAX_MESSAGE_SIZE);
			message = chainedMessage.toString();
		}
		return message;
	}

	/**
	 * @param msgName
	 *            name of the msg. according to the sap messaging convention
	 * @param msgArgs
	 *            array of arguments that can be referenced in the message properties file
	 * @return the formatted msg. as string
	 */
	private static String formatMessage(String msgName, Object[] msgArgs) {
		// Returns null instead of throwing when localization fails. The failure goes only to
		// TRACE, and the log call still proceeds with null text.
		LocalizableTextFormatter textFormatter = new LocalizableTextFormatter(OpenSQLResourceAccessor
				.getResourceAccessor(), msgName, msgArgs);
		String formattedMessage = null;
		try {
			formattedMessage = textFormatter.format();
		} catch (LocalizationException ex) {
			TRACE.errorT("Couldn't format message. Cause: " + ex.getMessage());
		}
		return formattedMessage;
	}

	private static MsgObject getMsgObject(String msgName) {
		MsgObject msgObject = null;
		// Turns a message name into a method name. For com.sap.sql_019 the groups are com, sap,
		// sql and 19, leading zeros being dropped, which gives sap_com_sql_19. Names that do not
		// match the pattern pass through unchanged apart from the dot replacement below.
		String methodName = msgName.replaceAll("(com)\\.(sap)\\.([^_]+)_0*(\\d+)", "$2_$1_$3_$4");
		// Dots inside the third group, as in com.sap.sql.jdbc_5, become underscores:
		// sap_com_sql_jdbc_5.
		methodName=methodName.replaceAll("\\.","_");
		try {
			// Null parameter types select the no-argument method, and a null target means it must
			// be static.
			msgObject = (MsgObject) MSGOBJECT_CLASS.getMethod(methodName, (Class[]) null).invoke(null,
					(Object[]) null);
		} catch (Exception ex) {
			TRACE.catching("Error when trying to get the MsgObject method for key " + msgName, ex);
		}
		return msgObject;
	}

}
