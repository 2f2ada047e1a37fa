/*
 * Turns a JDBC ResultSet into an SQLJ RTResultSet by passing it to OpenSQLServices and casting the
 * returned object.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.services.OpenSQLServices;

import java.sql.ResultSet;

import sqlj.runtime.profile.RTResultSet;

public class RTResultSetFactory {
    public static RTResultSet cast(ResultSet rs) {
        return (RTResultSet)OpenSQLServices.getRTResultSet(rs);
    }
}
