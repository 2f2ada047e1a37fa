/*
 * Implements the JDBC ResultSet interface as a forward-only, read-only result that stores no rows
 * and no state. next() returns false on every call and every getter returns a fixed value (null,
 * false, 0 or -1), so a standard while (rs.next()) loop ends before any column is read. Most
 * methods pass a label to the private helper throwUnsupportedMethodError first, but that helper
 * has an empty body, so control always reaches the return statement that follows. No method in
 * this class contains a throw statement. The class declares no fields, so the order of calls never
 * changes any result.
 */
package com.sap.sql.jdbc.rsql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * No constructor is declared, so instances come from the default no-argument constructor; any two
 * instances answer every call the same way because nothing is stored.
 */
public class JdbcResultSet implements ResultSet {
	
		/**
		 * Reported as read-only, which agrees with the update methods below: each returns without
		 * storing the value it receives.
		 */
		public int getConcurrency() throws SQLException {
			return ResultSet.CONCUR_READ_ONLY;
		}

		/**
		 * FETCH_FORWARD is returned regardless of setFetchDirection, because that setter keeps
		 * nothing.
		 */
		public int getFetchDirection() throws SQLException {
			return ResultSet.FETCH_FORWARD;
		}

		/**
		 * -1 is returned even after setFetchSize(50), since no size is stored; a caller that sizes
		 * an array from it, e.g. new Object[getFetchSize()], gets NegativeArraySizeException.
		 */
		public int getFetchSize() throws SQLException {
			return -1;
		}

		/**
		 * -1 rather than 0, which JDBC uses for "no current row", so a check like getRow() == 0
		 * evaluates to false here.
		 */
		public int getRow() throws SQLException {
			return -1;
		}

		/**
		 * Forward-only matches the navigation below: only next() skips the helper call, and
		 * absolute, relative, first, last and previous all return false.
		 */
		public int getType() throws SQLException {
			return ResultSet.TYPE_FORWARD_ONLY;
		}
	 
