/*
 * Collects row objects of one type, sorts them, and exposes them as a read-only, forward-only JDBC
 * ResultSet. A subclass supplies the ordering through its comparator and the columns through a
 * list of accessors, each reading one value from a row; callers add rows and then call build. The
 * result set walks the sorted list with one iterator, treats the row last returned by next as
 * current, and asks the accessor at the requested position or name for a string or an int. Column
 * metadata comes from the same accessor list. Most other ResultSet operations throw an error built
 * by Syslog.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.common.CommonResultSetMetaData;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.types.ResultDescriptorFactory;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses define the column layout and the row order, while this base class owns the row list
 * and turns it into a result set. The type parameter T is the row object that every accessor reads
 * from.
 */
abstract class MetaDataResultSetBuilder<T> {
  /**
   * Holds rows in insertion order until build sorts them in place. The result set iterates this
   * same list, not a copy, so adding rows after build while a returned result set is still being
   * read can make its ArrayList iterator fail with ConcurrentModificationException on the next
   * call to next.
   */
  private final List<T> rows = new ArrayList<T>();

  /**
   * Returns the columns in result order: the accessor at list index i serves column i + 1, and its
   * name and JDBC type feed getMetaData. It is called once per build, and the returned list stays
   * with that result set for its whole life.
   */
  abstract List<Accessor<T>> getAccessorList();

  /**
   * Sets the row order of the result set. A null comparator makes Collections.sort fall back to
   * natural ordering, which then requires T to be Comparable.
   */
  abstract Comparator<? super T> getComparator();

  /**
   * Rows may be added in any order and duplicates are kept; ordering happens only in build.
   */
  final void add(T t) {
    rows.add(t);
  }

  /**
   * The sort happens here, so the subclass comparator decides the order readers see.
   * Collections.sort is stable, so rows the comparator treats as equal keep the order in which
   * they were added. Each call sorts again and returns a new cursor over the same list, positioned
   * before the first row.
   */
  final ResultSet build() {
    Collections.sort(rows, getComparator());
    return new MetaDataResultSet<T>(rows, getAccessorList());
  }

  private class MetaDataResultSet<U> implements ResultSet {
    /**
     * A single-pass iterator with no way back, which is why the scrolling methods below are not
     * offered.
     */
    private final Iterator<U> iterator;
    private final List<Accessor<U>> accessorList;
    /**
     * Holds the row last returned by the iterator. It stays null until the first successful next,
     * so it also serves as the before-first marker for isBeforeFirst.
     */
    private U current = null;
    /**
     * Records the result of the most recent column read, as wasNull requires; only getString can
     * set it to true.
     */
    private boolean wasNull = false;

    /**
     * The iterator is taken at construction, so the rows must already be in their final order;
     * build sorts before it calls this.
     */
    private MetaDataResultSet(Iterable<U> iterable, List<Accessor<U>> list) {
      iterator = iterable.iterator();
      accessorList = list;
    }

    /**
     * Maps a JDBC 1-based column index to the 0-based accessor list: column 1 reads
     * accessorList.get(0) and column 3 reads get(2). An index of 0, or one past the last column,
     * surfaces as the IndexOutOfBoundsException of List.get rather than as an SQLException.
     */
    private Accessor<U> getAccessor(int pos) {
      return accessorList.get(pos - 1);
    }

    /**
     * Does a linear, case-insensitive lookup by accessor name, so "table_name" and "TABLE_NAME"
     * find the same column. If two accessors share a name, the earlier one wins. An unknown name
     * ends in an unchecked RuntimeException, whereas findColumn throws SQLException for the same
     * case.
     */
    private Accessor<U> findAccessor(String name) {
      for (Accessor<U> accessor : accessorList) {
        if (accessor.getName().equalsIgnoreCase(name)) {
          return accessor;
        }
      }
      throw new RuntimeException("Accessor >>" + name + "<< not found.");
    }

    /**
     * Advances the shared iterator. At the end it returns false without touching current, so the
     * last row stays current and isBeforeFirst keeps returning false. With no rows added, the
     * first call already returns false and current stays null.
     */
    public boolean next() throws SQLException {
      if (!iterator.hasNext()) {
        return false;
      }
      current = iterator.next();
      return true;
    }

    /**
     * Holds no resources, so there is nothing to release. Reads after close still use the current
     * row.
     */
    public void close() throws SQLException {
    }

    /**
     * Reports the flag left by the last getString, getInt or getLong call. The other getters throw
     * before they could change it.
     */
    public boolean wasNull() throws SQLException {
      return wasNull;
    }

    /**
     * Reads the current row through the column's accessor, passing current as it stands, which is
     * null before the first next. A null result sets wasNull, and any non-null result clears it.
     */
    public String getString(int columnIndex) throws SQLException {
      Accessor<U> accessor = getAccessor(columnIndex);
      String txt = accessor.getString(current);
      wasNull = (txt == null);
      return txt;
    }

