/*
 * Supplies compiler error messages by number. get builds the key "m" plus the number, so get(43)
 * reads m43, and fills in up to three string arguments. The bundle is loaded on first use and
 * kept. A missing bundle or key is logged and answered with an explanatory text instead of the
 * message.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
To fix a message you need to change line in file com.sap.sql.sqlj.mesg.JavacErrorsRes.
*/
public class JavacErrors  {
	private static ResourceBundle b;
	private final static String fileName = "com.sap.sql.sqlj.mesg.JavacErrorsRes";
    private final static Location LOCATION = Location.getLocation(JavacErrors.class);
	/**
	 * If the load fails, b stays null, so the next call tries again.
	 */
	private static String msg(String res, String key, Object [] args) {
		if (b == null) {
			try {
			b = ResourceBundle.getBundle(res);
			} catch (MissingResourceException e) { 
				String msg =  "Error: file '" + fileName
				+ "' is missing.";
                LOCATION.catching(e);
                LOCATION.errorT(msg);
				return msg;
			}
		}
		try {
			return MessageFormat.format(b.getString(key), args);
		} catch (MissingResourceException e) {
			String msg =  "Message [" + key + "] not found in file '" + fileName + "'.";
            LOCATION.catching(e);
            LOCATION.errorT(msg);
			return msg;
		}
	}

    private static String msg(String key, Object[] args) {
        return msg(fileName, key, args);
    }

	/**
	 * Passes an empty argument array, so the message is formatted with nothing substituted.
	 */
	public final static String get(int i) {
		return msg("m" + i, new Object[0]);
	}
	public final static String get(int i, String a) {
		return msg("m" + i, new Object[] {a});
	}
	public final static String get(int i, String a, String b) {
		return msg("m" + i, new Object[] {a,b});
	}
	public final static String get(int i, String a, String b, String c) {
		return msg("m" + i, new Object[] {a,b,c});
	}
	

	/**
	 * Reads key m4, the same message that get(4) returns.
	 */
	public static String badlyPlacedSqlj() {
		Object [] args = {
		};
		return msg("m4", args);
	}

	/**
	 * type appears twice in the array, so the pattern can refer to it as {1} and as {2}.
	 */
	public static String badFileName(String file, String type) {
		Object [] args = {
			file, type, type
		};
		return msg("m5", args);
	}
}
