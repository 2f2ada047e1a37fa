package com.sap.sql.sqlparser;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Access to messages and other languange dependant texts.
 *
 */

public class CommonSQLParserErrors {
	/*
	 * Handle to the resource bundle
	 */
    private static ResourceBundle b;
	/**
	 * This is the base name of the resource bundle, resolved for the default locale.
	 */
	private static final String fileName = "com.sap.sql.sqlparser.CommonSQLParserErrorsRes";
	private final static Location LOCATION = Location.getLocation(CommonSQLParserErrors.class);

	private static final Object NO_ARGS[] = {};

    /**
     * Load resource bundle and return the formatted text for a key
     */
	public static String getText(String key, Object[] args) {
		// The bundle is loaded lazily and cached; on failure b stays null and loading is tried
		// again on the next call.
		if (b == null) {
			try {
				b = ResourceBundle.getBundle(fileName);
			} catch (Exception e) {
				String msg = "Error: file '" + fileName + "' is missing.";
				LOCATION.traceThrowableT(500, msg, e);
				// A failure returns a readable placeholder instead of throwing, so message
				// formatting never breaks error reporting.
				return msg;
			}
		}
		try {
			// A missing key or bad pattern arguments both fall through to the "not found" text
			// below.
			return MessageFormat.format(b.getString(key), args);
		} catch (Exception e) {
			String msg = "Message [" + key + "] not found in file '" + fileName + "'.";
			LOCATION.traceThrowableT(500, msg, e);
			return msg;
		}
	}

	/*
	 * return a language dependant text without any parameters
	 */
	public static String msg(String key) {
		// A shared empty array avoids an allocation per call.
		return getText(key, NO_ARGS);
	}

	/**
	 * return a language dependant text with one parameter
	 */
	public static String msg(String key, Object arg1) {
		Object[] args = {arg1};
		return getText(key, args);
	}
	
	/**
	 * return a language dependant text with two parameters
	 */
	public static String msg(String key, Object arg1, Object arg2) {
		Object[] args = {arg1, arg2};
		return getText(key, args);
	}

	/**
	 * return a language dependant text with three parameters
	 */
	public static String msg(String key, Object arg1, Object arg2, Object arg3) {
		Object[] args = {arg1, arg2, arg3};
		return getText(key, args);
	}

	/**
	 * Takes four format arguments, for {0} through {3}.
	 */
	public static String msg(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		Object[] args = {arg1, arg2, arg3, arg4};
		return getText(key, args);
	}
	
}
