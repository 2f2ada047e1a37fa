/*
 * Reads DATE result columns through getDate, both for typed access and for object access on a
 * CommonResultSet; since JDBC's getDate already yields null for SQL NULL, no wasNull check is
 * needed.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

final class DateResultColumn extends AbstractResultColumnGetter
{
  static ResultColumnGetter INSTANCE = new DateResultColumn();

  private DateResultColumn()
  {
    super(java.sql.Types.DATE);
  }

  public Date getDate(ResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getDate(columnIndex);
  }

  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException
  {
    return resultSet.getDate(columnIndex);

  }

}
