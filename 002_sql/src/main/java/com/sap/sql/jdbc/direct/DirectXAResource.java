/*
 * Wraps a vendor XAResource for a DirectXAConnection and forwards every XA call to it unchanged.
 * Commit and rollback first empty the owning connection's statement pool when it has one. isSameRM
 * unwraps chains of wrappers, so a vendor resource is compared with another vendor resource.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.XAResourceWrapper;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * <CODE>DirectXAResource</CODE> class wraps the XA resource of the native driver.
 * Commit and rollback clear the statement pool of the owning XA connection.
 */
public class DirectXAResource implements XAResource, XAResourceWrapper {

    /**
     * Vendor resource that every call goes to; getWrappedXAResource exposes it so other wrappers
     * can unwrap this one.
     */
    private XAResource wrappedXAResource;
    /**
     * Owning connection, consulted only for its statement pool.
     */
    private DirectXAConnection nativeXAConn; 

    DirectXAResource(XAResource xaResource, DirectXAConnection nativeXAConn) {
        this.wrappedXAResource = xaResource;
        this.nativeXAConn = nativeXAConn;
    }

    /* XAResource interface methods - delegated */
    public void start(Xid xid, int flags) throws XAException {
        wrappedXAResource.start(xid, flags);
    }

    public void end(Xid xid, int flags) throws XAException {
        wrappedXAResource.end(xid, flags);        
    }

    public int prepare(Xid xid) throws XAException {
        return wrappedXAResource.prepare(xid);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        // The pool is cleared before the vendor commit, so it is empty even if the commit then
        // throws.
        if (nativeXAConn.getStatementPool() != null) {
            /* remove pooled statements before committing */
            nativeXAConn.getStatementPool().clear();
        }
        wrappedXAResource.commit(xid, onePhase);        
    }

    public void rollback(Xid xid) throws XAException {
        // Same order as commit: the pool is emptied even when the vendor rollback fails.
        if (nativeXAConn.getStatementPool() != null) {
            /* remove pooled statements before rolling back */
            nativeXAConn.getStatementPool().clear();
        }
        wrappedXAResource.rollback(xid);        
    }

    public void forget(Xid xid) throws XAException {
        wrappedXAResource.forget(xid);        
    }

    public Xid[] recover(int flag) throws XAException {
        return wrappedXAResource.recover(flag);
    }

    public boolean isSameRM(XAResource xares) throws XAException {
        // unwrap nested wrappers down to the innermost resource
        XAResource xar = xares;
        // Example: a DirectXAResource around vendor resource V unwraps to V, so V is compared with
        // V; a null argument goes to the vendor unchanged.
        while(xar instanceof XAResourceWrapper) {
        	xar = ((XAResourceWrapper) xar).getWrappedXAResource();
        }
        return wrappedXAResource.isSameRM(xar);
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return wrappedXAResource.setTransactionTimeout(seconds);
    }

    public int getTransactionTimeout() throws XAException {
        return wrappedXAResource.getTransactionTimeout();
    }

    public XAResource getWrappedXAResource() {
    	return wrappedXAResource;
    }    
}
