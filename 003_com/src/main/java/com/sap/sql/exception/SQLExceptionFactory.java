/*
 * Turns vendor SQLExceptions into wrappers that also implement ExtendedException, one wrapper per
 * link of the vendor's getNextException chain. Each vendor exception gets its own
 * ExceptionDelegate built from the categories found for it in the caller's map. The wrapper is
 * picked first by the vendor's concrete JDBC or rowset subtype, otherwise by the target class from
 * computeTargetType. Every wrapper gets the vendor exception as its cause and is linked back into
 * its delegate.
 */
package com.sap.sql.exception;

import java.sql.BatchUpdateException;
import java.sql.DataTruncation;
import java.sql.SQLClientInfoException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLNonTransientException;
import java.sql.SQLRecoverableException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;
import java.sql.SQLTransientConnectionException;
import java.sql.SQLTransientException;
import java.sql.SQLWarning;
import java.util.HashMap;

import javax.sql.rowset.RowSetWarning;
import javax.sql.rowset.serial.SerialException;
import javax.sql.rowset.spi.SyncFactoryException;
import javax.sql.rowset.spi.SyncProviderException;

/**
 *
 * Factory to create {@link SQLException} inheriting {@link ExtendedException}
 * and wrapped classes.
 *
 */
public class SQLExceptionFactory {

	private SQLExceptionFactory() {
		// private constructor to prevent instantiation
		;
	}

	/**
	 * Walks the vendor chain in order and rebuilds it from wrappers; SQLException.setNextException
	 * appends at the end of the existing chain, so calling it on the head keeps the order, e.g. A
	 * -> B -> C becomes A' -> B' -> C'. The do-while wraps the head even when it has no successor,
	 * and the map is looked up per vendor instance, so it must be keyed by those same objects.
	 */
	public static SQLException wrapChainedSQLException(SQLException vendorEx, HashMap<SQLException, SQLExceptionCategories> categoryMap) {

		// A head that already implements ExtendedException is returned unchanged, and its chain is
		// not inspected.
		if (vendorEx instanceof ExtendedException) {
			return vendorEx;
		}

		SQLException firstWrappedException = null;
		SQLException currentVendorEx = vendorEx;

		do {
			SQLExceptionCategories cat = categoryMap.get(currentVendorEx);
			SQLException currentWrappedEx = createOpenSQLException(currentVendorEx, cat);

			if (firstWrappedException == null) {
				firstWrappedException = currentWrappedEx;
			} else {
				firstWrappedException.setNextException(currentWrappedEx);
			}

			currentVendorEx = currentVendorEx.getNextException();

		} while (currentVendorEx != null);

		return firstWrappedException;
	}

