package com.sap.sql.buffer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 
 * <p>
 * Base class of buffered records holding the column values of a table row.
 * </p>
 * 
 */
abstract class TBJBufferRecordAbstract implements BufferRecord {

  /**
   * Marks undefined columns in an array.
   */
  protected static final Object UNDEFINED = new Object();

  /**
   * The column elements for an object.
   */
  protected Object[] columns;

  /**
   * {@inheritDoc}
   */
  public Object getValue(final int index) throws IllegalArgumentException {
    // Indexes are one based, so valid values run from 1 to columns.length.
    if (index <= 0 || index > this.columns.length) {
      throw (IllegalArgumentException) TBJBuffer.getAndLogBufferException(1, //
          getClass(), //
          "getValue", //
          new Object[] { "", "index (" + index + ") out of range" }, //
          null, //
          false, //
          0);
    }
    Object value = this.columns[index - 1];
    // Times and dates are stored wrapped and are unwrapped here, so callers get back java.sql
    // types.
    if (value instanceof TBJBufferTime) {
      return ((TBJBufferTime) value).getTime();
    } else if (value instanceof TBJBufferDate) {
      return ((TBJBufferDate) value).getDate();
    } else {
      return value;
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setString(final int index, final String newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setInteger(final int index, final Integer newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setShort(final int index, final Short newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setLong(final int index, final Long newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setFloat(final int index, final Float newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setDouble(final int index, final Double newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBigInteger(final int index, final BigInteger newValue)
      throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBigDecimal(final int index, final BigDecimal newValue)
      throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setBoolean(final int index, final Boolean newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setByte(final int index, final Byte newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          the newValue is stored without defensive copy.
   * 
   */
  public void setByteArray(final int index, final byte[] newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          the newValue is stored without defensive copy.
   * 
   */
  public void setCharArray(final int index, final char[] newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setCharacter(final int index, final Character newValue)
      throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          if the newValue is not null it is transformed into a {@link TBJBufferDate
   *          TBJBufferDate}
   * 
   */
  public void setDate(final int index, final Date newValue) throws IllegalArgumentException {
    // The date is kept as its string form so that TBJBufferDate can build it again later.
    Object val = newValue == null ? null : new TBJBufferDate(newValue.toString());
    setValue(index, val);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          if the newValue is not null it is transformed into a {@link TBJBufferTime
   *          TBJBufferTime}
   * 
   */
  public void setTime(final int index, final Time newValue) throws IllegalArgumentException {
    Object val = newValue == null ? null : new TBJBufferTime(newValue.toString());
    setValue(index, val);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          if the newValue is not null it is cloned
   * 
   */
  public void setTimestamp(final int index, final Timestamp newValue)
      throws IllegalArgumentException {
    // The clone keeps later changes to the caller's Timestamp out of the buffer.
    Timestamp val = newValue == null ? null : (Timestamp) newValue.clone();
    setValue(index, val);
  }

  /**
   * {@inheritDoc}
   * 
   * @param newValue
   *          the newValue is stored without copy
   * 
   */
  public void setObject(final int index, final Object newValue) throws IllegalArgumentException {
    setValue(index, newValue);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setNull(final int index) throws IllegalArgumentException {
    setValue(index, null);
  }

  /**
   * Gets the size of the object. This is the number of available columns (includes also key
   * columns).
   * 
   * @return the value count
   * @see BufferRecord#getValueCount()
   */
  public int getValueCount() {
    return this.columns.length;
  }

  /**
   * Gets whether a particular column is defined or not.
   * 
   * @param index
   *          the one based index of a column
   * @return the defined status
   * @throws IllegalArgumentException
   *           if index &lt;1 or if index &gt; number of columns
   */
  public boolean isDefined(final int index) throws IllegalArgumentException {
    if (index <= 0 || index > this.columns.length) {
      throw (IllegalArgumentException) TBJBuffer.getAndLogBufferException(1, //
          getClass(), //
          "isDefined", //
          new Object[] { "", "index (" + index + ") out of range" }, //
          null, //
          false, //
          0);
    }
    // Columns set to null count as defined; only the UNDEFINED marker does not.
    return this.columns[index - 1] != UNDEFINED;
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    // columns is null after clear(), so this prints "()".
    if (this.columns != null) {
      for (int i = 0; i < this.columns.length; i++) {
        Object obj = this.columns[i];
        // An undefined column prints as the toString() of the marker object.
        String objString = obj == null ? "null" : obj.toString();
        if (i != 0) {
          buf.append("," + objString);
        } else {
          buf.append(objString);
        }

      }
    }
    buf.append(")");

    return buf.toString();
  }

  /**
   * Gets the key for iterations on directories. Only the columns to the keycount are returned.
   * 
   * @param keyCount
   *          the number of columns for the key
   * @param keyIndex
   *          an optional index array to cut out columns. it the parameter is null, the first key
   *          columns of the record are used.
   * @return the key
   */
  protected TBJBufferKey getKey(final int keyCount, final int[] keyIndex) {
    Object[] keyColumns = new Object[keyCount];
    if (keyIndex != null) {
      for (int i = 0; i < keyCount; i++) {
        int keyPos = keyIndex[i];
        // keyIndex holds one based positions, so 1 is taken from columns[0].
        keyColumns[i] = this.columns[keyPos - 1];
      }
    } else {
      // Without keyIndex, the key is the first keyCount columns, so key columns are expected to
      // come first.
      System.arraycopy(this.columns, 0, keyColumns, 0, keyCount);
    }
    return new TBJBufferKey(keyColumns);
  }

  /**
   * Is every column set.
   * 
   * @return whether every column is set or not
   */
  protected boolean isValid() {
    for (int i = 0; i < this.columns.length; i++) {
      if (this.columns[i] == UNDEFINED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets the value for a particular index. <br>
   * Each column can be set only once. It is possible to setNULL for a column.
   * 
   * @param index
   *          the index. The first column has index 1.
   * @param newValue
   *          the value
   * 
   * @throws IllegalArgumentException
   *           if index &lt;1 or if index &gt; number of columns or if the value was already set
   */
  protected void setValue(final int index, final Object newValue) throws IllegalArgumentException {
    if (index <= 0 || index > this.columns.length) {
      throw (IllegalArgumentException) TBJBuffer.getAndLogBufferException(1, //
          getClass(), //
          "setValue", //
          new Object[] { "", "index (" + index + ") out of range" }, //
          null, //
          false, //
          0);
    }
    // Write once: a column can be set only while it still holds UNDEFINED, so a second set, even
    // of null, throws.
    if (this.columns[index - 1] != UNDEFINED) {
      throw (IllegalArgumentException) TBJBuffer.getAndLogBufferException(1, //
          getClass(), //
          "setValue", //
          new Object[] { "", "value already set at index (" + index + ")" }, //
          null, //
          false, //
          0);
    }

    this.columns[index - 1] = newValue;
  }

  /**
   * Clears the whole record.
   */
  void clear() {
    // After this, any index based call on this record throws NullPointerException.
    this.columns = null;
  }

}