    /**
     * Only string and integer reads are backed by accessors. Boolean, byte and short reads by
     * index throw the unsupported-method error from Syslog instead.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBoolean");
    }

    public byte getByte(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getByte");
    }

    public short getShort(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getShort");
    }

    /**
     * Accessors yield a primitive int, which cannot be null, so the flag is cleared before
     * reading. A column that must report null has to be read with getString.
     */
    public int getInt(int columnIndex) throws SQLException {
      Accessor<U> accessor = getAccessor(columnIndex);
      wasNull = false;
      return accessor.getInt(current);
    }

    /**
     * Returns the accessor's int value widened to long, so values stay within the int range.
     * wasNull is cleared for the same reason as in getInt.
     */
    public long getLong(int columnIndex) throws SQLException {
      Accessor<U> accessor = getAccessor(columnIndex);
      wasNull = false;
      return accessor.getInt(current);
    }

    /**
     * Floating-point, decimal, binary, temporal and stream reads by index are not backed by any
     * accessor, and each of them throws.
     */
    public float getFloat(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getFloat");
    }

    public double getDouble(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDouble");
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBigDecimal");
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBytes");
    }

    public Date getDate(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDate");
    }

    public Time getTime(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTime");
    }

    public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTimestamp");
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getAsciiStream");
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getUnicodeStream");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBinaryStream");
    }

    /**
     * Works like getString(int) but gets the accessor from findAccessor. The lookup is
     * case-insensitive, and an unknown name throws RuntimeException before wasNull is touched.
     */
    public String getString(String columnName) throws SQLException {
      Accessor<U> accessor = findAccessor(columnName);
      String txt = accessor.getString(current);
      wasNull = (txt == null);
      return txt;
    }

    /**
     * The name-based getters mirror the index-based ones: only string and integer reads are
     * served, and the rest throw.
     */
    public boolean getBoolean(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBoolean");
    }

    public byte getByte(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getByte");
    }

    public short getShort(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getShort");
    }

    /**
     * Works like getInt(int) after a case-insensitive lookup by name. wasNull is cleared only once
     * the accessor has been found.
     */
    public int getInt(String columnName) throws SQLException {
      Accessor<U> accessor = findAccessor(columnName);
      wasNull = false;
      return accessor.getInt(current);
    }

    /**
     * Reads through the accessor's getInt and widens the result to long, like getLong(int).
     */
    public long getLong(String columnName) throws SQLException {
      Accessor<U> accessor = findAccessor(columnName);
      wasNull = false;
      return accessor.getInt(current);
    }

    public float getFloat(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getFloat");
    }

    public double getDouble(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDouble");
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBigDecimal");
    }

    public byte[] getBytes(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBytes");
    }

    public Date getDate(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDate");
    }

    public Time getTime(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTime");
    }

    public java.sql.Timestamp getTimestamp(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTimestamp");
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getAsciiStream");
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getUnicodeStream");
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBinaryStream");
    }

    /**
     * Warnings and cursor names are not tracked, so these methods throw rather than return empty
     * values.
     */
    public SQLWarning getWarnings() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getWarnings");
    }

    public void clearWarnings() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method clearWarnings");
    }

    public String getCursorName() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getCursorName");
    }

    /**
     * Builds fresh metadata on every call from the accessor list, so it matches the columns this
     * cursor reads. Each accessor becomes a minimal Column carrying only a name, a JDBC type and a
     * 1-based position, and the factory turns it into a ResultDescriptor at the same array index.
     * Example: accessors A and B give columnList[0] for A at position 1, columnList[1] for B at
     * position 2, and columnMap {A=1, B=2}.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
      ResultDescriptor[] columnList = new ResultDescriptor[accessorList.size()];
      // Keyed by the exact accessor name, without folding case. With duplicate names, the later
      // accessor's position overwrites the earlier one in this map, while findColumn returns the
      // earlier one.
      Map<String, Integer> columnMap = new HashMap<String, Integer>();
      // i is the 0-based list index, and i + 1 is the column position used throughout JDBC.
      for (int i = 0; i < accessorList.size(); ++i) {
        Accessor<U> accessor = accessorList.get(i);
        // These values are copied into final locals so the anonymous Column can capture them; the
        // loop variable i changes on each pass and could not be captured directly.
        final String name = accessor.getName();
        final int type = accessor.jdbcType();
        // The position is 1-based, matching getAccessor and findColumn.
        final int pos = i + 1;
        columnMap.put(accessor.getName(), i + 1);
        // Only the name, JDBC type and position come from the accessor. Every other property has a
        // fixed value: zero size and decimals, no default, table or type name, not nullable and
        // not a key.
        Column column = new Column() {

          // These columns carry no scale, so decimals are reported as zero.
          public int getDecimals() {
            return 0;
          }

          public Object getDefault() {
            return null;
          }

          public int getJdbcType() {
            return type;
          }

          public String getName() {
            return name;
          }

          // Returns the same 1-based number that columnMap stores for this column.
          public int getPosition() {
            return pos;
          }

          public int getPrimaryKeyPosition() {
            return 0;
          }

          public long getSize() {
            return 0;
          }

          public Table getTable() {
            return null;
          }

          public String getTypeName() {
            return null;
          }

          public boolean isNullable() {
            return false;
          }

          public boolean isPrimaryKey() {
            return false;
          }

        };
        // Descriptors are created in column order, so array index i matches position i + 1.
        columnList[i] = ResultDescriptorFactory.getInstance().createFromColumn(column);
      }
      // The metadata object receives both the positional descriptor array and the name-to-position
      // map.
      return new CommonResultSetMetaData(columnList, columnMap);
    }

    /**
     * Untyped object reads are not offered, so a caller must know whether a column holds text or
     * an integer and use getString or getInt.
     */
    public Object getObject(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getObject");
    }

    public Object getObject(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getObject");
    }

    /**
     * Resolves a name to its 1-based index with the same case-insensitive, first-match rule as
     * findAccessor, but reports a null or unknown name as SQLException. Example: for accessors A,
     * B and C, findColumn("b") checks A, then matches B at index 1 and returns 2.
     */
    public int findColumn(String columnName) throws SQLException {
      if (columnName == null) {
        // This check comes first so that a null name yields SQLException instead of failing inside
        // equalsIgnoreCase.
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
     * Character streams and the scale-free BigDecimal overloads throw, like the other unsupported
     * reads.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getCharacterStream");
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getCharacterStream");
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBigDecimal");
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBigDecimal");
    }

    /**
     * Returns true only while current is still null, that is, before the first successful next.
     * Once any row has been read it stays false, including after next has returned false.
     */
    public boolean isBeforeFirst() throws SQLException {
      return current == null;
    }

    /**
     * Every position query except isBeforeFirst, and every repositioning call, throws, because the
     * iterator can only move forward one row at a time through next.
     */
    public boolean isAfterLast() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method isAfterLast");
    }

    public boolean isFirst() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method isFirst");
    }

    public boolean isLast() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method isLast");
    }

    public void beforeFirst() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method beforeFirst");
    }

    public void afterLast() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method afterLast");
    }

    public boolean first() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method first");
    }

    public boolean last() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method last");
    }

    public int getRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getRow");
    }

    public boolean absolute(int row) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method absolute");
    }

    public boolean relative(int row) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method relative");
    }

    public boolean previous() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method previous");
    }

    /**
     * The fetch direction cannot be changed; getFetchDirection below reports the only direction
     * this cursor supports.
     */
    public void setFetchDirection(int direction) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method setFetchDirection");
    }

    /**
     * Forward is the only direction in which the iterator can move.
     */
    public int getFetchDirection() throws SQLException {
      return ResultSet.FETCH_FORWARD;
    }

    public void setFetchSize(int rows) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method setFetchSize");
    }

    /**
     * All rows are already held in the in-memory list, so no fetch size is tracked.
     */
    public int getFetchSize() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getFetchSize");
    }

    /**
     * Matches the single-pass iterator: this cursor cannot scroll.
     */
    public int getType() throws SQLException {
      return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * No concurrency mode is reported, and the cursor offers no updates either way because every
     * update method throws.
     */
    public int getConcurrency() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getConcurrency");
    }

    /**
     * Row-change detection throws, since the rows seen through this cursor are never changed by
     * it.
     */
    public boolean rowUpdated() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method rowUpdated");
    }

    public boolean rowInserted() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method rowInserted");
    }

    public boolean rowDeleted() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method rowDeleted");
    }

    /**
     * Every update method by index throws, because the cursor never writes into the row list.
     */
    public void updateNull(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateNull");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBoolean");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateByte");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateShort");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateInt");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateLong");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateFloat");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateDouble");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBigDecimal");
    }

    public void updateString(int columnIndex, String x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateString");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBytes");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateDate");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateTime");
    }

    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateTimestamp");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateAsciiStream");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateCharacterStream");
    }

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateObject");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateObject");
    }

    /**
     * The name-based update methods throw as well.
     */
    public void updateNull(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateNull");
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBoolean");
    }

    public void updateByte(String columnName, byte x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateByte");
    }

    public void updateShort(String columnName, short x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateShort");
    }

    public void updateInt(String columnName, int x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateInt");
    }

    public void updateLong(String columnName, long x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateLong");
    }

    public void updateFloat(String columnName, float x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateFloat");
    }

    public void updateDouble(String columnName, double x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateDouble");
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBigDecimal");
    }

    public void updateString(String columnName, String x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateString");
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBytes");
    }

    public void updateDate(String columnName, Date x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateDate");
    }

    public void updateTime(String columnName, Time x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateTime");
    }

    public void updateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateTimestamp");
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateAsciiStream");
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBinaryStream");
    }

    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateCharacterStream");
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateObject");
    }

    public void updateObject(String columnName, Object x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateObject");
    }

    /**
     * Insert, update, delete, refresh and insert-row navigation all throw; the row list can change
     * only through add on the builder.
     */
    public void insertRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method insertRow");
    }

    public void updateRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateRow");
    }

    public void deleteRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method deleteRow");
    }

    public void refreshRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method refreshRow");
    }

    public void cancelRowUpdates() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method cancelRowUpdates");
    }

    public void moveToInsertRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method moveToInsertRow");
    }

    public void moveToCurrentRow() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method moveToCurrentRow");
    }

    /**
     * The cursor holds no Statement reference, so there is none to return and the call throws.
     */
    public Statement getStatement() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getStatement");
    }

    /**
     * Type-mapped object reads, and ref, blob, clob and array reads, throw by index and by name
     * alike.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> typeMap) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getObject");
    }

    public Ref getRef(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getRef");
    }

    public Blob getBlob(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBlob");
    }

    public Clob getClob(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getClob");
    }

    public Array getArray(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getArray");
    }

    public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getObject");
    }

    public Ref getRef(String colName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getRef");
    }

    public Blob getBlob(String colName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getBlob");
    }

    public Clob getClob(String colName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getClob");
    }

    public Array getArray(String colName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getArray");
    }

    /**
     * Calendar-aware date, time and timestamp reads throw, just as their plain forms do.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDate");
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getDate");
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTime");
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTime");
    }

    public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTimestamp");
    }

    public java.sql.Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getTimestamp");
    }

    /**
     * URL reads throw for both index and name.
     */
    public URL getURL(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getURL");
    }

    public URL getURL(String columnName) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method getURL");
    }

    /**
     * Ref, blob, clob and array updates throw for both index and name.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateRef");
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateRef");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBlob");
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateBlob");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateClob");
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateClob");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateArray");
    }

    public void updateArray(String columnName, Array x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unimplemented method updateArray");
    }

    /**
     * From here on, the unsupported-method messages name the method with its parameter types
     * instead of using the "unimplemented method" wording above.
     */
    public int getHoldability() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getHoldability()");
    }

    /**
     * National character reads throw, whether as streams, NClob or NString; text is available only
     * through getString.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(int)");
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(String)");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNClob(int)");
    }

    public NClob getNClob(String columnLabel) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNClob(String)");
    }

    public String getNString(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNString(int)");
    }

    public String getNString(String columnLabel) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getNString(String)");
    }

    /**
     * Row id and SQLXML reads throw.
     */
    public RowId getRowId(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getRowId(int)");
    }

    public RowId getRowId(String columnLabel) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getRowId(String)");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getSQLXML(int)");
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "getSQLXML(String)");
    }

    /**
     * isClosed throws rather than answering, since close keeps no state to report.
     */
    public boolean isClosed() throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "isClosed()");
    }

    /**
     * Stream-based updates throw, with or without a length, like the rest of the update methods.
     */
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream)");
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, long)");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, long)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStream)");
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStrea, long)");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, long)");
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream)");
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream)");
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream, long)");
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream, long)");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader)");
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader)");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader, long)");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader, long)");
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader)");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader)");
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader, long)");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader, long)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader)");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader, long)");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader, long)");
    }

    /**
     * NClob, NString, RowId and SQLXML updates throw.
     */
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, NClob)");
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, NClob)");
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader)");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader)");
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader, long)");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader, long)");
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNString(int, String)");
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateNString(String, String)");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateRowId(int, RowId)");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateRowId(String, RowId)");
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(int, SQLXML)");
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(String, SQLXML)");
    }

    /**
     * Wrapper queries throw, so callers cannot unwrap this cursor to another interface.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
    }

    public <W> W unwrap(Class<W> iface) throws SQLException {
      throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
    }

	/**
	 * The two typed getObject overloads throw an unchecked UnsupportedOperationException directly
	 * instead of going through Syslog, so a catch of SQLException alone does not handle them.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("Method getObject(String, Class<T>) is not supported");
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("Method getObject(int, Class<T>) is not supported");
	}
  }

}
