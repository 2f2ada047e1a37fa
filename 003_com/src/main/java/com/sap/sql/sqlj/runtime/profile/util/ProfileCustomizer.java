/*
 * Contract for adjusting a SQLJ profile against a JDBC connection, with an error log for problems.
 */
package com.sap.sql.sqlj.runtime.profile.util;

import com.sap.sql.sqlj.framework.error.ErrorLog;

import java.sql.Connection;

import sqlj.runtime.profile.Profile;

public interface ProfileCustomizer
{
	abstract public boolean acceptsConnection(Connection conn);

	abstract public boolean customize(
		Profile profile,
		Connection conn,
		ErrorLog err);
}
