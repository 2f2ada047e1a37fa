/*
 * Adapts a plain JDBC PreparedStatement to the ExtendedPreparedStatement interface by forwarding
 * each call, unchanged, to the statement given at construction. The overloads that take a
 * TraceContext never read it and run exactly like their no-argument counterparts, so no tracing is
 * added here. Bound parameters, queued batches and metadata all live in the wrapped statement, and
 * the adapter keeps no state of its own beyond the reference. Driver exceptions pass straight
 * through to the caller.
 */
package com.sap.sql.jdbc;

import com.sap.sql.trace.TraceContext;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class ExtendedPreparedStatementAdapter extends ExtendedStatementAdapter implements ExtendedPreparedStatement{

  /**
   * A PreparedStatement-typed view of the statement also handed to the superclass, so the
   * parameter setters below reach it without a cast; it is set only in the constructor.
   */
  private PreparedStatement prepStmt;

  public ExtendedPreparedStatementAdapter(PreparedStatement prepStmt){
    super(prepStmt);
    this.prepStmt = prepStmt;
  }
  
  /**
   * trc is ignored, so this behaves exactly like execute(), returning true when the first result
   * is a ResultSet.
   */
  public boolean execute(TraceContext trc) throws SQLException {
    return prepStmt.execute();
  }

  public ResultSet executeQuery(TraceContext trc) throws SQLException {
    return prepStmt.executeQuery();
  }

  /**
   * Returns the driver's affected-row count, or 0 for statements that return nothing; trc is not
   * used.
   */
  public int executeUpdate(TraceContext trc) throws SQLException {
    return prepStmt.executeUpdate();
  }

  /**
   * Runs every parameter set queued by addBatch and returns one update count per set, in the order
   * they were queued; trc is not used.
   */
  public int[] executeBatch(TraceContext trc) throws SQLException {
    return prepStmt.executeBatch();
  }

  public ResultSet executeQuery() throws SQLException{
    return prepStmt.executeQuery();
  }

  public int executeUpdate() throws SQLException{
    return prepStmt.executeUpdate();
  }

  /**
   * Parameter indexes start at 1, as in JDBC, and sqlType is a java.sql.Types code such as
   * Types.VARCHAR.
   */
  public void setNull(int parameterIndex, int sqlType) throws SQLException{
    prepStmt.setNull(parameterIndex, sqlType);
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException{
    prepStmt.setBoolean(parameterIndex, x);
  }

  public void setByte(int parameterIndex, byte x) throws SQLException{
    prepStmt.setByte(parameterIndex, x);
  }

  public void setShort(int parameterIndex, short x) throws SQLException{
    prepStmt.setShort(parameterIndex, x);
  }

  public void setInt(int parameterIndex, int x) throws SQLException{
    prepStmt.setInt(parameterIndex, x);
  }

  public void setLong(int parameterIndex, long x) throws SQLException{
    prepStmt.setLong(parameterIndex, x);
  }

  public void setFloat(int parameterIndex, float x) throws SQLException{
    prepStmt.setFloat(parameterIndex, x);
  }

  public void setDouble(int parameterIndex, double x) throws SQLException{
    prepStmt.setDouble(parameterIndex, x);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException{
    prepStmt.setBigDecimal(parameterIndex, x);
  }

  public void setString(int parameterIndex, String x) throws SQLException{
    prepStmt.setString(parameterIndex, x);
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException{
    prepStmt.setBytes(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x) throws SQLException{
    prepStmt.setDate(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws SQLException{
    prepStmt.setTime(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x)
    throws SQLException
  {
    prepStmt.setTimestamp(parameterIndex, x);
  }

  /**
   * The int-length stream setters map to the original JDBC overloads, while the long-length
   * versions further down reach the JDBC 4.0 ones; both forward the length unchanged.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    prepStmt.setAsciiStream(parameterIndex, x, length);
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    prepStmt.setUnicodeStream(parameterIndex, x, length);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    prepStmt.setBinaryStream(parameterIndex, x, length);
  }

  /**
   * Drops only the values bound for the current parameter set; sets already queued with addBatch
   * stay in the batch.
   */
  public void clearParameters() throws SQLException{
    prepStmt.clearParameters();
  }

  /**
   * The driver uses scale only for DECIMAL and NUMERIC targets, as the count of digits after the
   * decimal point, and ignores it for other types.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
    throws SQLException
  {
    prepStmt.setObject(parameterIndex, x, targetSqlType, scale);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType)
    throws SQLException
  {
    prepStmt.setObject(parameterIndex, x, targetSqlType);
  }

  /**
   * With no target type given, the driver derives the SQL type from the Java class of x.
   */
  public void setObject(int parameterIndex, Object x) throws SQLException{
    prepStmt.setObject(parameterIndex, x);
  }

  public boolean execute() throws SQLException{
    return prepStmt.execute();
  }

  /**
   * Copies the parameters bound so far into the batch that executeBatch will run, so the next set
   * can be bound after this call.
   */
  public void addBatch() throws SQLException{
    prepStmt.addBatch();
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length)
    throws SQLException
  {
    prepStmt.setCharacterStream(parameterIndex, reader, length);
  }

  public void setRef(int parameterIndex, Ref x) throws SQLException{
    prepStmt.setRef(parameterIndex, x);
  }

  public void setBlob(int parameterIndex, Blob x) throws SQLException{
    prepStmt.setBlob(parameterIndex, x);
  }

  public void setClob(int parameterIndex, Clob x) throws SQLException{
    prepStmt.setClob(parameterIndex, x);
  }

  public void setArray(int parameterIndex, Array x) throws SQLException{
    prepStmt.setArray(parameterIndex, x);
  }

  /**
   * Describes the columns of the ResultSet the query would produce; JDBC allows a driver to return
   * null when it cannot tell before execution.
   */
  public ResultSetMetaData getMetaData() throws SQLException{
    return prepStmt.getMetaData();
  }

  /**
   * The Calendar supplies the time zone the driver uses to build the stored value; the Time and
   * Timestamp overloads below work the same way.
   */
  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException{
    prepStmt.setDate(parameterIndex, x, cal);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException{
    prepStmt.setTime(parameterIndex, x, cal);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
    throws SQLException
  {
    prepStmt.setTimestamp(parameterIndex, x, cal);
  }

  /**
   * typeName identifies a user-defined or REF type, and drivers may ignore it for other SQL types.
   */
  public void setNull(int paramIndex, int sqlType, String typeName)
    throws SQLException
  {
    prepStmt.setNull(paramIndex, sqlType, typeName);
  }


  /**
   * Reports the number, types and properties of the statement's placeholders as the driver sees
   * them.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException {
    return prepStmt.getParameterMetaData();
  }

  /**
   * Setters without a length let the driver read the stream or reader until it ends, rather than a
   * fixed number of units.
   */
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    prepStmt.setAsciiStream(parameterIndex, x);
  }

  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    prepStmt.setAsciiStream(parameterIndex, x, length);
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    prepStmt.setBinaryStream(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    prepStmt.setBinaryStream(parameterIndex, x, length);
  }

  public void setBlob(int parameterIndex, InputStream x) throws SQLException {
    prepStmt.setBlob(parameterIndex, x);
  }

  public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
    prepStmt.setBlob(parameterIndex, x, length);
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    prepStmt.setCharacterStream(parameterIndex, reader);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    prepStmt.setCharacterStream(parameterIndex, reader, length);
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    prepStmt.setClob(parameterIndex, reader);
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    prepStmt.setClob(parameterIndex, reader, length);
  }

  /**
   * The N-prefixed setters bind national character data, which the driver may encode differently
   * from setString or setCharacterStream.
   */
  public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    prepStmt.setNCharacterStream(parameterIndex, reader);
  }

  public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    prepStmt.setNCharacterStream(parameterIndex, reader, length);
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    prepStmt.setNClob(parameterIndex, reader);
  }

  public void setNClob(int parameterIndex, NClob x) throws SQLException {
    prepStmt.setNClob(parameterIndex, x);
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    prepStmt.setNClob(parameterIndex, reader, length);
  }

  public void setNString(int parameterIndex, String x) throws SQLException {
    prepStmt.setNString(parameterIndex, x);
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    prepStmt.setRowId(parameterIndex, x);
  }

  public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
    prepStmt.setSQLXML(parameterIndex, x);
  }

  public void setURL(int parameterIndex, URL x) throws SQLException {
    prepStmt.setURL(parameterIndex, x);
  }
}
