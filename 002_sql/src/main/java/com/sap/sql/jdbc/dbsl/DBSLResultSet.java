/*
 * A forward-only, read-only JDBC ResultSet over a DBSL cursor, driven through static DBSLAccess
 * calls that take the connection area, statement descriptor and descriptor area handed in by
 * DBSLStatement. Column types come either from setResultSetColumnDescriptors, which converts
 * statement-tree descriptors with help from the catalog, or on demand from describe, which asks
 * the DBSL; both fill the output area of dbslDA and the columns array. next opens the cursor on
 * its first call and then fetches one row per call into that area. Each typed getter maps a
 * logical column index to an output area slot, checks for NULL and lets that slot's DBSLType
 * convert the raw bytes. close ends the read and drops the references, and from then on validate
 * makes the other supported methods fail.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.log.Syslog;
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
import java.util.Calendar;
import java.util.Map;

/**
 * Forward-only, read-only result set of a DBSL query. The cursor is opened with the first call of
 * next(); each next() fetches one row into the output area of the statement's descriptor area.
 * The result columns are described by the DBSL, unless the JTS has set them from the statement
 * tree, possibly in the physical order of the table (see setResultSetColumnDescriptors).
 */
public class DBSLResultSet implements ResultSet
{

    /**
     * Cleared by close together with conDA, dbslStmt and dbslDA; every method that uses them calls
     * validate first, directly or through getPosition, so a closed result set fails before
     * reaching a null reference.
     */
    private DBSLStatement stmt;
    /**
     * conDA, dbslStmt and dbslDA travel together into each DBSLAccess call; dbslDA also holds the
     * output area that receives each fetched row.
     */
    private ConnectionDescriptorArea conDA;
    private DBSLStmtDescriptor dbslStmt;
    private DBSLDescriptorArea dbslDA;
    private int operationType;
    /**
     * Row limit, 0 for none: next stops after this many rows, and open passes the same value to
     * the DBSL through setXcnt.
     */
    private int maxRows;
    /**
     * Read only by getFetchSize; setFetchSize is routed to the error handler, so the value stays
     * as given to the constructor.
     */
    private int fetchSize;

    /**
     * The descriptions of the result columns in the order of the output area.
     */
    private DBSLColumnDescriptor[] columns;

    /**
     * Output area position of the logical column i at index i-1; null when both orders are the
     * same.
     */
    private int[] physicalOrder;

    /**
     * Becomes true in open only after beg_read returns, so close calls end_read only for a cursor
     * that was actually opened.
     */
    private boolean isOpen = false;
    /**
     * Never reset once true; validate then rejects every call that checks it.
     */
    private boolean isClosed = false;
    /**
     * Becomes true when exe_read reports no further row; afterwards next returns false without
     * reading, and the column getters fail.
     */
    private boolean endOfData = false;
    /**
     * Number of rows fetched so far, 0 before the first successful next; getRow reports it, and
     * getPosition uses 0 to reject reads before the first row.
     */
    private int row = 0;
    /**
     * NULL state of the column last read through getValue; false until a value has been read.
     */
    private boolean wasNull = false;


    /**
     * Only stores its arguments; nothing goes to the DBSL until describe or next runs.
     */
    DBSLResultSet(DBSLStatement stmt, ConnectionDescriptorArea conDA, DBSLStmtDescriptor dbslStmt,
            DBSLDescriptorArea dbslDA, int operationType, int maxRows, int fetchSize)
    {
        this.stmt = stmt;
        this.conDA = conDA;
        this.dbslStmt = dbslStmt;
        this.dbslDA = dbslDA;
        this.operationType = operationType;
        this.maxRows = maxRows;
        this.fetchSize = fetchSize;
    }

