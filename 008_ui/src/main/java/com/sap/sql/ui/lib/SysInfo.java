package com.sap.sql.ui.lib;

import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * Utility class to provide system information
 */
public class SysInfo {
    private static final String SID_KEY = "SAPSYSTEMNAME";
    
    /**
     * The trace location is resolved once through the cached class object, which is loaded on
     * first use by loadClass.
     */
    private static final Location TRACE = Location.getLocation(SysInfo.sysInfoClass == null ? (SysInfo.sysInfoClass = loadClass("com.sap.sql.ui.lib.SysInfo")) : SysInfo.sysInfoClass);
    
     
    /**
     * Get system ID from system properties
     * @return system ID, empty string if not found.
     */
    public static String getSid() {
        Properties props = System.getProperties();
        
        // A property that is present but holds no value still takes this branch and is returned as
        // stored; only an absent key logs and yields the empty string.
        if(props.containsKey(SID_KEY)) {
            return props.getProperty(SID_KEY);
        }else{
           TRACE.infoT("System property " + SID_KEY + " not found.");
        }
        return "";
    }

	// cached class object used for the trace location
	static Class  sysInfoClass;

	/**
	 * Turns a missing class into an Error, so a failure surfaces while the static fields are being
	 * initialized rather than as a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}

}
