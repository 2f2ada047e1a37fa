package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Integer getters read the column as a long and check the range themselves, so an out-of-range
 * NUMBER raises SQL state 22003 instead of being silently truncated.
 */
public class OracleGenericResultSet extends BasicResultSet {
  public OracleGenericResultSet(BasicJdbcObjectFactory ojf, Statement stmt, ResultSet rs) throws SQLException {
    super(ojf, stmt, rs);
  }


    /*
    * Gets the value of a column in the current row as a Java byte. This version of the method getByte is needed
    * for column that is declared as NUMBER on the DB.
    * @param columnIdx int the first column is 1, the second is 2, ...
    * @return byte the column value
    * @exception SQLException if a database access error occurs
    */

  public byte getByte(int columnIdx) throws SQLException {
    // Example: a NUMBER value of 200 throws here, where a plain cast would give -56.
    long lng = super.getLong(columnIdx);
    if (lng < Byte.MIN_VALUE || lng > Byte.MAX_VALUE) {
        throw new SQLException("Numeric value out of range for datatype byte: " + lng, "22003");
    }
    // The range check above guarantees this cast keeps the value unchanged.
    return (byte) lng;
  }



  /**
   * Gets the value of a column in the current row as a Java byte. This version of the method getByte  is needed for columns that are declared as NUMBER on the server.
   * @param columnName String the SQL name of the column
   * @return byte the column value
   * @exception SQLException if a database access error occurs
   */

  public byte getByte(String columnName) throws SQLException {
    // Same range rule as the index-based getByte, with the column looked up by name.
    long lng = super.getLong(columnName);
    if (lng < Byte.MIN_VALUE || lng > Byte.MAX_VALUE) {
        throw new SQLException("Numeric value out of range for datatype byte: " + lng, "22003");
    }
    return (byte) lng;
  }



  /**
   * Gets the value of a column in the current row as a Java short. This version of the method getShort   is needed for columns that are declared as NUMBER on the server.
   * @param columnIdx the first column is 1, the second is 2...
   * @return the column value
   * @exception SQLException if a database access error occurs
   */
  public short getShort(int columnIdx) throws SQLException {
    // Values outside -32768..32767 raise SQL state 22003 instead of wrapping.
    long lng = super.getLong(columnIdx);
    if (lng < Short.MIN_VALUE || lng > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: " + lng, "22003");
    }
    return (short) lng;
  }



  /**
   * Gets the value of a column in the current row as a Java short. This version of the method getShort is needed for columns that are declared as NUMBER on the server.
   * @param columnName the SQL name of the column
   * @return the column value
   * @exception SQLException if a database access error occurs
   */

  public short getShort(String columnName) throws SQLException {
    long lng = super.getLong(columnName);
    if (lng < Short.MIN_VALUE || lng > Short.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype short: " + lng, "22003");
    }
    return (short) lng;
  }



  /**
   * Gets the value of a column in the current row as a Java int. This version of the method getInt  is needed for columns that are declared as NUMBER on the server.
   * @param columnIdx the first column is 1, the second is 2...
   * @return the column value
   * @exception SQLException if a database access error occurs
   */

  public int getInt(int columnIdx) throws SQLException {
    // A SQL NULL reaches the check as whatever getLong returns for NULL, so it passes through
    // unchanged if that value fits in an int.
    long lng = super.getLong(columnIdx);
    if (lng < Integer.MIN_VALUE || lng > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: " + lng, "22003");
    }
    return (int) lng;
  }


  /**
   * Gets the value of a column in the current row as a Java int. This version of the method getInt is needed for columns that are declared as NUMBER on the server.
   * @param columnName the SQL name of the column
   * @return the column value
   * @exception SQLException if a database access error occurs
   */


  public int getInt(String columnName) throws SQLException {
    // Same range rule as getInt(int), with the column looked up by name.
    long lng = super.getLong(columnName);
    if (lng < Integer.MIN_VALUE || lng > Integer.MAX_VALUE) {
      throw new SQLException("Numeric value out of range for datatype int: " + lng, "22003");
    }
    return (int) lng;
  }
}