    /**
     * Sets the result columns from the descriptors of the statement tree, before the first row is
     * fetched. The descriptors are in the order of the output area; physicalOrder gives for each
     * logical column (index i-1) its position there, or is null when both orders are the same.
     */
    public void setResultSetColumnDescriptors(int[] physicalOrder, ResultDescriptor[] columnDescriptors,
            CatalogReader catalogReader) throws SQLException
    {
        // A closed result set is rejected before the output area is allocated again.
        validate();
        this.physicalOrder = physicalOrder;
        // One output slot per descriptor; slots count from 1, so descriptor i is placed in slot
        // i+1.
        dbslDA.allocateOutputParameterArea(columnDescriptors.length);
        columns = new DBSLColumnDescriptor[columnDescriptors.length];
        for (int i = 0; i < columnDescriptors.length; i++)
        {
            ResultDescriptor rd = columnDescriptors[i];
            NametabColumnData colRef = null;
            // The catalog is consulted only when the descriptor names a table. A missing table, a
            // missing column, or a column that is not a NametabColumnData leaves colRef null for
            // the type conversion.
            if (rd.getTableName() != null)
            {
                Table table = catalogReader.getTable(rd.getTableName());
                Column column = table != null ? table.getColumn(rd.getName()) : null;
                if (column instanceof NametabColumnData)
                {
                    colRef = (NametabColumnData) column;
                }
            }
            DBSLType type = DBSLType.jdbcToDBSLType(rd.getJdbcType(), rd.getSize(), rd.getDecimals(), i + 1, colRef);
            dbslDA.setOutputType(i + 1, type);
            // The local descriptor carries only type, maximum length and name; since columns is no
            // longer null, getMetaData and findColumn no longer call describe.
            columns[i] = describe(type, rd.getName());
        }
    }

    public boolean next() throws SQLException
    {
        // The cursor is opened lazily on the first next, so creating the result set or reading its
        // metadata opens no cursor.
        validate();
        if (!isOpen)
        {
            open();
        }
        // maxRows 0 means no limit
        if (endOfData || (maxRows > 0 && row >= maxRows))
        {
            return false;
        }
        // Fills the output area of dbslDA with the next row. False means the cursor is exhausted,
        // and endOfData records this so later calls return false without asking the DBSL again.
        if (!DBSLAccess.exe_read(conDA, dbslStmt, dbslDA))
        {
            endOfData = true;
            return false;
        }
        // Counted only after a successful fetch, so getRow gives 1 on the first row.
        row++;
        return true;
    }

    public void close() throws SQLException
    {
        // A second close returns here, so closing more than once is allowed.
        if (isClosed)
        {
            return;
        }
        try
        {
            // A cursor that next never opened has no read to end.
            if (isOpen)
            {
                DBSLAccess.end_read(conDA, dbslStmt, dbslDA);
            }
        } finally
        {
            // These assignments run even when end_read throws, so the result set counts as closed
            // and its DBSL references are released whatever the DBSL reports.
            isOpen = false;
            isClosed = true;
            stmt = null;
            conDA = null;
            dbslStmt = null;
            dbslDA = null;
        }
    }

    public boolean wasNull() throws SQLException
    {
        // Refers to the getter called last; next does not reset it.
        validate();
        return wasNull;
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        validate();
        // Columns are described on demand, so metadata can be read before the first next; after
        // setResultSetColumnDescriptors its descriptors are used instead.
        if (columns == null)
        {
            describe();
        }
        // A new metadata object is built on each call, over the same columns array.
        return new DBSLResultSetMetaData(columns);
    }

    public int findColumn(String columnName) throws SQLException
    {
        validate();
        if (columns == null)
        {
            // The name lookup in dbslDA needs the output area, which describe sets up when no
            // descriptors were set.
            describe();
        }
        // dbslDA gives the 1-based output area slot, or 0 when no column has this name, which is
        // turned into an error.
        int position = dbslDA.getColumnIndex(columnName);
        if (position == 0)
        {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1408", new Object[] { columnName });
        }
        // Slots are turned back into logical indexes by a linear search of physicalOrder: with {3,
        // 1, 2}, a name at slot 1 is found at index 1 and reported as column 2. If no entry
        // matches, the slot number is returned unchanged.
        if (physicalOrder != null)
        {
            for (int i = 0; i < physicalOrder.length; i++)
            {
                if (physicalOrder[i] == position)
                {
                    return i + 1;
                }
            }
        }
        return position;
    }

    public Statement getStatement() throws SQLException
    {
        validate();
        // Cannot be null here: close clears stmt, but validate rejects every call after close.
        return stmt;
    }

