/*
 * Supplies the translator's default option values as a resource bundle, whose lookups read the
 * static table returned by getContents.
 */
package com.sap.sql.sqlj.mesg;

import java.util.ListResourceBundle;

/**
 * TranslatorDefaults collects the default option values
 * for the Translator.
 */

public class TranslatorDefaults
    extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy.
        return contents;
    }

    /**
     * Each row pairs an option key with its default string value.
     */
    static final Object[][] contents = {
        // Translator defaults:
        { "compile", "no" },
        { "profile", "yes" },
        { "status", "yes" },
        { "linemap", "no" },
        { "ser2class", "no" },
        { "log", "no" },
        { "v", "no" },
        { "compiler-executable", "javac" },
        { "compiler-encoding-flag", "yes" },
        { "compiler-pipe-output-flag", "yes" },
        { "default-customizer", ""},
        { "force", "no" },
    };
}
