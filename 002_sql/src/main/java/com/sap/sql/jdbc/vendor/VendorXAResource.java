package com.sap.sql.jdbc.vendor;

import com.sap.sql.jdbc.XAResourceWrapper;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The default extended XAResource implementation.
 */
public class VendorXAResource implements XAResource, XAResourceWrapper {
	/**
	 * The XA resource instance delegated to
	 */
	private XAResource wrappedXAResource;
	
	/**
	 * Creates a VendorXAResource instance for a XA resource instance
	 *
	 * @param xaResource the XA resource instance to wrap
	 */
	VendorXAResource(XAResource xaResource) {
		// Package-private; instances come from VendorXAConnection, which wraps the resource of its
		// XA connection. Every XA call below is delegated unchanged, with its return value and
		// exceptions.
		this.wrappedXAResource = xaResource;
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid the XID identifying the global transaction
	 * @param flags the flags for the start
	 * @exception XAException XAException is thrown when is an error occurs
	 *                        during start of the global transaction
	 */
	public void start(Xid xid, int flags) throws XAException {
		wrappedXAResource.start(xid, flags);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid the XID identifying the current transaction
	 * @param flags the flags for the transaction
	 * @exception XAException failed
	 */
	public void end(Xid xid, int flags) throws XAException {
		wrappedXAResource.end(xid, flags);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid The <CODE>Xid</CODE> of the transaction to be prepared.
	 * @return A value indicating the resource manager's vote
	 *         on the outcome of the transaction. The possible values are:
	 *         XA_RDONLY or XA_OK. If the resource manager wants to
	 *         roll back the transaction, it should do so by throwing
	 *         an appropriate XAException in the prepare method.
	 * @exception XAException An error has occurred. Possible Exception
	 *                        errorCode values include: XAER_RMERR, XAER_RMFAIL, 
	 *                        XAER_INVAL, XAER_PROTO, or XA_RB*.
	 */
	public int prepare(Xid xid) throws XAException {
		// The vote from the delegate is returned as is, and a rollback vote arrives as its
		// XAException.
		return wrappedXAResource.prepare(xid);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid the <CODE>Xid</CODE> of the transaction to be committed.
	 * @param onePhase the transaction should be committed one phase
	 * @exception XAException XAResource exception
	 */
	public void commit(Xid xid, boolean onePhase) throws XAException {
		wrappedXAResource.commit(xid, onePhase);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid The <CODE>Xid</CODE> of the transaction to be rolled back.
	 * @exception XAException An error has occurred. Possible XAExceptions 
	 *                        are XA_HEURHAZ, XA_HEURCOM, XA_HEURRB, 
	 *                        XA_HEURMIX, XAER_RMERR, XAER_RMFAIL, 
	 *                        XAER_NOTA, XAER_INVAL, XAER_PROTO, or XA_RB*.
	 */
	public void rollback(Xid xid) throws XAException {
		wrappedXAResource.rollback(xid);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param xid A <CODE>Xid</CODE> which identifies the transaction
	 * @exception XAException An error has occurred. Possible XAExceptions
	 *                        are XAER_RMERR, XAER_RMFAIL or XAER_INVAL.
	 */
	public void forget(Xid xid) throws XAException {
		wrappedXAResource.forget(xid);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param flag setup an evaluation strategy for the recover command
	 * @return An array containing a set of prepared transaction 
	 *         <CODE>Xid</CODE>s.
	 * @exception XAException An error has occurred. Possible values are 
	 *                        XAER_RMERR, XAER_RMFAIL, XAER_INVAL, and 
	 *                        XAER_PROTO.
	 */
	public Xid[] recover(int flag) throws XAException {
		/*
		 * Recover will return the in-doubt xids.
		 */
		return wrappedXAResource.recover(flag);
	}
	
	/**
	 * Dispatch to underlying XAResource based upon the XAResourceWrapper interface
	 *
	 * @param xares An open <CODE>XAResource</CODE>
	 * @exception XAException An error has occurred.
	 */
	public boolean isSameRM(XAResource xares) throws XAException {
		/* unwrap the XAResource instance */
		while(xares instanceof XAResourceWrapper) {
			// Unwraps any chain of wrappers, including this class, so the comparison is made
			// between the underlying resources. Without this, two wrappers of one resource manager
			// could compare as different. A wrapper that returns null ends the loop, and null is
			// then passed on.
			xares = ((XAResourceWrapper)xares).getWrappedXAResource();
		}
		return wrappedXAResource.isSameRM(xares);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @param seconds transaction timeout
	 */
	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Whether the timeout was accepted is decided by the delegate alone.
		return wrappedXAResource.setTransactionTimeout(seconds);
	}

	/**
	 * Dispatch to underlying XAResource
	 *
	 * @return Returns the resource manager's transaction timeout value
	 */
	public int getTransactionTimeout() throws XAException {
		return wrappedXAResource.getTransactionTimeout();
	}

	/**
	 * {@inheritDoc}
	 */
	public XAResource getWrappedXAResource()
	{
		// Exposes the delegate so the isSameRM of another wrapper can unwrap this one.
		return wrappedXAResource;
	}
}
