/*
 * Holds one user name and password plus a default-user flag, and serves as matching criteria for
 * pooled connections: match hands all three values to the connection's own match method, which
 * decides whether that connection fits.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.connect.pool.Props;
import com.sap.sql.jdbc.ExtendedPooledConnection;

public class UserCredentials implements Props<ExtendedPooledConnection> {
  private final String userName;
  private final String password;
  private final boolean userDefault;
  
  UserCredentials(boolean userDefault, String userName, String pwd) {
    this.userDefault = userDefault;
    this.userName = userName;
    this.password = pwd;
  }

  public boolean match(ExtendedPooledConnection pooledConn) {
    return pooledConn.match(isUserDefault(), getUserName(), getPassword());
  }
  
  boolean isUserDefault() { return userDefault; }
  
  String getUserName() { return userName; }
  
  String getPassword() { return password; }
}
