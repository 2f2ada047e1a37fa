package com.sap.sql.jdbc.rsql;

import com.sap.sql.jdbc.jts.JTSBlob;
import com.sap.sql.jdbc.jts.JTSClob;
import com.sap.sql.jdbc.jts.JTSVmcEventHandler;
import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.sql.jdbc.jts.VmcTransactionEventListener;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A result set fetched by Open SQL RSQL features.
 */
public class RSQLResultSet extends JdbcResultSet implements VmcTransactionEventListener {

  /**
   * The RSQL cursor.
   */
  private short rsqlCursor;

  /**
   * The descriptor for the result set.
   */
  private FieldParm[] resultList;

  /**
   * The counter for rows fetched from the database.
   */
  private int currentRowNumber = 0;

  /**
   * The workarea for a subset row.
   */
  private Workarea wa = null;

  /**
   * If <code>true</code>, this ResultSet was closed.
   */
  private boolean isClosed = false;

  /**
   * If <code>true</code>, next() wasn't called yet for this ResultSet.
   */
  private boolean firstCall = true;
  
  /**
   * The number of LOBs.
   */
  private short lobCount;

  // Static logger variable
  private static final Location TRACE = Location.getLocation(RSQLResultSet.class);

  /**
   * Constructor of RSQLResultSet.
   * 
   * @param cursor The RSQL cursor.
   * @param resultList The descriptor for the result set.
   */
  public RSQLResultSet(short cursor, FieldParm[] resultList, int workAreaLength, short lobCount) {
    // The result set registers itself for transaction events right away and stays registered until
    // close().
    rsqlCursor = cursor;
    this.resultList = resultList;
    wa = new Workarea(workAreaLength);
    this.lobCount = lobCount;
    JTSVmcEventHandler.addVmcTransactionEventListener(true, this);
  }

  /**
   * Fetches the next line of the result set.
   */
  public boolean next() throws SQLException {
    // Cleared on every call, even on a closed set, so getters no longer report that next() was
    // never called.
    if (firstCall) {
      firstCall = false;
    }

    if (isClosed) {
      return false;
    }

    boolean rowFound = false;

    if (TRACE.bePath()) // pathTrace
    {
      doTrace();
    }

    // fetches next row from the database
    rowFound = RSQLAccess.rsqlFetch(rsqlCursor, wa);

    // The cursor is closed as soon as the fetch finds no row, so a later close() does not close it
    // a second time.
    if (!rowFound) {
      // closes the cursor, if no more rows fetched
      RSQLAccess.rsqlClose(rsqlCursor);
      isClosed = true;
      return false;
    }

    currentRowNumber++;

    // sets up the LOB descriptors and reads the LOB data of the row
    if (lobCount > 0) {
      // LOB descriptors are rebuilt for every row, because each fetch brings new LOB lengths and
      // data.
      wa.setLobCount(lobCount);
      for (short i = 0; i < resultList.length; i++) {
        // A negative LOB index marks an ordinary column stored inline in the workarea.
        if (resultList[i].getLobIndex() >= 0) {
          Lob lob = new Lob();
          lob.setOffset(resultList[i].getWorkareaOffset());
          wa.setLob(resultList[i].getLobIndex(), lob);
        }
      }

      long[] result = new long[lobCount];
      // The length has to be set on each descriptor before getLob() reads the data of that LOB.
      for (short i = 0; i < lobCount; i++) {
        result[i] = RSQLAccess.getLobLength(wa, wa.getLob(i).getWorkAreaOffset());
        wa.getLob(i).setLobLength(result[i]);
        RSQLAccess.getLob(wa.getLob(i));
      }
    }

    return true;
  }

