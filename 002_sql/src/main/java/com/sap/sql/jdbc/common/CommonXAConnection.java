/*
 * Pairs a native XAConnection with a CommonXAResource built around the native XAResource and
 * pointing back here, so that ending a transaction branch resets this connection's transaction
 * state.
 */
package com.sap.sql.jdbc.common;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 *  CommonXAConnection is a wrapper class for a native XAConnection and its XAResource.
 */

public class CommonXAConnection extends CommonPooledConnection implements XAConnection {

    private XAResource xaResource;

    CommonXAConnection(XAConnection nativeXAConn, Connection nativeConnection) throws SQLException {

        super(nativeXAConn, nativeConnection);
        this.isXA = true;
        // Created once per connection; getXAResource returns this same instance each time.
        xaResource = new CommonXAResource(nativeXAConn.getXAResource(), this);
    }
    
    public XAResource getXAResource() throws SQLException {

        return xaResource;
    }
}
