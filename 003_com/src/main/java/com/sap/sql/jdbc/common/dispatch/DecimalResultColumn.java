/*
 * Reads DECIMAL result columns as BigDecimal for both typed and object access; getBigDecimal
 * already returns null for SQL NULL, so object access yields either null or the exact value
 * without a wasNull check.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

final class DecimalResultColumn extends AbstractResultColumnGetter
{
  static ResultColumnGetter INSTANCE = new DecimalResultColumn();

  private DecimalResultColumn()
  {
    super(java.sql.Types.DECIMAL);
  }

  public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getBigDecimal(columnIndex);
  }

  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getBigDecimal(columnIndex);
  }

}
