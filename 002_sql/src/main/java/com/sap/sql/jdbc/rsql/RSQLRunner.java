/*
 * Holds a set of public constant column values and a group of check methods that each return a
 * fixed result without touching any statement or database state. No fields are shared between the
 * methods and none depends on an earlier call, so they can be called in any order. The int methods
 * return -1, the String methods null, the boolean methods false, selectTest3 an array of five null
 * slots, and toString an empty string whatever its input.
 */
package com.sap.sql.jdbc.rsql;

import java.math.BigDecimal;
import java.sql.SQLException;

public class RSQLRunner {
  
  public static final int KEY1_VAL = 1;
  public static final String FLD1_VAL = "Hugo";
  public static final byte[] FLD2_VAL = new byte[] { 1, 2, 3, 4, 5 };
  public static final short FLD3_VAL = 17;
  /**
   * Built from the string "7.7", so the value is exactly 7.7 with scale 1; building it from the
   * double 7.7 would carry the binary rounding error of that double.
   */
  public static final BigDecimal FLD4_VAL = new BigDecimal("7.7");
  public static final double FLD5_VAL = 1.3d;

  public int int1Test() throws SQLException {
    int result = -1;
    return result;
  }

  public String selectSvers() throws SQLException {
    String version = null;
    return version;
  }

  /**
   * The tableName argument is not read, so -1 comes back for any name, including null.
   */
  public int clearTable(String tableName) throws SQLException {
    int result = -1;
    return result;
  }

  public int insertTest() throws SQLException {
    int result = -1;
    return result;
  }

  public int selectTest1() throws SQLException {
    int result = -1;
    return result;
  }

  public String selectTest2() throws SQLException {
    String result = null;
    return result;
  }

  public Object[] selectTest3() throws SQLException {
    // The five slots start as null and nothing fills them, so callers get five null elements.
    Object[] result = new Object[5];
    return result;
  }

  public int updateTest() throws SQLException {
    int result = -1;
    return result;
  }

  public int insertLobTest() throws SQLException {
    int result = -1;
    return result;
  }

  public boolean selectLobTest1() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean selectLobTest2() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean selectLobTest3() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean selectLobTest4() throws SQLException {
    boolean found = false;
    return found;
  }

  public int updateLobTest() throws SQLException {
    int result = -1;
    return result;
  }

  public int deleteLobTest() throws SQLException {
    int result = -1;
    return result;
  }

  public boolean likeTest1() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean likeTest2() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean likeTest3() throws SQLException {
    boolean found = false;
    return found;
  }

  public boolean orderByTest1() throws SQLException {
    boolean found = false;
    return found;
  }

  /**
   * The isNot flag does not change the result; false comes back for both values.
   */
  public boolean betweenTest(boolean isNot) throws SQLException {
    boolean found = false;
    return found;
  }
  
  public boolean inListTest(boolean isNot) throws SQLException {
    boolean found = false;
    return found;
  }
  
  public boolean isNullTest(boolean isNot) throws SQLException {
    boolean found = false;
    return found;
  }

  public void nestedSQLTest() throws SQLException {
  }

  public void overflowTest1() throws SQLException {
  }

  /**
   * The bytes argument is not read, so the result is the empty string for any input, including
   * null.
   */
  public String toString(byte[] bytes) {
    StringBuffer sb = new StringBuffer();
    return sb.toString();
  }
}
