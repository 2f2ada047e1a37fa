/*
 * Binds and reads DOUBLE column values. Integral and floating setters forward to the matching
 * driver setter without conversion, while generic object binding converts any Number to double.
 * Reading an object maps SQL NULL to null by checking wasNull after getDouble. Columns built
 * without an explicit precision use DOUBLE_PRECISION.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Represents a column of {@link java.sql.Types#DOUBLE} values in 
 * any {@link ResultSet}.
 */
public final class DoubleResultColumn extends TypedResultColumn {
  /**
   * The precision used for double columns created without explicit precision
   */
  public static final int DOUBLE_PRECISION = 10;
  /**
   * Constructor based on {@link ResultDescriptor}
   */
  public DoubleResultColumn(ResultDescriptor resultDescriptor) {
    super(resultDescriptor);
  }

  /**
   * Constructor based on {@link Column}
   */
  public DoubleResultColumn(Column column) {
    super(column);
  }

  /**
   * Constructor for a constant or non-constant column
   */
  DoubleResultColumn( boolean isConstant ) {
    // Uses DOUBLE_PRECISION (10) as precision and 0 as scale when the caller gives neither.
    super(Types.DOUBLE, DOUBLE_PRECISION, 0, isConstant);
  }
  
  /**
   * Constructor based on precision and scale
   */
  DoubleResultColumn( long precision, int scale, boolean isConstant ) {
    super(Types.DOUBLE, precision, scale, isConstant);
  }
  
    public double getDouble(ResultSet rs, int index) throws SQLException {
      return rs.getDouble(index);
    }
    public BigDecimal getBigDecimal(ResultSet rs, int index) throws SQLException {
        return rs.getBigDecimal(index);
    }
    /**
     * Integral values go to the driver's own setter for their type and are not converted here.
     */
    public void setByte(PreparedStatement ps, int parameterIndex, byte x) throws SQLException {
      ps.setByte(parameterIndex,x);
    }
  
    public void setShort(PreparedStatement ps, int parameterIndex, short x) throws SQLException {
      ps.setShort(parameterIndex,x);
    }
  
    public void setInt(PreparedStatement ps, int parameterIndex, int x) throws SQLException {
      ps.setInt(parameterIndex,x);
    }
    
    public void setLong(PreparedStatement ps, int parameterIndex, long x) throws SQLException {
      ps.setLong(parameterIndex,x);
    }
  
    public void setFloat(PreparedStatement ps, int parameterIndex, float x) throws SQLException {
      ps.setFloat(parameterIndex,x);
    }
  
    public void setDouble(PreparedStatement ps, int parameterIndex, double x) throws SQLException {
      ps.setDouble(parameterIndex,x);
    }
    
    public Object dispatchGetObject(CommonResultSet resultSet, int index) throws SQLException
    {
      // getDouble returns 0 for SQL NULL, so wasNull must be checked right after this call to tell
      // a stored 0 from NULL.
      double value = resultSet.getDouble(index);
      if(resultSet.wasNull())
      {
        return null;
      }
      else
      {
        return new Double(value);
      }
    }
    
    void dispatchSetObjectInternal(CommonPreparedStatement ps, int parameterIndex, Object object) throws SQLException {
        // Any Number is accepted and converted with doubleValue, so a Long above 2^53 can lose its
        // last digits; for example, 9007199254740993 becomes 9007199254740992.0. An object that is
        // not a Number raises ClassCastException.
        double doubleVal = ((Number)object).doubleValue();
        
        ps.setDouble(parameterIndex,doubleVal);

    }
}
