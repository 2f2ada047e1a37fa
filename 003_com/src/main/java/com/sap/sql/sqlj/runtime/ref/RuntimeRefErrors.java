package com.sap.sql.sqlj.runtime.ref;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/** <p>Internal errors for the DefaultContext translator. Simple message wrappers for
 *           runtime errors.</p>
 */
public class RuntimeRefErrors {

    /**
     * The bundle is loaded lazily, with no locking; concurrent first calls may each load it, which
     * only repeats the same work.
     */
    private static ResourceBundle bundle = null;
    private static final String fileName = "com.sap.sql.sqlj.runtime.ref.RuntimeRefErrorsRes";
    private static final Location LOCATION = Location.getLocation(RuntimeRefErrors.class);
    
    /**
     * Gets the message with given name from the current resource bundle.
     */
    private static String getText(String key, Object[] args) {
	
    	String msg;
    	
    	// If loading fails, bundle stays null, so the next call tries to load it again instead of
    	// remembering the failure.
    	if(bundle == null) {
    		try {
    			bundle = ResourceBundle.getBundle(fileName);
    		}
    		catch(Exception e) {
                msg = "Error: file '"+fileName+"' is missing.";
                LOCATION.catching(e);
                LOCATION.errorT(msg);
                // A missing bundle produces a fallback text instead of an exception, so raising an
                // error never fails because of missing messages.
                return msg;
	        }
    	}
    	
	    try {
			// A missing key or a bad pattern makes the exception text say the message is missing,
			// and the arguments are dropped.
			return MessageFormat.format( bundle.getString(key), args );
		}
		catch(Exception e) {
            msg = "Message ["+key+"] not found in file '"+fileName+"'.";
            LOCATION.catching(e);
            LOCATION.errorT(msg);
            return msg;
		}
    }


    /**
     * Retrieve a static text message from the current resource bundle.
     *
     * @param key The key for the text message.
     */
    public static String msg(String key) {
	return getText(key, NO_ARGS);
    }

    /**
     * Retrieve a text message with one substitution parameter.
     *
     * <p>Note that <code>arg1</code> cannot be of native type.
     * Use their <code>Object</code> wrapper classes instead.</p>
     * 
     * @param key  The key for the text message.
     * @param arg1 The first substitution parameter.
     */
    public static String msg(String key, Object arg1) {
	Object[] args = { arg1 };
	return getText(key, args);
    }

    /**
     * Retrieve a text message with two substitution parameters.
     *
     * <p>Note that <code>arg1</code> cannot be of native type.
     * Use their <code>Object</code> wrapper classes instead.</p>
     * 
     * @param key  The key for the text message.
     * @param arg1 The first substitution parameter.
     * @param arg2 The second substitution parameter.
     */
    public static String msg(String key, Object arg1, Object arg2) {
	Object[] args = { arg1, arg2 };
	return getText(key, args);
    }

    /**
     * Retrieve a text message with three substitution parameters.
     *
     * <p>Note that <code>arg1</code> cannot be of native type.
     * Use their <code>Object</code> wrapper classes instead.</p>
     * 
     * @param key  The key for the text message.
     * @param arg1 The first substitution parameter.
     * @param arg2 The second substitution parameter.
     * @param arg3 The third substitution parameter.
     */
    public static String msg(String key, Object arg1, Object arg2, Object arg3) {
	Object[] args = { arg1, arg2, arg3 };
	return getText(key, args);
    }

    /**
     * Retrieve a text message with four substitution parameters.
     *
     * <p>Note that <code>arg1</code> cannot be of native type.
     * Use their <code>Object</code> wrapper classes instead.</p>
     * 
     * @param key  The key for the text message.
     * @param arg1 The first substitution parameter.
     * @param arg2 The second substitution parameter.
     * @param arg3 The third substitution parameter.
     * @param arg4 The fourth substitution parameter.
     */
    public static String msg(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
	Object[] args = { arg1, arg2, arg3, arg4 };
	return getText(key, args);
    }

    /**
     * This shared empty array is only passed to MessageFormat and is never written to.
     */
    private static Object[] NO_ARGS = new Object[0];

    public static final String INVALID_PROFILE_STATE_SQLSTATE = "46130";

    private static void raiseError(String sqlState, String key) throws SQLException {
        // SQLException takes the message text first and the SQLState second.
        throw new SQLException(msg(key), sqlState);
    }

    /**
     * Integer arguments reach this Object overload; two String arguments choose the String
     * overload below, with the same result.
     */
    private static void raiseError(String sqlState, String key, Object v1, Object v2) throws SQLException {
        throw new SQLException(msg(key, v1, v2), sqlState);
    }

    private static void raiseError(String sqlState, String key, String v1, String v2) throws SQLException {
        throw new SQLException(msg(key, v1, v2), sqlState);
    }


    public static void raise_PROFILE_NOT_FOUND(String profileName, Exception profileExcn) throws SQLException {
        raiseError(INVALID_PROFILE_STATE_SQLSTATE, "PROFILE_NOT_FOUND",
                   profileName, profileExcn.toString());
    }

    public static void raise_NO_ROW_SELECT_INTO() throws SQLException {
	    raiseError("02000", "NO_ROW_SELECT_INTO");
    }

    public static void raise_MULTI_ROW_SELECT_INTO() throws SQLException {
	    raiseError("21000", "MULTI_ROW_SELECT_INTO");
    }

    public static void raise_WRONG_NUM_COLS(int expectedCols, int foundCols) throws SQLException {
	    // The counts are boxed so they can be passed as MessageFormat arguments.
	    raiseError("42122", "WRONG_NUM_COLS",
		            new Integer(expectedCols), new Integer(foundCols));
    }

    public static void raise_NULL_CONN_CTX() throws SQLException {
	    raiseError("08003", "NULL_CONN_CTX");
    }

    public static void raise_NULL_EXEC_CTX() throws SQLException {
	    raiseError("08000", "NULL_EXEC_CTX");
    }

    public static void raise_NULL_CONNECTION() throws SQLException {
	    raiseError("08000", "NULL_CONNECTION");
    }

}