  /**
   * Gets the value of a column in the current row as a 32-bit integer value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public int getInt(int columnIndex) throws SQLException {
    validateResultSet();
    // Column indexes are 1-based as in JDBC, so column 1 is resultList[0]; 0 or a value above the
    // column count throws ArrayIndexOutOfBoundsException.
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
    if (jdbcType == java.sql.Types.INTEGER) {
      return wa.getInt(waOffset);
    } else if (jdbcType == java.sql.Types.SMALLINT) {
      return wa.getShort(waOffset);
    } else {
      // Only INTEGER and SMALLINT columns can be read here; any other type is rejected instead of
      // converted.
      throw new SQLException("getInt() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * Gets the value of a column in the current row as a 16-bit integer value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public short getShort(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    if (jdbcType == java.sql.Types.SMALLINT) {
      int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
      return wa.getShort(waOffset);
    } else {
      throw new SQLException("getShort() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * Gets the value of a column in the current row as a double value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public double getDouble(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
    if (jdbcType == java.sql.Types.DOUBLE) {
      return wa.getDouble(waOffset);
    } else if (jdbcType == java.sql.Types.INTEGER) {
      return wa.getInt(waOffset);
    } else if (jdbcType == java.sql.Types.SMALLINT) {
      return wa.getShort(waOffset);
    } else {
      throw new SQLException("getDouble() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * Gets the value of a column in the current row as a BigDecimal value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
    if (jdbcType == java.sql.Types.DECIMAL) {
      if (resultList[columnIndex - 1].isDecFloat()) {
        return wa.getDecFloatBigDecimal(waOffset, resultList[columnIndex - 1].getColumnLength());
      } else {
        return wa.getBCDBigDecimal(waOffset, resultList[columnIndex - 1].getColumnLength(),
            resultList[columnIndex - 1].getDecimalCount());
      }
    } else if (jdbcType == java.sql.Types.DOUBLE) {
      // The BigDecimal is built from the binary double, so 1.3 yields its exact binary expansion
      // rather than 1.3.
      return new BigDecimal(wa.getDouble(waOffset));
    } else if (jdbcType == java.sql.Types.INTEGER) {
      return new BigDecimal(wa.getInt(waOffset));
    } else if (jdbcType == java.sql.Types.SMALLINT) {
      return new BigDecimal(wa.getShort(waOffset));
    } else {
      throw new SQLException("getBigDecimal() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * Gets the value of a column in the current row as a string value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public String getString(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();

    if (jdbcType == java.sql.Types.CLOB) {
      short lobIndex = resultList[columnIndex - 1].getLobIndex();
      return TypeConverter.getString(wa.getLob(lobIndex).getLobValue(), false);
    } else if (jdbcType == java.sql.Types.VARCHAR && resultList[columnIndex - 1].isShortString()) // short string
    {
      short lobIndex = resultList[columnIndex - 1].getLobIndex();
      String str = TypeConverter.getString(wa.getLob(lobIndex).getLobValue(), true); // pad
      // An empty short string is returned as a single blank rather than as an empty string.
      if (str.length() == 0) {
        str = " ";
      }
      return str;
    } else if (jdbcType == java.sql.Types.VARCHAR || jdbcType == java.sql.Types.LONGVARCHAR) {
      int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
      return wa.getString(waOffset, resultList[columnIndex - 1].getColumnLength());
    } else {
      throw new SQLException("getString() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * Gets the value of a column in the current row as a byte array value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public byte[] getBytes(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();

    if (jdbcType == java.sql.Types.BINARY || jdbcType == java.sql.Types.LONGVARBINARY) {
      int waOffset = resultList[columnIndex - 1].getWorkareaOffset();
      return wa.getBytes(waOffset, resultList[columnIndex - 1].getColumnLength());
    } else if (jdbcType == java.sql.Types.BLOB) {
      short lobIndex = resultList[columnIndex - 1].getLobIndex();
      return wa.getLob(lobIndex).getLobValue();
    } else {
      throw new SQLException("getBytes() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * @see JdbcResultSet#getBlob(int)
   */
  public Blob getBlob(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    if (jdbcType == java.sql.Types.BLOB) {
      short lobIndex = resultList[columnIndex - 1].getLobIndex();
	  return new JTSBlob(wa.getLob(lobIndex).getLobValue());
    } else {
      throw new SQLException("getBlob() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * @see JdbcResultSet#getClob(int)
   */
  public Clob getClob(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();

    if (jdbcType == java.sql.Types.CLOB) {
      short lobIndex = resultList[columnIndex - 1].getLobIndex();
	  return new JTSClob(TypeConverter.getCharArray(wa.getLob(lobIndex).getLobValue()));
    } else {
      throw new SQLException("getClob() not supported for JDBC type " + jdbcType);
    }
  }

  /**
   * @see JdbcResultSet#getObject(int)
   */
  public Object getObject(int columnIndex) throws SQLException {
    validateResultSet();
    int jdbcType = resultList[columnIndex - 1].getJdbcType();
    int waOffset = resultList[columnIndex - 1].getWorkareaOffset();

    switch (jdbcType) {
      case java.sql.Types.VARCHAR:
        if (resultList[columnIndex - 1].isShortString()) {
          return getString(columnIndex);
        }
      case java.sql.Types.LONGVARCHAR:
        return wa.getString(waOffset, resultList[columnIndex - 1].getColumnLength());
      case java.sql.Types.INTEGER:
        return new Integer(wa.getInt(waOffset));
      case java.sql.Types.SMALLINT:
        return new Short(wa.getShort(waOffset));
      case java.sql.Types.DOUBLE:
        return new Double(wa.getDouble(waOffset));
      case java.sql.Types.BINARY:
      case java.sql.Types.LONGVARBINARY:
        return wa.getBytes(waOffset, resultList[columnIndex - 1].getColumnLength());
      case java.sql.Types.DECIMAL:
        if (resultList[columnIndex - 1].isDecFloat()) {
          return wa.getDecFloatBigDecimal(waOffset, resultList[columnIndex - 1].getColumnLength());
        } else {
          return wa.getBCDBigDecimal(waOffset, resultList[columnIndex - 1].getColumnLength(),
              resultList[columnIndex - 1].getDecimalCount());
        }
      case java.sql.Types.CLOB: {
        short lobIndex = resultList[columnIndex - 1].getLobIndex();
        return new JTSClob(TypeConverter.getCharArray(wa.getLob(lobIndex).getLobValue()));
      }
      case java.sql.Types.BLOB: {
        short lobIndex = resultList[columnIndex - 1].getLobIndex();
        return new JTSBlob(wa.getLob(lobIndex).getLobValue());
      }
      default: {
        throw new SQLException("getObject() not supported for JDBC type " + jdbcType);
      }
    }
  }

  /**
   * Gets the value of a column in the current row as a 64-bit integer value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public long getLong(int columnIndex) throws SQLException {
    // Widens the int from getInt(), so only INTEGER and SMALLINT columns are supported.
    return getInt(columnIndex);
  }

  /**
   * Gets the value of a column in the current row as a float value.
   * 
   * @param columnIndex The number of the column.
   * 
   * @return The value of the column.
   */
  public float getFloat(int columnIndex) throws SQLException {
    // Narrowing to float can lose precision for DOUBLE columns.
    return (float) getDouble(columnIndex);
  }

  /**
   * Gets the current row number of result set.
   * 
   * @return The current row number.
   */
  public int getRow() throws SQLException {
    return currentRowNumber;
  }

  /**
   * Closes the resultset in the Open SQL Buffer.
   */
  public void close() throws SQLException {

    // Skips the cursor on a closed set, since after the last row next() has already closed it; the
    // listener is removed in every case.
    if (!isClosed) {
      RSQLAccess.rsqlClose(rsqlCursor);
      releasePrivateResources();
    }
    JTSVmcEventHandler.removeVmcTransactionEventListener(true, this);
  }

	private void releasePrivateResources() {
		isClosed = true;
		// -1 marks the cursor as released.
		rsqlCursor = -1;
		resultList = null;
		wa = null;
	}

	private void validateResultSet() throws SQLException {
		if (firstCall) {
			// A getter called before the first next() raises this error.
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.buffer_1317", new Object[] { this });
		}

		if (isClosed) // result set is closed
		{
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0017", new Object[] { this });
		}
	}

  private void doTrace() {
    TRACE.debugT("RSQL fetch with workarea length: " + wa.getLength());
  }

	public boolean vmcTransactionEventOccurred(boolean commit) {
		// releases the local resources without closing the rsql cursor
		releasePrivateResources();
		return false;
	}
}
