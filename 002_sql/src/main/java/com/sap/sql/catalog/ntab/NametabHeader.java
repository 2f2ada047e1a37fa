package com.sap.sql.catalog.ntab;

/** The NametabHeader class is just a Data-Transfer-Class between the native Function and 
 * the JAVA Program. It contains all information, which are specified within the 
 * DDIC for this table.
 */
class NametabHeader {
  /**
   * All fields are written by the native getHeader call; the class has no setters.
   */
  private String refName;
  private int columnCount;
  /**
   * NametabTableData accepts values from 0 up to columnCount.
   */
  private int primaryKeyCount;
  /**
   * cumulated length of primary key fields
   */
  private int primaryKeyLength;
  /**
   * number of one byte primary key fields
   */
  private int genericKeyCount;
  /**
   * This index is 1-based, with 0 meaning no client column; NametabTableData subtracts 1 from it.
   */
  private int clientColumnIndex;
  private int tableLength;
  private char tableType;
  /**
   * The value 'J' marks a structure, which getTable skips.
   */
  private char tableForm;
  /**
   * The buffer state is one of the NTAB_*_BUFFERED codes; unknown values lead to a buffer key
   * count of -1.
   */
  private char bufferState;
  private boolean isJavaTable;
  private boolean isTableLoggingOn;
  private boolean isDbtabposValid;
  private boolean isReadOnlyView;
  private boolean containsLobField;
  /** True if the table contains one or more character array fields.
   */
  private boolean containsStringField;
 
  /** Returns the type of this table.
   */
  char getTableType() {
    return tableType;
  }
  
  /** Returns the form of this table.
   */
  char getTableForm() {
    return tableForm;
  }
  
  /** Returns the count of columns in this table.
   */
  int getColumnCount() {
    return columnCount;
  }
  
  /** Returns the count of primary key fields in this table.
   */
  int getPrimaryKeyCount() {
    return primaryKeyCount;
  }
  
  /** Returns the length of primary key fields of this table.
   */
  int getPrimaryKeyLength() {
    return primaryKeyLength;
  }
  /** Returns the number of one bytes primary key fields.
   */
  int getGenericKeyCount() {
    return genericKeyCount;
  }
  
  /** Returns the number of the client column in this table.
   */
  int getClientColumnIndex() {
    return clientColumnIndex;
  }
  
  /** Returns the length of this table.
   */
  int getTableLength() {
    return tableLength;
  }
  
  /** Returns the state of the buffer/cache of this table.
   */
  char getBufferState() {
    return bufferState;
  }
  
  /** Returns true if and only if the table is a Java table.
   */
  boolean isJavaTable() {
    return isJavaTable;
  }
  
  /** Returns true if the logging for this table switched on.
   */
  boolean isTableLoggingOn() {
    return isTableLoggingOn;
  }
   
  /** Returns have the column database position fields been filled correctly 
   * for this table.
   */
  boolean isDbtabposValid() {
    return isDbtabposValid;
  }
  
  /** Returns whether this is a read only view.
   */
  boolean isReadOnlyView() {
    return isReadOnlyView;
  }
  
  /** Returns true if the table contains one or more LOB fields.
   */
  boolean containsLobField() {
    return containsLobField;
  }

  /**
   * Checks if the table contains one or more string (character array)
   * fields.
   *
   * @return <code>true</code> if and only if string fields exist
   */
  boolean containsStringField() {
    return containsStringField;
  }
    
  /**
   * Returns the name of the table this descriptor refers to.
   *
   * @return name of the table
   */
  String getRefName() {
    return refName;
  }
}
