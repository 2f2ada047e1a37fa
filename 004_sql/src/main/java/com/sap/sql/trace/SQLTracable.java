package com.sap.sql.trace;

/**
 * All classes implementing this interface can be identified in a SQLTraceRecord by the
 * getDbIdForTrace() method. <br>
 * <br>
 */
public interface SQLTracable {

  /**
   * Returns the unique id to identify this object. This is the result of the hashcode of the unique
   * id object.
   * 
   * @return dbid string with the SQL Trace database id
   */
  public String getDbIdForTrace();

  /**
   * Returns the sequence of all ids of the parent elements. <br>
    <ul>
      <li> for DirectStatement and PreparedStatement: ((0, dstmtId), (1, conId)); </li>      
      <li> for ResultSet: ((0, dstmtId), (1, conId)); </li>      
      <li> for DatabaseMetaData: ((0, conn)).</li>
   * </ul>
   * 
   * @return Array with all Ids of all parent elements. Array may not contain null fields.
   */
  public Id[] getIds();

} // SQLTracable
