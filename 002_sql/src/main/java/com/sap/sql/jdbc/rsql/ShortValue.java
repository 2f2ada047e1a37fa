package com.sap.sql.jdbc.rsql;

/**
 * Wrapper for short values.
 * 
 */
public class ShortValue extends ColumnValue {
  private short value;

  /**
   * Sets the incoming short value.
   * @param value The short value
   */
  public ShortValue(short value) {
    // Written as two bytes in native byte order by Workarea.putShort.
    this.value = value;
  }

  /**
   * Returns the short value.
   * @return short value
   */
  protected short getValue() {
    return value;
  }
}
