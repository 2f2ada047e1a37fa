package com.sap.sql.jdbc.common.dbmetadata;

/**
 * @param <T> the input type
 */
public interface Filter<T> {
  /**
   * @param value the input
   * @return if the value matches this filter
   */
  boolean matches(T value);
}
