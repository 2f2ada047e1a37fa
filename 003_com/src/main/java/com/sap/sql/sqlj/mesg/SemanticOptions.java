package com.sap.sql.sqlj.mesg;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Interface to resource bundles for semantics profiles. */

public class SemanticOptions
{
    /**
     * Both bundles load when the class is initialised; if either is absent, the class fails to
     * initialise and none of its methods can be called.
     */
    private static ResourceBundle m_bundle =
        ResourceBundle.getBundle("com.sap.sql.sqlj.mesg.SemanticOptionsRes");

    private static ResourceBundle m_bundle_def =
        ResourceBundle.getBundle("com.sap.sql.sqlj.mesg.SemanticDefaults");

    /** Returns the option information for a given profile key
     * as an array of the form
     * {"profile-key", "range", "default", "description", "location"}.
     * Entries that are not available are null; the location is
     * null unless a default exists.
     */

    public static String[] getOptionInfo(String option_key)
    {
        String def, range, description, loc;

        // Get default

        try {
            def = m_bundle_def.getString(option_key);
            // An empty default value is reported as null, the same as when no default is defined.
            if (def.equals("")) def = null;
        } catch (MissingResourceException exn) {
            def = null;
        }

        // Get range

        try {
            range = m_bundle.getString(option_key + ".range");
        } catch (MissingResourceException exn) {
            range = null;
        }

        // Get description

        try {
            description = m_bundle.getString(option_key + ".description");
        } catch (MissingResourceException exn) {
            description = null;
        }

        // Get location

        try {
            // The location is looked up only when a default exists, so it stays null whenever def
            // is null.
            loc = (def == null) ? null : m_bundle.getString("default");
        } catch (MissingResourceException exn) {
            loc = null;
        }

        // Array order is fixed: key, range, default, description, location. Callers read the
        // entries by index.
        return new String[] { option_key, range, def, description, loc };
    }

    /** Returns "the word default." */

    public static String theWordDefault()
    {
        // Unlike getOptionInfo, a missing "default" entry here is not caught;
        // MissingResourceException reaches the caller.
        return m_bundle.getString("default");
    }

}
