/*
 * Turns a message key plus arguments into text. The resource bundle is loaded on first use and
 * kept in a static field, and MessageFormat fills the key's pattern. The msg overloads pack zero
 * to four arguments into an array for getText. Failures are traced and return an explanatory
 * string instead of throwing.
 */
package com.sap.sql.sqlparser;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Helper class for translation of log entries.
 */
public class CommonSQLParserErrors {
	private static ResourceBundle b;
	private static final String fileName =
		"com.sap.sql.sqlparser.CommonSQLParserErrorsRes";
	private static final Location LOCATION =
		Location.getLocation(CommonSQLParserErrors.class);


	public static String getText(String key, Object[] args) {
		// If loading fails, b stays null, so the next call tries to load the bundle again.
		if (b == null) {
			try {
				b =
					ResourceBundle.getBundle(
						fileName);
			} catch (Exception e) {
				String msg =
					"Error: file '" + fileName + "' is missing.";
				LOCATION.traceThrowableT(
					500,
					msg,
					e);
				return msg;
			}
		}
		// A missing key or a malformed pattern is caught here, so callers get the fallback text.
		try {
			String res = MessageFormat.format(b.getString(key), args);
			return res;
		} catch (Exception e) {
			String msg =
				"Message ["
					+ key
					+ "] not found in file '"
					+ fileName
					+ "'.";
			LOCATION.traceThrowableT(500, msg, e);
			return msg;
		}
	}

	public static String msg(String key) {
		return getText(key, NO_ARGS);
	}

	public static String msg(String key, Object arg1) {
		Object[] args = new Object[] { arg1 };
		return getText(key, args);
	}

	public static String msg(String key, Object arg1, Object arg2) {
		Object[] args = new Object[] { arg1, arg2 };
		return getText(key, args);
	}

	public static String msg(
		String key,
		Object arg1,
		Object arg2,
		Object arg3) {
		Object[] args = new Object[] { arg1, arg2, arg3 };
		return getText(key, args);
	}

	public static String msg(
		String key,
		Object arg1,
		Object arg2,
		Object arg3,
		Object arg4) {
		Object[] args = new Object[] { arg1, arg2, arg3, arg4 };
		return getText(key, args);
	}

	/**
	 * Shared empty argument array for messages with a key only. Static initialization sets it
	 * before any msg call can run.
	 */
	private static final Object[] NO_ARGS = new Object[0];
}
