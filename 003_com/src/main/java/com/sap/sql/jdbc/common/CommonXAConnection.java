/*
 * Wraps a native XA connection as a pooled connection and, in the constructor, builds the single
 * CommonXAResource that getXAResource returns, tying the native XA resource to this connection.
 */
package com.sap.sql.jdbc.common;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class CommonXAConnection extends CommonPooledConnection implements XAConnection {

    private XAResource xaResource;
    

    CommonXAConnection(XAConnection nativeXAConn, Connection nativeConnection) throws SQLException {
        super(nativeXAConn, nativeConnection);
        xaResource = new CommonXAResource(nativeXAConn.getXAResource(), this);
    }

	public XAResource getXAResource() throws SQLException {
        return xaResource;
	}
}
