package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Setter for host variables of JDBC type REAL: every number type up to float is accepted.
 */
final class RealHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new RealHostVariable();

  private RealHostVariable()
  {
    super(java.sql.Types.REAL);
  }

  public void setByte(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, byte x) throws SQLException
  {
    stmt.setByte(hostVarDescriptor.getPosition(), x);
  }

  public void setShort(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, short x) throws SQLException
  {
    stmt.setShort(hostVarDescriptor.getPosition(), x);
  }

  public void setInt(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, int x) throws SQLException
  {
    stmt.setInt(hostVarDescriptor.getPosition(), x);
  }

  /**
   * A long is bound as a long, and the driver converts it. Only setObject goes through floatValue.
   */
  public void setLong(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, long x) throws SQLException
  {
    stmt.setLong(hostVarDescriptor.getPosition(), x);
  }

  public void setFloat(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, float x) throws SQLException
  {
    stmt.setFloat(hostVarDescriptor.getPosition(), x);
  }

  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException, ValueCheckerException
  {
    // floatValue can round a Long or Integer. 16777217 becomes 16777216.0f, because a float holds
    // 24 bits of mantissa.
    dispatcher.setFloat(((Number)x).floatValue());
  }

  /**
   * Double and BigDecimal are not listed, since they can exceed float precision or range.
   */
  private static Class<?>[] VALID_CLASSES =
    {
      Float.class,
      Long.class,
      Integer.class,
      Short.class,
      Byte.class,
    };

  @Override
  Class<?>[] getValidClasses()
  {
    return VALID_CLASSES;
  }
}
