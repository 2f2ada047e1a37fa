/*
 * Pooled connection for XA use: builds on DirectPooledConnection and wraps the driver's XAResource
 * once in a DirectXAResource tied to this connection, handing out that same wrapper on every
 * getXAResource call.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * DirectXAConnection represents a database connection that participates in JTA
 * (Java Transaction API) transactions.
 *
 */
public class DirectXAConnection
    extends DirectPooledConnection
    implements XAConnection
{
  private XAResource xaResource;

  DirectXAConnection(XAConnection vendorXAConn, Connection vendorConn,
                     ConnectionContext connContext)
      throws SQLException
  {
	  super(vendorXAConn, vendorConn, connContext);
    // Done in the constructor, so a driver failure here surfaces as a SQLException from
    // construction.
    xaResource = new DirectXAResource(vendorXAConn.getXAResource(), this);
  }

  /* (non-Javadoc)
   * @see javax.sql.XAConnection#getXAResource
   */
  public XAResource getXAResource() throws SQLException
  {
    return xaResource;
  }
}
