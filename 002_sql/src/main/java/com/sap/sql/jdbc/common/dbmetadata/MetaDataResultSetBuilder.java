/*
 * Collects row objects of type T, then sorts them with the subclass's comparator and exposes them
 * as a forward-only, read-only JDBC ResultSet. Each column is an Accessor taken from the
 * subclass's list: column index n maps to list element n-1, and column names match Accessor names
 * case-insensitively. The result set reads straight from the builder's own row list through one
 * iterator, and next() advances a field that holds the current row. It reads String, int and long
 * values by index or name, and it supports findColumn, isBeforeFirst and the type and
 * fetch-direction queries; close and the two-argument stream and LOB update methods return without
 * doing anything. All other methods throw UnsupportedOperationException.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This builder class can be used for easy construction of results sets for JDBC metadata methods
 * such as {@link java.sql.DatabaseMetaData#getTables(String, String, String, String[])}.
 * 
 */
abstract class MetaDataResultSetBuilder<T> {

  /**
   * Defines the row order that build applies before wrapping the rows. Collections.sort is stable,
   * so rows this comparator treats as equal keep the order in which add received them. A null
   * comparator makes Collections.sort use natural ordering, which needs T to be Comparable.
   */
  abstract Comparator<? super T> getComparator();

  /**
   * Defines the columns of the built result set: element 0 is column 1, element 1 is column 2, and
   * so on. Each Accessor's getName is the name matched by name-based getters and by findColumn.
   * The returned list is kept by the result set as it is, so its order fixes the column numbering.
   */
  abstract List<Accessor<T>> getAccessorList();

  /**
   * Holds rows in insertion order until build sorts them in place. The result set iterates this
   * same list, so an add after build, while a result set is still being read, makes the ArrayList
   * iterator throw ConcurrentModificationException on the next call to next().
   */
  private final List<T> rows = new ArrayList<T>();

  /**
   * Appends without any check, so duplicates become separate rows and a null row is kept and later
   * passed to the comparator and to the accessors.
   */
  final void add(T line) {
    rows.add(line);
  }

  /**
   * Sorting must happen before the result set is created, because the result set takes its
   * iterator at construction and walks the list in its order at that moment. Each call sorts the
   * shared list again and returns a new result set that starts before the first row; earlier
   * result sets still iterate the same list.
   */
  final ResultSet build() {
    Collections.sort(rows, getComparator());
    return new MetaDataResultSet<T>(rows, getAccessorList());
  }

  /**
   * A non-static inner class, so each instance keeps a reference to its builder; build is its only
   * construction site and binds U to the builder's T. Because it holds a single iterator, the rows
   * can be walked only once, front to back, which matches the TYPE_FORWARD_ONLY and FETCH_FORWARD
   * values it reports.
   */
  private class MetaDataResultSet<U> implements ResultSet {

    private final Iterator<U> iterator;
    private final List<Accessor<U>> accessorList;
    /**
     * Stays null until the first successful next(), which isBeforeFirst relies on. It is never
     * reset, so after next() returns false it still holds the last row.
     */
    private U current = null;

    /**
     * The iterator is taken here, not lazily, so the list must not change structurally from this
     * point on, or the iterator fails on its next step.
     */
    private MetaDataResultSet(Iterable<U> iterable, List<Accessor<U>> accessorList) {
      iterator = iterable.iterator();
      this.accessorList = accessorList;
    }

    /**
     * Converts the 1-based JDBC column index to a 0-based list position: column 1 reads element 0,
     * column 3 reads element 2. An index of 0, a negative index or one past the list size is not
     * checked here, so List.get raises IndexOutOfBoundsException instead of an SQLException.
     */
    private Accessor<U> getAccessor(int pos) {
      return accessorList.get(pos - 1);
    }

    /**
     * Linear, case-insensitive search that returns the first Accessor whose name matches, so with
     * two accessors named "NAME" and "name" the earlier one always wins. For example, "table_name"
     * finds an Accessor named "TABLE_NAME". A null name matches nothing, because
     * equalsIgnoreCase(null) returns false.
     */
    private Accessor<U> findAccessor(String name) {
      for (Accessor<U> a : accessorList) {
        if (a.getName().equalsIgnoreCase(name)) {
          return a;
        }
      }

      // Raised as an unchecked RuntimeException, unlike findColumn, which reports the same
      // situation as an SQLException. A handler that catches only SQLException does not catch it.
      throw new RuntimeException("Accessor >>" + name + "<< not found.");
    }

    /**
     * Advances the single iterator and stores the row in current. Once the rows are exhausted it
     * keeps returning false and leaves current on the last row. For an empty row list the first
     * call returns false and current stays null.
     */
    public boolean next() throws SQLException {
      if (!iterator.hasNext()) {
        return false;
      }

      current = iterator.next();
      return true;
    }

