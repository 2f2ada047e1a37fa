package com.sap.sql.jdbc.rsql;

import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.tc.logging.Location;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Interface for inserting a row into the database. A client calls <code>setTableLength()</code> first, then
 * <code>put()</code> or <code>putLob()</code> for the columns of the row. The insert is executed by the
 * <code>executeUpdate()</code> method.
 */
public class RSQLInsertStatement extends RSQLStatement {

  /**
   * The original DDIC tablename.
   */
  private String tableName;

  /**
   * The client describes the content of the row with his calls of <code>put</code> methods in this workarea.
   */
  private Workarea workArea;

  /**
   * A list of all lob Objects.
   */
  private ArrayList<Lob> lobDescriptorList = new ArrayList<Lob>();

  // Static logger variable
  private static final Location TRACE = Location.getLocation(RSQLInsertStatement.class);

  /**
   * Constructor of the InsertStatement.
   */
  public RSQLInsertStatement() {
  }

  /**
   * Sets the name of the database table.
   * 
   * @param tableName The name of the database table.
   */
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * Informs RSQL about the row length of the original DDIC table.
   * 
   * @param tableLength The the row length of the original DDIC table.
   */
  public void setTableLength(int tableLength) {
    // Must be called before any put method, since each one writes into this workarea; calling it
    // again discards values already put.
    assert tableLength > 0;
    workArea = new Workarea(tableLength);
    lobDescriptorList = new ArrayList<Lob>();
  }

  /**
   * Puts an integer value into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The integer value.
   */
  public void put(NametabColumnData colRef, int value) {
    // The nametab offset is a long but is narrowed to int, so it must fit the workarea size given
    // to setTableLength().
    workArea.putInt((int) colRef.getOffset(), value);
  }

  /**
   * Puts a short value into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The short value.
   */
  public void put(NametabColumnData colRef, short value) {
    workArea.putShort((int) colRef.getOffset(), value);
  }

  /**
   * Puts a double value into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The double value.
   */
  public void put(NametabColumnData colRef, double value) {
    workArea.putDouble((int) colRef.getOffset(), value);
  }

  /**
   * Puts a BigDecimal value into the column of the row (BCD and DecFloat).
   * @param colRef The ABAP nametab description of a column.
   * @param value The BigDecimal value.
   */
  public void put(NametabColumnData colRef, BigDecimal value) {

    // DecFloat and BCD columns share the Java type BigDecimal but have different byte layouts, so
    // the DDIC type picks the encoder.
    if (Helper.isDecFloat(colRef.getDDICType())) {
      workArea.putDecFloat((int) colRef.getOffset(), value, (int) colRef.getAbapLength());
    } else {
      workArea.putBigDecimal((int) colRef.getOffset(), value, (int) colRef.getAbapLength());
    }
  }

  /**
   * Puts a string value into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The string value.
   */
  public void put(NametabColumnData colRef, String value) {
    workArea.putString((int) colRef.getOffset(), value, (int) colRef.getAbapLength());
  }

  /**
   * Puts a byte array value into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The byte array  value.
   */
  public void put(NametabColumnData colRef, byte[] value) {
    workArea.putBytes((int) colRef.getOffset(), value);
  }

  /**
   * Puts a character LOB into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The LOB Object.
   */
  public void putLob(NametabColumnData colRef, char[] value) {
    Lob lob = new Lob();

    // The flag true marks a character LOB; the chars are converted to bytes here, so later changes
    // to the array are not seen.
    lob.setLobType(true);
    lob.setLobValue(TypeConverter.getByteValue(value));
    lob.setOffset((int) colRef.getOffset());

    // LOBs are not written into the workarea yet; they are collected and attached only in
    // executeUpdate().
    lobDescriptorList.add(lob);
  }

  /**
   * Puts a binary LOB into the column of the row.
   * @param colRef The ABAP nametab description of a column.
   * @param value The LOB Object.
   */
  public void putLob(NametabColumnData colRef, byte[] value) {
    Lob lob = new Lob();

    lob.setLobType(false);
    lob.setLobValue(value);
    lob.setOffset((int) colRef.getOffset());
    lobDescriptorList.add(lob);
  }

  /**
   * Executes this insert statement by passing the values to RSQL and returns the number of inserted table rows.
   */
  public int executeUpdate() throws SQLException {
    TRACE.entering("executeUpdate()");

    assert tableName != null;
    assert workArea != null;

    // Lobs are attached only when at least one was put, leaving the workarea unchanged for rows
    // without LOB columns.
    if (lobDescriptorList.size() > 0) {
      Lob[] lobs = lobDescriptorList.toArray(new Lob[lobDescriptorList.size()]);
      workArea.setLobs(lobs);
    }

    if (TRACE.bePath()) // pathTrace
    {
      doTrace();
    }

    RSQLAccess.rsqlInsert(tableName, workArea);

    TRACE.exiting();

    // Always reports one row, because a single workarea describes exactly one row.
    return 1;
  }

  /**
   * Resets the internal data structures.
   */
  public void close() {
    tableName = null;
    workArea = null;
    // After close() the LOB list is null, so any further put or executeUpdate call fails with a
    // NullPointerException.
    lobDescriptorList = null;
  }

  private void doTrace() {
    TRACE.debugT("RSQLInsertStatement", "INSERT statement on table: " + tableName);

    TRACE.debugT("Workarea Length: " + workArea.getLength());

    if (lobDescriptorList.size() > 0) {
      TRACE.debugT("Lob Count: " + workArea.getLobCount());

      // Uses the workarea's LOB count, which equals the list size once executeUpdate() has
      // attached the lobs.
      for (short i = 0; i < workArea.getLobCount(); i++) {
        workArea.getLob(i).traceLob(i);
      }
    }
  }
}
