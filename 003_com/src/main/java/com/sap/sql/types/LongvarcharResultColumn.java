package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Result descriptor for LONGVARCHAR columns.
 */
public final class LongvarcharResultColumn extends TypedResultColumn {
  /** Copies the descriptor of another result column */
  public LongvarcharResultColumn(ResultDescriptor other) {
    super(other);
  }
  /** Creates the descriptor of a catalog column */
  public LongvarcharResultColumn(Column aColumn) {
    super(aColumn);
  }
  /** Creates an anonymous descriptor with the given length */
  LongvarcharResultColumn(long precision, boolean isConstant) {
    super(Types.LONGVARCHAR, precision, 0, isConstant);
  }
  
  //////////////CONVERTING OO DATA TYPES TO SIMPLE JAVA DATA TYPES

  /**
   * Retrieve column value as a string.
   * @param commonResultSet the calling result set
   * @param resultSet the result set positioned on the desired row
   * @param index 1-based index
   */
  public String dispatchGetString(CommonResultSet commonResultSet,
      ResultSet resultSet, int index) throws SQLException {
    return resultSet.getString(index);
  }
  
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dipatchGetCharacterStream(CommonResultSet, ResultSet, int)
   */
  public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet,
      ResultSet resultSet, int index) throws SQLException {
    // The text goes through the calling result set's getString rather than the raw result set. A
    // NULL column yields a null Reader, not a reader over empty text.
    String rsString = commonResultSet.getString(index);
    if (null != rsString) {
      return new StringReader(rsString);
    }
    return null;
  }


  //////////////CONVERTING SIMPLE JAVA DATA TYPES TO OO DATA TYPES
  public void setString(PreparedStatement stmt, int index, String x) throws SQLException {
    // A null x throws NullPointerException here. The empty string is always rejected. A single
    // character skips both the length check and the trailing-space check, so " " is accepted.
    int length = x.length();
    if (length == 0) {
      //value must not be empty string
      throw Syslog.createAndLogOpenSQLException(
          this, 
          "com.sap.sql.jdbc.common_1105", 
          new Object[]{ new Integer(index) });
    }
    if (length > 1) {
      checkLength(length, "java.lang.String", index);
      //the last character of x must not be a space
      if (x.charAt(length-1) == ' ') {
        throw Syslog.createAndLogOpenSQLException(
            this, 
            "com.sap.sql.jdbc.common_1106", 
            new Object[]{ new Integer(index) });
      }
    }
    stmt.setString(index, x);
  }
  
  public void setCharacterStream(PreparedStatement stmt, int index, Reader x, int length) throws SQLException {
    // The reader's content is bound through setString, so streamed values obey the same empty and
    // trailing-space rules.
    String content = checkReaderLength(index, x, length);
    setString(stmt, index, content);
  }

////////OBJECT VALUES
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dispatchGetObject(CommonResultSet, int)
   */
  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getString(columnIndex);
  }

  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
    if (value instanceof String) {
      // Only String values are accepted. Any other object, including a Character, is rejected
      // through illegalSetObject.
      commonPreparedStatement.setString(index, (String)value);
    } else {
      throw illegalSetObject(index, value);
    }
  }
}
