/*
 * Binds DECIMAL parameters only after checking that their magnitude fits the column's precision
 * and scale. The integer setters convert exactly to BigDecimal and go straight to the range check.
 * The float, double and BigDecimal setters first round to the column scale with half-up rounding
 * and then run the same check. Each constructor computes the bound max once, after super has set
 * size and scale. Object binding picks a typed setter on the common prepared statement by the
 * value's class.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DECIMAL result descriptor that rounds values to its scale before setting them.
 *@see ResultDescriptorFactory
 */
public final class RoundingDecimalResultColumn extends TypedResultColumn {
  /**
   * Exclusive bound on the absolute value, 10 to the power (precision minus scale); for example,
   * precision 5 and scale 2 give 1000, so values up to 999.99 fit.
   */
  private final BigDecimal max;
  /**
   * Moves the point of 1 right by precision minus scale places; a negative difference moves it
   * left, so precision 2 with scale 4 gives 0.01.
   */
  static BigDecimal getMax(int precision, int scale) {
    return ONE.movePointRight(precision-scale);
  }
  /** Copies the descriptor of another result column */
  public RoundingDecimalResultColumn(ResultDescriptor other) {
    super(other);
    // Computed after super so that getSize and getDecimals already hold the copied descriptor's
    // values.
    max = getMax((int)getSize(), getDecimals());
  }
  /** Creates the descriptor of a catalog column */
  public RoundingDecimalResultColumn(Column aColumn) {
    super(aColumn);
    max = getMax((int)getSize(), getDecimals());
  }
  
  /** Creates an anonymous descriptor with the given precision and scale */
  RoundingDecimalResultColumn(long precision, int scale, boolean isConstant) {
    super(Types.DECIMAL, precision, scale, isConstant);
    max = getMax((int)getSize(), getDecimals());
  }

  //////////////CONVERTING OO DATA TYPES TO SIMPLE JAVA DATA TYPES
  public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getBigDecimal(columnIndex);
  }
  
  //////////////CONVERTING SIMPLE JAVA DATA TYPES TO OO DATA TYPES
  public void setByte(PreparedStatement stmt, int index, byte x) throws SQLException {
    // The integer text converts exactly with scale 0, so no rounding is applied and the value is
    // only range-checked.
    setCheckingPrecision(stmt, index, new BigDecimal(Byte.toString(x)));
  }
  
  public void setShort(PreparedStatement stmt, int index, short x) throws SQLException {
    setCheckingPrecision(stmt, index, new BigDecimal(Short.toString(x)));
  }
  
  public void setInt(PreparedStatement stmt, int index, int x) throws SQLException {
    setCheckingPrecision(stmt, index, new BigDecimal(Integer.toString(x)));
  }
  
  public void setLong(PreparedStatement stmt, int index, long x) throws SQLException {
    setCheckingPrecision(stmt, index, new BigDecimal(Long.toString(x)));
  }
  
  public void setFloat(PreparedStatement stmt, int index, float x) throws SQLException {
    // new BigDecimal(float) takes the exact binary value, so 0.1f becomes slightly above 0.1
    // before setBigDecimal rounds it to the column scale.
    setBigDecimal(stmt, index, new BigDecimal(x));
  }
  
  public void setDouble(PreparedStatement stmt, int index, double x) throws SQLException {
    setBigDecimal(stmt, index, new BigDecimal(x));
  }
  // only values strictly between -max and max are accepted
  private void setCheckingPrecision(PreparedStatement stmt, int index, BigDecimal x) throws SQLException {
    // compareTo ignores scale, so 1000 and 1000.00 both equal a max of 1000 and are rejected;
    // -999.99 passes.
    if (x.compareTo(max) == -1 && x.compareTo(max.negate()) == 1) {
      stmt.setBigDecimal(index, x);
    } else {
      throw Syslog.createAndLogOpenSQLException(
          this, 
          "com.sap.sql.jdbc.common_1140", 
          new Object[]{ new Integer(index), x.toString(), max.toString() });
    }
  }
  public void setBigDecimal(PreparedStatement stmt, int index, BigDecimal x) throws SQLException {
    // Rounding happens before the check: with scale 2 and max 1000, 999.995 becomes 1000.00 and
    // fails, while 999.994 becomes 999.99 and passes.
    BigDecimal rounded = x.setScale(getDecimals(), BigDecimal.ROUND_HALF_UP);
    setCheckingPrecision(stmt, index, rounded);
  }
  
  ////////OBJECT VALUES
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dispatchGetObject(CommonResultSet, int)
   */
  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getBigDecimal(columnIndex);
  }

  private static final BigDecimal ONE = new BigDecimal("1");

  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
    if (value instanceof BigDecimal) {
      commonPreparedStatement.setBigDecimal(index, (BigDecimal)value);
    } else if (value instanceof BigInteger) {
      commonPreparedStatement.setBigDecimal(index, new BigDecimal((BigInteger)value));
    }
    else if (value instanceof Double || value instanceof Float) {
      double doubleValue = ((Number)value).doubleValue();
      commonPreparedStatement.setDouble(index, doubleValue);
    } else {
      // Any other Number, such as Integer or Long, is narrowed with longValue; a value that is not
      // a Number throws ClassCastException here.
      long longValue = ((Number)value).longValue();
      commonPreparedStatement.setLong(index, longValue);
    }
  }
  
}
