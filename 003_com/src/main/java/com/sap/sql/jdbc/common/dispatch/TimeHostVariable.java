package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Setter for TIME host variables. Only java.sql.Time is accepted, and it is bound without a
 * calendar.
 */
final class TimeHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new TimeHostVariable();

  private TimeHostVariable()
  {
    super(java.sql.Types.TIME);
  }

  public void setTime(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Time x) throws SQLException
  {
    stmt.setTime(hostvarDescriptor.getPosition(), x);
  }

  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException, ValueCheckerException
  {
    // The value is passed on as a Time. Any other class fails this cast with ClassCastException.
    dispatcher.setTime((Time)x);
  }

  private static Class<?>[] VALID_CLASSES =
    {
      Time.class,
    };

  @Override
  Class<?>[] getValidClasses()
  {
    return VALID_CLASSES;
  }
}
