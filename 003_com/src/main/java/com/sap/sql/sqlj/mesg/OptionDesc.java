/*
 * Supplies option help texts and option error messages from a resource bundle that is loaded on
 * first use and then kept. Most accessors pass a null argument array, so their texts come back
 * without substitution. The two bad_option forms fill in the option, its origin and, in the longer
 * form, a further text. A missing bundle or key is logged and answered with an explanatory
 * message.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
To fix a message you need to change line in file com.sap.sql.sqlj.mesg.OptionDescRes.
*/
public class OptionDesc {
	private static ResourceBundle b;
	private final static String fileName = "com.sap.sql.sqlj.mesg.OptionDescRes";
    private final static Location LOCATION = Location.getLocation(OptionDesc.class);
	/**
	 * A failed load leaves b null, so each later call retries it before looking up the key.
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

	public static String command_line() {
		// With null arguments MessageFormat outputs any placeholder such as {0} unchanged rather
		// than failing.
		return msg("m1", null);
	}
	public static String default_origin() {
		return msg("m2", null);
	}
	/**
	 * Key m6 receives option as {0} and origin as {1}. The keys do not follow method order: m3 to
	 * m5 are the compiler texts.
	 */
	public static String bad_option(String option, String origin) {
		Object [] args = {
			option, origin
		};
		return msg("m6", args);
	}
	/**
	 * Uses key m7, which has the extra text available as {2}.
	 */
	public static String bad_option(String option, String origin, String text) {
		Object [] args = {
			option, origin, text
		};
		return msg("m7", args);
	}
	public static String compiler_help() {
		return msg("m3", null);
	}
	public static String compiler_version() {
		return msg("m4", null);
	}
	public static String compiler_props() {
		return msg("m5", null);
	}
	/**
	 * The accessors from here on use consecutive keys, m8 through m13.
	 */
	public static String java_dir() {
		return msg("m8", null);
	}
	public static String directory() {
		return msg("m9", null);
	}
	public static String input_dir() {
		return msg("m10", null);
	}
	public static String encoding() {
		return msg("m11", null);
	}
	public static String desc_encoding() {
		return msg("m12", null);
	}
	public static String desc_ser_dir() {
		return msg("m13", null);
	}

}