	/**
	 * The delegate is made first because each wrapper constructor takes it; the back link from
	 * delegate to wrapper can only be set once the wrapper exists, so it comes last.
	 */
	private static SQLException createOpenSQLException(final SQLException vendorEx, final SQLExceptionCategories categories) {

		SQLException wrappedException;

		ExceptionDelegate delegate = new ExceptionDelegate(vendorEx, categories);

		// These six types are tested on the vendor instance before any category logic because each
		// has a dedicated wrapper taking the typed source; none of them is a subclass of the four
		// JDBC family classes tested below.
		if (vendorEx instanceof BatchUpdateException) {
			wrappedException = new OpenBatchUpdateException((BatchUpdateException) vendorEx, delegate);
		} else if (vendorEx instanceof RowSetWarning) {
			wrappedException = new OpenRowSetWarning((RowSetWarning) vendorEx, delegate);
		} else if (vendorEx instanceof SerialException) {
			wrappedException = new OpenSerialException((SerialException) vendorEx, delegate);
		} else if (vendorEx instanceof SQLClientInfoException) {
			wrappedException = new OpenSQLClientInfoException((SQLClientInfoException) vendorEx, delegate);
		} else if (vendorEx instanceof SyncFactoryException) {
			wrappedException = new OpenSyncFactoryException(vendorEx, delegate);
		} else if (vendorEx instanceof SyncProviderException) {
			wrappedException = new OpenSyncProviderException((SyncProviderException) vendorEx, delegate);
		} else {
			Class<? extends SQLException> targetClass = computeTargetType(vendorEx, categories);

			// Matching runs from broad to narrow: the outer test picks the JDBC family, the inner
			// tests the subclass, and anything else gets the family wrapper. Example: dominant
			// category DB_OBJECT_EXISTS with a plain vendor SQLException gives
			// SQLNonTransientException, no inner test matches, and OpenSQLNonTransientException is
			// built.
			if (SQLNonTransientException.class.isAssignableFrom(targetClass)) {
				if (SQLNonTransientConnectionException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLNonTransientConnectionException(vendorEx, delegate);
				} else if (SQLFeatureNotSupportedException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLFeatureNotSupportedException(vendorEx, delegate);
				} else if (SQLDataException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLDataException(vendorEx, delegate);
				} else if (SQLIntegrityConstraintViolationException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLIntegrityConstraintViolationException(vendorEx, delegate);
				} else if (SQLInvalidAuthorizationSpecException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLInvalidAuthorizationSpecException(vendorEx, delegate);
				} else if (SQLSyntaxErrorException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLSyntaxErrorException(vendorEx, delegate);
				} else {
					wrappedException = new OpenSQLNonTransientException(vendorEx, delegate);
				}
			} else if (SQLTransientException.class.isAssignableFrom(targetClass)) {
				if (SQLTransientConnectionException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLTransientConnectionException(vendorEx, delegate);
				} else if (SQLTransactionRollbackException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLTransactionRollbackException(vendorEx, delegate);
				} else if (SQLTimeoutException.class.isAssignableFrom(targetClass)) {
					wrappedException = new OpenSQLTimeoutException(vendorEx, delegate);
				} else {
					wrappedException = new OpenSQLTransientException(vendorEx, delegate);
				}
			} else if (SQLRecoverableException.class.isAssignableFrom(targetClass)) {
				wrappedException = new OpenSQLRecoverableException(vendorEx, delegate);
			} else if (SQLWarning.class.isAssignableFrom(targetClass)) {
				if (DataTruncation.class.isAssignableFrom(targetClass)) {
					// A DataTruncation target can come from a class hint while the vendor
					// exception is another type; since the DataTruncation wrapper needs a
					// DataTruncation source, that case is wrapped as a data exception.
					if (vendorEx instanceof DataTruncation) {
						wrappedException = new OpenDataTruncation((DataTruncation) vendorEx, delegate);
					} else {
						wrappedException = new OpenSQLDataException(vendorEx, delegate);
					}
				} else {
					wrappedException = new OpenSQLWarning(vendorEx, delegate);
				}
			} else {
				// Reached when the target stays SQLException, e.g. for a dominant category of
				// CLIENT_INFO or null.
				wrappedException = new OpenSQLException(vendorEx, delegate);
			}
		}

		// Throwable.initCause throws IllegalStateException when a cause is already set, so the
		// wrapper constructors must leave the cause unset.
		wrappedException.initCause(vendorEx);
		delegate.setWrappedSQLException(wrappedException);
		return wrappedException;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends SQLException> computeTargetType(SQLException vendorEx, SQLExceptionCategories categories) {
		Class<? extends SQLException> classHint = categories.getSqlExceptionClassHint();
		// filterException returns null for a vendor exception outside the four JDBC families,
		// which lets the dominant category decide.
		Class<? extends SQLException> classFromVendor = filterException(vendorEx);
		Class<? extends SQLException> targetClass = SQLException.class;

		// the class hint takes priority over the vendor class, then the dominant category.
		if (classHint != null) {
			targetClass = classHint;
		} else if (classFromVendor != null) {
			targetClass = classFromVendor;
		} else {
			// COLUMN_UNKNOWN, DB_OBJECT_UNKNOWN, DB_OBJECT_EXISTS and DB_ADMINISTRATOR_REQUIRED
			// share SQLNonTransientException; CLIENT_INFO and a null dominant category match
			// nothing and keep SQLException.
			final SQLExceptionCategory dominator = categories.getDominantCategory();

			if (dominator == SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION) {
				targetClass = SQLIntegrityConstraintViolationException.class;
			} else if (dominator == SQLExceptionCategory.RECOVERABLE) {
				targetClass = SQLRecoverableException.class;
			} else if (dominator == SQLExceptionCategory.TRANSACTION_ROLLBACK) {
				targetClass = SQLTransactionRollbackException.class;
			} else if (dominator == SQLExceptionCategory.NON_TRANSIENT_CONNECTION) {
				targetClass = SQLNonTransientConnectionException.class;
			} else if (dominator == SQLExceptionCategory.FEATURE_NOT_SUPPORTED) {
				targetClass = SQLFeatureNotSupportedException.class;
			} else if (dominator == SQLExceptionCategory.INVALID_AUTHORISATION) {
				targetClass = SQLInvalidAuthorizationSpecException.class;
			} else if (dominator == SQLExceptionCategory.SYNTAX_ERROR) {
				targetClass = SQLSyntaxErrorException.class;
			} else if (dominator == SQLExceptionCategory.DATA) {
				targetClass = SQLDataException.class;
			} else if (dominator == SQLExceptionCategory.NON_TRANSIENT || dominator == SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED
					|| dominator == SQLExceptionCategory.DB_OBJECT_EXISTS || dominator == SQLExceptionCategory.DB_OBJECT_UNKNOWN
					|| dominator == SQLExceptionCategory.COLUMN_UNKNOWN) {
				targetClass = SQLNonTransientException.class;
			} else if (dominator == SQLExceptionCategory.TRANSIENT_CONNECTION) {
				targetClass = SQLTransientConnectionException.class;
			} else if (dominator == SQLExceptionCategory.TIMEOUT) {
				targetClass = SQLTimeoutException.class;
			} else if (dominator == SQLExceptionCategory.TRANSIENT) {
				targetClass = SQLTransientException.class;
			} else if (dominator == SQLExceptionCategory.WARNING) {
				targetClass = SQLWarning.class;
			}
		}

		return targetClass;
	}

	/**
	 * Returns the vendor's runtime class, not the family class, so a driver subclass of
	 * SQLSyntaxErrorException still passes the isAssignableFrom tests in createOpenSQLException
	 * and gets the syntax-error wrapper.
	 */
	private static Class<? extends SQLException> filterException(SQLException exc) {
		final boolean isValidSQLExceptionSubclass = ((exc instanceof SQLNonTransientException) || (exc instanceof SQLTransientException)
				|| (exc instanceof SQLRecoverableException) || (exc instanceof SQLWarning));

		if (isValidSQLExceptionSubclass) {
			return (Class<? extends SQLException>) exc.getClass();
		} else {
			return null;
		}
	}
}