    /**
     * Releases nothing and sets no flag, so next() and the getters keep working after close.
     */
    public void close() throws SQLException {
    }

    /**
     * Throws, so a caller cannot use wasNull to tell an SQL NULL from a value; whatever the
     * Accessor returns is all the caller gets.
     */
    public boolean wasNull() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method wasNull");
    }

    /**
     * Delegates to the column's Accessor with the current row. Before the first next() call,
     * current is null and is passed to the Accessor as it is.
     */
    public String getString(int columnIndex) throws SQLException {
      Accessor<U> a = getAccessor(columnIndex);
      return a.getString(current);
    }

    /**
     * The numeric and boolean readers other than getInt and getLong throw
     * UnsupportedOperationException, an unchecked exception. A column exposed through an Accessor
     * can therefore be read only as a String, an int or a long.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBoolean");
    }

    public byte getByte(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getByte");
    }

    public short getShort(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getShort");
    }

    /**
     * Reads the current row through the column's Accessor, using the same index mapping as
     * getString.
     */
    public int getInt(int columnIndex) throws SQLException {
      Accessor<U> a = getAccessor(columnIndex);
      return a.getInt(current);
    }

    /**
     * The value comes from Accessor.getInt and is widened to long, so it is limited to the int
     * range. For example, an Accessor returning 2147483647 yields 2147483647L, and nothing larger
     * can be produced.
     */
    public long getLong(int columnIndex) throws SQLException {
      Accessor<U> a = getAccessor(columnIndex);
      return a.getInt(current);
    }

    public float getFloat(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getFloat");
    }

    public double getDouble(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDouble");
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBigDecimal");
    }

    /**
     * Binary, date, time and stream reads by index all throw, since Accessor is used here only
     * through getString and getInt.
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBytes");
    }

    public Date getDate(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDate");
    }

    public Time getTime(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTime");
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTimestamp");
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getAsciiStream");
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getUnicodeStream");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBinaryStream");
    }

    /**
     * Finds the column by case-insensitive name through findAccessor; an unknown name raises
     * RuntimeException rather than SQLException.
     */
    public String getString(String columnName) throws SQLException {
      Accessor<U> a = findAccessor(columnName);
      return a.getString(current);
    }

    /**
     * The same set of readers is unsupported by name as by index: only getString, getInt and
     * getLong work through names.
     */
    public boolean getBoolean(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBoolean");
    }

    public byte getByte(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getByte");
    }

    public short getShort(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getShort");
    }

    public int getInt(String columnName) throws SQLException {
      Accessor<U> a = findAccessor(columnName);
      return a.getInt(current);
    }

    /**
     * Like the index overload, this widens the Accessor's int, so the result never leaves the int
     * range.
     */
    public long getLong(String columnName) throws SQLException {
      Accessor<U> a = findAccessor(columnName);
      return a.getInt(current);
    }

    public float getFloat(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getFloat");
    }

    public double getDouble(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDouble");
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBigDecimal");
    }

    public byte[] getBytes(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBytes");
    }

    public Date getDate(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDate");
    }

    public Time getTime(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTime");
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTimestamp");
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getAsciiStream");
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getUnicodeStream");
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBinaryStream");
    }

