/*
 * Base of all statement nodes. It defines statement type codes and database vendor codes, and
 * turns a statement into SQL text through the vendor's expert. It also carries host variable
 * descriptors plus transient buffer and trace data set by callers. Subclasses supply accept,
 * toSqlTxt, and the type code and name.
 */
package com.sap.sql.tree;

public abstract class SQLStatement {
  /**
   * Each type code is a distinct power of two, so codes can be ORed into a mask; for example,
   * SELECT | INSERT is 0x0006.
   */
  public static final int UNKNOWN = 0x0001;
  public static final int SELECT = 0x0002;
  public static final int INSERT = 0x0004;
  public static final int UPDATE = 0x0008;
  public static final int DELETE = 0x0010;
  public static final int SELECT_FOR_UPDATE = 0x0020;
  public static final int COMMIT = 0x0040;
  public static final int ROLLBACK = 0x0080;
  public static final int CREATE_VIEW = 0x0100;
  public static final int TABLE_DEFINITION = 0x0200;

  /**
   * Vendor codes passed to toSqlString; they are not bit flags and are not in numeric order.
   */
  public static final int VENDOR_UNKNOWN = -1;
  public static final int VENDOR_DB2_UDB = 0;
  public static final int VENDOR_DB2_UDB_AS400 = 1;
  public static final int VENDOR_DB2_UDB_OS390 = 2;
  public static final int VENDOR_INFORMIX = 3;
  public static final int VENDOR_MS_SQL_SERVER = 4;
  public static final int VENDOR_MYSQL = 7;
  public static final int VENDOR_ORACLE = 5;
  public static final int VENDOR_SAPDB = 6;
  public static final int VENDOR_JAVADB = 8;
  public static final int VENDOR_OPENSQL = 99;

  private HostVarDescriptor[] hostVariablesList = null;
  /**
   * Transient, so this field and usedTables are dropped on serialization; the statement only
   * stores them for callers.
   */
  private transient Object bufferStatementInfo;

  private transient UsedTables usedTables;

  public abstract void accept(SQLVisitor visitor);

  abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

  public final String toSqlString(int databaseVendor) {
    SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
    StringBuilder buffer = new StringBuilder(256);
    toSqlTxt(expert, buffer);
    return buffer.toString();
  }

  public HostVarDescriptor[] getHostVariablesList() {
    return hostVariablesList;
  }

  public void setHostVariablesList(HostVarDescriptor[] hostVariablesList) {
    this.hostVariablesList = hostVariablesList;
  }

  // buffer-Functions (returns the buffered StatementInfo)
  public Object getBufferStatementInfo() {
    return this.bufferStatementInfo;
  }

  public void setBufferStatementInfo(Object bufferStatementInfo) {
    this.bufferStatementInfo = bufferStatementInfo;
  }

  // buffer-Functions (returns if the statement has the Hint BYPASSING BUFFER)
  public boolean getHintBypassingBuffer() {
    return false;
  }

  public void setBufferable(boolean bufferable) {
  }

  public void setTraceContext(UsedTables usedTables) {
    this.usedTables = usedTables;
  }

  public UsedTables getTraceContext() {
    return usedTables;
  }

  public abstract int getStatementType();

  public abstract String getStatementTypeName();
}
