/*
 * Builds code-generation error messages from a resource bundle. Each public method wraps its
 * argument in an array and formats the message stored under a fixed key, m1 to m4. The bundle is
 * loaded on first use and shared by all calls. If the load fails or a key is missing, the failure
 * is traced at error severity and the explanatory text is returned in place of the message.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
To fix a message you need to change line in file com.sap.sql.sqlj.mesg.CodegenErrorsRes.
*/
public class CodegenErrors {
	/**
	 * Stays null after a failed load, so each later call tries to load the bundle again.
	 */
	private static ResourceBundle b;
	private final static String fileName = "com.sap.sql.sqlj.mesg.CodegenErrorsRes";
    private final static Location LOCATION = Location.getLocation(CodegenErrors.class);
	
	/**
	 * res is used only for loading. The error texts always name fileName. MessageFormat treats
	 * single quotes in bundle text as quoting, so a literal apostrophe in a message must be
	 * doubled.
	 */
	private static String msg(String res, String key, Object [] args) {
		if (b == null) {
			try {
			b = ResourceBundle.getBundle(res);
			} catch (MissingResourceException e) { 
				String msg =  "Error: file '" + fileName
				+ "' is missing.";
                LOCATION.traceThrowableT(Severity.ERROR, msg, e);
				return msg;
			}
		}
		try {
			return MessageFormat.format(b.getString(key), args);
		} catch (MissingResourceException e) {
			String msg =  "Message [" + key + "] not found in file '" + fileName + "'.";
            LOCATION.traceThrowableT(Severity.ERROR, msg, e);
			return msg;
		}
	}

    private static String msg(String key, Object[] args) {
        return msg(fileName, key, args);
    }

	public static String cannot_construct_iterator(String iterator) {
		Object [] args = {
			iterator
		};
		return msg("m1", args);
	}
	public static String ambiguous_iterator(String iterator) {
		Object [] args = {
			iterator
		};
		return msg("m2", args);
	}
	public static String incomplete_iterator(String iterator) {
		Object [] args = {
			iterator
		};
		return msg("m3", args);
	}

	public static String bad_filename(String filename) {
		Object [] args = {
			filename
		};
		return msg("m4", args);
	}

}