    public int getRow() throws SQLException
    {
        validate();
        // After the end is reached this stays at the last row number, since only a successful
        // fetch changes it.
        return row;
    }

    public int getType() throws SQLException
    {
        validate();
        // Constant, in line with the scrolling methods below, which all go to the error handler.
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException
    {
        validate();
        // Constant; every update method below goes to the error handler.
        return CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException
    {
        validate();
        return FETCH_FORWARD;
    }

    public int getFetchSize() throws SQLException
    {
        validate();
        return fetchSize;
    }

    public int getHoldability() throws SQLException
    {
        validate();
        // Constant; no commit handling takes place in this class.
        return CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isClosed() throws SQLException
    {
        // Does not validate, so it can still be asked after close.
        return isClosed;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        validate();
        // No warnings are ever collected, so an open result set always answers null.
        return null;
    }

    public void clearWarnings() throws SQLException
    {
        // Only the closed check remains, as there are no warnings to clear.
        validate();
    }

    // the column values: the type of the column's output area converts the value

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        // Each typed getter follows the same order. getValue checks the row and index, records
        // wasNull and returns the raw bytes; then the DBSLType of the column's output slot
        // converts them. SQL NULL returns null without calling the type at all.
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getBigDecimal(value);
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getBlob(value);
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getBytes(value);
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getClob(value);
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        // SQL NULL gives 0 for numeric primitives, as JDBC requires; wasNull tells a NULL apart
        // from a stored 0.
        return value == null ? 0 : getOutputType(columnIndex).getDouble(value);
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? 0 : getOutputType(columnIndex).getFloat(value);
    }

    public int getInt(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? 0 : getOutputType(columnIndex).getInt(value);
    }

    public long getLong(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? 0 : getOutputType(columnIndex).getLong(value);
    }

    public Object getObject(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getObject(value);
    }

    public short getShort(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? 0 : getOutputType(columnIndex).getShort(value);
    }

    public String getString(int columnIndex) throws SQLException
    {
        byte[] value = getValue(columnIndex);
        return value == null ? null : getOutputType(columnIndex).getString(value);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        // The stream comes from the Blob, so it follows that getter's conversion and NULL
        // handling.
        Blob blob = getBlob(columnIndex);
        return blob == null ? null : blob.getBinaryStream();
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        // Character streams come from the Clob in the same way.
        Clob clob = getClob(columnIndex);
        return clob == null ? null : clob.getCharacterStream();
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException
    {
        // Each name-based getter resolves the name with findColumn and then calls the index-based
        // getter, so an unknown name fails before the row is checked.
        return getBigDecimal(findColumn(columnName));
    }

    public Blob getBlob(String columnName) throws SQLException
    {
        return getBlob(findColumn(columnName));
    }

    public byte[] getBytes(String columnName) throws SQLException
    {
        return getBytes(findColumn(columnName));
    }

    public Clob getClob(String columnName) throws SQLException
    {
        return getClob(findColumn(columnName));
    }

    public double getDouble(String columnName) throws SQLException
    {
        // findColumn returns a logical index, which getPosition maps back through physicalOrder,
        // so a name reaches the same slot whether or not the orders differ.
        return getDouble(findColumn(columnName));
    }

    public float getFloat(String columnName) throws SQLException
    {
        return getFloat(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException
    {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException
    {
        return getLong(findColumn(columnName));
    }

    public Object getObject(String columnName) throws SQLException
    {
        return getObject(findColumn(columnName));
    }

    public short getShort(String columnName) throws SQLException
    {
        return getShort(findColumn(columnName));
    }

    public String getString(String columnName) throws SQLException
    {
        return getString(findColumn(columnName));
    }

    public InputStream getBinaryStream(String columnName) throws SQLException
    {
        return getBinaryStream(findColumn(columnName));
    }

    public Reader getCharacterStream(String columnName) throws SQLException
    {
        return getCharacterStream(findColumn(columnName));
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwraps only to a type this object itself implements, such as ResultSet; there is no
        // wrapped delegate to return.
        if (iface.isInstance(this))
        {
            return iface.cast(this);
        }
        DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Gives the same answer unwrap relies on, and needs no open result set.
        return iface.isInstance(this);
    }

    // ---------------------------------------------------------------------------

    /**
     * Describes the result columns through the DBSL, unless they have been set already.
     */
    private void describe() throws SQLException
    {
        // Whether the DBSL is asked again depends on dbslDA alone, not on the columns field that
        // getMetaData and findColumn check.
        if (dbslDA.outputParametersSet())
        {
            return;
        }
        // beg_describe and end_describe bracket every exe_describe call, and the column count is
        // read between them.
        dbslDA.setDescribeOperation();
        DBSLAccess.beg_describe(conDA, dbslStmt, dbslDA);
        // the describe step fills in the number of result columns
        int count = dbslDA.getOutputCount();
        // The output area and the columns array get one entry per described column, so the bounds
        // check in getPosition and the columns array agree.
        dbslDA.allocateOutputParameterArea(count);
        columns = new DBSLColumnDescriptor[count];
        for (int i = 0; i < count; i++)
        {
            DBSLColumnDescriptor desc = new DBSLColumnDescriptor();
            // exe_describe takes a 0-based index while setOutputType counts from 1, so loop index
            // i describes slot i+1.
            DBSLAccess.exe_describe(conDA, dbslDA, (short) i, desc);
            // The native type, length and decimals from the DBSL choose the DBSLType that later
            // converts this column's bytes.
            dbslDA.setOutputType(i + 1, DBSLType.nativeToDBSLType(desc.getType(), desc.getMaxlength(),
                desc.getDecimals(), i + 1, desc.getColumnName()));
            columns[i] = desc;
        }
        DBSLAccess.end_describe(conDA, dbslDA);
    }

    private static DBSLColumnDescriptor describe(DBSLType type, String columnName)
    {
        // Decimals are not copied, so descriptors built here carry only the type, maximum length
        // and column name.
        DBSLColumnDescriptor desc = new DBSLColumnDescriptor();
        desc.setType(type.getType());
        desc.setMaxlength(type.getMaxlength());
        desc.setColumnName(columnName);
        return desc;
    }

    /**
     * Opens the cursor; at most maxRows rows are read (0: no limit).
     */
    private void open() throws SQLException
    {
        // describe runs first so the output area and its types exist before the cursor starts
        // reading into it.
        describe();
        // The DBSL gets the same limit that next checks itself, with 0 meaning none.
        dbslDA.setXcnt(maxRows);
        DBSLAccess.beg_read(conDA, dbslStmt, dbslDA);
        // Set only after beg_read returns, so a failed open leaves isOpen false and the next call
        // of next tries to open again.
        isOpen = true;
    }

    private int getPosition(int columnIndex) throws SQLException
    {
        validate();
        // row 0 means next has not yet returned true, and endOfData means it has returned false;
        // in both cases there is no current row to read.
        if (row == 0 || endOfData)
        {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1409", new Object[] { this });
        }
        // Bounds come from the output area size, the number of physical slots; column 0, or one
        // past the last slot, is rejected with the index in the error.
        if (columnIndex < 1 || columnIndex > dbslDA.getOutputCount())
        {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1402", new Object[] { new Integer(columnIndex) });
        }
        // Maps a logical index to its slot: with physicalOrder {3, 1, 2}, column 1 reads slot 3.
        return physicalOrder != null ? physicalOrder[columnIndex - 1] : columnIndex;
    }

    private DBSLType getOutputType(int columnIndex) throws SQLException
    {
        // The type is looked up for the same slot that getValue reads, so the conversion matches
        // the stored bytes.
        return dbslDA.getOutputType(getPosition(columnIndex));
    }

    /**
     * The value of the column in the current row, null for SQL NULL (see wasNull).
     */
    private byte[] getValue(int columnIndex) throws SQLException
    {
        int position = getPosition(columnIndex);
        // wasNull is set on every read, NULL or not, so it always reflects the latest getter.
        wasNull = dbslDA.isNull(position);
        // For NULL the output area is not read at all.
        return wasNull ? null : dbslDA.getOutputValue(position);
    }

    private void validate() throws SQLException
    {
        // Only the closed state is checked here; an open result set without a current row is
        // rejected later, in getPosition.
        if (isClosed)
        {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0017", new Object[] { this });
        }
    }

    // ---------------------------------------------------------------------------
    // not supported

    public boolean absolute(int columnIndex) throws SQLException
    {
        // Jumping to a row is not offered; the cursor moves only through next, as
        // TYPE_FORWARD_ONLY from getType says.
        DBSLErrorHandler.throwUnsupportedMethodError(this, "absolute(int)");
        return false;
    }

    public void afterLast() throws SQLException
    {
        // The end of the rows becomes known only when exe_read reports no further row, so the
        // cursor cannot be placed after the last row in advance.
        DBSLErrorHandler.throwUnsupportedMethodError(this, "afterLast()");
    }

    public void beforeFirst() throws SQLException
    {
        // Once open, the cursor only advances; there is no way back to the start.
        DBSLErrorHandler.throwUnsupportedMethodError(this, "beforeFirst()");
    }

    public void cancelRowUpdates() throws SQLException
    {
        // Row changes belong to updatable result sets, and this one reports CONCUR_READ_ONLY.
        DBSLErrorHandler.throwUnsupportedMethodError(this, "cancelRowUpdates()");
    }

    public void deleteRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "deleteRow()");
    }

    public boolean first() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "first()");
        return false;
    }

    /**
     * Arrays have no conversion path here; the supported getters all go through the column's
     * DBSLType.
     */
    public Array getArray(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getArray(String)");
        return null;
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getArray(int)");
        return null;
    }

    public InputStream getAsciiStream(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getAsciiStream(String)");
        return null;
    }

    /**
     * ASCII streams are not offered; getCharacterStream, which goes through getClob, is the
     * supported stream for text.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getAsciiStream(int)");
        return null;
    }

    /**
     * The forms with a scale argument are not offered; getBigDecimal without a scale goes through
     * the column's DBSLType.
     */
    public BigDecimal getBigDecimal(String columnName, int value) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getBigDecimal(String, int)");
        return null;
    }

    public BigDecimal getBigDecimal(int columnIndex, int value) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getBigDecimal(int, int)");
        return null;
    }

