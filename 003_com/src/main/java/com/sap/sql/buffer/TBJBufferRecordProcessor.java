package com.sap.sql.buffer;

import java.sql.SQLException;

/**
 * A simple record processor implementation
 */
public class TBJBufferRecordProcessor implements BufferRecordProcessor {

  /**
   * Always matches.
   * 
   * @param record
   *          all
   * @return true
   */
  public boolean verifySearchCondition(BufferRecord record) throws SQLException {
    // Every record matches the search condition.
    return true;
  }

  /**
   * Invalid.
   * 
   * @param name
   *          all
   * @return -1
   */
  public int getColumnPosition(String name) {
    // Names are never resolved; -1 stands for not found.
    return -1;
  }

  /**
   * Real.
   * 
   * @param position
   *          all
   * @return same position
   */
  public int getColumnPosition(int position) {
    // Positions pass through unchanged.
    return position;
  }

}
