/*
 * Presents a vendor XA connection through the direct layer: the superclass handles the pooled
 * connection, and the constructor wraps the vendor XA resource once, so every getXAResource call
 * returns the same DirectXAResource.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ContextFactory;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * Direct XA connection.
 */
public class DirectXAConnection extends DirectPooledConnection implements XAConnection {

    /** Creates DirectXAConnection. */
    DirectXAConnection (final XAConnection pooledConn, final ContextFactory contextFactory) throws SQLException {
        super(pooledConn, contextFactory);
        this.xaResource = new DirectXAResource(pooledConn.getXAResource(), contextFactory);
    }

    /**
     * Returns direct xa resource.
     */
    public XAResource getXAResource () throws SQLException {
        return xaResource;
    }

    private XAResource xaResource;
}
