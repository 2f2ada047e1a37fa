/*
 * Wraps a result set so that its first row is fetched while the object is built. The first next()
 * call returns that stored outcome without moving the cursor, and each later call advances the
 * underlying cursor as usual.
 */
package com.sap.sql.jdbc.common;

import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @see CommonResultSet
 * 
 */
public class CommonResultSetForUpdate extends CommonResultSet {

  private final static Location TRACE =
      Location.getLocation(CommonResultSetForUpdate.class.getName(),
                           "opensqlkernel",
                           "BC-JAS-PER-SQL");

  private boolean preFetchResult = true;

  private boolean firstCall = true;

  CommonResultSetForUpdate(final AbstractCommonStatement stmt,
                           final ResultSet rs,
                           final CommonResultSetMetaData md,
                           final boolean isSelectAsterisk,
                           String rsTables[]) throws SQLException {
    super(stmt, rs, md, isSelectAsterisk, rsTables);
    // super.next() is called rather than next() so that the prefetch leaves firstCall true; the
    // stored value is what the caller's first next() reports.
    preFetchResult = super.next();
  }

  @Override
  public boolean next() throws SQLException {
    boolean result = false;
    String methodName = "next()";
    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    try {
      this.validate();
      // The prefetched outcome is handed back once only; for a single-row result, the calls return
      // true, then false from super.next().
      if (this.firstCall) {
        this.firstCall = false;
        result = this.preFetchResult;
      } else {
        result = super.next();
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(result));
      }
    }
    return result;
  }

}
