package com.sap.sql.check;

import com.sap.sql.catalog.Column;

/**
 * The <code>CheckerFactory</code> interface defines the methods
 * that must be supported by an object that creates column checkers,
 * i.e. instances of interface {@link ColumnValueChecker}.
 */
public interface CheckerFactory {

  /**
   * Creates and initializes a column value checker for column
   * <code>col</code>.
   * 
   * @param col an open sql column object
   * @return the created column value checker
   */
  ColumnValueChecker createValueCheckerFromColumn(Column col);
  
  /**
   * Creates and initializes a column value checker for column
   * with the specified attributes.
   * If the column is supposed to contain <code>BLOB</code>
   * or <code>ASCII/UNICODE STREAM</code> values, length must
   * be the expected length of the LOB value. Otherwise it must
   * be the maximum length of values.
   * 
   * @param jdbcType the JDBC type
   * @param length the maximum length
   * @param precision the maximum precision
   * @param nullable nullability
   * @return the created column value checker
   */
  ColumnValueChecker createValueCheckerForJDBCType(int jdbcType,
      long length, int precision, boolean nullable);
}
