/*
 * Wraps a vendor SyncProviderException so it carries an ExceptionDelegate: the message gets the
 * delegate's categories appended, the vendor's sync resolver is copied over, and serialization
 * writes what the delegate's serializeException returns in place of this object.
 */
package com.sap.sql.exception;

import java.io.ObjectStreamException;

import javax.sql.rowset.spi.SyncProviderException;

public class OpenSyncProviderException extends SyncProviderException implements ExtendedException {
	private static final long serialVersionUID = -1L;
	private final ExceptionDelegate delegate;

	OpenSyncProviderException(final SyncProviderException vendorResolver, ExceptionDelegate delegate) {
		super(vendorResolver.getMessage() + " " + delegate.getCategories());
		this.delegate = delegate;
		super.setSyncResolver(vendorResolver.getSyncResolver());
	}

	@Override
	public ExceptionDelegateSpi getDelegate() {
		return this.delegate;
	}

	@Override
	public Object writeReplace() throws ObjectStreamException {
		return delegate.serializeException();
	}
}
