package com.sap.sql.connect.datasource;

import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * The JDBC XA connection handle.
 * 
 */
public class XAConnectionHandle extends PooledConnectionHandle implements XAConnection {

  /**
   * The static tracing object.
   */
  private static final Location TRACE = Location.getLocation(XAConnectionHandle.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  //---------------------------------------------------------------------------------
  ///-------------------------------------------/
  ///          XAConnectionHandle               /
  ///-------------------------------------------/

  /**
   * Creates a XA connection handle.
   * @param xaConnection - the underlying XA connection
   * @param dataSource - the data source
   */	
  XAConnectionHandle(ExtendedPooledConnection xaConnection, DBDataSource dataSource) {
    // The superclass registers this handle as the connection's pool owner.
    super(xaConnection, dataSource);
  }

  /**
   * Returns an <code>XAResource</code> object.
   * The transaction manager uses this <code>XAResource</code> object to manage
   * an XA distributed transaction which this connection is involved.
   */   
  public XAResource getXAResource() throws SQLException { 
    XAResource xaRes = null;
    if (TRACE.bePath()) {
      TRACE.entering("getXAResource()");
    }

    try {
      // A closed handle throws here before the underlying connection is touched.
      this.validate();
      // The cast assumes the pooled connection passed to the constructor also implements
      // XAConnection; otherwise a ClassCastException results.
      xaRes = ((XAConnection)pooledConnection).getXAResource();
      return xaRes;
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(xaRes);
      }
    }
  }
}//class
