/*
 * Decides whether a Java value fits a column of a given JDBC type, size, decimals and nullability
 * by sending it through a SetterDispatcherImpl and the type's HostvariableSetter. The target is a
 * proxy PreparedStatement that stores nothing and only counts set calls. Each approve or check
 * method wraps its argument in a Setter; approveValue resets the shared counter, runs the setter
 * and then demands exactly one recorded set call. A rejection arrives as ValueCheckerException:
 * approve methods let it through, while check methods turn it into a ValueCheckerIssue, with OK
 * when nothing was thrown.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ColumnValueChecker;
import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.builder.HostVarDescriptorBuilder;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Checks values against a column by dispatching them to a dummy
 * prepared statement.
 */
public class ColumnValueCheckerImpl implements ColumnValueChecker
{
  /**
   * Trace target used only by approveValue, when a setter reports an SQLException, which the
   * proxy's handler itself never throws.
   */
  Location location = Location.getLocation(ColumnValueCheckerImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  /**
   * One deferred dispatcher call per value type, so approveValue can reset the counter before the
   * call and check the count after it, whatever the type.
   */
  private static interface Setter
  {

    void set() throws ValueCheckerException, SQLException;
  }

  private static final SqlTreeBuilder TREE_BUILDER = SqlTreeBuilder.getInstance();

  /**
   * Routes each typed value to the column type's setter, with the proxy statement as its target;
   * built once in the constructor and reused for every check.
   */
  private final SetterDispatcher dispatcher;
  /**
   * Counts calls on the proxy statement; it is the same object handed to the proxy constructor,
   * which is how approveValue sees what the dispatcher wrote.
   */
  private final DetectSetterHandler handler = new DetectSetterHandler();

  /**
   * creates a new ColumnValueCheckerImpl for a column with the given
   * <code>jdbcType</code>.
   * 
   * @param jdbcType
   *          the column type.
   */
  public ColumnValueCheckerImpl(int jdbcType, long size, int decimals, boolean nullable)
  {
    // The descriptor carries the column limits to the type setters; DecimalHostVariable, for
    // example, reads size and decimals to compute its range bound.
    HostVarDescriptorBuilder hostBuild = TREE_BUILDER.createHostVarDescriptor();
    hostBuild.setJdbcType(jdbcType);
    hostBuild.setSize(size);
    hostBuild.setDecimals(decimals);
    hostBuild.setNullable(nullable);
    // Assignment mode turns on the checks in setters that test isAssignment; without it
    // DecimalHostVariable writes any value unchecked.
    hostBuild.setAssignment(true);
    PreparedStatement x;
    try
    {
      // Every class from Proxy.getProxyClass has a public constructor taking an InvocationHandler;
      // the result is a PreparedStatement whose every call goes to handler.
      x = DUMMY_PREPARED_STATEMENT_CLASS.getConstructor(InvocationHandler.class).newInstance(handler);
    }
    catch (IllegalArgumentException e)
    {
      throw new RuntimeException(e);
    }
    catch (InstantiationException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    catch (InvocationTargetException e)
    {
      // Runtime exceptions thrown inside the proxy constructor are rethrown as they are; anything
      // else is wrapped, since the checker cannot work without its statement.
      final Throwable targetException = e.getTargetException();
      if (targetException instanceof RuntimeException)
        throw (RuntimeException)targetException;
      throw new RuntimeException(e);
    }
    catch (NoSuchMethodException e)
    {
      throw new RuntimeException(e);
    }
    // The first argument is null; the last is the setter chosen for jdbcType, which decides how
    // each typed value is converted, checked and written to the proxy.
    this.dispatcher = new SetterDispatcherImpl(null, x, hostBuild.build(), AbstractHostvariableSetter.getDispatcher(jdbcType));

  }

  /**
   * A proxy class implementing only PreparedStatement, created once in this class's loader when
   * the class initializes, before any constructor runs; each checker makes its own instance bound
   * to its own handler.
   */
  static final private Class<PreparedStatement> DUMMY_PREPARED_STATEMENT_CLASS = (Class<PreparedStatement>)Proxy.getProxyClass(ColumnValueCheckerImpl.class.getClassLoader(),
                                                                                                                                new Class[]
                                                                                                                                {
                                                                                                                                  PreparedStatement.class,
                                                                                                                                });

  private final class NullSetter implements Setter
  {

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setNull();
    }

  }

  private final class TimestampSetter implements Setter
  {
    private final Timestamp x;

    private TimestampSetter(Timestamp x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setTimestamp(this.x);
    }
  }

  private final class TimeSetter implements Setter
  {
    private final Time x;

    private TimeSetter(Time x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setTime(this.x);
    }
  }

  private final class StringSetter implements Setter
  {
    private final String x;

    private StringSetter(String x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setString(this.x);
    }
  }

  private final class ShortSetter implements Setter
  {
    private final short x;

    private ShortSetter(short x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setShort(this.x);
    }
  }

  private final class FloatSetter implements Setter
  {
    private final float x;

    private FloatSetter(float x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setFloat(this.x);
    }
  }

  private final class LongSetter implements Setter
  {

    private final long x;

    private LongSetter(long x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setLong(this.x);
    }
  }

  private final class IntSetter implements Setter
  {
    private final int x;

    private IntSetter(int x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setInt(this.x);
    }
  }

  private final class DoubleSetter implements Setter
  {
    private final double x;

    private DoubleSetter(double x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setDouble(this.x);
    }
  }

  private final class DateSetter implements Setter
  {
    private final Date x;

    private DateSetter(Date x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setDate(this.x);
    }
  }

  private final class ByteArraySetter implements Setter
  {
    private final byte[] x;

    private ByteArraySetter(byte[] x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setBytes(this.x);
    }
  }

  private final class ByteSetter implements Setter
  {
    private final byte x;

    private ByteSetter(byte x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setByte(this.x);
    }
  }

  private final class BooleanSetter implements Setter
  {
    private final boolean x;

    private BooleanSetter(boolean x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setBoolean(this.x);
    }
  }

  private final class BigDecimalSetter implements Setter
  {
    private final BigDecimal x;

    private BigDecimalSetter(BigDecimal x)
    {
      this.x = x;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setBigDecimal(this.x);
    }
  }

  /**
   * Leaves the choice of typed path to the dispatcher's setObject, while every other setter names
   * one typed method.
   */
  private final class ObjectSetter implements Setter
  {
    private final Object value;

    private ObjectSetter(Object value)
    {
      this.value = value;
    }

    public void set() throws ValueCheckerException, SQLException
    {
      dispatcher.setObject(this.value);
    }
  }

  /**
   * Answers every call on the proxy statement: a method whose name starts with set is counted and
   * returns null, which suits the void set methods, while any other call, such as execute or
   * close, throws UnsupportedOperationException so that it surfaces.
   */
  private static class DetectSetterHandler implements InvocationHandler
  {
    /**
     * Number of set-prefixed calls since the last reset; it counts any set method, not only
     * parameter setters.
     */
    int setterCount = 0;

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
      if (method.getName().startsWith("set"))
      {
        setterCount++;
        return null;
      }
      throw new UnsupportedOperationException("unimplemented method: " + method.getName());
    }

    int getSetterCount()
    {
      return this.setterCount;
    }

    void reset()
    {
      this.setterCount = 0;
    }

  }

