package com.sap.sql.buffer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A specializing of the super class {@link TBJBufferRecordAbstract TBJBufferRecordAbstract} which
 * additionally accounts the size of the set values.
 *
 */
class TBJBufferRecord extends TBJBufferRecordAbstract {

  /**
   * 
   * <p>
   * An artefact for simplification. A record without columns which stands for a failed search.
   * <br>
   * Caller of this object have to test: <br>
   * if(record == notFoundRecord).
   * </p>
   * 
   */
  static final TBJBufferRecord NOT_FOUND_RECORD = new TBJBufferRecord(0);

  /**
   * Basic size of a record
   */
  private static final int BASIC_SIZE = 16;

  /**
   * current accounted size of this record
   */
  private long size = BASIC_SIZE;

  /**
   * Creates a record for a particular number of columns (includes also key columns). The
   * initialized entries are marked as undefined.
   * 
   * @param columnCount
   *          the number of columns
   */
  TBJBufferRecord(final int columnCount) {
    // The field initializer already sets BASIC_SIZE; this keeps the accounting start explicit.
    // Example: 5 columns give 16 + 4 * 5 = 36.
    this.size = BASIC_SIZE;
    this.columns = new Object[columnCount];
    for (int i = 0; i < columnCount; i++) {
      this.columns[i] = UNDEFINED;
    }
    // Each column slot is accounted as 4 bytes, whatever value it later holds.
    this.size += 4 * columnCount;
  }

