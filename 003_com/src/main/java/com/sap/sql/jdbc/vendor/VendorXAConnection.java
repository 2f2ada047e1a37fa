/*
 * Adds XA support to the pooled wrapper by wrapping the vendor XAResource in a VendorXAResource
 * bound to this connection.
 */
package com.sap.sql.jdbc.vendor;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * XA Connection wrapper 
 */
public class VendorXAConnection extends VendorPooledConnection implements XAConnection {

  private XAResource xaResource;

  /**
   * Creates a new instance of VendorXAConnection
   */
  public VendorXAConnection(XAConnection xaConnection, String dataSourceName, String userName) throws SQLException  {
    super(xaConnection, dataSourceName, userName);
    // Created once, so every getXAResource call after validate returns the same wrapper.
    this.xaResource = new VendorXAResource(xaConnection.getXAResource(), this);
  }

  /**
  * <code>javax.sql.XAConnection.getXAResource()</code> implementation.
  */
  public XAResource getXAResource() throws SQLException {
    // returns the same object
    validate();
    return this.xaResource;
  }

}
