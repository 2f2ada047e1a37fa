/*
 * Turns short message keys into localized text for the SQLJ translator. Each public method picks a
 * key, packs any arguments into an array and passes them to getText. getText loads the resource
 * bundle on first use and fills the key's pattern with MessageFormat. Failures never propagate: a
 * missing bundle or key is traced, and a plain English fallback string is returned instead. The
 * help methods join several keyed lines into one newline-separated block.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class TranslatorErrors {

	/**
	 * Loaded lazily by getText. It stays null after a failed load, so the next call tries again.
	 */
	private static ResourceBundle bundle;

	/**
	 * Used only in the not-found text; the load call and the missing-bundle text spell the same
	 * name out again.
	 */
	private final static String fileName = "com.sap.sql.sqlj.mesg.TranslatorErrorsRes";
	private final static Location LOCATION = Location.getLocation(TranslatorErrors.class);

	/**
	 * Looks up key in the bundle and fills its {n} placeholders from args in order. For example, a
	 * pattern containing {0} with args {Integer 3} yields the text with 3 in its place. A String
	 * comes back in every case, so message lookup can't itself break an error path.
	 */
	private static String getText(String key, Object[] args) {
		if (bundle == null) {
			try {
				bundle = ResourceBundle
						.getBundle( "com.sap.sql.sqlj.mesg.TranslatorErrorsRes");
			} catch (Exception e) {

				String msg = "Error: file 'com.sap.sql.sqlj.mesg.TranslatorErrorsRes' is missing.";
				LOCATION.traceThrowableT(500, msg, e);
				return msg;
			}
		}
		// Any exception here yields the same not-found text, whether it is a
		// MissingResourceException for an absent key or an IllegalArgumentException from a
		// malformed pattern.
		try {
			return MessageFormat.format(bundle.getString(key), args);
		} catch (Exception e) {
			String msg = "Message [" + key + "] not found in file '" + fileName + "'.";
			LOCATION.traceThrowableT(500, msg, e);
			return msg;
		}
	}
	
    /**
     * The overloads wrap zero to four arguments in a fresh array; the key-only form shares the
     * empty NO_ARGS array.
     */
    public static String msg(String key){
        return getText(key,NO_ARGS);
    }
    public static String msg(String key, Object arg1){
        Object[] args ={ arg1 };
        return getText(key,args);
    }
    /**
     * Boxes the int so that MessageFormat formats it as a number in the default locale; for
     * example, 1234 comes out as 1,234 in an English locale.
     */
    public static String msg(String key, int i){
        return msg(key,new Integer(i));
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
    /**
     * Shared empty argument array for key-only lookups; with no arguments, MessageFormat leaves a
     * placeholder such as {0} in the text literally.
     */
    private static Object[] NO_ARGS = new Object[0];

	public static String illegal_input_extension(String file) {
		return msg("m1", file );
	}

	public static String input_file_not_readable(String file) {
		return msg("m2", file );
	}

	public static String input_file_not_found(String file) {
		return msg("m5", file );
	}

	public static String cannot_open_temp_file(String file) {
		return msg("m6", file );
	}

	public static String cannot_rename_output_file(String fromFile, String toFile) {
		return msg("m7", fromFile, toFile );
	}

	public static String unknown_option(String option, String location) {
		return msg("m8", option, location );
	}

	public static String bad_property_file(String filename) {
		return msg("m9", filename );
	}

	public static String cannot_create_package_dir(String path) {
		return msg("m10", path );
	}

	public static String cannot_create_output_file(String file) {
		return msg("m11", file );
	}
	
	public static String output_file_in_use(String file) { 
    	return msg("fileInUse", file); 
    } 

    public static String cannot_delete_file(String file) { 
        return msg("cannotDeleteFile", file); 
    } 
 
	public static String unexpected_error() {
		return msg("m12" );
	}

	public static String not_a_directory(String file) {
		return msg("m13", file );
	}

	public static String option_not_taggable(String option, String tag) {
		return msg("m19", option, tag);
	}

	public static String unsupported_file_encoding() {
		return msg("m20");
	}

	/**
	 * Appends the encoding after the formatted text as well. With encoding "X", the result is the
	 * m20 text followed by ": X.".
	 */
	public static String unsupported_file_encoding(String encoding) {
		return msg("m20",encoding) + ": " + encoding + ".";
	}

	public static String exceptionCaught(String message) {
		return msg("m21",message);
	}

	//Translator messages
	public static String oneErrorNoWarning() {
		return msg("e10");
	}

	/**
	 * Each count-summary method maps one error/warning combination to its own key. Only the n
	 * variants pass a count, boxed, as {0}.
	 */
	public static String nErrorsNoWarning(int e) {
		return msg("en0",e);
	}

	public static String noErrorOneWarning() {
		return msg("e01");
	}

	public static String oneErrorOneWarning() {
		return msg("e11");
	}

	public static String nErrorsOneWarning(int e) {
		return msg("en1",e);
	}

	public static String noErrorNWarnings(int w) {
		return msg("e0n",w);
	}

	public static String oneErrorNWarnings(int w) {
		return msg("e1n",w);
	}

	/**
	 * Boxes both counts itself and calls the two-argument msg, so errors fill {0} and warnings
	 * {1}.
	 */
	public static String nErrorsNWarnings(int e, int w) {
		return msg("enn", new Integer(e), new Integer(w));
	}

	public static String synopsis(String tool) {
		return msg("m30",tool);
	}

	public static String options() {
		return msg("m31" );
	}

	public static String name() {
		return msg("m32" );
	}

	public static String type() {
		return msg("m33" );
	}

	public static String value() {
		return msg("m34" );
	}

	public static String description() {
		return msg("m35" );
	}

	public static String setFrom() {
		return msg("m36" );
	}

	public static String suboption(String prefix) {
		return msg("t50",prefix);
	}

	public static String javaOption(String tool) {
		return msg("t51",tool);
	}

	public static String javacOption(String tool) {
		return msg("t52",tool);
	}

	public static String verboseDescription() {
		return msg("t54" );
	}

	public static String logFile() {
		return msg("t55" );
	}

	public static String logDescription() {
		return msg("t56" );
	}

	public static String describeSqljc() {
		return msg("t57" );
	}

	public static String instrumentDescription() {
		return msg("t58" );
	}

	public static String classAlreadyDefined(String classname) {
		return msg("t59",classname);
	}

	/**
	 * Progress messages take the count as {0} and format it as a locale number.
	 */
	public static String translatingFiles(int count) {
		return msg("translatingFiles",count); 
	}
    
    public static String eitherSourceOrSer() {
        return msg("eitherSourceOrSer"); 
    }

	public static String compilingFiles(int count) {
		return msg("t64",count);
	}

	public static String errorInCompilation(String message) {
		return msg("t65",message);
	}

	public static String customizingProfiles(int count) {
		return msg("t66",count);
	}

	public static String instrumentingClassfiles(int count) {
		return msg("t67",count);
	}

	public static String instrumentingClassfile(String classfile, String javafile) {
		return msg("t68",classfile, javafile);
	}

	public static String convertSerToClass(int count) {
		return msg("t69",count);
	}

	/**
	 * Builds the full help text from eighteen keys in a fixed order, each line ending in a
	 * newline. A missing key puts the not-found text on that line rather than failing.
	 */
	public static String sqljHelpMessage() {
		StringBuffer help = new StringBuffer(1024);

		help.append(TranslatorErrors.msg("t100a") + "\n");
		help.append(TranslatorErrors.msg("t100b") + "\n");
		help.append(TranslatorErrors.msg("t100d") + "\n");
		help.append(TranslatorErrors.msg("t100u") + "\n");
		help.append(TranslatorErrors.msg("t100v") + "\n");
		help.append(TranslatorErrors.msg("t100w") + "\n");
		help.append(TranslatorErrors.msg("t100e") + "\n");
		help.append(TranslatorErrors.msg("t100f") + "\n");
		help.append(TranslatorErrors.msg("t100g") + "\n");
		help.append(TranslatorErrors.msg("t100h") + "\n");
		help.append(TranslatorErrors.msg("t100j") + "\n");
		help.append(TranslatorErrors.msg("t100l") + "\n");
		help.append(TranslatorErrors.msg("t100m") + "\n");
		help.append(TranslatorErrors.msg("t100n") + "\n");
		help.append(TranslatorErrors.msg("t100o") + "\n");
		help.append(TranslatorErrors.msg("t100p") + "\n");
		help.append(TranslatorErrors.msg("t100q") + "\n");
		help.append(TranslatorErrors.msg("t100r") + "\n");

		return help.toString();
	}

	/**
	 * Performs the same join as sqljHelpMessage over the eight t101 keys, a through h.
	 */
	public static String sqljShortcutMessage() {
		StringBuffer help = new StringBuffer(1024);

		help.append(TranslatorErrors.msg("t101a") + "\n");
		help.append(TranslatorErrors.msg("t101b") + "\n");
		help.append(TranslatorErrors.msg("t101c") + "\n");
		help.append(TranslatorErrors.msg("t101d") + "\n");
		help.append(TranslatorErrors.msg("t101e") + "\n");
		help.append(TranslatorErrors.msg("t101f") + "\n");
		help.append(TranslatorErrors.msg("t101g") + "\n");
		help.append(TranslatorErrors.msg("t101h") + "\n");

		return help.toString();
	}
}
