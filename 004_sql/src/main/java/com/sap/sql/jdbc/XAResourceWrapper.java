/*
 * Exposes the XAResource that an implementing object wraps.
 */
package com.sap.sql.jdbc;

import javax.transaction.xa.XAResource;

public interface XAResourceWrapper {
  public XAResource getWrappedXAResource();
}
