package com.sap.sql.jdbc.rsql;

/**
 * Wrapper for String values.
 * 
 */
public class StringValue extends ColumnValue {
  private String value;
  private int columnLength;

  /**
   * Creates a StringValue.
   * @param value String value
   */
  public StringValue(String value) {
    // Null is rejected so putString can take the string length without a check.
    if (value == null) {
      throw new IllegalArgumentException("Got NULL as StringValue");
    }

    this.value = value;
  }

  /**
   * Must be at least the string length before it is written, as putString asserts.
   */
  protected void setColumnLength(int colLength) {
    this.columnLength = colLength;
  }
  
  /**
   * Returns the String value
   * @return String value
   */
  protected String getValue() {
    return value;
  }

  /**
   * Returns the column length.
   * @return int column length
   */
  protected int getColumnLength() {
    return this.columnLength;
  }
}
