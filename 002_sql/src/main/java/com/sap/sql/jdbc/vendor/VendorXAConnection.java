package com.sap.sql.jdbc.vendor;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * Default implementation of a JDBC XA compliant extended pooled connection
 * instance.
 * This extended XA pooled connection sits on top on a JDBC pooled XA connection.
 *
 * <pre>
 * XAConnection poolConn = ...;
 * VendorXAConnection xaVendorPoolConn = <b>new VendorXAConnection(poolConn, ...)</b>;
 * </pre>
 */
public class VendorXAConnection extends VendorPooledConnection implements XAConnection {
	/**
	 * The wrapped XA resource of the underlying XA connection
	 */
	private XAResource xaResource;
	
	/**
	 * Creates a XA compliant extended pooled connection instance from a
	 * pooled XA connection instance.
	 *
	 * @param xaConnection
	 *        The pooled connection instance
	 * @param dataSourceName
	 *        The name of the datasource
	 * @param userName
	 *        The user used to connect to the database
	 * @throws SQLException
	 *         A JDBC database error occurred
	 */
	public VendorXAConnection(XAConnection xaConnection, String dataSourceName,String userName) throws SQLException {
		super(xaConnection, dataSourceName, userName);
		// Set after the super constructor, which therefore ran with autocommit on; the first
		// getConnection turns it off. The resource is wrapped so isSameRM can unwrap it.
		isXA = true;
		xaResource = new VendorXAResource(xaConnection.getXAResource());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public XAResource getXAResource() throws SQLException {
		// A closed connection throws here instead of handing out the resource.
		validate();
		return xaResource;
	}
}