  /**
   * Runs one check: reset the counter, let the setter push the value through the dispatcher, then
   * require exactly one recorded write. A ValueCheckerException from the type setter, as
   * DecimalHostVariable raises for an out-of-range value before writing, leaves this method before
   * the count check.
   */
  private void approveValue(Setter setter) throws ValueCheckerException
  {
    // The handler is shared by every call on this checker, so without this reset a second approval
    // would start from the previous count and fail with multiple setters.
    handler.reset();
    try
    {
      setter.set();
    }
    catch (SQLException e)
    {
      // should never happen
      location.traceThrowableT(100, "unexpected SQLException " + e.toString(), e);
      // SQLException is not part of this method's contract, so it is logged and turned into an
      // unchecked error rather than treated as a rejected value.
      throw new IllegalStateException("unexpected SQLException", e);
    }

    // One write means the type setter accepted the value; zero means it neither wrote nor threw,
    // more than one that it wrote twice, and both count as internal errors.
    switch (handler.getSetterCount())
    {

    case 0:
      throw new IllegalStateException("No setter method invoked.");

    case 1:
      return;

    default:
      throw new IllegalStateException("Multiple setters invoked.");
    }

  }

  /**
   * Each approve method returns normally when the value is accepted and lets ValueCheckerException
   * out when it is not.
   */
  public void approveNullValue() throws ValueCheckerException
  {
    approveValue(new NullSetter());
  }

