/*
 * Reads DOUBLE result columns as double or BigDecimal, returns them boxed for object access, and
 * can write a Number to a CommonPreparedStatement as a double.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

final class DoubleResultColumn extends AbstractResultColumnGetter
{
  static ResultColumnGetter INSTANCE = new DoubleResultColumn();

  private DoubleResultColumn()
  {
    super(java.sql.Types.DOUBLE);
  }

  public double getDouble(ResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getDouble(columnIndex);
  }

  public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getBigDecimal(columnIndex);
  }

  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException
  {
    final double value = resultSet.getDouble(columnIndex);
    // getDouble returns 0 for SQL NULL, so wasNull tells a stored 0.0 from NULL; without it object
    // access would turn NULL into 0.0.
    if (resultSet.wasNull())
      return null;
    return value;
  }

  /**
   * Expects a Number; Float, Long and the other types are widened to double before the write.
   */
  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int parameterIndex, Object x) throws SQLException
  {
    final double doubleValue = ((Number)x).doubleValue();
    commonPreparedStatement.setDouble(parameterIndex, doubleValue);
  }

}
