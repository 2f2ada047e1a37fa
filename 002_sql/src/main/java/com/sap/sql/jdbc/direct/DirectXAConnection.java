package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * <CODE>DirectXAConnection</CODE> extends <CODE>DirectPooledConnection</CODE>
 * and wraps the XA resource of the vendor XA connection.
 */
public class DirectXAConnection extends DirectPooledConnection implements XAConnection {

    /**
     * Created once in the constructor, so every getXAResource() call returns the same wrapper.
     */
    private XAResource xaResource;
    
    /* package-private constructor - only instantiated within this package */ 
    DirectXAConnection(XAConnection vendorXAConn, Connection vendorConn, ConnectionContext connContext) throws SQLException {
        super(vendorXAConn, vendorConn, connContext);
        // Flag inherited from DirectPooledConnection that marks this connection as XA.
        isXA = true;
        xaResource = new DirectXAResource(vendorXAConn.getXAResource(), this); 
    }
    
    public XAResource getXAResource() throws SQLException {
        // XA resource has already been created in constructor
        return xaResource;
    }

}
