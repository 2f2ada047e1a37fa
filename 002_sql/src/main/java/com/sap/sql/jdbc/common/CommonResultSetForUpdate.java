package com.sap.sql.jdbc.common;

import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result set that fetches the first row when it is created; the first call
 * of next() returns that pre-fetched result.
 */
public class CommonResultSetForUpdate extends CommonResultSet {
  private static final Location TRACE = Location.getLocation(CommonResultSetForUpdate.class);
  
  // The result of the next() call made on creation.
  private boolean preFetchResult = true; 
  // This flag will be enabled for the first next() call; at this moment
  // we do not need to trigger delegates next().
  private boolean firstCall = true;

  CommonResultSetForUpdate(AbstractCommonStatement stmt, ResultSet sdbcResultSet, CommonResultSetMetaData md, boolean isSelectAsterisk, String[] rsTables) throws SQLException {
    super (stmt, sdbcResultSet, md, isSelectAsterisk, rsTables);
    // Pre-fetch the "next result"
    this.preFetchResult = super.next();
  }
  
  /**
   * Moves to the next row; the first call returns the pre-fetched result.
   * 
   * @return true if another row exists
   */
  @Override
  public boolean next() throws SQLException {
    boolean result = false;
    if (TRACE.bePath()) {
      TRACE.entering("next()");
    }
    try {
      validate();
      // The first call returns the pre-fetched result without advancing again; skipping this would
      // lose the first row.
      if (this.firstCall) {
        this.firstCall = false;
        result = this.preFetchResult;
      }
      else {
        result = super.next();
      }
    }
    finally {
      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(result));
      }
    }
    return result;
  }
}
