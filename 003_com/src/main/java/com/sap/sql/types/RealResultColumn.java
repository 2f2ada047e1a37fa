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
 * Result descriptor for REAL columns.
 */
public final class RealResultColumn extends TypedResultColumn {
  /** Copies the descriptor of another result column */
  public RealResultColumn(ResultDescriptor other) {
    super(other);
  }
  /** Creates the descriptor of a catalog column */
  public RealResultColumn(Column aColumn) {
    super(aColumn);
  }
  /** Creates an anonymous descriptor with the given precision and scale */
  RealResultColumn(long precision, int scale, boolean isConstant) {
    super(Types.REAL, precision, scale, isConstant);
  }
  
  //////////////CONVERTING OO DATA TYPES TO SIMPLE JAVA DATA TYPES
  public float getFloat(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getFloat(columnIndex);
  }
  
  public double getDouble(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getDouble(columnIndex);
  }
  
  public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getBigDecimal(columnIndex);
  }
  
  //////////////CONVERTING SIMPLE JAVA DATA TYPES TO OO DATA TYPES
  public void setByte(PreparedStatement stmt, int index, byte x) throws SQLException {
    stmt.setByte(index, x);
  }
  
  public void setShort(PreparedStatement stmt, int index, short x) throws SQLException {
    stmt.setShort(index, x);
  }
  
  public void setInt(PreparedStatement stmt, int index, int x) throws SQLException {
    stmt.setInt(index, x);
  }
  
  public void setLong(PreparedStatement stmt, int index, long x) throws SQLException {
    stmt.setLong(index, x);
  }
  
  public void setFloat(PreparedStatement stmt, int index, float x) throws SQLException {
    stmt.setFloat(index, x);
  }
  
  ////////OBJECT VALUES
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dispatchGetObject(CommonResultSet, int)
   */
  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
    // getFloat returns 0 for SQL NULL, so wasNull must be checked right after the read to tell
    // NULL from 0.0.
    float value = resultSet.getFloat(columnIndex);
    if (resultSet.wasNull()) {
      return null;
    } else {
      return new Float(value);
    }
  }

  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
    // The value must be a Number: a null throws NullPointerException and other types throw
    // ClassCastException. A Double is narrowed to float, so 1e39 becomes Infinity and digits
    // beyond float precision are lost.
    float floatValue = ((Number)value).floatValue();
    commonPreparedStatement.setFloat(index, floatValue);
  }
}
