/*
 * Builds localized SQLExceptions for the SQLJ profile runtime. Each raise_ method passes a
 * SQLSTATE and a message key to a raiseError overload. That overload formats the key's pattern
 * through msg and getText and always throws, so no raise_ method returns normally. The bundle
 * loads lazily, and a missing bundle or key is traced; its fallback text then becomes the
 * exception message.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ProfileRefErrors {
	
	/**
	 * Null until the first successful load. A failed load leaves it null, so later lookups retry.
	 */
	private static ResourceBundle bundle;

	private final static String fileName = "com.sap.sql.sqlj.runtime.profile.ref.ProfileRefErrorsRes";
	private final static Location LOCATION = Location.getLocation(ProfileRefErrors.class);

	private static String getText(String key, Object[] args) {
		if (bundle == null) {
			try {
				bundle = ResourceBundle
						.getBundle( "com.sap.sql.sqlj.runtime.profile.ref.ProfileRefErrorsRes");
			} catch (Exception e) {

				String msg = "Error: file 'com.sap.sql.sqlj.runtime.profile.ref.ProfileRefErrorsRes' is missing.";
				LOCATION.traceThrowableT(500, msg, e);
				return msg;
			}
		}
		// A missing key or a bad pattern lands here and yields the not-found text, which then
		// becomes the SQLException message.
		try {
			return MessageFormat.format(bundle.getString(key), args);
		} catch (Exception e) {
			String msg = "Message [" + key + "] not found in file '" + fileName + "'.";
			LOCATION.traceThrowableT(500, msg, e);
			return msg;
		}
	}

	/**
	 * Each overload copies its arguments into a new array; the key-only one reuses NO_ARGS.
	 */
	public static String msg(String key){
		return getText(key,NO_ARGS);
	}
	public static String msg(String key, Object arg1){
		Object[] args ={ arg1 };
		return getText(key,args);
	}
	public static String msg(String key, Object arg1, Object arg2){
		Object[] args ={ arg1,arg2 };
		return getText(key,args);
	}
	public static String msg(String key, Object arg1, Object arg2,Object arg3){
		Object[] args ={ arg1,arg2,arg3 };
		return getText(key,args);
	}
	public static String msg(String key, Object arg1, Object arg2,Object arg3,Object arg4){
		Object[] args ={ arg1,arg2,arg3,arg4 };
		return getText(key,args);
	}

	private static Object[] NO_ARGS = new Object[0];

	public static final String NO_CALLABLE_STATEMENT = "PRF-0005";
	public static final String NO_PREPARED_STATEMENT = "PRF-0006";
	public static final String INCOMPATIBLE_TYPE = "PRF-0007";
	public static final String UNEXPECTED_CALL = "PRF-0008";
	public static final String EXPECTED_EXECUTE_QUERY = "PRF-0009";
	public static final String UNEXPECTED_PARAMS = "PRF-0010";
	public static final String EXPECTED_CALLABLE_STATEMENT = "PRF-0012";
	public static final String INVALID_ITERATOR = "PRF-0013";
	public static final String EXCEPTION_IN_CONSTRUCTOR = "PRF-0014";
	
	/**
	 * SQLSTATE values passed as the second SQLException argument. The class-declaration one goes
	 * with iterator and constructor problems. The profile-state one goes with the call-order,
	 * parameter-count and statement-kind errors.
	 */
	public final static String INVALID_CLASS_DECLARATION_SQLSTATE = "46120";
	public final static String INVALID_PROFILE_STATE_SQLSTATE = "46130";

	/**
	 * Used by the two raises for a missing callable or prepared statement.
	 */
	public final static String UNSUPPORTED_FEATURE_SQLSTATE = "46110";
	
	public static void raise_EXPECTED_EXECUTE_UPDATE(String sqlString) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"EXPECTED_EXECUTE_UPDATE",sqlString);
	}

	public static void raise_EXPECTED_PREPARED_STATEMENT(String sqlString) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"EXPECTED_PREPARED_STATEMENT",sqlString);
	}

	/**
	 * The column number is turned into a String first, so this call binds to the String-pair
	 * overload of raiseError. For example, column 3 fills {0} with "3" without locale number
	 * formatting.
	 */
	public static void raise_EXPECTED_FOR_UPDATE(int columnNum, String className) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE, "EXPECTED_FOR_UPDATE", new Integer(columnNum).toString(), className);
	}
	
	public static void raise_NO_CALLABLE_STATEMENT() throws SQLException {
		raiseError(UNSUPPORTED_FEATURE_SQLSTATE,"NO_CALLABLE_STATEMENT");
	}

	public static void raise_NO_PREPARED_STATEMENT() throws SQLException {
		raiseError(UNSUPPORTED_FEATURE_SQLSTATE,"NO_PREPARED_STATEMENT");
	}

	/**
	 * Calls toString on both classes, so a null argument throws NullPointerException instead of
	 * the SQLException. The SQLSTATE here is a literal rather than one of the constants.
	 */
	public static void raise_INCOMPATIBLE_TYPE(Class expected, Class found) throws SQLException {
		raiseError("22005","INCOMPATIBLE_TYPE",expected.toString(),found.toString());
	}

	public static void raise_UNEXPECTED_CALL(String methodName) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"UNEXPECTED_CALL",methodName);
	}

	public static void raise_EXPECTED_EXECUTE_QUERY(String sqlString) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"EXPECTED_EXECUTE_QUERY",sqlString);
	}

	/**
	 * The counts are boxed as Integers, so MessageFormat formats them as numbers: sqlString fills
	 * {0}, expected fills {1} and found fills {2}.
	 */
	public static void raise_UNEXPECTED_PARAMS(String sqlString, int expected, int found) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"UNEXPECTED_PARAMS",sqlString, new Integer(expected), new Integer(found));
	}

	public static void raise_EXPECTED_CALLABLE_STATEMENT(String sqlString) throws SQLException {
		raiseError(INVALID_PROFILE_STATE_SQLSTATE,"EXPECTED_CALLABLE_STATEMENT",sqlString);
	}

	public static void raise_INVALID_ITERATOR(Class iterClass) throws SQLException {
		raiseError(INVALID_CLASS_DECLARATION_SQLSTATE,"INVALID_ITERATOR",iterClass.toString());
	}

	/**
	 * The Throwable goes in as a message argument, formatted by its toString, not as the
	 * exception's cause.
	 */
	public static void raise_EXCEPTION_IN_CONSTRUCTOR(String constructorDesc, Throwable e) throws SQLException {
		raiseError(INVALID_CLASS_DECLARATION_SQLSTATE,"EXCEPTION_IN_CONSTRUCTOR",constructorDesc, e);
	}
	
	/**
	 * Each raiseError overload throws a SQLException whose reason is the formatted message and
	 * whose SQLState is the given code. The vendor code is left at 0.
	 */
	private static void raiseError(String sqlState, String key) throws SQLException {
		throw new SQLException(msg(key), sqlState);
	}
	
	private static void raiseError(String sqlState, String key, Object v1) throws SQLException {
		throw new SQLException(msg(key,v1), sqlState);
	}
	
	private static void raiseError(String sqlState, String key, Object v1, Object v2) throws SQLException {
		throw new SQLException(msg(key,v1,v2), sqlState);
	}
	
	/**
	 * Chosen over the Object pair whenever both values are statically String, as in the for-update
	 * and incompatible-type raises. Both forms format the same way.
	 */
	private static void raiseError(String sqlState, String key, String v1, String v2) throws SQLException {
		throw new SQLException(msg(key,v1,v2), sqlState);
	}
	
	private static void raiseError(String sqlState, String key, Object v1, Object v2, Object v3) throws SQLException {
		throw new SQLException(msg(key,v1,v2,v3), sqlState);
	}

}
