/*
 * Presents a result set that only moves forward with next() and cannot be updated; each column is
 * held as one DBDSParamDescription in outParams. setOutputParams must run first: it builds that
 * array from ResultDescriptor entries, pre-fills each slot with a zero or a blank buffer chosen by
 * type, and records each column name's zero-based position in paramMap. next() passes the same
 * array to DBDSAccess.dbdsNext, and the typed getters then read the slot for a 1-based index or a
 * looked-up name, converting between numeric types where the getter allows. close() drops both
 * structures and calls DBDSAccess.dbdsClose; every other ResultSet method throws through
 * throwUnsupported.
 */
package com.sap.sql.jdbc.dbds;

import com.sap.sql.tree.ResultDescriptor;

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
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * implements java.sql.ResultSet for DBDS
 *
 */
public class DBDSResultSet implements ResultSet{
	/*
	 * array of parameter descriptions for the Output Parameters
	 */
	private DBDSParamDescription[] outParams;

	/*
	 * map of column name to column index
	 */
	private HashMap paramMap = new HashMap(128);

	/*
	 * Buffer Sizes for Clob and Blob Classes
	 */
	static final int CLOB_BUFFER_SIZE = 32*1024;
	/**
	 * Fixed buffer lengths used by setOutParams: CLOB slots get a 32*1024 = 32768-character blank
	 * string and BLOB slots a 64*1024 = 65536-byte array, whatever size the column descriptor
	 * gives.
	 */
	static final int BLOB_BUFFER_SIZE = 64*1024;

	/**
	 * Creates a result set with no columns; outParams stays null until setOutputParams runs, so
	 * any getter called before that fails with NullPointerException.
	 */
	public DBDSResultSet(){
		super();
	}

	/**
	 * Prepare output Parameters of the ResultSet
	 * @param params array of ResultDescriptor entries for the Result Set
	 */
	public void setOutputParams(Object[] params){
		// The argument must be a ResultDescriptor[] at runtime, not merely an Object[] that holds
		// descriptors, or this cast throws ClassCastException.
		ResultDescriptor[] rsc = (ResultDescriptor[])params;
		// A second call replaces the column array, but paramMap keeps its earlier entries; they
		// are only overwritten where a name repeats.
		outParams = new DBDSParamDescription[rsc.length];

		for (int i = 0; i < rsc.length; i++) { // fill the array of out parameters
			// Names map to zero-based positions, and a duplicate name keeps the later column:
			// columns A, B, A leave A mapped to 2. The value is boxed because the map is a raw
			// HashMap.
			paramMap.put(rsc[i].getName(), new Integer(i)); // add column to map of column names
			// The descriptor size is cast to int before setOutParams uses it as a buffer length.
			setOutParams(i, (int)(rsc[i].getSize()), rsc[i].getJdbcType());
		}

	}

	/**
	 * Hands the column array to DBDSAccess.dbdsNext and returns its answer unchanged; no values
	 * are copied here, and the getters afterwards read whatever the same description objects hold.
	 */
	public boolean next() throws SQLException {
		boolean result = DBDSAccess.dbdsNext(outParams);
		return result;
	}

