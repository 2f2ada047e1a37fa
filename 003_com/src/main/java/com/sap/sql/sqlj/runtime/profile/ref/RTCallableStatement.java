/*
 * Extends RTStatement with a method that registers an OUT parameter's JDBC SQL type by its index.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTStatement;

public interface RTCallableStatement extends RTStatement {

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException;

}
