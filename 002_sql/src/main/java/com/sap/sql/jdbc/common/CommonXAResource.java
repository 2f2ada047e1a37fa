/*
 * Passes each XAResource call through to a native resource, with two additions. end resets the
 * owning CommonXAConnection's transaction state to 0 whether or not the native end succeeds.
 * isSameRM strips XAResourceWrapper layers from its argument before the native comparison.
 * getWrappedXAResource exposes the native resource so that another wrapper's isSameRM can unwrap
 * this one in turn.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.XAResourceWrapper;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 *  CommonXAResource wraps a native XAResource and provides global 
 *  transaction support. 
 */

public class CommonXAResource implements XAResource, XAResourceWrapper {

    private XAResource wrappedXAResource;    
    private CommonXAConnection commonXAConn;      

    CommonXAResource(XAResource nativeXAResource, CommonXAConnection commonXAConn)  {

        this.wrappedXAResource = nativeXAResource;
        this.commonXAConn = commonXAConn;
    }

    public void start(Xid xid, int flags) throws XAException {

        wrappedXAResource.start(xid, flags);
    }

    public void end(Xid xid, int flags) throws XAException {

        // The reset sits in finally, so it runs even when the native end throws, and the exception
        // still propagates.
        try {
            wrappedXAResource.end(xid, flags);
        } finally {
            // reset the transaction state to inactive
            commonXAConn.setTransactionState(0);
        }
    }

    public int prepare(Xid xid) throws XAException {

        return wrappedXAResource.prepare(xid);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {

        try {
            wrappedXAResource.commit(xid, onePhase);
        } catch (XAException dbEx) {
            throw dbEx;
        }
    }

    public void rollback(Xid xid) throws XAException {

        wrappedXAResource.rollback(xid);
    }

    public void forget(Xid xid) throws XAException {

        wrappedXAResource.forget(xid);
    }

    public Xid[] recover(int flag) throws XAException {

        return wrappedXAResource.recover(flag);
    }

    public boolean isSameRM(XAResource xares) throws XAException {

        // unwrap the given resource down to the innermost wrapped one
        while (xares instanceof XAResourceWrapper) {
            xares = ((XAResourceWrapper)xares).getWrappedXAResource();
        }
        return wrappedXAResource.isSameRM(xares);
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
