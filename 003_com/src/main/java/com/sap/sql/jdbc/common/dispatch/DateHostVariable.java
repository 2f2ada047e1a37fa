/*
 * Writes DATE host variables: setDate passes the value straight to the statement at the
 * descriptor's position, and object values are cast to java.sql.Date and routed back through the
 * dispatcher's setDate.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class DateHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new DateHostVariable();

  private DateHostVariable()
  {
    super(java.sql.Types.DATE);
  }

  public void setDate(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Date x) throws SQLException
  {
    stmt.setDate(hostvarDescriptor.getPosition(), x);
  }

  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException, ValueCheckerException
  {
    dispatcher.setDate((Date)x);
  }

  /**
   * Date is the only class reported as valid for object values here.
   */
  private static Class<?>[] VALID_CLASSES =
    {
      Date.class,
    };

  @Override
  Class<?>[] getValidClasses()
  {
    return VALID_CLASSES;
  }
}
