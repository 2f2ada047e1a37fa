package com.sap.sql.jdbc.common.dbmetadata;

/**
 * @param <T> the input type
 */
abstract class Accessor<T> {
  /**
   * @return the column name
   */
  abstract String getName();
  
  /**
   * @return the jdbc type of the column
   * @see java.sql.Types
   */
  abstract int jdbcType();
  
  /**
   * @param t the input value
   * @return the output value as string
   * @see #jdbcType() is implied to be {@code java.sql.Types#VARCHAR}
   */
  String getString(T t) {
    // Accessors for non-VARCHAR columns leave this unoverridden, so calling it on the wrong column
    // type fails loudly instead of returning a guess.
    throw new UnsupportedOperationException("getString");
  }
  
  /**
   * @param t the input value
   * @return the output value as integer
   * @see #jdbcType() is implied to be {@code java.sql.Types#INTEGER}
   */
  int getInt(T t) {
    // Only accessors whose jdbcType is INTEGER override this; the rest throw.
    throw new UnsupportedOperationException("getInt");
  }
  
  /**
   * @param t the input value
   * @return the output value as integer
   * @see #jdbcType() is implied to be {@code java.sql.Types#SMALLINT}
   */
  short getShort(T t) {
    // Only the KEY_SEQ accessor in the primary key builder overrides this among the accessors
    // shown.
    throw new UnsupportedOperationException("getShort");
  }
}
