package com.sap.sql.sqlj.runtime.ref;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import sqlj.runtime.ResultSetIterator;
import sqlj.runtime.profile.RTResultSet;

/**
 * Implementation of the default iterator class for the ref profile.
 */
public class ResultSetIterImpl implements ResultSetIterator {

    /**
     * The result set encapsulated in this implementation.
     */
    protected RTResultSet resultSet;

    /**
     * Simple contructor simply wrapping an existing RT result set.
     * 
     * @param rs      the result set to encapsulate
     */
    public ResultSetIterImpl(RTResultSet rs) {
        resultSet = rs;
    }

    /**
     * Returned result sets must be checked for correct dimensions. This
     * constructor not only wraps the result set and initializes the iterator,
     * it also checks correct dimensions and throws an exception if there is a
     * mismatch.
     * 
     * @param rs      the result set to encapsulate
     * @param numColumns expected number of columns
     * @throws SQLException if the result set differs from the expected number
     * of columns
     */
    public ResultSetIterImpl(RTResultSet rs, int numColumns) throws SQLException {
        // The RTResultSet is stored before the check runs, so close() in the catch block can
        // release it.
        this(rs);
        try {
            checkColumns(rs, numColumns);
        }
        catch (SQLException sqex) {
            // On a column-count mismatch the result set is closed here, because the caller never
            // gets an iterator that could close it.
            close();
            throw sqex;
        }
    }

    /**
     * A helper method to verify that a result set contains exactly a specified
     * number of columns.
     * 
     * @param rs      result set to verify
     * @param expectedColumns count of expected columns
     * @throws SQLException if the result set differs from the expected number
     * of columns
     */
    public static void checkColumns(RTResultSet rs, int expectedColumns)
    throws SQLException {
        int rsCols = rs.getColumnCount();
        // The counts must match exactly; both more columns and fewer columns are rejected.
        if (rsCols != expectedColumns)
            RuntimeRefErrors.raise_WRONG_NUM_COLS(expectedColumns, rsCols);
    }

    /**
     * A helper method to find the column position of the given column. Closes
     * the result set if the column is not found.
     * 
     * @param name    column name to look up
     * @throws SQLException if the column is not found
     * @see
     *      sqlj.runtime.profile.RTResultSet#findColumn
     *      RTResultSet.findColumn
     */
    protected int findColumn(String name) throws SQLException {
        try {
            return resultSet.findColumn(name);
        }
        catch (SQLException sqex) {
            // A failed lookup closes the whole iterator, not just the lookup, so the iterator
            // cannot be used after this error.
            close();
            throw sqex;
        }
    }

    /**
     * Gets the JDBC ResultSet underlying this iterator.
     * 
     * @return the JDBC result set
     * @throws SQLException if no result set can be produced
     */
    @Override
    public ResultSet getResultSet() throws SQLException {
        return resultSet.getJDBCResultSet();
    }

    /**
     * Returns the current row in the result set, or 0 if there is no row.
     * 
     * @return row number
     * @throws SQLException if the row is not available
     */
    @Override
    public synchronized int getRow() throws SQLException {
        // This reads the row from the JDBC result set, so it depends on getJDBCResultSet
        // succeeding.
        return getResultSet().getRow();
    }

    /**
     * Gets the fetch size for the underlying result set.
     * 
     * @return the fetch size
     * @throws SQLException if the fetch size is not available
     */
    @Override
    public synchronized int getFetchSize() throws SQLException {
        return getResultSet().getFetchSize();
    }

    /**
     * Sets the fetch size on the underlying result set.
     * 
     * @param rows    fetch size
     * @throws SQLException if the result set is closed while processing this
     * call
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        getResultSet().setFetchSize(rows);
    }

    /**
     * Closes the underlying result set.
     * 
     * @throws SQLException if the result set is closed while processing this
     * call
     */
    @Override
    public void close() throws SQLException {
        resultSet.close();
    }

    /**
     * Returns true if the underlying result set is closed.
     * 
     * @return true if the result set is closed
     */
    @Override
    public boolean isClosed() throws SQLException {
        return resultSet.isClosed();
    }

    /**
     * Returns the cursor name for the underlying result set.
     * 
     * @return name of the cursor
     * @throws SQLException if the cursor name is not available
     */
    public String getCursorName() throws SQLException {
        return resultSet.getCursorName();
    }

    /**
     * Detects end of fetch.
     * 
     * @return true if the cursor is not at a valid row position
     * @throws SQLException if the row cannot be read
     */
    public boolean endFetch() throws SQLException {
        // This is true both before the first next() and after the last row, when the cursor is not
        // on a valid row.
        return !resultSet.isValidRow();
    }

    /**
     * Moves the iterator to the next row.
     * 
     * @return true if the iterator is positioned at a valid row
     * @throws SQLException if the row positioning fails
     */
    @Override
    public boolean next() throws SQLException {
        return resultSet.next();
    }

    /**
     * Obtains any queued warnings from the underlying result set.
     * 
     * @return the warnings encountered or null
     * @throws SQLException if warnings cannot be retrieved
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return resultSet.getWarnings();
    }

    /**
     * Clears any queued warnings from the underlying result set.
     * 
     * @throws SQLException if warnings cannot be retrieved
     */
    @Override
    public void clearWarnings() throws SQLException {
        resultSet.clearWarnings();
    }

    /**
     * Gets the sensitivity of the ResultSetIterator object.
     * 
     * @return always 1
     * @throws SQLException if a SQL error occurs
     */
    @Override
    public int getSensitivity() throws SQLException {
        // The value is fixed and is not read from the underlying result set.
        return 1;
    }
}