	/**
	 * Takes a 1-based column index, so index 0 or an index above the column count throws
	 * ArrayIndexOutOfBoundsException. CLOB and VARCHAR return the stored string; the four numeric
	 * types return their decimal text, so SMALLINT 7 gives "7" and DOUBLE 2 gives "2.0"; every
	 * other type gives null.
	 */
	public String getString(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.CLOB:
		case Types.VARCHAR:
			// setOutParams starts these strings as all spaces of the buffer length, so a slot that
			// was never filled reads back as blanks rather than null.
			return pd.getStringParam();
		case Types.SMALLINT:
			return new Short(pd.getShortParam()).toString();
		case Types.INTEGER:
			return new Integer(pd.getIntParam()).toString();
		case Types.BIGINT:
			return new Long(pd.getLongParam()).toString();
		case Types.DOUBLE:
			return new Double(pd.getDoubleParam()).toString();
		default:
			return null;
		}
	}

	/**
	 * Adds 1 to the zero-based position stored by setOutputParams to match the index form. Names
	 * must match exactly, case included; an unknown name makes the map return null, and unboxing
	 * it throws NullPointerException rather than SQLException.
	 */
	public String getString(String columnName) throws SQLException {
		return getString(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * Only BLOB and VARBINARY columns return what getByteParam gives; any other type returns null.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.BLOB:
		case Types.VARBINARY:
			return pd.getByteParam();
		default:
			return null;
		}
	}
	public byte[] getBytes(String columnName) throws SQLException {
		return getBytes(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * Only SMALLINT is read; every other type, INTEGER included, returns 0 rather than being
	 * narrowed or rejected.
	 */
	public short getShort(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.SMALLINT:
			return pd.getShortParam();
		default:
			return 0;
		}
	}
	/**
	 * Uses the same name lookup, with the same NullPointerException for an unknown name, as
	 * getString(String).
	 */
	public short getShort(String columnName) throws SQLException {
		return getShort(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * SMALLINT widens to int and INTEGER passes through; BIGINT and DOUBLE return 0, not a
	 * truncated value, so a BIGINT holding 5 reads as 0 here but as 5 through getLong.
	 */
	public int getInt(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.SMALLINT:
			return pd.getShortParam();
		case Types.INTEGER:
			return pd.getIntParam();
		default:
			return 0;
		}
	}
	public int getInt(String columnName) throws SQLException {
		return getInt(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * Widens SMALLINT and INTEGER to long; DOUBLE and the non-numeric types return 0.
	 */
	public long getLong(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.SMALLINT:
			return pd.getShortParam();
		case Types.INTEGER:
			return pd.getIntParam();
		case Types.BIGINT:
			return pd.getLongParam();
		default:
			return 0;
		}
	}
	public long getLong(String columnName) throws SQLException {
		return getLong(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * Widens every integer type to double, so INTEGER 3 gives 3.0; only non-numeric types return
	 * 0. A BIGINT beyond 2^53 can lose its low digits in the long-to-double conversion.
	 */
	public double getDouble(int columnIndex) throws SQLException {
		DBDSParamDescription pd;
		int jdbcType;

		columnIndex--; // correct index
		pd = outParams[columnIndex];
		jdbcType = pd.getJdbcType();
		switch (jdbcType) {
		case Types.SMALLINT:
			return pd.getShortParam();
		case Types.INTEGER:
			return pd.getIntParam();
		case Types.BIGINT:
			return pd.getLongParam();
		case Types.DOUBLE:
			return pd.getDoubleParam();
		default:
			return 0;
		}
	}
	public double getDouble(String columnName) throws SQLException {
		return getDouble(((Integer)paramMap.get(columnName)).intValue()+1); // get index from map
	}

	/**
	 * Clears both fields before calling DBDSAccess.dbdsClose; any getter afterwards fails with
	 * NullPointerException. A second close repeats the DBDSAccess call.
	 */
	public void close() throws SQLException {
		outParams = null;
		paramMap = null;
        DBDSAccess.dbdsClose();
	}

	/**
	 * Throws the unchecked UnsupportedOperationException, not SQLException, so a caller that
	 * catches only SQLException will not catch it. Callers pass the name with its parentheses,
	 * giving "Method getFloat() not supported by DBDS JDBC". The return statements after each call
	 * never run and exist only to satisfy the compiler.
	 */
	private static void throwUnsupported(String method){
		throw new UnsupportedOperationException("Method "+method+" not supported by DBDS JDBC");
	}

	/**
	 * Without wasNull, a caller cannot tell the 0 or null that a getter returns for an unmatched
	 * column type from a real stored 0 or null.
	 */
	public boolean wasNull() throws SQLException {
		throwUnsupported("wasNull()");
		return false;
	}


	/**
	 * getFloat throws even for DOUBLE columns; getDouble is the supported way to read
	 * floating-point values.
	 */
	public float getFloat(int columnIndex) throws SQLException {
		throwUnsupported("getFloat()");
		return 0;
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		throwUnsupported("getBoolean()");
		return false;
	}

	public byte getByte(int columnIndex) throws SQLException {
		throwUnsupported("getByte()");
		return 0;
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		throwUnsupported("getBigdecimal(int columnIndex, int scale)");
		return null;
	}

	/**
	 * setOutParams has no case for date or time types either, so such a column only gets a
	 * description carrying its type code.
	 */
	public Date getDate(int columnIndex) throws SQLException {
		throwUnsupported("getDate()");
		return null;
	}

	public Time getTime(int columnIndex) throws SQLException {
		throwUnsupported("getTime()");
		return null;
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throwUnsupported("getTimestamp()");
		return null;
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throwUnsupported("getAsciiStream()");
		return null;
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throwUnsupported("getUnicodeStream()");
		return null;
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throwUnsupported("getBinaryStream()");
		return null;
	}

	public boolean getBoolean(String columnName) throws SQLException {
		throwUnsupported("getBoolean()");
		return false;
	}

	public byte getByte(String columnName) throws SQLException {
		throwUnsupported("getByte()");
		return 0;
	}

	public float getFloat(String columnName) throws SQLException {
		throwUnsupported("getFloat()");
		return 0;
	}

	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
		throwUnsupported("getBigDecimal()");
		return null;
	}

	public Date getDate(String columnName) throws SQLException {
		throwUnsupported("getDate()");
		return null;
	}

	public Time getTime(String columnName) throws SQLException {
		throwUnsupported("getTime()");
		return null;
	}

	public Timestamp getTimestamp(String columnName) throws SQLException {
		throwUnsupported("getTimestamp()");
		return null;
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		throwUnsupported("getAsciiStream()");
		return null;
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throwUnsupported("getUnicodeStream()");
		return null;
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		throwUnsupported("getBinaryStream()");
		return null;
	}

	/**
	 * Warnings are not kept; getWarnings and clearWarnings both throw, so a caller that routinely
	 * clears warnings after reading gets an exception.
	 */
	public SQLWarning getWarnings() throws SQLException {
		throwUnsupported("getWarnings()");
		return null;
	}

	public void clearWarnings() throws SQLException {
		throwUnsupported("clearWarnings()");
	}

	public String getCursorName() throws SQLException {
		throwUnsupported("getCursorName()");
		return null;
	}

	/**
	 * No metadata object exists; column names and types are known only from the descriptors passed
	 * to setOutputParams.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		throwUnsupported("getMetaData()");
		return null;
	}

	/**
	 * findColumn throws even though paramMap holds the same name-to-position mapping that the
	 * by-name getters use.
	 */
	public int findColumn(String columnName) throws SQLException {
		throwUnsupported("findColumn()");
		return 0;
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throwUnsupported("getCharacterStream()");
		return null;
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		throwUnsupported("getCharacterStream()");
		return null;
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throwUnsupported("getBigDecimal()");
		return null;
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		throwUnsupported("getBigDecimal()");
		return null;
	}

	/*
	 * Methods of the java.sql.ResultSet
	 */
	public boolean isBeforeFirst() throws SQLException {
		// Position queries and every movement other than next() throw, so rows can be visited only
		// once, from first to last.
		throwUnsupported("isBeforeFirst()");
		return false;
	}

	public boolean isAfterLast() throws SQLException {
		throwUnsupported("isAfterLast()");
		return false;
	}

	public boolean isFirst() throws SQLException {
		throwUnsupported("isFirst()");
		return false;
	}

	public boolean isLast() throws SQLException {
		throwUnsupported("isLast()");
		return false;
	}

	public void beforeFirst() throws SQLException {
		throwUnsupported("beforeFirst()");
	}

	public void afterLast() throws SQLException {
		throwUnsupported("afterLast()");
	}

	public boolean first() throws SQLException {
		throwUnsupported("first()");
		return false;
	}

	public boolean last() throws SQLException {
		throwUnsupported("last()");
		return false;
	}

	public int getRow() throws SQLException {
		throwUnsupported("getRow()");
		return 0;
	}

	public boolean absolute(int row) throws SQLException {
		throwUnsupported("absolute()");
		return false;
	}

	public boolean relative(int rows) throws SQLException {
		throwUnsupported("relative()");
		return false;
	}

	public boolean previous() throws SQLException {
		throwUnsupported("previous()");
		return false;
	}

	public void setFetchDirection(int direction) throws SQLException {
		throwUnsupported("setFetchDirection()");
	}

	public int getFetchDirection() throws SQLException {
		throwUnsupported("getFetchDirection()");
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException {
		throwUnsupported("setFetchSize()");
	}

	public int getFetchSize() throws SQLException {
		throwUnsupported("getFetchSize()");
		return 0;
	}

	public int getType() throws SQLException {
		throwUnsupported("getType()");
		return 0;
	}

	public int getConcurrency() throws SQLException {
		throwUnsupported("getConcurrency()");
		return 0;
	}

	public boolean rowUpdated() throws SQLException {
		throwUnsupported("rowUpdated()");
		return false;
	}

	public boolean rowInserted() throws SQLException {
		throwUnsupported("rowInserted()");
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		throwUnsupported("rowDeleted()");
		return false;
	}

	/**
	 * Every update and row-editing method below throws, so no column value can be written through
	 * this class.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throwUnsupported("updateNull()");

	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throwUnsupported("updateBoolean()");

	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throwUnsupported("updateByte()");

	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throwUnsupported("updateShort()");

	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throwUnsupported("updateInt()");

	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throwUnsupported("updateLong()");

	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throwUnsupported("updateFloat()");

	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throwUnsupported("updateDouble()");

	}

	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throwUnsupported("updateBigDecimal()");

	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throwUnsupported("updateString()");

	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throwUnsupported("updateBytes()");

	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throwUnsupported("updateDate()");

	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throwUnsupported("updateTime()");

	}

	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throwUnsupported("updateTimestamp()");

	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throwUnsupported("updateAsciiStream()");

	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throwUnsupported("updateBinaryStream()");

	}

	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throwUnsupported("updateCharacterStream()");

	}

	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throwUnsupported("updateObject()");

	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throwUnsupported("updateObjec()");

	}

	public void updateNull(String columnName) throws SQLException {
		throwUnsupported("updateNull()");

	}

	public void updateBoolean(String columnName, boolean x)
			throws SQLException {
		throwUnsupported("updateBoolean()");

	}

	public void updateByte(String columnName, byte x) throws SQLException {
		throwUnsupported("updateByte()");

	}

	public void updateShort(String columnName, short x) throws SQLException {
		throwUnsupported("updateShort()");

	}

	public void updateInt(String columnName, int x) throws SQLException {
		throwUnsupported("updateInt()");

	}

	public void updateLong(String columnName, long x) throws SQLException {
		throwUnsupported("updateLong()");

	}

	public void updateFloat(String columnName, float x) throws SQLException {
		throwUnsupported("updateFloat()");

	}

	public void updateDouble(String columnName, double x) throws SQLException {
		throwUnsupported("updateDouble()");

	}

	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
		throwUnsupported("updateBigDecimal()");

	}

	public void updateString(String columnName, String x) throws SQLException {
		throwUnsupported("updateString()");

	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		throwUnsupported("updateBytes()");

	}

	public void updateDate(String columnName, Date x) throws SQLException {
		throwUnsupported("updateDate()");

	}

	public void updateTime(String columnName, Time x) throws SQLException {
		throwUnsupported("updateTime()");

	}

	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		throwUnsupported("updateTimestamp()");

	}

	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		throwUnsupported("updateAsciiStream()");

	}

	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		throwUnsupported("updateBinaryStream()");

	}

	public void updateCharacterStream(String columnName, Reader reader,
			int length) throws SQLException {
		throwUnsupported("updateCharacterStream()");

	}

	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		throwUnsupported("updateObject()");

	}

	public void updateObject(String columnName, Object x) throws SQLException {
		throwUnsupported("updateObject()");

	}

	public void insertRow() throws SQLException {
		throwUnsupported("insertRow()");

	}

	public void updateRow() throws SQLException {
		throwUnsupported("updateRow()");

	}

	public void deleteRow() throws SQLException {
		throwUnsupported("deleteRow()");

	}

	public void refreshRow() throws SQLException {
		throwUnsupported("refreshRow()");

	}

	public void cancelRowUpdates() throws SQLException {
		throwUnsupported("cancelRowUpdates()");

	}

	public void moveToInsertRow() throws SQLException {
		throwUnsupported("moveToInsertRow()");

	}

	public void moveToCurrentRow() throws SQLException {
		throwUnsupported("moveToCurrentRow()");

	}

	/**
	 * No owning statement is stored in this class, so there is nothing for getStatement to return.
	 */
	public Statement getStatement() throws SQLException {
		throwUnsupported("getStatement()");
		return null;
	}

	public Object getObject(int i, Map map) throws SQLException {
		throwUnsupported("getObject(int i, Map map)");
		return null;
	}

	public Ref getRef(int i) throws SQLException {
		throwUnsupported("getRef()");
		return null;
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		throwUnsupported("getBlob()");
		return null;
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throwUnsupported("getClob()");
		return null;
	}

	public Array getArray(int i) throws SQLException {
		throwUnsupported("getArray()");
		return null;
	}

	/**
	 * Generic object access throws; callers must choose the typed getter that matches the column's
	 * JDBC type.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		throwUnsupported("getObject()");
		return null;
	}

	public Object getObject(String columnName) throws SQLException {
		throwUnsupported("getObject()");
		return null;
	}

	public Object getObject(String colName, Map map) throws SQLException {
		throwUnsupported("getObject()");
		return null;
	}

	public Ref getRef(String colName) throws SQLException {
		throwUnsupported("getRef()");
		return null;
	}

	public Blob getBlob(String colName) throws SQLException {
		throwUnsupported("getBlob()");
		return null;
	}

	public Clob getClob(String colName) throws SQLException {
		throwUnsupported("getClob()");
		return null;
	}

	public Array getArray(String colName) throws SQLException {
		throwUnsupported("getArray()");
		return null;
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throwUnsupported("getDate(int columnIndex, Calendar cal)");
		return null;
	}

	public Date getDate(String columnName, Calendar cal) throws SQLException {
		throwUnsupported("getDate()");
		return null;
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throwUnsupported("getTime(int columnIndex, Calendar cal)");
		return null;
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException {
		throwUnsupported("getTime()");
		return null;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		throwUnsupported("getTimestamp(int columnIndex, Calendar cal)");
		return null;
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws SQLException {
		throwUnsupported("getTimestamp()");
		return null;
	}

	/**
	 * prepare an output parameter for the result set
	 * @param position position index of the output parameter
	 * @param size length of the parameter buffer
	 * @param jdbcType JDBC number of the type
	 */
	private void setOutParams(int position, int size, int jdbcType) {
		// Builds one column slot by type and stores it at outParams[position]. A type without a
		// case below, DATE for example, passes through the switch untouched and keeps only its
		// type code.
		String blank = null;
		byte[] bytes = null;
		// Starts as the descriptor size; only the CLOB and BLOB cases replace it.
		int length = size;
		DBDSParamDescription pd = new DBDSParamDescription(jdbcType);

		switch (jdbcType) {
		case Types.SMALLINT:
			pd.setShortParam((short)0);
			break;
		case Types.INTEGER:
			pd.setIntParam(0);
			break;
		case Types.BIGINT:
			pd.setLongParam((long)0);
			break;
		case Types.DOUBLE:
			pd.setDoubleParam((double)0);
			break;
		case Types.CLOB:
			// CLOB ignores the descriptor size, uses 32768, and then runs the VARCHAR code below.
			length = CLOB_BUFFER_SIZE;
			// no break - falls through to VARCHAR
		case Types.VARCHAR:
			// Inserting at index i on a buffer of length i is the same as appending, so a size of
			// 3 gives three spaces and a size of 0 gives an empty string.
			StringBuffer strBuf = new StringBuffer(length);
			for (int i=0; i < length; i++){
				strBuf.insert(i,' ');
			}
			blank = new String(strBuf);
			pd.setStringParam(blank);
			break;
		case Types.BLOB:
			// BLOB likewise ignores the descriptor size and runs the VARBINARY code with 65536
			// bytes.
			length = BLOB_BUFFER_SIZE;
			// no break - falls through to VARBINARY
		case Types.VARBINARY:
			// Java zero-fills a new byte array, so a VARBINARY slot of size 4 starts as four zero
			// bytes.
			bytes = new byte[length];
			pd.setByteParam(bytes);
			break;
		}

		// setOutputParams calls this once for each index from 0 upward, so every slot is set by
		// the time it returns.
		outParams[position] = pd;
	}

	/**
	 * The typed getObject variants also throw, whatever class is requested.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throwUnsupported("getObject()");
		return null;
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throwUnsupported("getObject()");
		return null;
	}

	public URL getURL(int columnIndex) throws SQLException {
		throwUnsupported("getURL()");
		return null;
	}

	public URL getURL(String columnLabel) throws SQLException {
		throwUnsupported("getURL()");
		return null;
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throwUnsupported("updateAsciiStream()");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throwUnsupported("updateAsciiStream()");
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throwUnsupported("updateAsciiStream()");
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throwUnsupported("updateAsciiStream()");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throwUnsupported("updateBinaryStream()");
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throwUnsupported("updateBinaryStream()");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throwUnsupported("updateBinaryStream()");
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throwUnsupported("updateBinaryStream()");
	}

	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		throwUnsupported("updateCharacterStream()");
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throwUnsupported("updateCharacterStream()");
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throwUnsupported("updateCharacterStream()");
	}

	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		throwUnsupported("updateCharacterStream()");
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throwUnsupported("updateRef()");
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throwUnsupported("updateRef()");
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throwUnsupported("updateBlob()");
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throwUnsupported("updateClob()");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throwUnsupported("updateArray()");
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throwUnsupported("updateArray()");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throwUnsupported("getRowId()");
		return null;
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throwUnsupported("getRowId()");
		return null;
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throwUnsupported("updateRowId()");
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throwUnsupported("updateRowId()");
	}

	public int getHoldability() throws SQLException {
		throwUnsupported("getHoldability()");
		return 0;
	}

	/**
	 * isClosed throws rather than reporting state, even though close() leaves both fields null.
	 */
	public boolean isClosed() throws SQLException {
		throwUnsupported("isClosed()");
		return false;
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throwUnsupported("updateNString()");
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throwUnsupported("updateNString()");
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throwUnsupported("updateNClob()");
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throwUnsupported("getNClob()");
		return null;
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throwUnsupported("getNClob()");
		return null;
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throwUnsupported("getSQLXML()");
		return null;
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throwUnsupported("getSQLXML()");
		return null;
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throwUnsupported("updateSQLXML()");
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throwUnsupported("updateSQLXML()");
	}

	public String getNString(String columnLabel) throws SQLException {
		throwUnsupported("getNString()");
		return null;
	}

	public String getNString(int columnIndex) throws SQLException {
		throwUnsupported("getNString()");
		return null;
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throwUnsupported("getNCharacterStream()");
		return null;
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throwUnsupported("getNCharacterStream()");
		return null;
	}

	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		throwUnsupported("updateNCharacterStream()");
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throwUnsupported("updateNCharacterStream()");
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throwUnsupported("updateNCharacterStream()");
	}

	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		throwUnsupported("updateNCharacterStream()");
	}

	/**
	 * unwrap and isWrapperFor throw instead of reporting that no wrapped object exists.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throwUnsupported("unwrap()");
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throwUnsupported("isWrapperFor()");
		return false;
	}
}