    /**
     * Warnings are not tracked, and both reading and clearing them throw, so a caller that
     * routinely calls clearWarnings after reading receives UnsupportedOperationException.
     */
    public SQLWarning getWarnings() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getWarnings");
    }

    public void clearWarnings() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method clearWarnings");
    }

    public String getCursorName() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getCursorName");
    }

    /**
     * No ResultSetMetaData is built, so callers cannot discover the column count or names this
     * way. Names can be resolved one at a time with findColumn.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getMetaData");
    }

    /**
     * Both getObject overloads throw, so code that reads every column generically through
     * getObject cannot read this result set.
     */
    public Object getObject(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    public Object getObject(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    /**
     * Unlike findAccessor, this reports a missing or null name as an SQLException. It returns the
     * 1-based index of the first case-insensitive match; with accessors named TABLE_CAT,
     * TABLE_SCHEM and TABLE_NAME, the name "table_name" returns 3. That value can be passed
     * straight to the index-based getters.
     */
    public int findColumn(String columnName) throws SQLException {
      if (columnName == null) {
        throw new SQLException("Column the colum name is null.");
      }

      for (int i = 0; i < accessorList.size(); ++i) {
        if (columnName.equalsIgnoreCase(accessorList.get(i).getName())) {
          return i + 1;
        }
      }
      throw new SQLException("Column >>" + columnName + "<< not found.");
    }

    /**
     * Character-stream and BigDecimal readers are unsupported for both index and name.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getCharacterStream");
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getCharacterStream");
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBigDecimal");
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBigDecimal");
    }

    /**
     * True until the first successful next() and for every call on an empty result set, because
     * current stays null then. After the rows run out current keeps the last row, so this returns
     * false there rather than reporting an after-last position.
     */
    public boolean isBeforeFirst() throws SQLException {
      return current == null;
    }

    /**
     * Position queries other than isBeforeFirst throw, because the iterator exposes neither a row
     * count nor a row number.
     */
    public boolean isAfterLast() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method isAfterLast");
    }

    public boolean isFirst() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method isFirst");
    }

    public boolean isLast() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method isLast");
    }

    /**
     * All cursor moves other than next() throw; a single Iterator cannot rewind or jump, so the
     * rows can be read only once, in the sorted order.
     */
    public void beforeFirst() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method beforeFirst");
    }

    public void afterLast() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method afterLast");
    }

    public boolean first() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method first");
    }

    public boolean last() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method last");
    }

    public int getRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getRow");
    }

    public boolean absolute(int row) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method absolute");
    }

    public boolean relative(int rows) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method relative");
    }

    public boolean previous() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method previous");
    }

    /**
     * Throws for every direction, including FETCH_FORWARD, even though getFetchDirection reports
     * FETCH_FORWARD.
     */
    public void setFetchDirection(int direction) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method setFetchDirection");
    }

    /**
     * Fixed to forward, matching the single-pass iterator.
     */
    public int getFetchDirection() throws SQLException {
      return ResultSet.FETCH_FORWARD;
    }

    /**
     * Fetch size has no meaning here because all rows are already in memory; setting and reading
     * it both throw.
     */
    public void setFetchSize(int rows) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method setFetchSize");
    }

    public int getFetchSize() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getFetchSize");
    }

    /**
     * Reports TYPE_FORWARD_ONLY, consistent with the one-pass iterator and with the throwing
     * positioning methods.
     */
    public int getType() throws SQLException {
      return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * The concurrency mode is not reported; the result set offers no working row changes, and
     * every update method that takes a length or value throws.
     */
    public int getConcurrency() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getConcurrency");
    }

    /**
     * Row-change detection is unsupported, and all three queries throw.
     */
    public boolean rowUpdated() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method rowUpdated");
    }

    public boolean rowInserted() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method rowInserted");
    }

    public boolean rowDeleted() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method rowDeleted");
    }

    /**
     * Every index-based update that carries a value throws UnsupportedOperationException; nothing
     * writes back into the row objects.
     */
    public void updateNull(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNull");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBoolean");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateByte");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateShort");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateInt");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateLong");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateFloat");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateDouble");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBigDecimal");
    }

    public void updateString(int columnIndex, String x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateString");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBytes");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateDate");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateTime");
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateTimestamp");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateAsciiStream");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateCharacterStream");
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateObject");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateObject");
    }

    /**
     * The name-based update methods throw in the same way as the index-based ones; no column name
     * is looked up before throwing.
     */
    public void updateNull(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNull");
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBoolean");
    }

    public void updateByte(String columnName, byte x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateByte");
    }

    public void updateShort(String columnName, short x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateShort");
    }

    public void updateInt(String columnName, int x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateInt");
    }

    public void updateLong(String columnName, long x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateLong");
    }

    public void updateFloat(String columnName, float x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateFloat");
    }

    public void updateDouble(String columnName, double x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateDouble");
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBigDecimal");
    }

    public void updateString(String columnName, String x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateString");
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBytes");
    }

    public void updateDate(String columnName, Date x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateDate");
    }

    public void updateTime(String columnName, Time x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateTime");
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateTimestamp");
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateAsciiStream");
    }

    public void updateBinaryStream(String columnName, InputStream x, int length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBinaryStream");
    }

    public void updateCharacterStream(String columnName, Reader reader, int length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateCharacterStream");
    }

    public void updateObject(String columnName, Object x, int scaleOrLength) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateObject");
    }

    public void updateObject(String columnName, Object x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateObject");
    }

    /**
     * Insert, update, delete, refresh and the insert-row moves all throw; rows can be changed only
     * through add before build.
     */
    public void insertRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method insertRow");
    }

    public void updateRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateRow");
    }

    public void deleteRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method deleteRow");
    }

    public void refreshRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method refreshRow");
    }

    public void cancelRowUpdates() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method cancelRowUpdates");
    }

    public void moveToInsertRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method moveToInsertRow");
    }

    public void moveToCurrentRow() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method moveToCurrentRow");
    }

    /**
     * No Statement is associated with these rows, and asking for one throws instead of returning
     * null.
     */
    public Statement getStatement() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getStatement");
    }

    /**
     * Map-based getObject, Ref, Blob, Clob and Array reads are unsupported for both index and
     * name.
     */
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    public Ref getRef(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getRef");
    }

    public Blob getBlob(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBlob");
    }

    public Clob getClob(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getClob");
    }

    public Array getArray(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getArray");
    }

    public Object getObject(String colName, Map<String, Class<?>> map) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    public Ref getRef(String colName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getRef");
    }

    public Blob getBlob(String colName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getBlob");
    }

    public Clob getClob(String colName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getClob");
    }

    public Array getArray(String colName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getArray");
    }

    /**
     * The Calendar-based date, time and timestamp overloads throw like their plain counterparts.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDate");
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getDate");
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTime");
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTime");
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTimestamp");
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getTimestamp");
    }

    /**
     * URL reads throw for both index and name.
     */
    public URL getURL(int columnIndex) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getURL");
    }

    public URL getURL(String columnName) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getURL");
    }

    /**
     * Ref, Blob, Clob and Array updates that take a value object all throw.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateRef");
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateRef");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBlob");
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBlob");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateClob");
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateClob");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateArray");
    }

    public void updateArray(String columnName, Array x) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateArray");
    }

    /**
     * RowId reads and updates are unsupported.
     */
    public RowId getRowId(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getRowId");
    }

    public RowId getRowId(String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getRowId");
    }

    public void updateRowId(int i, RowId rowId) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateRowId");
    }

    public void updateRowId(String str, RowId rowId) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateRowId");
    }

    /**
     * The holdability is not reported, and the call throws.
     */
    public int getHoldability() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getHoldability");
    }

    /**
     * Throws whether or not close has been called, since close keeps no state to report.
     */
    public boolean isClosed() throws SQLException {
      throw new UnsupportedOperationException("unimplemented method isClosed");
    }

    /**
     * National-character updates and NClob reads and updates that take a value object throw.
     */
    public void updateNString(int i, String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNString");
    }

    public void updateNString(String str, String str1) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNString");
    }

    public void updateNClob(int i, NClob nClob) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNClob");
    }

    public void updateNClob(String str, NClob nClob) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNClob");
    }

    public NClob getNClob(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNClob");
    }

    public NClob getNClob(String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNClob");
    }

    /**
     * SQLXML reads and updates are unsupported.
     */
    public SQLXML getSQLXML(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getSQLXML");
    }

    public SQLXML getSQLXML(String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getSQLXML");
    }

    public void updateSQLXML(int i, SQLXML sqlxml) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateSQLXML");
    }

    public void updateSQLXML(String str, SQLXML sqlxml) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateSQLXML");
    }

    /**
     * getNString throws even though getString works for the same column.
     */
    public String getNString(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNString");
    }

    public String getNString(String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNString");
    }

    public Reader getNCharacterStream(int i) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNCharacterStream");
    }

    public Reader getNCharacterStream(String str) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getNCharacterStream");
    }

    /**
     * The update overloads that take a long length all throw, as do the int-length ones above.
     */
    public void updateNCharacterStream(int i, Reader reader, long j) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNCharacterStream");
    }

    public void updateNCharacterStream(String str, Reader reader, long j) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNCharacterStream");
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateClob");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateClob");
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNClob");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateNClob");
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBlob");
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBlob");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBinaryStream");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateCharacterStream");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateCharacterStream");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateAsciiStream");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length)
      throws SQLException {
      throw new UnsupportedOperationException("unimplemented method updateAsciiStream");
    }

    /**
     * The two-argument stream, Blob, Clob and NClob update overloads, from here to the end of the
     * group, return without reading the stream or reader and without changing any row, unlike the
     * other update methods, which throw.
     */
    public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
    }

    public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
    }

    public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
    }

    public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
    }

    public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
    }

    public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
    }

    public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
    }

    public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
    }

    public void updateBlob(int arg0, InputStream arg1) throws SQLException {
    }

    public void updateBlob(String arg0, InputStream arg1) throws SQLException {
    }

    public void updateClob(int arg0, Reader arg1) throws SQLException {
    }

    public void updateClob(String arg0, Reader arg1) throws SQLException {
    }

    public void updateNClob(int arg0, Reader arg1) throws SQLException {
    }

    public void updateNClob(String arg0, Reader arg1) throws SQLException {
    }

    /**
     * Typed getObject throws for both index and name, so a column cannot be read as a chosen
     * class; use getString, getInt or getLong instead.
     */
    public <V> V getObject(int columnIndex, Class<V> type) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    public <V> V getObject(String columnLabel, Class<V> type) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method getObject");
    }

    /**
     * Neither unwrap nor isWrapperFor is supported; both throw instead of answering for the
     * requested interface.
     */
    public <V> V unwrap(Class<V> iface) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method unwrap");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
      throw new UnsupportedOperationException("unimplemented method isWrapperFor");
    }

  }
}
