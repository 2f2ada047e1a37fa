/*
 * Looks up message texts in a resource bundle by key and formats them with zero to four arguments
 * through MessageFormat. The bundle is loaded on the first lookup and cached in a static field. A
 * missing bundle, a missing key or a bad pattern is traced at severity 500, and a fallback text
 * naming the file or key is returned instead of an exception.
 */
package com.sap.sql.sqlj.common.mesg;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CommonSQLCheckerErrors {
    private static ResourceBundle bundle;
    private static final String fileName = "com.sap.sql.sqlj.common.mesg.CommonSQLCheckerErrorsRes";
    /**
     * The class field is declared after this one, so it is still null here and classForName loads
     * the class; failure surfaces as NoClassDefFoundError.
     */
    private static final Location LOCATION = Location.getLocation(CommonSQLCheckerErrors.commonSQLCheckerErrorsClass == null
        ? (CommonSQLCheckerErrors.commonSQLCheckerErrorsClass = classForName("com.sap.sql.sqlj.common.mesg.CommonSQLCheckerErrors"))
        : CommonSQLCheckerErrors.commonSQLCheckerErrorsClass);
    /**
     * Shared empty argument array for key-only lookups.
     */
    private static Object[] NO_ARGS = new Object[0];

    static Class commonSQLCheckerErrorsClass;

    private static String getText(String key, Object[] args) {
        // If loading fails, bundle stays null, so every later call retries the load and logs
        // again.
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(fileName);
            } catch (Exception e) {
                String msg = "Error: file '" + fileName + "' is missing.";
                LOCATION.traceThrowableT(500, msg, e);
                return msg;
            }
        }
        try {
            return MessageFormat.format(bundle.getString(key), args);
        } catch (Exception e) {
            String msg = "Message [" + key + "] not found in file '" + fileName + "'.";
            LOCATION.traceThrowableT(500, msg, e);
            return msg;
        }
    }

    public static String msg(String key) {
        return getText(key, NO_ARGS);
    }
    public static String msg(String key, Object arg1) {
        Object[] args = new Object[] { arg1 };
        return getText(key, args);
    }
    public static String msg(String key, Object arg1, Object arg2) {
        Object[] args = new Object[] { arg1, arg2 };
        return getText(key, args);
    }
    public static String msg(String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[] { arg1, arg2, arg3 };
        return getText(key, args);
    }
    public static String msg(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        Object[] args = new Object[] { arg1, arg2, arg3, arg4 };
        return getText(key, args);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
