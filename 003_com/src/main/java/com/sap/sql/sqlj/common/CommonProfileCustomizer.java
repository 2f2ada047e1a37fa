/*
 * Lets the SQLJ profile customization step attach a common customization to a profile, accepting
 * only connections that are connection wrappers; customize registers unconditionally and reports
 * success.
 */
package com.sap.sql.sqlj.common;

import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.sqlj.common.runtime.CommonCustomization;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.runtime.profile.util.ProfileCustomizer;

import java.sql.Connection;

import sqlj.runtime.profile.Profile;

public class CommonProfileCustomizer implements ProfileCustomizer
{
	public boolean acceptsConnection(Connection conn)
	{
		// Null and unwrapped connections are rejected.
		if (conn != null && conn instanceof ConnectionWrapper)
			return true;
			
		return false; 
	}
		
	public boolean customize(Profile profile, Connection conn, ErrorLog log)
	{
		profile.registerCustomization(new CommonCustomization());
		
		return true;
	}
}
