/*
 * Writes DECIMAL host variables and, when the descriptor marks an assignment, keeps values inside
 * the column's range. Integral inputs become exact BigDecimals and go straight to the range check,
 * while float, double and BigDecimal inputs first pass through setBigDecimal, which rounds them to
 * the column's decimals when a size is set. Out-of-range values raise ValueCheckerException with
 * OUT_OF_NUMERIC_RANGE before anything is written.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.HostVarDescriptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class DecimalHostVariable extends AbstractHostvariableSetter
{

  static HostvariableSetter INSTANCE = new DecimalHostVariable();

  /**
   * Exclusive bound, ten to the power precision minus scale; a scale above the precision moves the
   * point left, so precision 2 and scale 3 give 0.1.
   */
  private static BigDecimal getMax(int precision, int scale)
  {
    return BigDecimal.ONE.movePointRight(precision - scale);
  }

  private DecimalHostVariable()
  {
    super(java.sql.Types.DECIMAL);
  }

  public void setByte(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, byte x) throws SQLException,
                                                                                          ValueCheckerException
  {
    setCheckingPrecision(stmt, hostVarDescriptor, new BigDecimal(x));
  }

  public void setShort(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, short x) throws SQLException,
                                                                                            ValueCheckerException
  {
    setCheckingPrecision(stmt, hostVarDescriptor, new BigDecimal(x));
  }

  public void setInt(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, int x) throws SQLException,
                                                                                        ValueCheckerException
  {
    setCheckingPrecision(stmt, hostVarDescriptor, new BigDecimal(x));
  }

  public void setLong(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, long x) throws SQLException,
                                                                                          ValueCheckerException
  {
    setCheckingPrecision(stmt, hostVarDescriptor, BigDecimal.valueOf(x));
  }

  public void setFloat(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, float x) throws SQLException,
                                                                                            ValueCheckerException
  {
    // new BigDecimal(float) takes the exact binary value, so 0.1f becomes
    // 0.100000001490116119384765625 before setBigDecimal rounds it.
    setBigDecimal(stmt, hostVarDescriptor, new BigDecimal(x));
  }

  public void setDouble(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, double x) throws SQLException,
                                                                                              ValueCheckerException
  {
    setBigDecimal(stmt, hostVarDescriptor, new BigDecimal(x));
  }

  private void setCheckingPrecision(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, BigDecimal x) throws SQLException, ValueCheckerException
  {
    if (hostVarDescriptor.isAssignment())
    {
      // Size acts as precision and decimals as scale: for size 5 and decimals 2 the bound is 1000,
      // so 999.99 passes while 1000 and -1000 both fail.
      final BigDecimal max = getMax((int)hostVarDescriptor.getSize(), hostVarDescriptor.getDecimals());
      // the value must lie strictly between -max and max
      if (x.compareTo(max) >= 0 || x.compareTo(max.negate()) <= 0)
      {
        // The message gets the rejected value and the bound; nothing reaches the statement.
        throw createStetterException("com.sap.sql.jdbc.common_1140", ValueCheckerIssue.OUT_OF_NUMERIC_RANGE, x.toString(), max.toString());
      }

      stmt.setBigDecimal(hostVarDescriptor.getPosition(), x);
    }
    else
    {
      stmt.setBigDecimal(hostVarDescriptor.getPosition(), x);
    }
  }

  public void setBigDecimal(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor, BigDecimal x) throws SQLException,
                                                                                                      ValueCheckerException
  {
    if (hostVarDescriptor.isAssignment() && hostVarDescriptor.getSize() != 0)
    {
      // Rounds half up before the range check, so with decimals 2, 12.345 becomes 12.35 and
      // 999.995 becomes 1000.00, which size 5 then rejects; with size 0 no rounding is done.
      BigDecimal rounded = x.setScale(hostVarDescriptor.getDecimals(), BigDecimal.ROUND_HALF_UP);
      setCheckingPrecision(stmt, hostVarDescriptor, rounded);
    }
    else
    {
      setCheckingPrecision(stmt, hostVarDescriptor, x);
    }
  }

  /**
   * BigDecimal goes through as is, BigInteger is converted exactly, Double and Float take the
   * double path, and any other value is cast to Number and passed as its longValue, dropping any
   * fraction.
   */
  void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object x) throws SQLException,
                                                                       ValueCheckerException
  {
    if (x instanceof BigDecimal)
    {
      dispatcher.setBigDecimal((BigDecimal)x);
    }
    else if (x instanceof BigInteger)
    {
      BigDecimal bigDecimal = new BigDecimal((BigInteger)x);
      dispatcher.setBigDecimal(bigDecimal);
    }
    else if (x instanceof Double || x instanceof Float)
    {
      double doubleValue = ((Number)x).doubleValue();
      dispatcher.setDouble(doubleValue);
    }
    else
    {
      long longValue = ((Number)x).longValue();
      dispatcher.setLong(longValue);
    }
  }

  private static Class<?>[] VALID_CLASSES =
    {
      Double.class,
      Float.class,
      Long.class,
      Integer.class,
      Short.class,
      Byte.class,
      BigDecimal.class,
    };

  @Override
  Class<?>[] getValidClasses()
  {
    return VALID_CLASSES;
  }
}
