package com.sap.sql.types;

import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Factorization of all 
 * {@link java.sql.ResultSet} getters that can depend on the
 * declared type of the column, so that they can be called
 * uniformly on any typed result descriptor.
 */
public interface ResultColumnGetter {
  ////////CONVERTING OO DATA TYPES TO SIMPLE JAVA DATA TYPES
  int getInt(ResultSet resultSet, int index) throws SQLException;
  /**
   * Each descriptor overrides only the conversions that suit its declared type. For example, REAL
   * overrides getFloat, getDouble and getBigDecimal, and SMALLINT adds getShort, getInt and
   * getLong.
   */
  long getLong(ResultSet resultSet, int index) throws SQLException;
  float getFloat(ResultSet resultSet, int index) throws SQLException;
  BigDecimal getBigDecimal(ResultSet resultSet, int index) throws SQLException;
  byte getByte(ResultSet resultSet, int index) throws SQLException;
  double getDouble(ResultSet resultSet, int index) throws SQLException;
  Date getDate(ResultSet resultSet, int index) throws SQLException;
  boolean getBoolean(ResultSet resultSet, int index) throws SQLException;
  short getShort(ResultSet resultSet, int index) throws SQLException;
  Time getTime(ResultSet resultSet, int index) throws SQLException;
  /**
   * This is the only getter here that takes a Calendar, used to interpret the stored timestamp.
   */
  Timestamp getTimestamp(ResultSet resultSet, int index, Calendar cal) throws SQLException;
  Blob getBlob(ResultSet resultSet, int index) throws SQLException;
  Clob getClob(ResultSet resultSet, int index) throws SQLException;

  ////////OBJECT VALUES
  /**
   * Retrieve column value as an Object. 
   */
  Object dispatchGetObject(CommonResultSet resultSet, int index) throws SQLException;
  
  ////////// USED FOR COMMON RESULTSET
  /**
   * @see java.sql.ResultSet#getString(int)
   */
  public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException;
  /**
   * @see java.sql.ResultSet#getBytes(int)
   */
  public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException;
  /**
   * @see java.sql.ResultSet#getBinaryStream(int)
   */
  public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException;
  /**
   * @see java.sql.ResultSet#getCharacterStream(int)
   */
  public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException;
}
