/*
 * Lets a connection wrapper hand out its common connection context.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.ConnectionWrapper;

public interface CommonConnectionWrapper  extends ConnectionWrapper {
  public CommonConnectionContext getCommonConnectionContext();
    
}