  /**
   * 
   * Creates a record for an array of values. This array includes key and non key columns.
   * 
   * @param columns
   *          the array of values to store
   */
  TBJBufferRecord(final Object[] columns) {
    // The caller's array is kept as is, so its entries (including UNDEFINED markers) become this
    // record's columns.
    this.columns = columns;
    // Only the slot cost is added here; values already in the array are not accounted.
    this.size += 4 * columns.length;
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          the passed value
   * 
   */
  public void setString(final int index, final String newValue) throws IllegalArgumentException {
    super.setString(index, newValue);
    // The superclass call comes first so that an out of range index or an already set column
    // throws before size grows. Example: "abc" adds 24 + 3 * 2 = 30.
    this.size += newValue == null ? 0 : 24 + newValue.length() * 2;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setInteger(final int index, final Integer newValue) throws IllegalArgumentException {
    super.setInteger(index, newValue);
    // A null Integer still adds 16; unlike the string and array setters, this setter does not test
    // for null.
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setShort(final int index, final Short newValue) throws IllegalArgumentException {
    super.setShort(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setLong(final int index, final Long newValue) throws IllegalArgumentException {
    super.setLong(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setFloat(final int index, final Float newValue) throws IllegalArgumentException {
    super.setFloat(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setDouble(final int index, final Double newValue) throws IllegalArgumentException {
    super.setDouble(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBigInteger(final int index, final BigInteger newValue)
      throws IllegalArgumentException {
    super.setBigInteger(index, newValue);
    // Example: a value of 1000 has bitLength 10, so it adds 48 + 10 / 8 = 49.
    this.size += newValue == null ? 0 : 48 + newValue.bitLength() / 8;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBigDecimal(final int index, final BigDecimal newValue)
      throws IllegalArgumentException {
    super.setBigDecimal(index, newValue);
    // Only the integer part counts, so 0.999 adds 48 whatever its scale.
    this.size += newValue == null ? 0 : 48 + newValue.toBigInteger().bitLength() / 8;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBoolean(final int index, final Boolean newValue) throws IllegalArgumentException {
    super.setBoolean(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setByte(final int index, final Byte newValue) throws IllegalArgumentException {
    super.setByte(index, newValue);
    this.size += 16;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setByteArray(final int index, final byte[] newValue) throws IllegalArgumentException {
    super.setByteArray(index, newValue);
    // Example: a 10 byte array adds 8 + 10 = 18.
    this.size += newValue == null ? 0 : 8 + newValue.length;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setCharArray(final int index, final char[] newValue) throws IllegalArgumentException {
    super.setCharArray(index, newValue);
    this.size += newValue == null ? 0 : 8 + newValue.length * 2;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setCharacter(final int index, final Character newValue)
      throws IllegalArgumentException {
    super.setCharacter(index, newValue);
    // This adds 2 even for null.
    this.size += 2;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setDate(final int index, final Date newValue) throws IllegalArgumentException {
    super.setDate(index, newValue);
    // The stored object is a TBJBufferDate built by the superclass, so update() accounts it with
    // the same 96.
    this.size += newValue == null ? 0 : 96;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setTime(final int index, final Time newValue) throws IllegalArgumentException {
    super.setTime(index, newValue);
    this.size += newValue == null ? 0 : 96;
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setTimestamp(final int index, final Timestamp newValue)
      throws IllegalArgumentException {
    super.setTimestamp(index, newValue);
    // A Timestamp is cloned by the superclass before it is stored.
    this.size += newValue == null ? 0 : 24;
  }

  /**
   * Gets the accounted size.
   * 
   * @return the accounted size
   */
  long size() {
    // This is an accounted estimate built from the fixed per type amounts, not a measured heap
    // size.
    return this.size;
  }

  /**
   * Updates the record with values from a new retrieved record. But only uninitalized values are
   * set. Each entered value increments the {@link TBJBufferRecord#size size} of this record.
   * 
   * @param buffer
   *          the buffer
   * @param newRecord
   *          the new retrieved record
   * 
   * @throws TypeMismatchException
   *           if the class of a column value is not supported
   */
  void update(TBJBuffer buffer, TBJBufferRecord newRecord) throws TypeMismatchException {
    for (int i = 0; i < this.columns.length; i++) {
      // Only UNDEFINED slots are filled; values already set keep both their value and their
      // accounted size.
      if (this.columns[i] == UNDEFINED) {
        // newRecord must have at least as many columns as this record, or this throws
        // ArrayIndexOutOfBoundsException.
        Object newValue = newRecord.columns[i];
        // The value is stored before its type is checked, so an unsupported value stays in the
        // column even though the exception below is thrown.
        this.columns[i] = newValue;
        if (newValue instanceof String) {
          this.size += 24 + ((String) newValue).length() * 2;
        } else if (newValue instanceof Integer) {
          this.size += 16;
        } else if (newValue instanceof Short) {
          this.size += 16;
        } else if (newValue instanceof Long) {
          this.size += 16;
        } else if (newValue instanceof Float) {
          this.size += 16;
        } else if (newValue instanceof Double) {
          this.size += 16;
        } else if (newValue instanceof Byte) {
          this.size += 16;
        } else if (newValue instanceof TBJBufferDate) {
          this.size += 96;
        } else if (newValue instanceof TBJBufferTime) {
          this.size += 96;
        } else if (newValue instanceof Timestamp) {
          this.size += 24;
        } else if (newValue instanceof byte[]) {
          this.size += 8 + ((byte[]) newValue).length;
        } else if (newValue instanceof BigDecimal) {
          this.size += 48 + ((BigDecimal) newValue).toBigInteger().bitLength() / 8;
        } else if (newValue instanceof char[]) {
          this.size += 8 + ((char[]) newValue).length * 2;
        } else if (newValue instanceof Character) {
          this.size += 2;
        } else if (newValue instanceof BigInteger) {
          this.size += 48 + ((BigInteger) newValue).bitLength() / 8;
        } else if (newValue instanceof Boolean) {
          this.size += 16;
        } else if (newValue != null) {
          throw (TypeMismatchException) buffer.getAndLogBufferException(14, //
              getClass(), //
              "update", //
              new Object[] { "column class of old record " + newValue.getClass().toString()
                  + " is not supported" });
        }
      }
    }
  }

}
