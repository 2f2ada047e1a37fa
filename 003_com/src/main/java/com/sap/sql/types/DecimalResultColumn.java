/*
 * Binds and reads DECIMAL column values. Integral setters build a BigDecimal from the decimal
 * string of their argument, and floating setters build one from the exact binary value. All of
 * them end in setCheckingPrecision, which passes the value to the driver's setBigDecimal.
 * dispatchSetObjectInternal chooses the binding by the object's runtime class.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Represents a column of {@link java.sql.Types#DECIMAL} values in 
 * any {@link ResultSet}.
 */
public final class DecimalResultColumn extends TypedResultColumn {
    
    /**
     * Constructor based on {@link ResultDescriptor}
     */
    public DecimalResultColumn(ResultDescriptor resultDescriptor) {
        super(resultDescriptor);
    }

    /**
     * Constructor based on {@link Column}
     */
    public DecimalResultColumn(Column column) {
        super(column);
    }
    
    /**
     * Constructor based on precision and scale
     */
    DecimalResultColumn( long precision, int scale, boolean isConstant ) {
      super(Types.DECIMAL, precision, scale, isConstant);
    }


    public BigDecimal getBigDecimal(ResultSet rs, int index) throws SQLException {
        return rs.getBigDecimal(index);
    }
    
    public void setByte(PreparedStatement ps, int parameterIndex, byte x) throws SQLException {
        // Going through the decimal string gives an exact value with scale 0; for example, byte -7
        // becomes BigDecimal -7.
        this.setCheckingPrecision(ps,parameterIndex,new BigDecimal(Byte.toString(x)));
    }

    public void setShort(PreparedStatement ps, int parameterIndex, short x) throws SQLException {
        this.setCheckingPrecision(ps,parameterIndex,new BigDecimal(Short.toString(x)));
    }

    public void setInt(PreparedStatement ps, int parameterIndex, int x) throws SQLException {
        this.setCheckingPrecision(ps,parameterIndex,new BigDecimal(Integer.toString(x)));
    }
    
    public void setLong(PreparedStatement ps, int parameterIndex, long x) throws SQLException {
        this.setCheckingPrecision(ps,parameterIndex,new BigDecimal(Long.toString(x)));
    }

    public void setFloat(PreparedStatement ps, int parameterIndex, float x) throws SQLException {
        // new BigDecimal(float) keeps the full binary value, so 0.1f is bound as
        // 0.100000001490116119384765625 rather than 0.1.
        this.setBigDecimal(ps,parameterIndex,new BigDecimal(x));
    }

    public void setDouble(PreparedStatement ps, int parameterIndex, double x) throws SQLException {
        this.setBigDecimal(ps,parameterIndex,new BigDecimal(x));
    }
    
    /**
     * Every BigDecimal binding of this class passes through here to the driver: the integral
     * setters, the floating setters via setBigDecimal, and setBigDecimal itself.
     */
    private void setCheckingPrecision(PreparedStatement ps, int parameterIndex, BigDecimal bigDecimal) throws SQLException {
      ps.setBigDecimal(parameterIndex, bigDecimal);
    }
    
    public void setBigDecimal(PreparedStatement ps, int parameterIndex, BigDecimal x) throws SQLException {
      this.setCheckingPrecision(ps,parameterIndex,x);
    }
    
    public Object dispatchGetObject(CommonResultSet resultSet, int index) throws SQLException
    {
      return resultSet.getBigDecimal(index);
    }
    
    void dispatchSetObjectInternal(CommonPreparedStatement ps, int parameterIndex, Object object) throws SQLException {

      // BigDecimal and BigInteger keep their exact value, and Double and Float go to setDouble.
      // Any other object is treated as a Number and bound by its longValue, so an object that is
      // not a Number raises ClassCastException.
      if(object instanceof BigDecimal )
      {
        ps.setBigDecimal(parameterIndex, (BigDecimal) object);
      }
      else if ( object instanceof BigInteger )
      {
        ps.setBigDecimal(parameterIndex, new BigDecimal((BigInteger)object));
      }
      else if ( object instanceof Double || object instanceof Float )
      {
        double value = ((Number)object).doubleValue();
        ps.setDouble(parameterIndex,value);
      }
      else
      {
        // longValue drops any fraction of other Number types. A null object raises
        // NullPointerException here, because instanceof is false for null.
        long value = ((Number)object).longValue();
        ps.setLong(parameterIndex,value);
      }
    }


}