  public void approveObjectValue(Object value) throws ValueCheckerException
  {
    approveValue(new ObjectSetter(value));
  }

  public void approveBigDecimalValue(BigDecimal x) throws ValueCheckerException
  {
    approveValue(new BigDecimalSetter(x));
  }

  public void approveBooleanValue(boolean x) throws ValueCheckerException
  {
    approveValue(new BooleanSetter(x));
  }

  public void approveByteValue(byte x) throws ValueCheckerException
  {
    approveValue(new ByteSetter(x));
  }

  public void approveBytesValue(byte[] x) throws ValueCheckerException
  {
    approveValue(new ByteArraySetter(x));
  }

  public void approveDateValue(Date x) throws ValueCheckerException
  {
    approveValue(new DateSetter(x));
  }

  public void approveDoubleValue(double x) throws ValueCheckerException
  {
    approveValue(new DoubleSetter(x));
  }

  public void approveFloatValue(float x) throws ValueCheckerException
  {
    approveValue(new FloatSetter(x));
  }

  public void approveIntValue(int x) throws ValueCheckerException
  {
    approveValue(new IntSetter(x));
  }

  public void approveLongValue(long x) throws ValueCheckerException
  {
    approveValue(new LongSetter(x));
  }

  public void approveShortValue(short x) throws ValueCheckerException
  {
    approveValue(new ShortSetter(x));
  }

  public void approveStringValue(String x) throws ValueCheckerException
  {
    approveValue(new StringSetter(x));
  }

  public void approveTimeValue(Time x) throws ValueCheckerException
  {
    approveValue(new TimeSetter(x));
  }

  public void approveTimestampValue(Timestamp x) throws ValueCheckerException
  {
    approveValue(new TimestampSetter(x));
  }

  /**
   * Maps acceptance to ValueCheckerIssue.OK and a rejection to the exception's issue;
   * IllegalStateException and other runtime exceptions are not caught and still reach the caller.
   */
  private ValueCheckerIssue checkValue(Setter setter)
  {
    try
    {
      approveValue(setter);
      return ValueCheckerIssue.OK;
    }
    catch (ValueCheckerException ex)
    {
      return ex.getIssue();
    }
  }

  /**
   * The check variants mirror the approve variants one for one but report through a return value;
   * each builds a fresh Setter per call.
   */
  public ValueCheckerIssue checkNullValue()
  {
    return checkValue(new NullSetter());
  }

  public ValueCheckerIssue checkObjectValue(Object value)
  {
    return checkValue(new ObjectSetter(value));
  }

  public ValueCheckerIssue checkBigDecimalValue(BigDecimal x)
  {
    return checkValue(new BigDecimalSetter(x));
  }

  public ValueCheckerIssue checkBooleanValue(boolean x)
  {
    return checkValue(new BooleanSetter(x));
  }

  public ValueCheckerIssue checkByteValue(byte x)
  {
    return checkValue(new ByteSetter(x));
  }

  public ValueCheckerIssue checkBytesValue(byte[] x)
  {
    return checkValue(new ByteArraySetter(x));
  }

  public ValueCheckerIssue checkDateValue(Date x)
  {
    return checkValue(new DateSetter(x));
  }

  public ValueCheckerIssue checkDoubleValue(double x)
  {
    return checkValue(new DoubleSetter(x));
  }

  public ValueCheckerIssue checkFloatValue(float x)
  {
    return checkValue(new FloatSetter(x));
  }

  public ValueCheckerIssue checkIntValue(int x)
  {
    return checkValue(new IntSetter(x));
  }

  public ValueCheckerIssue checkLongValue(long x)
  {
    return checkValue(new LongSetter(x));
  }

  public ValueCheckerIssue checkShortValue(short x)
  {
    return checkValue(new ShortSetter(x));
  }

  public ValueCheckerIssue checkStringValue(String x)
  {
    return checkValue(new StringSetter(x));
  }

  public ValueCheckerIssue checkTimeValue(Time x)
  {
    return checkValue(new TimeSetter(x));
  }

  public ValueCheckerIssue checkTimestampValue(Timestamp x)
  {
    return checkValue(new TimestampSetter(x));
  }

}
