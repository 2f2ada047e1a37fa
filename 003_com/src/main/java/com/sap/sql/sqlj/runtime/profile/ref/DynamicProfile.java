package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.RTStatement;

/**
 * A connected profile that can also prepare statements directly from an SQL
 * string.
 */
public interface DynamicProfile extends ConnectedProfile {
   /**
    * Prepare a JDBC-prepared statement, using the connection and passing on the
    * SQL string.
    * 
    * @param sql The SQL string.
    * @return An executable RTStatement (not necessarily JDBC compliant)
    * @throws SQLException
    */
   public RTStatement prepareStatement(String sql) throws SQLException;

   /**
    * Prepare a JDBC-callable statement, using the connection and passing on the
    * SQL string.
    * 
    * @param sql The SQL string.
    * @return A callable RTStatement (not necessarily JDBC compliant)
    * @throws SQLException
    */
   public RTCallableStatement prepareCall(String sql) throws SQLException;

}
