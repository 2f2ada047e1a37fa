/*
 * Writes DOUBLE host variables: each numeric setter hands its value unchanged to the statement
 * setter of the same Java type at the descriptor's position, with no range check and no
 * ValueCheckerException. Object values of any Number type are widened to double and routed through
 * the dispatcher's setDouble.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

final class DoubleHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new DoubleHostVariable();

  private DoubleHostVariable()
  {
    super(java.sql.Types.DOUBLE);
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

  public void setLong(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, long x) throws SQLException
  {
    stmt.setLong(hostVarDescriptor.getPosition(), x);
  }

  public void setFloat(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, float x) throws SQLException
  {
    stmt.setFloat(hostVarDescriptor.getPosition(), x);
  }

  public void setDouble(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, double x) throws SQLException
  {
    stmt.setDouble(hostVarDescriptor.getPosition(), x);
  }

  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException, ValueCheckerException
  {
    // Expects a Number; the conversion can lose precision for large longs, for example
    // 9007199254740993 (2^53 + 1) becomes 9007199254740992.
    final double doubleValue = ((Number)x).doubleValue();
    dispatcher.setDouble(doubleValue);
  }

  /**
   * Only boxed primitive numeric types are listed; BigDecimal, which DecimalHostVariable lists, is
   * absent here.
   */
  private static Class<?>[] VALID_CLASSES =
    {
      Double.class,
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
