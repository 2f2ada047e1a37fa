/*
 * Wraps a driver XA resource and forwards each XA call to it, keeping the owning
 * DirectXAConnection in step. The start and end calls raise and lower the connection's isXA flag.
 * Commit and rollback empty the connection's statement pool first, if it has one.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.XAResourceWrapper;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class DirectXAResource implements XAResource, XAResourceWrapper {
  private XAResource wrappedXAResource;
  private DirectXAConnection nativeXAConn;

  DirectXAResource(XAResource xaResource, DirectXAConnection nativeXAConn) {
    this.wrappedXAResource = xaResource;
    this.nativeXAConn = nativeXAConn;
  }

  @Override
  public void start(Xid xid, int flags) throws XAException {
    // The flag is set only after the driver call succeeds, so a failed start leaves isXA
    // unchanged.
    wrappedXAResource.start(xid, flags);
    nativeXAConn.isXA = true;
  }

  @Override
  public void end(Xid xid, int flags) throws XAException {
    wrappedXAResource.end(xid, flags);
    nativeXAConn.isXA = false;
  }

  @Override
  public int prepare(Xid xid) throws XAException {
    return wrappedXAResource.prepare(xid);
  }

  @Override
  public void commit(Xid xid, boolean onePhase) throws XAException {
    // The pool is cleared before the driver commits, so it is emptied even if the commit then
    // throws.
    if (nativeXAConn.getStatementPool() != null) {
      nativeXAConn.getStatementPool().clear();
    }
    wrappedXAResource.commit(xid, onePhase);
  }

  @Override
  public void rollback(Xid xid) throws XAException {
    if (nativeXAConn.getStatementPool() != null) {
      nativeXAConn.getStatementPool().clear();
    }
    wrappedXAResource.rollback(xid);
  }

  @Override
  public void forget(Xid xid) throws XAException {
    wrappedXAResource.forget(xid);
  }

  @Override
  public Xid[] recover(int flag) throws XAException {
    return wrappedXAResource.recover(flag);
  }

  @Override
  public boolean isSameRM(XAResource xares) throws XAException {
    XAResource xar = xares;
    // Unwraps a whole chain of wrappers, e.g. wrapper→wrapper→X compares against X, so both sides
    // are compared as raw driver resources.
    while (xar instanceof XAResourceWrapper)
      xar = ((XAResourceWrapper) xar).getWrappedXAResource();
    
    return wrappedXAResource.isSameRM(xar);
  }

  @Override
  public boolean setTransactionTimeout(int seconds) throws XAException {
    return wrappedXAResource.setTransactionTimeout(seconds);
  }

  @Override
  public int getTransactionTimeout() throws XAException {
    return wrappedXAResource.getTransactionTimeout();
  }

  @Override
  public XAResource getWrappedXAResource() {
    return wrappedXAResource;
  }
}
