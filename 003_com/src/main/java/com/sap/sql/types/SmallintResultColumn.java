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
 * Result descriptor for SMALLINT columns.
 */
public final class SmallintResultColumn extends TypedResultColumn {
  /** Copies the descriptor of another result column */
  public SmallintResultColumn(ResultDescriptor other) {
    super(other);
  }
  /** Creates the descriptor of a catalog column */
  public SmallintResultColumn(Column aColumn) {
    // The catalog column is paired with SMALLINT_PRECISION, unlike the copy constructor.
    super(aColumn, SMALLINT_PRECISION);
  }
  /** Creates an anonymous descriptor */
  SmallintResultColumn(boolean isConstant) {
    super(Types.SMALLINT, SMALLINT_PRECISION, 0, isConstant);
  }
 
  /**
   * Five digits cover the SMALLINT range -32768 to 32767. The physical factory also uses this
   * value.
   */
  public static final int SMALLINT_PRECISION = 5;
  //////////////CONVERTING OO DATA TYPES TO SIMPLE JAVA DATA TYPES
  public short getShort(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getShort(columnIndex);
  }
  
  public int getInt(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getInt(columnIndex);
  }
  
  public long getLong(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getLong(columnIndex);
  }
  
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
    // Only byte and short setters are overridden, the types that always fit SMALLINT.
    stmt.setByte(index, x);
  }
  
  public void setShort(PreparedStatement stmt, int index, short x) throws SQLException {
    stmt.setShort(index, x);
  }
  
  ////////OBJECT VALUES
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dispatchGetObject(CommonResultSet, int)
   */
  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
    // getShort returns 0 for SQL NULL, so wasNull must follow immediately to tell NULL from 0.
    short value = resultSet.getShort(columnIndex);
    if (resultSet.wasNull()) {
      return null;
    } else {
      return new Short(value);
    }
  }

  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
    // Values outside the SMALLINT range are rejected rather than narrowed. A non-Number throws
    // ClassCastException.
    double doubleValue = ((Number)value).doubleValue();
    if (!(doubleValue > Short.MIN_VALUE - 1 && doubleValue < Short.MAX_VALUE + 1)) {
      throw new SQLException("Value " + value + " is out of range for SMALLINT");
    }
    short shortValue = ((Number)value).shortValue();
    commonPreparedStatement.setShort(index, shortValue);
  }
}