	    /**
	     * There is no cursor position to move, so this and beforeFirst() leave every later answer
	     * unchanged.
	     */
	    public void afterLast()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "afterLast()");
	    }

	    public void beforeFirst()
	        	throws SQLException {
                throwUnsupportedMethodError(this, "beforeFirst()");
	    }

	    /**
	     * With no pending row updates ever stored, there is nothing to cancel.
	     */
	    public void cancelRowUpdates()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "cancelRowUpdates()");
	    }

   
        /**
         * getWarnings already returns null, so there is no warning chain for this call to clear.
         */
        public void clearWarnings()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "clearWarnings()");
	    }


	    /**
	     * close() keeps no closed flag: isClosed() still returns false afterwards, and every call
	     * made after close returns the same values as before.
	     */
	    public void close()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "close()");
	    }

	    /**
	     * deleteRow, insertRow, moveToInsertRow and updateRow return without effect; callers that
	     * honour CONCUR_READ_ONLY from getConcurrency never reach them.
	     */
	    public void deleteRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "deleteRow()");
	    }

	    public void insertRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "insertRow()");
	    }

	    public void moveToCurrentRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "moveToCurrentRow()");
	    }

	    public void moveToInsertRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "moveToInsertRow()");
	    }

	    public void refreshRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "refreshRow()");
	    }

	    public void updateRow()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateRow()");
	    }

	    /**
	     * false is the JDBC answer for "no row at that position", which is consistent with next()
	     * never finding a row.
	     */
	    public boolean first()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "first()");
                return false;
	    }

	    /**
	     * Returns false even after next() has returned false, so a loop of the form while
	     * (!rs.isAfterLast()) never exits through this test.
	     */
	    public boolean isAfterLast()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "isAfterLast()");
                return false;
	    }

	    /**
	     * JDBC also answers false here for a result with no rows, so this agrees with next()
	     * reporting no rows.
	     */
	    public boolean isBeforeFirst()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "isBeforeFirst()");
                return false;
	    }

	    /**
	     * Both isFirst and isLast answer false; in a result with no rows no row can be first or
	     * last.
	     */
	    public boolean isFirst()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "isFirst()");
                return false;
	    }

	    public boolean isLast()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "isLast()");
                return false;
	    }

	    /**
	     * false, like first(), so moving to either end never lands on a row.
	     */
	    public boolean last()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "last()");
                return false;
	    }
	
	    /**
	     * The only navigation method that returns without calling the helper. Because it returns
	     * false on the first call, for (int n = 0; rs.next(); n++) leaves n at 0.
	     */
	    public boolean next()
	        throws SQLException {
            return false;
	    }
	 
	    /**
	     * previous() returns false as well, matching TYPE_FORWARD_ONLY.
	     */
	    public boolean previous()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "previous()");
                return false;
	    }

	    /**
	     * rowDeleted, rowInserted and rowUpdated all answer false, which is consistent with the
	     * update methods storing nothing.
	     */
	    public boolean rowDeleted()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "rowDeleted()");
                return false;
	    }

	    public boolean rowInserted()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "rowInserted()");
                return false;
	    }

	    public boolean rowUpdated()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "rowUpdated()");
                return false;
	    }

	    /**
	     * Always false, even right after a getter returned null, so the usual getInt-then-wasNull
	     * check treats the -1 from getInt as a real value rather than SQL NULL.
	     */
	    public boolean wasNull()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "wasNull()");
                return false;
	    }

	    /**
	     * Returns 0, while the other integral getters below return -1; the column index is not
	     * checked, so 0, negative and out-of-range indices all give the same result.
	     */
	    public byte getByte(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getByte(int)");
                return 0;
	    }

	    /**
	     * The int literal -1 widens to -1.0 here and in getFloat.
	     */
	    public double getDouble(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getDouble()");
                return -1;
	    }

	    public float getFloat(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getFloat()");
                return -1;
	    }

	    /**
	     * -1 for any index: getInt(3) and getInt(-7) both return -1.
	     */
	    public int getInt(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getInt()");
                return -1;
	    }

	    public long getLong(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getLong()");
                return -1;
	    }

	    public short getShort(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getShort()");
                return -1;
	    }

	    /**
	     * The direction is neither validated nor kept, so even an invalid constant is accepted
	     * without error.
	     */
	    public void setFetchDirection(int direction)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "setFetchDirection(int)");
	    }

	    /**
	     * Nothing is stored, which is why getFetchSize keeps returning -1.
	     */
	    public void setFetchSize(int rows)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "setFetchSize()");
	    }

	    public void updateNull(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateNull()");
	    }

	    /**
	     * false for every row number, including 1 and -1, so no row can be reached by absolute
	     * position.
	     */
	    public boolean absolute(int row)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "absolute(int)");
                return false;
	    }

	    /**
	     * false is also the JDBC result for SQL NULL, so a caller cannot tell this fixed answer
	     * from a null column, especially since wasNull also returns false.
	     */
	    public boolean getBoolean(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBoolean(int)");
                return false;
	    }

	    /**
	     * relative() answers false for any offset, including 0.
	     */
	    public boolean relative(int rows)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "relative()");
                return false;
	    }

	    /**
	     * Returns null rather than an empty array, so a caller reading getBytes(1).length gets
	     * NullPointerException.
	     */
	    public byte[] getBytes(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBytes()");
                return null;
	    }

	    /**
	     * Column updates are dropped: the value is not stored, so a later getter for the same
	     * column still returns its fixed value.
	     */
	    public void updateByte(int columnIndex, byte x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateByte()");
	    }

	    public void updateDouble(int columnIndex, double x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateDouble(int, double)");
	    }

	    public void updateFloat(int columnIndex, float x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateFloat(int, float)");
	    }

	    public void updateInt(int columnIndex, int x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateInt(int, int)");
	    }

	    public void updateLong(int columnIndex, long x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateLong(int, long)");
	    }

	    public void updateShort(int columnIndex, short x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateShort(int, short)");
	    }

	    public void updateBoolean(int columnIndex, boolean x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBoolean(int, boolean)");
	    }

	    public void updateBytes(int columnIndex, byte x[])
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBytes(int, byte[])");
	    }

	    /**
	     * null instead of a stream, so callers must null-check before reading from it.
	     */
	    public InputStream getAsciiStream(int columnIndex)
		        throws SQLException {
		            throwUnsupportedMethodError(this, "getAsciiStream(int)");
	                return null;
		}

	    /**
	     * Returns null without calling the helper, unlike its String overload; both give null and
	     * the helper has no effect, so the two behave the same.
	     */
	    public InputStream getBinaryStream(int columnIndex)
	        throws SQLException {
                return null;
	    }

	    public InputStream getUnicodeStream(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getUnicodeStream(int)");
                return null;
	    }

	    public void updateAsciiStream(int columnIndex, InputStream x, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, int)");        
        }

	    public void updateBinaryStream(int columnIndex, InputStream x, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, int)");
	    }

	    /**
	     * Like getBinaryStream(int), this returns null directly without calling the helper.
	     */
	    public Reader getCharacterStream(int columnIndex)
	        throws SQLException {
                return null;
	    }

	         
	    public void updateCharacterStream(int columnIndex, Reader x, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader, int)");
	    }

	    /**
	     * null for every column, so generic code that copies rows through getObject sees every
	     * column as null.
	     */
	    public Object getObject(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getObject()");
                return null;
	    }

  
	    public void updateObject(int columnIndex, Object x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateObject(int, Object)");
	    }

	    public void updateObject(int columnIndex, Object x, int scale)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateObject(int, Object, int)");
	    }

	    /**
	     * null, so there is no cursor name for a positioned UPDATE or DELETE to refer to.
	     */
	    public String getCursorName()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getCursorName()");
                return null;
	    }

	   
	    /**
	     * null for any column; string concatenation turns it into the text "null" rather than
	     * failing.
	     */
	    public String getString(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getString()");
                return null;
	    }

	    public void updateString(int columnIndex, String x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateString(int, String)");
	    }

	    /**
	     * Column names are never resolved: each String overload returns the same fixed value as
	     * its int counterpart, and findColumn returns -1 for every name.
	     */
	    public byte getByte(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getByte(int)");
                return 0;
	    }

	    public double getDouble(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getDouble()");
                return -1;
	    }

	    public float getFloat(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getFloat()");
                return -1;
	    }

	    /**
	     * -1 for any name, null included; JDBC column indices start at 1, so the result never
	     * identifies a column.
	     */
	    public int findColumn(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "findColumn()");
                return -1;
	    }

	    /**
	     * -1 regardless of the name, the same as getInt(int).
	     */
	    public int getInt(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getInt()");
                return -1;
	    }

	    public long getLong(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getLong()");
                return -1;
	    }

	    public short getShort(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getShort()");
                return -1;
	    }

	    /**
	     * Like the index overload, nothing is recorded for the named column.
	     */
	    public void updateNull(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateNull(String)");
	    }

	    public boolean getBoolean(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBoolean(String)");
                return false;
	    }

	    public byte[] getBytes(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBytes()");
                return null;
	    }

	    public void updateByte(String columnName, byte x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateByte(String, byte)");
	    }

	    public void updateDouble(String columnName, double x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateDouble(String, double)");
	    }

	    public void updateFloat(String columnName, float x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateFloat(String, float)");
	    }

	    public void updateInt(String columnName, int x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateInt(String, int)");
	    }

	    public void updateLong(String columnName, long x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateLong(String, long)");
	    }

	    public void updateShort(String columnName, short x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateShort(String, short)");
	    }

	    public void updateBoolean(String columnName, boolean x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBoolean(String, boolean)");
	    }

	    public void updateBytes(String columnName, byte x[])
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBytes(String, byte[])");
	    }

	    /**
	     * null, so a caller doing arithmetic such as getBigDecimal(1).add(x) gets
	     * NullPointerException.
	     */
	    public BigDecimal getBigDecimal(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBigDecimal()");
	            return null;
	     }

	    /**
	     * The scale argument is ignored; the result is null for any scale.
	     */
	    public BigDecimal getBigDecimal(int columnIndex, int scale)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBigDecimal(int, int)");
	            return null;
	     }

	    public void updateBigDecimal(int columnIndex, BigDecimal x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBigDecimal(int, BigDecimal)");
	    }

	    /**
	     * null for any column; no URL parsing takes place.
	     */
	    public java.net.URL getURL(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getURL(int)");
	            return null;
	    }

	    /**
	     * null for any index, so the elements of a SQL ARRAY are never exposed.
	     */
	    public java.sql.Array getArray(int i)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getArray(int)");
	            return null;
	    }

	    public void updateArray(int columnIndex, java.sql.Array x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateArray(int, Array)");
	    }

	    /**
	     * null, so no Blob handle is handed out and there is no Blob to free afterwards.
	     */
	    public Blob getBlob(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBlob()");
	            return null;
	    }

	    public void updateBlob(int columnIndex, Blob x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBlob(int, Blob)");
	    }

	    public Clob getClob(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getClob()");
	            return null;
	    }

	    public void updateClob(int columnIndex, Clob x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateClob(int, Clob)");
	    }

	    /**
	     * null for any column; getDate(int, Calendar) below also returns null whatever calendar it
	     * receives.
	     */
	    public Date getDate(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getDate(int)");
	            return null;
	    }

	    public void updateDate(int columnIndex, Date x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateDate(int, Date)");
	    }

	    public java.sql.Ref getRef(int i)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getRef(int)");
	            return null;
	    }

	    public void updateRef(int columnIndex, java.sql.Ref x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateRef(int, Ref)");
	    }

	    /**
	     * null, so a caller cannot get the column count this way: getMetaData().getColumnCount()
	     * throws NullPointerException.
	     */
	    public ResultSetMetaData getMetaData()
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getMetaData()");
	            return null;
	    }

    /**
     * Returns null directly, which JDBC uses for "no warnings"; because clearWarnings stores
     * nothing either, the answer never changes.
     */
    public SQLWarning getWarnings()
            throws SQLException {
                return null;
    }

    /**
     * JDBC allows null when the result was not produced by a Statement, and null is what every
     * call here returns.
     */
    public Statement getStatement()
        throws SQLException {
            throwUnsupportedMethodError(this, "getStatement()");
            return null;
    }

	    /**
	     * null for any column, matching getTime(String) and both Calendar overloads.
	     */
	    public Time getTime(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTime(int)");
	            return null;
	    }

	    public void updateTime(int columnIndex, Time x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateTime(int, Time)");
	    }

	    /**
	     * null; the Calendar overloads below also return null without reading the calendar.
	     */
	    public Timestamp getTimestamp(int columnIndex)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTimestamp(int)");
	            return null;
	    }

	    public void updateTimestamp(int columnIndex, Timestamp x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateTimestamp(int, Timestamp)");
	    }

	    /**
	     * The String-named stream getters return null just like their index forms.
	     */
	    public InputStream getAsciiStream(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getAsciiStream(String)");
	            return null;
	    }

	    public InputStream getBinaryStream(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBinaryStream(String)");
	            return null;
	    }

	    public InputStream getUnicodeStream(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getUnicodeStream(String)");
	            return null;
	    }

	    public void updateAsciiStream(String columnName, InputStream x, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, int)");
	    }

	    public void updateBinaryStream(String columnName, InputStream x, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, int)");
	    }

	    /**
	     * Unlike getCharacterStream(int), this overload calls the helper first, but both return
	     * null.
	     */
	    public Reader getCharacterStream(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getCharacterStream(String)");
	            return null;
	    }

	    public void updateCharacterStream(String columnName, Reader reader, int length)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader, int)");
	    }

	    /**
	     * Same as getObject(int): null whatever name is given.
	     */
	    public Object getObject(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getObject()");
                return null;
	    }

	    public void updateObject(String columnName, Object x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateObject(String, Object)");
	    }

	    public void updateObject(String columnName, Object x, int scale)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateObject(String, Object, int)");
	    }

	    /**
	     * The type map is never read, so custom SQL type mappings have no effect.
	     */
	    public Object getObject(int i, Map<String, Class<?>> map)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getObject(int, Map)");
	            return null;
	    }

	    public String getString(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getString()");
                return null;
	    }

	    public void updateString(String columnName, String x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateString(String, String)");
	    }

	    public BigDecimal getBigDecimal(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBigDecimal()");
	            return null;
	     }

	    public BigDecimal getBigDecimal(String columnName, int scale)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBigDecimal(String, int)");
	            return null;
	     }

	    public void updateBigDecimal(String columnName, BigDecimal x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBigDecimal(String, BigDecimal)");
	    }

	    
	    public java.net.URL getURL(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getURL(String)");
                return null;
	    }

	    public java.sql.Array getArray(String colName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getArray(String)");
	            return null;
	    }

	    public void updateArray(String columnName, java.sql.Array x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateArray(String, Array)");
	    }

	    public Blob getBlob(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getBlob()");
	            return null;
	    }

	    public void updateBlob(String columnName, Blob x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateBlob(String, Blob)");
	    }

	    
	    public Clob getClob(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getClob()");
	            return null;
	    }

	    public void updateClob(String columnName, Clob x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateClob(String, Clob)");
	    }

	    public Date getDate(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getDate(String)");
	            return null;
	    }

	    public void updateDate(String columnName, Date x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateDate(String, Date)");
	    }

	    /**
	     * The Calendar argument is not read and may be null without any error.
	     */
	    public Date getDate(int columnIndex, Calendar cal)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getDate(int, Calendar)");
	            return null;
	    }

	

	    public java.sql.Ref getRef(String colName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getRef(String)");
	            return null;
	    }

	    public void updateRef(String columnName, java.sql.Ref x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateRef(String, Ref)");
	    }

	        /**
	         * null for any name.
	         */
	        public Time getTime(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTime(String)");
	            return null;
	    }

	    public void updateTime(String columnName, Time x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateTime(String, Time)");
	    }

	    public Time getTime(int columnIndex, Calendar cal)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTime(int, Calendar)");
	            return null;
	    }

	    
	    public Timestamp getTimestamp(String columnName)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTimestamp(String)");
	            return null;
	    }

	    public void updateTimestamp(String columnName, Timestamp x)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "updateTimestamp(String, Timestamp)");
	    }

	    public Timestamp getTimestamp(int columnIndex, Calendar cal)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getTimestamp(int, Calendar)");
	            return null;
	    }

	     /**
	      * The type map is ignored here as well.
	      */
	     public Object getObject(String columnName, Map<String, Class<?>> map)
	        throws SQLException {
	            throwUnsupportedMethodError(this, "getObject(String, Map)");
	            return null;
	    }
	    
    // Unsupported calls are silently ignored; nothing is thrown.
    private void throwUnsupportedMethodError(Object result, String method) {
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
        throwUnsupportedMethodError(this, "getDate(String, Calendar)");
        return null;
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
        throwUnsupportedMethodError(this, "getTime(String, Calendar)");
        return null;
    }

    public Timestamp getTimestamp(String columnName, Calendar cal)
            throws SQLException {
        throwUnsupportedMethodError(this, "getTimestamp(String, Calendar)");
        return null;
    }
	    

    /**
     * 0 matches neither HOLD_CURSORS_OVER_COMMIT (1) nor CLOSE_CURSORS_AT_COMMIT (2), so a switch
     * over those constants falls through to its default branch.
     */
    public int getHoldability() throws SQLException {
        throwUnsupportedMethodError(this, "getHoldability()");
        return 0;
    }

    /**
     * The national-character getters return null, like their non-N counterparts.
     */
    public Reader getNCharacterStream(String columnName) throws SQLException {
        throwUnsupportedMethodError(this, "getNCharacterStream(String)");
        return null;
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throwUnsupportedMethodError(this, "getNCharacterStream(int)");
        return null;
    }

    public NClob getNClob(String columnName) throws SQLException {
        throwUnsupportedMethodError(this, "getNClob(String)");
        return null;
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throwUnsupportedMethodError(this, "getNClob(int)");
        return null;
    }

    public String getNString(String columnName) throws SQLException {
        throwUnsupportedMethodError(this, "getNString(String)");
        return null;
    }

    public String getNString(int columnIndex) throws SQLException {
        throwUnsupportedMethodError(this, "getNString(int)");
        return null;
    }

    /**
     * null whatever class is requested, Integer.class included; the Class argument is never
     * inspected.
     */
    public <T> T getObject(String columnName, Class<T> iface) throws SQLException {
        throwUnsupportedMethodError(this, "getObject(String, Class)");
        return null;
    }

    public <T> T getObject(int columnIndex, Class<T> iface) throws SQLException {
        throwUnsupportedMethodError(this, "getObject(int, Class)");
        return null;
    }

    /**
     * null for any column, so no row identifier can be kept for a later lookup.
     */
    public RowId getRowId(String columnName) throws SQLException {
        throwUnsupportedMethodError(this, "getRowId(String)");
        return null;
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throwUnsupportedMethodError(this, "getRowId(int)");
        return null;
    }

    public SQLXML getSQLXML(String columnName) throws SQLException {
        throwUnsupportedMethodError(this, "getSQLXML(String)");
        return null;
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throwUnsupportedMethodError(this, "getSQLXML(int)");
        return null;
    }

    /**
     * Always false, even after close().
     */
    public boolean isClosed() throws SQLException {
        throwUnsupportedMethodError(this, "isClosed()");
        return false;
    }

    /**
     * false for any interface, ResultSet.class included, so callers checking it before unwrap skip
     * unwrap.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throwUnsupportedMethodError(this, "isWrapperFor(Class)");
        return false;
    }

    /**
     * Returns null instead of an object of the requested type; casting the result succeeds, but
     * calling a method on it throws NullPointerException.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }

    /**
     * The stream is neither read nor closed here; the caller keeps ownership of it and must close
     * it.
     */
    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, long)");
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, long)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream)");
    }

    /**
     * The long length, like the int length of the older overloads, is ignored, so no range check
     * is made.
     */
    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, long)");
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, long)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream)");
    }

    /**
     * The InputStream passed in is left unread and open; the caller still owns it.
     */
    public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateBlob(String, InputStream, long)");
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateBlob(String, InputStream)");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateBlob(int, InputStream, long)");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throwUnsupportedMethodError(this, "updateBlob(int, InputStream)");
    }

    /**
     * The Reader is not read or closed here, whether or not a length is given.
     */
    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader, long)");
    }

    public void updateCharacterStream(String columnName, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader)");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader, long)");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader)");
    }

    /**
     * No Clob is created from the Reader; the Reader stays the caller's to close.
     */
    public void updateClob(String columnName, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateClob(String, Reader, long)");
    }

    public void updateClob(String columnName, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateClob(String, Reader)");
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateClob(int, Reader, long)");
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateClob(int, Reader)");
    }

    /**
     * Same as updateCharacterStream: the Reader is left untouched.
     */
    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateNCharacterStream(String, Reader, long)");
    }

    public void updateNCharacterStream(String columnName, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNCharacterStream(String, Reader)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateNCharacterStream(int, Reader, long)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNCharacterStream(int, Reader)");
    }

    /**
     * The NClob overloads drop both Reader and NClob arguments without reading them.
     */
    public void updateNClob(String columnName, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(String, Reader, long)");
    }

    public void updateNClob(String columnName, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(String, Reader)");
    }

    public void updateNClob(String columnName, NClob x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(String, NClob)");
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(int, Reader, long)");
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(int, Reader)");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNClob(int, NClob)");
    }

    /**
     * The string is not stored, so getNString for the same column still returns null.
     */
    public void updateNString(String columnName, String x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNString(String, String)");
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throwUnsupportedMethodError(this, "updateNString(int, String)");
    }

    /**
     * The RowId is discarded; getRowId still returns null afterwards.
     */
    public void updateRowId(String columnName, RowId x) throws SQLException {
        throwUnsupportedMethodError(this, "updateRowId(String, RowId)");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throwUnsupportedMethodError(this, "updateRowId(int, RowId)");
    }

    /**
     * The SQLXML object is neither read nor freed; the caller stays responsible for it.
     */
    public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
        throwUnsupportedMethodError(this, "updateSQLXML(String, SQLXML)");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throwUnsupportedMethodError(this, "updateSQLXML(int, SQLXML)");
    }
}