    /**
     * Boolean reads are not offered; getInt, getString and getObject remain as the supported
     * reads.
     */
    public boolean getBoolean(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getBoolean(String)");
        return false;
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getBoolean(int)");
        return false;
    }

    /**
     * Single-byte reads are not offered; getShort is the smallest supported integer getter.
     */
    public byte getByte(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getByte(String)");
        return 0;
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getByte(int)");
        return 0;
    }

    /**
     * No cursor name is exposed; the cursor is reached only through dbslStmt.
     */
    public String getCursorName() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getCursorName()");
        return null;
    }

    /**
     * Date reads are not offered, with or without a Calendar, so none of the four date getters
     * reach a DBSLType.
     */
    public Date getDate(String columnName, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getDate(String, Calendar)");
        return null;
    }

    public Date getDate(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getDate(String)");
        return null;
    }

    public Date getDate(int columnIndex, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getDate(int, Calendar)");
        return null;
    }

    public Date getDate(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getDate(int)");
        return null;
    }

    /**
     * National-character getters are not offered; getString and getCharacterStream are the
     * supported text reads.
     */
    public Reader getNCharacterStream(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNCharacterStream(String)");
        return null;
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNCharacterStream(int)");
        return null;
    }

    public NClob getNClob(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNClob(String)");
        return null;
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNClob(int)");
        return null;
    }

    public String getNString(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNString(String)");
        return null;
    }

    public String getNString(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNString(int)");
        return null;
    }

    /**
     * The typed and type-map forms of getObject are not offered; getObject(int) returns whatever
     * the column's DBSLType produces.
     */
    public <T> T getObject(String columnName, Class<T> x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getObject(String, Class)");
        return null;
    }

    public Object getObject(String columnName, Map<String, Class<?>> x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getObject(String, Map)");
        return null;
    }

    public <T> T getObject(int columnIndex, Class<T> x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getObject(int, Class)");
        return null;
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getObject(int, Map)");
        return null;
    }

    /**
     * REF values are not offered, by index or by name.
     */
    public Ref getRef(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getRef(String)");
        return null;
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getRef(int)");
        return null;
    }

    /**
     * Row ids are not exposed by this result set.
     */
    public RowId getRowId(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getRowId(String)");
        return null;
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getRowId(int)");
        return null;
    }

    /**
     * XML values are not offered; there is no SQLXML conversion on this path.
     */
    public SQLXML getSQLXML(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getSQLXML(String)");
        return null;
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getSQLXML(int)");
        return null;
    }

    /**
     * Time reads are not offered, with or without a Calendar.
     */
    public Time getTime(String columnName, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTime(String, Calendar)");
        return null;
    }

    public Time getTime(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTime(String)");
        return null;
    }

    public Time getTime(int columnIndex, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTime(int, Calendar)");
        return null;
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTime(int)");
        return null;
    }

    /**
     * Timestamp reads are not offered, with or without a Calendar.
     */
    public Timestamp getTimestamp(String columnName, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTimestamp(String, Calendar)");
        return null;
    }

    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTimestamp(String)");
        return null;
    }

    public Timestamp getTimestamp(int columnIndex, Calendar x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTimestamp(int, Calendar)");
        return null;
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTimestamp(int)");
        return null;
    }

    /**
     * URL values are not offered.
     */
    public URL getURL(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getURL(String)");
        return null;
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getURL(int)");
        return null;
    }

    /**
     * Unicode streams are not offered; getCharacterStream is the supported stream for text.
     */
    public InputStream getUnicodeStream(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getUnicodeStream(String)");
        return null;
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getUnicodeStream(int)");
        return null;
    }

    /**
     * A read-only result set has no insert row to insert.
     */
    public void insertRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "insertRow()");
    }

    /**
     * Position queries are not offered; the row count from getRow and the result of next tell a
     * caller where the cursor stands.
     */
    public boolean isAfterLast() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isAfterLast()");
        return false;
    }

    public boolean isBeforeFirst() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isBeforeFirst()");
        return false;
    }

    public boolean isFirst() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isFirst()");
        return false;
    }

    public boolean isLast() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isLast()");
        return false;
    }

    /**
     * Moving to the last row would mean reading to the end, and the rows passed on the way could
     * not be revisited.
     */
    public boolean last() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "last()");
        return false;
    }

    /**
     * With no insert row there is nothing to move back from.
     */
    public void moveToCurrentRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "moveToCurrentRow()");
    }

    /**
     * No insert row exists for a read-only result set.
     */
    public void moveToInsertRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "moveToInsertRow()");
    }

    /**
     * The cursor moves only forward, one exe_read per next.
     */
    public boolean previous() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "previous()");
        return false;
    }

    /**
     * Rows are not read again; the output area changes only when next fetches.
     */
    public void refreshRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "refreshRow()");
    }

    public boolean relative(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "relative(int)");
        return false;
    }

    /**
     * Change detection is not offered, since rows are never changed through this result set.
     */
    public boolean rowDeleted() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "rowDeleted()");
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "rowInserted()");
        return false;
    }

    public boolean rowUpdated() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "rowUpdated()");
        return false;
    }

    /**
     * The direction stays FETCH_FORWARD, which getFetchDirection reports.
     */
    public void setFetchDirection(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setFetchDirection(int)");
    }

    /**
     * The fetch size is set only at construction and read only by getFetchSize.
     */
    public void setFetchSize(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setFetchSize(int)");
    }

    /**
     * Every update method from here on goes to the error handler, matching CONCUR_READ_ONLY; this
     * class keeps no buffer for new column values.
     */
    public void updateArray(String columnName, Array x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateArray(String, Array)");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateArray(int, Array)");
    }

    public void updateAsciiStream(String columnName, InputStream x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, int)");
    }

    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, long)");
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(String, InputStream)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, int)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, long)");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateAsciiStream(int, InputStream)");
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBigDecimal(String, BigDecimal)");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBigDecimal(int, BigDecimal)");
    }

    public void updateBinaryStream(String columnName, InputStream x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, int)");
    }

    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, long)");
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(String, InputStream)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, int)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, long)");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBinaryStream(int, InputStream)");
    }

    /**
     * LOB updates are not offered in any form, whether from a stream or from a Blob or Clob
     * object.
     */
    public void updateBlob(String columnName, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(String, InputStream, long)");
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(String, InputStream)");
    }

    public void updateBlob(String columnName, Blob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(String, Blob)");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(int, InputStream, long)");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(int, InputStream)");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBlob(int, Blob)");
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBoolean(String, boolean)");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBoolean(int, boolean)");
    }

    public void updateByte(String columnName, byte x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateByte(String, byte)");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateByte(int, byte)");
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBytes(String, byte[])");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateBytes(int, byte[])");
    }

    public void updateCharacterStream(String columnName, Reader x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader, int)");
    }

    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader, long)");
    }

    public void updateCharacterStream(String columnName, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(String, Reader)");
    }

    public void updateCharacterStream(int columnIndex, Reader x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader, int)");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader, long)");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateCharacterStream(int, Reader)");
    }

    public void updateClob(String columnName, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(String, Reader, long)");
    }

    public void updateClob(String columnName, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(String, Reader)");
    }

    public void updateClob(String columnName, Clob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(String, Clob)");
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(int, Reader, long)");
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(int, Reader)");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateClob(int, Clob)");
    }

    public void updateDate(String columnName, Date x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateDate(String, Date)");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateDate(int, Date)");
    }

    public void updateDouble(String columnName, double x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateDouble(String, double)");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateDouble(int, double)");
    }

    public void updateFloat(String columnName, float x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateFloat(String, float)");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateFloat(int, float)");
    }

    public void updateInt(String columnName, int value) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateInt(String, int)");
    }

    public void updateInt(int columnIndex, int value) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateInt(int, int)");
    }

    public void updateLong(String columnName, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateLong(String, long)");
    }

    public void updateLong(int columnIndex, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateLong(int, long)");
    }

    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNCharacterStream(String, Reader, long)");
    }

    public void updateNCharacterStream(String columnName, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNCharacterStream(String, Reader)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNCharacterStream(int, Reader, long)");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNCharacterStream(int, Reader)");
    }

    public void updateNClob(String columnName, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(String, Reader, long)");
    }

    public void updateNClob(String columnName, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(String, Reader)");
    }

    public void updateNClob(String columnName, NClob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(String, NClob)");
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(int, Reader, long)");
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(int, Reader)");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNClob(int, NClob)");
    }

    public void updateNString(String columnName, String x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNString(String, String)");
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNString(int, String)");
    }

    /**
     * Setting a column to NULL is an update too, and is not offered.
     */
    public void updateNull(String columnName) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNull(String)");
    }

    public void updateNull(int columnIndex) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateNull(int)");
    }

    public void updateObject(String columnName, Object x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateObject(String, Object, int)");
    }

    public void updateObject(String columnName, Object x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateObject(String, Object)");
    }

    public void updateObject(int columnIndex, Object x, int arg2) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateObject(int, Object, int)");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateObject(int, Object)");
    }

    public void updateRef(String columnName, Ref x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateRef(String, Ref)");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateRef(int, Ref)");
    }

    /**
     * No update method stores a value, so there are no pending changes to write.
     */
    public void updateRow() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateRow()");
    }

    public void updateRowId(String columnName, RowId x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateRowId(String, RowId)");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateRowId(int, RowId)");
    }

    public void updateSQLXML(String columnName, SQLXML x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateSQLXML(String, SQLXML)");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateSQLXML(int, SQLXML)");
    }

    public void updateShort(String columnName, short x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateShort(String, short)");
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateShort(int, short)");
    }

    public void updateString(String columnName, String x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateString(String, String)");
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateString(int, String)");
    }

    public void updateTime(String columnName, Time x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateTime(String, Time)");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateTime(int, Time)");
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateTimestamp(String, Timestamp)");
    }

    /**
     * Timestamp updates are not offered, the same as every other column update.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "updateTimestamp(int, Timestamp)");
    }

}
