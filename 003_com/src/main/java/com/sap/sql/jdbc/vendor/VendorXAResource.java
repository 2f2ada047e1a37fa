/*
 * Wraps another XAResource and forwards each XA call to it, while start and end also set the
 * owning VendorXAConnection's isXA flag, so the flag is true between a successful start and the
 * next successful end. isSameRM strips the other resource's wrapper layers before comparing, so
 * two wrappers around the same resource manager compare as the same.
 */
package com.sap.sql.jdbc.vendor;

import com.sap.sql.jdbc.XAResourceWrapper;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class VendorXAResource implements XAResource, XAResourceWrapper {

    private XAResource wrappedXAResource;
    private VendorXAConnection vendorXAConn;

    VendorXAResource(XAResource xaResource, VendorXAConnection vendorXAConn) {
        wrappedXAResource = xaResource;
        this.vendorXAConn = vendorXAConn;
    }

    public void start(Xid xid, int flags) throws XAException {
        wrappedXAResource.start(xid, flags);
        // The flag is set only after the delegate returns; if start throws, isXA keeps its
        // previous value.
        vendorXAConn.isXA = true;
    }

    public void end(Xid xid, int flags) throws XAException {
        wrappedXAResource.end(xid, flags);
        // As in start, a failing end leaves isXA unchanged.
        vendorXAConn.isXA = false;
    }

    public int prepare(Xid xid) throws XAException {
        return wrappedXAResource.prepare(xid);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        wrappedXAResource.commit(xid, onePhase);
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
        // unwrap nested wrappers down to the underlying resource
        XAResource xar = xares;
        // A null argument fails instanceof, so it ends the loop at once and is passed on as is.
        while (xar instanceof XAResourceWrapper)
            xar = ((XAResourceWrapper) xar).getWrappedXAResource();
        return wrappedXAResource.isSameRM(xar);
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return wrappedXAResource.setTransactionTimeout(seconds);
    }

    public int getTransactionTimeout() throws XAException {
        return wrappedXAResource.getTransactionTimeout();
    }

    public XAResource getWrappedXAResource() {
        return this.wrappedXAResource;
    }
}
