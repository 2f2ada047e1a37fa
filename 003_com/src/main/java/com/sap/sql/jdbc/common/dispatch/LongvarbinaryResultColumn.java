/*
 * Reads an SQL LONGVARBINARY column as a whole byte array, returned as is or wrapped in an
 * in-memory stream, with SQL NULL coming back as null.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class LongvarbinaryResultColumn extends AbstractResultColumnGetter {
  static ResultColumnGetter INSTANCE = new LongvarbinaryResultColumn();
  
  private LongvarbinaryResultColumn() {
    super(Types.LONGVARBINARY);
  }
  
  
  @Override
  public byte[] dispatchGetBytes(CommonResultSet seg, ResultSet md, int index) throws SQLException {
    return md.getBytes(index);
  }

  @Override
  public InputStream dispatchGetBinaryStream(CommonResultSet seg, ResultSet md, int index) throws SQLException {
    // The whole value is read into memory first, so the stream does not read from the result set.
    byte[] bytes = md.getBytes(index);
    if (null != bytes) {
      return new ByteArrayInputStream(bytes);
    }
    return null;
  }

  /**
   * Unlike the two methods above, this reads from the common result set itself.
   */
  public Object dispatchGetObject(CommonResultSet seg, int columnIndex) throws SQLException {
    return seg.getBytes(columnIndex);
  }
}
