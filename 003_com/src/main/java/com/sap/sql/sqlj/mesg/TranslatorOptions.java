/*
 * Supplies translator option metadata from two resource bundles loaded once when the class
 * initializes: one holds option defaults, the other holds each option's range and description
 * text. The public constants are option names used as lookup keys. getOptionInfo combines the
 * lookups for one option into a five-element array and turns each missing entry into null. A
 * bundle that cannot be found is only traced as a warning at load time.
 */
package com.sap.sql.sqlj.mesg;

import com.sap.tc.logging.Location;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TranslatorOptions {

  public static final String HELP = "help";
  public static final String HELP_LONG = "help-long";
  public static final String HELP_SHORTCUT = "help-alias";
  public static final String VERSION = "version";
  public static final String PROPS = "props";
  public static final String COMPILE = "compile";
  public static final String PROFILE = "profile";
  public static final String ENCODING = "encoding";
  /**
   * The option name is the single letter, so its keys become "d", "d.range" and "d.descr".
   */
  public static final String OUTPUT_DIRECTORY = "d";
  public static final String STATUS = "status";
  public static final String COMPILER_EXECUTABLE = "compiler-executable";
  public static final String COMPILER_ENCODING_FLAG = "compiler-encoding-flag";
  public static final String COMPILER_PIPE_OUTPUT_FLAG = "compiler-pipe-output-flag";
  public static final String COMPILER_OUTPUT_FILE = "compiler-output-file";
  public static final String DEFAULT_CUSTOMIZER = "default-customizer";
  public static final String LINEMAP = "linemap";
  public static final String FORCE = "force";
  
  /**
   * Null if the bundle could not be loaded. m_bundle holds ranges, descriptions and the "default"
   * label, and m_bundle_def holds the default values.
   */
  private static ResourceBundle m_bundle;
  private static ResourceBundle m_bundle_def;
  
  /**
   * Must stay above the static block, which traces through it. The Class is cached in
   * classTranslatorOptions, which has no initializer, so the value set here is kept.
   */
  private static Location LOCATION = Location.getLocation(TranslatorOptions.classTranslatorOptions == null ?
      (TranslatorOptions.classTranslatorOptions = loadClass("com.sap.sql.sqlj.mesg.TranslatorOptions")) : TranslatorOptions.classTranslatorOptions);

  static {
    try { 
      m_bundle = ResourceBundle.getBundle("com.sap.sql.sqlj.mesg.TranslatorOptionsRes"); 
    } catch (MissingResourceException exn) {
      String msg = "Warning: sqlj configuation file could not be found: com.sap.sql.sqlj.mesg.TranslatorOptionsRes";
      LOCATION.traceThrowableT(500, msg, exn);
    }
    try {
      m_bundle_def = ResourceBundle.getBundle("com.sap.sql.sqlj.mesg.TranslatorDefaults");
    } catch (MissingResourceException exn) {
      String msg = "Warning: sqlj configuation file could not be found: com.sap.sql.sqlj.mesg.TranslatorDefaults";
      LOCATION.traceThrowableT(500, msg, exn);
    }
  }

  public static String[] getOptionInfo(String option) {
    String def;
    try {
      def = m_bundle_def.getString(option);
      // An empty default counts as no default, which also skips the location lookup below.
      if (def.equals(""))
        def = null;
    } catch (MissingResourceException exn) {
      def = null;
    }
    String range;
    try {
      range = m_bundle.getString(option + ".range");
    } catch (MissingResourceException exn) {
      range = null;
    }
    String description;
    try {
      description = m_bundle.getString(option + ".descr");
    } catch (MissingResourceException exn) {
      description = null;
    }
    String location;
    try {
      location = (def == null) ? null : m_bundle.getString("default");
    } catch (MissingResourceException exn) {
      location = null;
    }
    // The order is fixed: option, range, default, description, location. For an option whose
    // default is empty or missing, both the third and the fifth elements are null.
    return new String[] { option, range, def, description, location };
  }

  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError so that the call can sit in a
   * static field initializer.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  static Class classTranslatorOptions;
}
