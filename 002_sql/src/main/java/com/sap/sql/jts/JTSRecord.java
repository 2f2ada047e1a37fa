package com.sap.sql.jts;

import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.jts.TableInvalidation;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Store the key fields of a record and allow invalidation.
 */
public class JTSRecord {

  private String tableName;
  private int primaryKeyCnt;
  private int bufferKeyCnt;
  private ValueInfo[] values;

  /**
   * The constructor.
   * @param table Table
   */
  JTSRecord(Table table) {
    tableName = table.getName();
    primaryKeyCnt = table.getPrimaryKeyCnt();
    bufferKeyCnt = table.getBufferKeyCnt();
    values = new ValueInfo[bufferKeyCnt];
  }

  /**
   * Store a key value.
   * @param keyPosition Position of value in key (1-n)
   * @param jdbcType Type of value
   * @param size long
   * @param dblength long
   * @param offset long
   * @param value Object
   */
  void addValue(int keyPosition, int jdbcType, long size, long dblength, long offset, Object value) {
    // Key positions are 1-based and limited to the buffer key count, not the primary key count.
    if (keyPosition < 1 || keyPosition > values.length) {
        throw JTSRTIndexOutOfBoundsException.getAndLog(getClass(), "keyPosition", keyPosition, 1, values.length);
    }

    ValueInfo info = new ValueInfo(jdbcType, size, dblength, offset, value);
    values[keyPosition - 1] = info;
  }

  /**
   * Invalidate table/range in buffer.
   */
  void invalidate() throws SQLException {
    // The table is buffered row by row when the buffer key is the full primary key.
    boolean isSingeRowBuffered = primaryKeyCnt == bufferKeyCnt;

    // compute key length, used to invalidate key ranges
    // (key data is not set in array, if key field was not set in WHERE condition)
    int keyCnt;
    // Keys count only up to the first gap, so a later key field set after a missing one is
    // ignored.
    for (keyCnt = 0; keyCnt < values.length; keyCnt++) {
      if (values[keyCnt] == null) {
        break;
      }
    }

    // The key length ends where the last contiguous field ends, for example offset 10 plus db
    // length 4 gives 14.
    long keyLength = (keyCnt > 0) ? values[keyCnt - 1].offset + values[keyCnt - 1].dblength : 0;

    if (isSingeRowBuffered) {
      // A single-row buffer can only drop one row when the whole key is known; a partial key drops
      // the whole table.
      if (keyCnt == bufferKeyCnt) {
        invalidateKeyRange(keyCnt, keyLength, isSingeRowBuffered);
      }
      else {
        // key is not specified completely -> invalidate the whole table buffer
        TableInvalidation.invalidateTable(tableName, isSingeRowBuffered);
      }
    }
    else {
      // Other buffers can drop a range by key prefix; with no key field known, the whole table is
      // dropped.
      if (keyCnt > 0) {
        // invalidate requested range
        invalidateKeyRange(keyCnt, keyLength, isSingeRowBuffered);
      }
      else {
        // entire table buffer has to be invalidated
        TableInvalidation.invalidateTable(tableName, isSingeRowBuffered);
      }
    }
  }

  /**
   * Invalidate the selected range.
   * @param keyCnt Number of key fields.
   * @param keyLength Total length of all key fields.
   * @param isSingeRowBuffered whether the table is buffered by single rows
   */
  private void invalidateKeyRange(int keyCnt, long keyLength, boolean isSingeRowBuffered) throws SQLException {
    // to invalidate a range the index (key) has to be packed
    // this is done here

    // set physical key length
    TableInvalidation.setKeyLength((int) keyLength);

    // Each field is packed at its own offset in the key buffer; fields of other types are skipped
    // and leave their bytes unset.
    for (int i = 0; i < keyCnt; i++) {
      ValueInfo info = values[i];
      switch(info.jdbcType) {
        case Types.BINARY:
          TableInvalidation.putBytes((int) info.offset, (byte[]) info.value);
          break;

        case Types.INTEGER:
          TableInvalidation.putInt((int) info.offset, ((Number) info.value).intValue());
          break;

        case Types.SMALLINT:
          TableInvalidation.putShort((int) info.offset, ((Number) info.value).shortValue());
          break;

        case Types.VARCHAR:
          TableInvalidation.putString((int) info.offset, (String) info.value, (short) info.size);
          break;

        default:
          ; // unsupported
      }
    }

    // invalidate the key range
    TableInvalidation.invalidateKeyRange(tableName, isSingeRowBuffered);
  }

  /**
   * Store value of primary key.
   */
  private class ValueInfo {
    int jdbcType;
    long size;
    long dblength;
    long offset;
    Object value;

    ValueInfo(int jdbcType, long size, long dblength, long offset, Object value) {
      this.jdbcType = jdbcType;
      this.size = size;
      this.dblength = dblength;
      this.offset = offset;
      this.value = value;
    }
  }
}
