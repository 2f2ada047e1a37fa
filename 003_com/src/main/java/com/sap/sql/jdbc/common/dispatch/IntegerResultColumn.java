/*
 * Maps an SQL INTEGER column to Java values by passing each typed getter to the matching getter of
 * the given result set, which does any conversion. One shared instance is kept, and the
 * constructor is private.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class IntegerResultColumn extends AbstractResultColumnGetter {
  /**
   * The class has no instance fields, so this one instance can serve every call.
   */
  static ResultColumnGetter INSTANCE = new IntegerResultColumn();
  
  private IntegerResultColumn() {
    super(Types.INTEGER);
  }

  @Override
  public int getInt(ResultSet seg, int columnIndex) 
    throws SQLException {
    return seg.getInt(columnIndex);
  }

  @Override
  public long getLong(ResultSet seg, int columnIndex) 
    throws SQLException {
    return seg.getLong(columnIndex);
  }

  @Override
  public float getFloat(ResultSet seg, int columnIndex) 
    throws SQLException {
    return seg.getFloat(columnIndex);
  }

  @Override
  public double getDouble(ResultSet seg, int columnIndex) 
    throws SQLException {
    return seg.getDouble(columnIndex);
  }
  
  @Override
  public BigDecimal getBigDecimal(ResultSet seg, int columnIndex)
    throws SQLException
  {
    return seg.getBigDecimal(columnIndex);
  }

  public Object dispatchGetObject(CommonResultSet seg, int columnIndex) throws SQLException {
    // getInt returns 0 for SQL NULL, so wasNull must be checked right after it to tell a stored 0
    // from NULL.
    int i = seg.getInt(columnIndex);
    if (seg.wasNull()) {
      return null;
    }
    return i;
  }
}
