package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;

import java.io.Serializable;

/**
 * An error or warning produced while translating an SQL string.
 */
public interface LogEntry extends Serializable {

  /** String explaining the error or warning.
   * @return the message
   */
  String getMessage();

  /** Position in the string that is being translated which caused the warning or error.
   * @return the position
   */
  Position getPosition();
}
