package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Setter for TIMESTAMP host variables. Only java.sql.Timestamp is accepted.
 */
final class TimestampHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new TimestampHostVariable();

  private TimestampHostVariable()
  {
    super(java.sql.Types.TIMESTAMP);
  }

  /**
   * The timestamp is written with the calendar the dispatcher passes (UTC).
   */
  public void setTimestamp(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Timestamp x, Calendar cal) throws SQLException
  {
    // Under JDBC, a null calendar makes the driver use its default time zone.
    stmt.setTimestamp(hostvarDescriptor.getPosition(), x, cal);
  }

  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException, ValueCheckerException
  {
    // The calendar is not chosen here. The dispatcher's setTimestamp supplies it.
    dispatcher.setTimestamp((Timestamp)x);
  }

  private static Class<?>[] VALID_CLASSES =
    {
      Timestamp.class,
    };

  @Override
  Class<?>[] getValidClasses()
  {
    return VALID_CLASSES;
  }
}
