package com.sap.sql.sqlj.tools;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.OptionInfoArray;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.mesg.SemanticOptions;
import com.sap.sql.sqlj.mesg.TranslatorOptions;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Options handler for the SQLJ translator.
 * <br>
 * Unknown options are ignored.
 */
public class SqljOptions implements HasOptions {

  /**
   * Shared marker for a known key that has not been set; checks against it use identity, so it
   * must stay this one instance.
   */
  private final static Boolean noValue = new Boolean(false);
  /**
   * The class literal is resolved by name once and cached in sqljOptionsClass, so later reads
   * reuse the cached Class.
   */
  private final static Location LOCATION = Location.getLocation(SqljOptions.sqljOptionsClass == null
  										? (SqljOptions.sqljOptionsClass = classForName("com.sap.sql.sqlj.tools.SqljOptions"))
  										: SqljOptions.sqljOptionsClass);
                                                                                                                       
  private Hashtable allKeys;
  private ErrorLog errorLog;

  /**
   * Constructs a new SqljOptions object.
   *
   * @param keys all known option keys
   */
  public SqljOptions(String[] keys, ErrorLog el) {
    errorLog = el;
    // Every known key starts out mapped to noValue, so a null lookup later means the key is
    // unknown.
    allKeys = new Hashtable(keys.length);
    for (int i = 0; i < keys.length; i++) {
      allKeys.put(keys[i], noValue);
    }
    // all keys will be filled with values, except the unset ones
  }

  /**
   * Sets all option values from the specified properties.
   *
   * @param props the properties
   */
  public void setOptions(PropertyList props, ErrorLog log)
    throws InvalidOptionException {

    for (Enumeration keys = props.propertyNames(false);
         keys.hasMoreElements();) {
      String key = (String)keys.nextElement();
      // Keys are trimmed before the lookup, so a key with surrounding blanks still matches, while
      // the property itself is still read under the trimmed name.
      key = key.trim();
      if (allKeys.get(key) == null) {
        continue; // just ignore unknown options
      }
      // Element 0 holds the value and element 1 where it came from; getOptionInfo and getOption
      // rely on this layout.
      String[] propValue = new String[2];
      propValue[0] = props.getProperty(key);
      propValue[1] = props.getPropertyLocation(key);
      allKeys.put(key, propValue);
    }
  }

  /**
   * Gets all options and their values.
   *
   * @return an array of the known options
   */
  public String[][] getOptionInfo() {

    Enumeration keys = allKeys.keys();
    OptionInfoArray infoBuf = new OptionInfoArray();

    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String info[] = TranslatorOptions
        .getOptionInfo(key);
      // Index 4 defaults to the word for "default" and is replaced by the recorded location only
      // when the option was set; index 2 keeps the info default unless overridden.
      info[4] = SemanticOptions.theWordDefault();
      Object o;
      if ((o = allKeys.get(key)) != null && o != noValue) {
        String[] val = (String[])o;
        info[2] = val[0]; // option value
        info[4] = val[1]; // option location
      }
      infoBuf.addInfo(info);
    }
    return infoBuf.getInfo();
  }

  /**
   * Gets the value of an option as a string.
   *
   * @param key a string identifying the option
   * @return the value of the option
   */
  String getOption(String key) {

    String[] sval;
    Object val = allKeys.get(key);

    // An unset option takes its default from the translator option info and caches it as a pair,
    // so later calls take the cached branch. The final else branch is reached only if val is
    // neither null nor noValue nor a pair, which the earlier checks rule out.
    if (val == null || val == noValue) { // option was not set
      // use the default value and remember it
      String[] info = TranslatorOptions
        .getOptionInfo(key);
      sval = new String[2];
      sval[0] = info[2]; // default value
      sval[1] = info[4]; // default source
      allKeys.put(key, sval);
    } else if (val != noValue) {
      sval = (String[])val;
    } else {
      return null;
    }
    return sval[0];
  }

  /**
   * Gets a boolean option value.
   *
   * @param key the option key
   * @return the value of the boolean option
   */
  public boolean getBoolean(String key) {

    try {
      // A malformed boolean value is traced and reported as false instead of being thrown.
      return getBooleanOption(key);
    } catch(InvalidOptionException exn) {
      LOCATION.catching(exn);
      return false;
    }
  }

  /**
   * Gets the boolean value of an option.
   *
   * @param key a string identifying the option
   * @return the boolean value of the option
   */
  boolean getBooleanOption(String key) throws InvalidOptionException {

    String s = getOption(key);
    if (s == null) {
      return false;
    }
    // An empty value, as from a bare flag, counts as true; the check comes before trimming, so a
    // blank-only value is not treated the same way.
    if (s.equals("")) {
      return true;
    }
    // Matching ignores case and surrounding blanks, so " YES " is true and "Off" is false;
    // anything else, such as "2", throws with the normalized text.
    s = s.toLowerCase().trim();
    if (s.equals("1") || s.equals("y") || s.equals("yes") || s.equals("t")
        || s.equals("true") || s.equals("on") || s.equals("+")) {
      return true;
    }
    else if (s.equals("0") || s.equals("n") || s.equals("no") || s.equals("f")
        || s.equals("false") || s.equals("off") || s.equals("-")) {
      return false;
    }
    throw new InvalidOptionException(s);
  }

	/**
	 *  Auxiliary method for getting Class objects of
	 *  given name.
	 *
	 * @param     className   the name of the desired Class
	 * @return    the requested Class object
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exn) {
			// A missing class here is treated as a linkage failure, so it surfaces as an Error
			// during static initialization.
			throw new NoClassDefFoundError(exn.getMessage());
		}
	}

	/**
	 * Class object holder for { T | T.class } construct
	 */
	static Class sqljOptionsClass;
}
