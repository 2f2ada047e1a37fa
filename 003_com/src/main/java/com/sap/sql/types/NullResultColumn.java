/*
 * Describes the constant NULL literal with zero precision and scale; reading it as an object
 * returns null without touching the result set, and binding any object value through it is
 * refused.
 */
package com.sap.sql.types;

import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Result descriptor of the NULL literal.
 */
public final class NullResultColumn extends TypedResultColumn {
  NullResultColumn() {
    super(Types.NULL, 0, 0, true);
  }
  
  ////////OBJECT VALUES
  /**
   * @see com.sap.sql.types.ResultColumnGetter#dispatchGetObject(CommonResultSet, int)
   */
  public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
    return null;
  }

  void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
    // Throws for every value, whatever its type.
    throw illegalSetObject(index, value);
  }
}
