/*
 * A list resource bundle of default settings that maps each key, such as warn or cache, to its
 * default text. getContents returns the shared static array itself.
 */
package com.sap.sql.sqlj.mesg;

import java.util.ListResourceBundle;

public class SemanticDefaults extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }
    static final Object[][] contents = {
		{ "warn", 						"all,noverbose"},
		{ "default-function-mode", 		"in"},
		{ "default-procedure-mode", 	"in"},
		{ "default-block-mode", 		"in"},
        { "cache", 						"no"},
    	{ "catalogReader", "" },
        { "classpath", "" },
        { "sourcepath", "" }
    };
}
