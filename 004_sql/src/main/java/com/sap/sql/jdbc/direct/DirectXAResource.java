/*
 * Forwards each XA operation unchanged to a vendor XAResource, with two additions. Commit and
 * rollback first clear the statement pool of the connection context that the factory supplied at
 * construction. isSameRM unwraps any chain of XAResourceWrapper objects before comparing.
 * getWrappedXAResource exposes the vendor resource, so another instance can unwrap this one the
 * same way.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.XAResourceWrapper;
import com.sap.sql.jdbc.stmtpool.StatementPool;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Direct XA resource. 
 */
public class DirectXAResource implements XAResource, XAResourceWrapper {
    
    private XAResource wrappedXAResource;
    
    private ContextFactory factory;
    
    private StatementPool statementPool;
    
    /**
     * Creates a new DirectXAResource. 
     */
    DirectXAResource (final XAResource xaResource, final ContextFactory factory) {
        this.wrappedXAResource = xaResource;
        this.factory = factory;
        // The pool is looked up once, here; it may be null, which is why commit and rollback check
        // it before clearing.
        this.statementPool = factory.getConnectionContext().getStatementPool();
    }

    /**
     * Starts a transaction
     */
    public void start (final Xid xid, final int flags) throws XAException {
        wrappedXAResource.start(xid, flags);
    }

    /**
     * Ends a transaction
     */
    public void end (final Xid xid, final int flags) throws XAException {
        wrappedXAResource.end(xid, flags);
    }

    /**
     * Prepares a transaction
     */
    public int prepare (final Xid xid) throws XAException {
        return wrappedXAResource.prepare(xid);
    }

    /**
     * Commits a transaction. 
     * Clears the statement pool first.
     */
    public void commit (final Xid xid, final boolean onePhase) throws XAException {
        if (statementPool != null) {
            // The pool is cleared before the vendor commit runs, so it is already empty even if
            // the commit throws XAException.
            statementPool.clear();
        }
        wrappedXAResource.commit(xid, onePhase);
    }

    /**
     * Rolls back a transaction. 
     * Clears the statement pool first.
     */
    public void rollback (final Xid xid) throws XAException {
        if (statementPool != null) {
            // As in commit, clearing happens first, so the pool is emptied even when the vendor
            // rollback fails.
            statementPool.clear();
        }
        wrappedXAResource.rollback(xid);
    }

    /**
     * Forgets a transaction
     */
    public void forget (final Xid xid) throws XAException {
        wrappedXAResource.forget(xid);
    }

    /**
     * Recovers Xid's
     */
    public Xid[] recover (final int flag) throws XAException {
        return wrappedXAResource.recover(flag);
    }

    /**
     * Returns is same resource manager
     */
    public boolean isSameRM (final XAResource xares) throws XAException {
        XAResource xar = xares;
        // Unwraps repeatedly. For example, a DirectXAResource around another wrapper around a
        // vendor resource reduces to the vendor resource, so two vendor resources are compared. A
        // null argument is passed on unchanged, because instanceof is false for null.
        while (xar instanceof XAResourceWrapper) {
            xar = ((XAResourceWrapper)xar).getWrappedXAResource();
        }
        return wrappedXAResource.isSameRM(xar);
    }

    /**
     * Sets transaction timeout
     */
    public boolean setTransactionTimeout (final int seconds) throws XAException {
        return wrappedXAResource.setTransactionTimeout(seconds);
    }

    /**
     * Gets transaction timeout
     */
    public int getTransactionTimeout () throws XAException {
        return wrappedXAResource.getTransactionTimeout();
    }

    /* (non-Javadoc)
     * @see com.sap.sql.jdbc.XAResourceWrapper#getWrappedXAResource()
     */
    public XAResource getWrappedXAResource() {
        // Returns the vendor resource given at construction, which isSameRM uses to look through
        // this wrapper.
        return wrappedXAResource;
    }
}
