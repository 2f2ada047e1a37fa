/*
 * Holds one statement parameter: a JDBC type code fixed at construction, plus one separate slot
 * for each kind of value, so setting one slot leaves the others as they were.
 */
package com.sap.sql.jdbc.dbds;

public class DBDSParamDescription {

  private int jdbcType;
  private String stringParam=null;
  private byte[] byteParam=null;
  private short[] shortParam=null;
  private int[] intParam=null;
  private long[] longParam=null;
  private double[] doubleParam=null;

  public DBDSParamDescription(int jdbcType){
    this.jdbcType=jdbcType;
  }
  
  public void setStringParam(String str){
    stringParam=str;
  }

  /**
   * Stores the caller's array itself, so later changes to that array show through getByteParam.
   */
  public void setByteParam(byte[] ba) {
    byteParam=ba;
  }

  /**
   * Wraps the value in a new one-element array; the matching getter reads element 0, so calling it
   * before this setter throws NullPointerException.
   */
  public void setShortParam(short par) {
    shortParam=new short[1];
    shortParam[0]=par;
  }

  public void setIntParam(int par) {
    intParam=new int[1];
    intParam[0]=par;
  }
  public void setLongParam(long par) {
    longParam=new long[1];
    longParam[0]=par;
  }

  public void setDoubleParam(double par) {
    doubleParam=new double[1];
    doubleParam[0]=par;
  }
 
  public int getJdbcType() {
    return jdbcType;
  }
  
  public String getStringParam() {
     return stringParam;
  }

  public byte[] getByteParam() {
     return byteParam;
  }

  public short getShortParam() {
    return shortParam[0];
  }

  public int getIntParam() {
    return intParam[0];
  }

  public long getLongParam() {
    return longParam[0];
  }

  public double getDoubleParam() {
    return doubleParam[0];
  }

}
