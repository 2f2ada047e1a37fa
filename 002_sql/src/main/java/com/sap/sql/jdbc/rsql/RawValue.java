package com.sap.sql.jdbc.rsql;

/**
 * Type wrapper for byte arrays.
 * 
 */
public class RawValue extends ColumnValue {
  private byte[] value;

  /**
   * Sets the incoming byte value.
   * @param value Byte array for value
   */
  public RawValue(byte[] value) {
    // Null is rejected here so putBytes never receives a null array.
    if (value == null) {
      throw new IllegalArgumentException("Got NULL as RawValue");
    }

    this.value = value;
  }

  /**
   * Returns byte array for value.
   * @return byte array
   */
  protected byte[] getValue() {
    return value;
  }
}
