/*
 * Forwards each XA call to the native resource while keeping the owning connection in step. start
 * and end toggle its XA flag and notify its statement manager. prepare and one-phase commit first
 * flush any sync writer requests, and rollback undoes them. When a flush or a native commit fails,
 * the transaction is rolled back in the statement manager before the error is thrown.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.XAResourceWrapper;
import com.sap.sql.log.Syslog;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class CommonXAResource implements javax.transaction.xa.XAResource, XAResourceWrapper {
    private XAResource                wrappedXAResource;
    private CommonXAConnection        commonXAConn;

    
    CommonXAResource(XAResource nativeXAResource, CommonXAConnection commonXAConn) {
        wrappedXAResource = nativeXAResource;
        this.commonXAConn = commonXAConn;
    }

	public void start(Xid xid, int flags) throws XAException {
        wrappedXAResource.start(xid, flags);
        commonXAConn.isXA = true;
        commonXAConn.getStatementManager().startXA(xid);
	}

	/**
	 * The transaction state is reset to none in finally, so this happens even when the native end
	 * throws. The XA flag and the statement manager are only updated when end succeeds.
	 */
	public void end(Xid xid, int flags) throws XAException {
        try {
            wrappedXAResource.end(xid, flags);
            commonXAConn.isXA = false;
            commonXAConn.getStatementManager().endXA(xid);
        }
        finally {
            commonXAConn.setTransactionState(CommonPooledConnection.TRANSACTION_STATE_NONE);
        }
	}

	public int prepare(Xid xid) throws XAException {
        // A flush failure becomes an XAException carrying only the SQL message, and the native
        // prepare is never reached.
        if (commonXAConn.getSyncWriter() != null) {
            try {
                commonXAConn.getSyncWriter().flushRequests();
            }
            catch (SQLException syncEx) {
                throw new XAException(syncEx.getMessage());                
            }
        }

        return wrappedXAResource.prepare(xid);
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
        // Only a one-phase commit flushes here, because a two-phase commit has already flushed in
        // prepare. On a flush failure the branch is rolled back in both the statement manager and
        // the native resource. A native rollback error is only logged, so the flush error is the
        // one thrown.
        if (onePhase && commonXAConn.getSyncWriter() != null) {
            try {
                commonXAConn.getSyncWriter().flushRequests();
            }
            catch (SQLException syncEx) {
                commonXAConn.getStatementManager().rollbackXA(xid);
                try {
                    wrappedXAResource.rollback(xid);
                }
                catch (XAException dbEx) {
                    Syslog.logThrowable(this, dbEx);
                }
                throw new XAException(syncEx.getMessage());                
            }
        }

        try {
            wrappedXAResource.commit(xid, onePhase);
        }
        catch (XAException dbEx) {
            // The statement manager is told commitXA only after the native commit succeeds; a
            // native failure is reported as rollbackXA and then rethrown.
            commonXAConn.getStatementManager().rollbackXA(xid);
            throw dbEx;
        }
        commonXAConn.getStatementManager().commitXA(xid);
	}

	public void rollback(Xid xid) throws XAException {
        if (commonXAConn.getSyncWriter() != null) {
            commonXAConn.getSyncWriter().undoRequests();
        }
        commonXAConn.getStatementManager().rollbackXA(xid);
        wrappedXAResource.rollback(xid);
	}

	public void forget(Xid xid) throws XAException {
        wrappedXAResource.forget(xid);
        commonXAConn.getStatementManager().forgetXA(xid);
	}

	public Xid[] recover(int flag) throws XAException {
        return wrappedXAResource.recover(flag);
	}

	/**
	 * Other wrappers are unwrapped until a non-wrapper is reached, so two common resources over
	 * the same native resource compare their native resources directly.
	 */
	public boolean isSameRM(XAResource xares) throws XAException {
        // unwrap to the innermost resource before comparing
        while (xares instanceof XAResourceWrapper) {
            xares = ((XAResourceWrapper) xares).getWrappedXAResource();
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
