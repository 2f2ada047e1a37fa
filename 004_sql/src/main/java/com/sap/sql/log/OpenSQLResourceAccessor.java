package com.sap.sql.log;

import com.sap.localization.ResourceAccessor;

/**
 * Resource accessor for the OpenSQL message bundle.
 */

public class OpenSQLResourceAccessor extends ResourceAccessor {
	
	/**
	 * Base name of the bundle that resolves every OpenSQLException message key.
	 */
	private static final String BUNDLE_NAME = "com.sap.sql.log.OpenSQLResourceBundle";    
    private static ResourceAccessor accessor = null;
        
	/**
	 * Creates a resource accessor for the OpenSQLResourceBundle
	 */
	public OpenSQLResourceAccessor() {
		super(BUNDLE_NAME);
	}
	
	/**
	 * Gets the OpenSQLResourceAccessor
	 * @return the OpenSQLResourceAccessor
	 */
	public static synchronized ResourceAccessor getResourceAccessor() {
		// The shared accessor is created lazily. The method is synchronized, so only one instance
		// is ever created.
		if (accessor == null) {
			accessor = new OpenSQLResourceAccessor();
		}
		return accessor;
	}    
    
}
