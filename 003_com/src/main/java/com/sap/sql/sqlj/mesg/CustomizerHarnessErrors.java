/*
 * Builds user-facing text for the customizer harness by looking up keyed patterns in one resource
 * bundle and filling in call arguments with MessageFormat. Each public method is a fixed pairing
 * of a key with its arguments, and every one funnels through the two-argument msg, which supplies
 * the bundle name to the three-argument msg. The bundle is loaded on first use and cached in a
 * static field shared by all methods. Lookup failures never throw; they come back as readable
 * error text and are also traced.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;

import java.io.File;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to access error messages produced by the
 * customizer harness.  It provides methods that return a message
 * specific to a particular error condition, together with the Java
 * message localization features.
 */
public class CustomizerHarnessErrors {
	/**
	 * Cached bundle; stays null until a load succeeds, so a failed load is retried on the next
	 * call.
	 */
	private static ResourceBundle b;
	/**
	 * Base name of the bundle, used both to load it and in the fallback error texts.
	 */
	private static final String fileName =
		"com.sap.sql.sqlj.mesg.CustomizerHarnessErrorsRes";

	/**
	 * Shared empty argument array for messages without placeholders.
	 */
	private static final Object[] NO_ARGS = new Object[0];
	private static final Location LOCATION =
		Location.getLocation(CustomizerHarnessErrors.class);
    
	/**
	 * Returns the formatted message for key, or an error string when the bundle or the key cannot
	 * be found. Any other exception from lookup or formatting, such as a malformed pattern, is not
	 * caught.
	 */
	private static String msg(String res, String key, Object[] args) {
		if (b == null) {
			try {
				// Loaded only once; later calls reuse b whatever res they pass.
				b = ResourceBundle.getBundle(res);
			} catch (MissingResourceException ex) {
				// The caller receives this text in place of the message, so output continues
				// without an exception.
				String msg =
					"Error: file '" + fileName + "' is missing.";
				LOCATION.traceThrowableT(500, msg, ex);
				return msg;
			}
		}
		try {
			// Fills placeholders by position: for a pattern such as "{0} errors" and args {3}, the
			// result is "3 errors". Arguments with no matching placeholder are ignored.
			return MessageFormat.format(b.getString(key), args);
		} catch (MissingResourceException ex) {
			// The unknown key is named so the gap in the bundle can be found.
			String msg = "Message [" +
				key + "] not found in file '" +
				fileName + "'.";
			LOCATION.traceThrowableT(500, msg, ex);
			return msg;
		}
	}

	/**
	 * Every public method goes through here, so all of them read the same bundle.
	 */
	private static String msg(String key, Object[] args) {
		return msg(fileName, key, args);
	}

	public static String help() {
		return msg("m1", NO_ARGS);
	}

	public static String customizer() {
		return msg("m2", NO_ARGS);
	}

	public static String context() {
		return msg("m3", NO_ARGS);
	}

	public static String backup() {
		return msg("m4", NO_ARGS);
	}

	public static String user() {
		return msg("m5", NO_ARGS);
	}

	public static String password() {
		return msg("m6", NO_ARGS);
	}

	public static String catalogReader() {
		return msg("m46", NO_ARGS);
	}

	public static String driver() {
		return msg("m8", NO_ARGS);
	}

	public static String error_count(int errCnt) {
		// Boxed so the count can sit in the Object array; MessageFormat formats it as a number.
		Object[] args = { new Integer(errCnt) };
		return msg("m9", args);
	}

	public static String warning_count(int warnCnt) {
		Object[] args = { new Integer(warnCnt) };
		return msg("m10", args);
	}

	public static String bad_filename(String entry) {
		Object[] args = { entry };
		return msg("m11", args);
	}

	public static String customized() {
		return msg("m12", NO_ARGS);
	}

	public static String unchanged() {
		return msg("m13", NO_ARGS);
	}

	public static String ignoring_context(String context) {
		Object[] args = { context };
		return msg("m15", args);
	}

	public static String cannot_create_backup() {
		return msg("m16", NO_ARGS);
	}

	public static String backup_created(String entry) {
		Object[] args = { entry };
		return msg("m17", args);
	}

	public static String empty_list_item() {
		return msg("m20", NO_ARGS);
	}

    public static String no_customizer() {
		return msg("m22", NO_ARGS);
	}

	public static String connection_not_accepted(String url) {
		Object args[] = { url };
		return msg("m23", args);
	}

	public static String invalid_option(String option) {
		Object[] args = { option };
		return msg("m24", args);
	}

	public static String cannot_load_harness() {
		return msg("m25", NO_ARGS);
	}

	public static String general_options() {
		return msg("m26", NO_ARGS);
	}

	public static String customizer_options() {
		return msg("m27", NO_ARGS);
	}

	public static String usage() {
		return msg("m28", NO_ARGS);
	}

	public static String help_desc(String helpOpt) {
		Object[] args = { helpOpt };
		return msg("m29", args);
	}

	public static String summary_format() {
		return msg("m30", NO_ARGS);
	}

	public static String unknown_option_type(String option) {
		Object[] args = { option };
		return msg("m31", args);
	}

	public static String option_read_only(String option) {
		Object[] args = { option };
		return msg("m32", args);
	}

	public static String invalid_option_value(String option) {
		Object[] args = { option };
		return msg("m33", args);
	}

	public static String cannot_access_option(String option) {
		Object[] args = { option };
		return msg("m34", args);
	}

	public static String verbose() {
		return msg("m35", NO_ARGS);
	}

	public static String cannot_delete(File f) {
		// f must be non-null, since its path is read before lookup.
		Object[] args = { f.getPath() };
		return msg("m36", args);
	}

	public static String cannot_rename(File old_f, String new_name) {
		// Two arguments fill placeholders {0} (old path) and {1} (new name) in that order.
		Object[] args = { old_f.getPath(), new_name };
		return msg("m37", args);
	}

	public static String file_too_big() {
		return msg("m38", NO_ARGS);
	}

	public static String invalid_manifest_syntax() {
		return msg("m39", NO_ARGS);
	}

	public static String invalid_profile_name(String entry) {
		Object[] args = { entry };
		return msg("m40", args);
	}

	public static String no_manifest() {
		return msg("m41", NO_ARGS);
	}

	public static String unknown_digest(String digest) {
		Object[] args = { digest };
		return msg("m42", args);
	}

	public static String options() {
		return msg("m43", NO_ARGS);
	}

	public static String file() {
		return msg("m44", NO_ARGS);
	}

	public static String digests() {
		return msg("m45", NO_ARGS);
	}
}
