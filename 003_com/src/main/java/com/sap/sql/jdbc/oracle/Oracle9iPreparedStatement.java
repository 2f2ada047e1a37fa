/*
 * Wraps an Oracle prepared statement so that parameter setters only record their values, which are
 * bound to the wrapped statement just before it runs. Public setters store an
 * Oracle9iBatchParameter per index in oracle9iBatch, and addBatch appends a copy of that set to
 * oracle9iBatchStorage. execute, executeQuery and executeUpdate replay the current set through
 * private setter overloads, while executeBatch replays every stored set and calls the base
 * addBatch after each one. Strings over 1333 characters and byte data over 4000 bytes are turned
 * into temporary Oracle LOBs when recorded; two lists hold them until cleanup runs after
 * execution, on clearBatch and on close. Single executions are refused while batched rows are
 * pending, and executeBatch runs under a savepoint so that a failure rolls back the whole batch.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleSavepoint;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Records parameters instead of binding them, so single executions and batches go through the same
 * replay step; the wrapped statement is reached as prepStmt and cast to OraclePreparedStatement
 * wherever a form of use must be set.
 */
public class Oracle9iPreparedStatement extends BasicPreparedStatement {
    /**
     * Rows queued by addBatch, in order. Its row count blocks the single execute methods, and its
     * parameter count, added to that of oracle9iBatch, sets how many temporary LOBs
     * cleanupTemporaryLobs keeps.
     */
    private Oracle9iBatchStorage oracle9iBatchStorage = new Oracle9iBatchStorage();

    /**
     * Current parameter set, keyed by 1-based index. Neither execution nor addBatch clears it, so
     * values carry over to the next row or run until they are overwritten or clearParameters is
     * called.
     */
    private Oracle9iBatch oracle9iBatch = new Oracle9iBatch();

    /**
     * Temporary BLOBs in creation order; cleanupTemporaryLobs frees from the front, so the newest
     * ones, which pending parameters may still refer to, stay alive.
     */
    private ArrayList temporaryBlobs = new ArrayList();

    /**
     * Temporary CLOBs, kept in creation order and freed by the same front-first rule as the BLOB
     * list.
     */
    private ArrayList temporaryClobs = new ArrayList();

    /**
     * Hands the factory, owning connection, wrapped driver statement and SQL text to the base
     * class; both batch holders and both LOB lists start empty.
     */
    public Oracle9iPreparedStatement(BasicJdbcObjectFactory factory, Connection connection, PreparedStatement preparedStatement, String sql) {
        super(factory, connection, preparedStatement, sql);
    }

    @Override
    public void addBatch() throws SQLException {
        // Queues the result of oracle9iBatch.copy() and binds nothing. The current parameters stay
        // set, so the next row only needs calls to the setters whose values change.
        oracle9iBatchStorage.addBatch(oracle9iBatch.copy());
    }

    @Override
    public void clearBatch() throws SQLException {
        // The queued rows are emptied before the LOBs are freed, so cleanupTemporaryLobs then
        // keeps only as many LOBs as the current set has parameters; e.g. 5 temporary BLOBs and 2
        // current parameters frees the first 3.
        oracle9iBatchStorage.clear();
        super.clearBatch();
        cleanupTemporaryLobs();
    }

    @Override
    public void clearParameters() throws SQLException {
        // Drops the recorded values but frees no LOBs; temporary LOBs made for those values stay
        // in the lists until the next execution, clearBatch or close.
        oracle9iBatch.clear();
        super.clearParameters();
    }

    @Override
    public void close() throws SQLException {
        // The finally frees every temporary LOB even when closing the wrapped statement fails; the
        // two holders are set to null only after a normal close, because an exception skips those
        // assignments.
        try {
            super.close();
        } finally {
            cleanupTemporaryLobsForClose();
        }
        oracle9iBatchStorage = null;
        oracle9iBatch = null;
    }

    @Override
    public boolean execute() throws SQLException {
        // Single execution is refused while rows are queued, with vendor code 17081 and no SQL
        // state; the caller must first run executeBatch or call clearBatch.
        if (oracle9iBatchStorage.getBatchCount() > 0)
            throw new SQLException("error occurred during batching: batch must be either executed or cleared", null, 17081);
        // Replays each recorded value, from index 1 up to getParameterCount(), into the wrapped
        // statement through the private overload for its setter kind; a kind that matches no case
        // leaves that index unbound.
        for (int index = 1; index <= oracle9iBatch.getParameterCount(); index++) {
            Oracle9iBatchParameter parameter = oracle9iBatch.getParameter(index);
            switch (parameter.getMethod()) {
            case Oracle9iBatchParameter.SETARRAY:
                setArray(index, parameter);
                break;

            case Oracle9iBatchParameter.SETASCIISTREAM:
                setAsciiStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBIGDECIMAL:
                setBigDecimal(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBINARYSTREAM:
                setBinaryStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBLOB:
                setBlob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBOOLEAN:
                setBoolean(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTE:
                setByte(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTES:
                setBytes(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCHARACTERSTREAM:
                setCharacterStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCLOB:
                setClob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDATE:
                setDate(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDOUBLE:
                setDouble(index, parameter);
                break;

            case Oracle9iBatchParameter.SETFLOAT:
                setFloat(index, parameter);
                break;

            case Oracle9iBatchParameter.SETINT:
                setInt(index, parameter);
                break;

            case Oracle9iBatchParameter.SETLONG:
                setLong(index, parameter);
                break;

            case Oracle9iBatchParameter.SETNULL:
                setNull(index, parameter);
                break;

            case Oracle9iBatchParameter.SETOBJECT:
                setObject(index, parameter);
                break;

            case Oracle9iBatchParameter.SETREF:
                setRef(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSHORT:
                setShort(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSTRING:
                setString(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIME:
                setTime(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIMESTAMP:
                setTimestamp(index, parameter);
                break;
            }
        }

        // Runs the base execute, then frees the older temporary LOBs whatever the outcome; with no
        // queued rows, the number kept equals the current parameter count.
        try {
            return super.execute();
        } finally {
            cleanupTemporaryLobs();
        }
    }

    @Override
    public int[] executeBatch() throws SQLException {
        try {
            // The JDBC savepoint and the explicit commit need autocommit off; this flag records
            // both whether to turn it back on and whether this method owns the commit.
            boolean restoreAutoCommitState = getConnection().getAutoCommit();
            if (restoreAutoCommitState)
                getConnection().setAutoCommit(false);
            try {
                // Starts true and turns false only just before the successful return, so the inner
                // finally rolls back for BatchUpdateException, any other SQLException and runtime
                // errors alike.
                boolean errorHappened = true;
                // The savepoint is taken on the underlying Oracle connection, so getConnection()
                // must return an Oracle9iConnection for this cast to succeed.
                OracleConnection oracleConn = ((Oracle9iConnection) getConnection()).getWrappedConnection();
                OracleSavepoint oracleSavepoint = oracleConn.oracleSetSavepoint();
                int numBatches = 0;
                int updateCounts[];
                try {
                    // The row count is read here, before the storage is cleared below, because
                    // padding the update counts needs it afterwards.
                    numBatches = oracle9iBatchStorage.getBatchCount();
                    Enumeration batches = oracle9iBatchStorage.getBatches();

                    // The loop's update step calls the base addBatch after each row's parameters
                    // are bound, so the wrapped statement gets one batch entry per queued row, in
                    // queue order.
                    for (; batches.hasMoreElements(); super.addBatch()) {
                        Oracle9iBatch batch = (Oracle9iBatch) batches.nextElement();
                        // Same replay as in execute: each recorded value of this row goes to the
                        // private overload for its setter kind.
                        for (int index = 1; index <= batch.getParameterCount(); index++) {
                            Oracle9iBatchParameter parameter = batch.getParameter(index);
                            switch (parameter.getMethod()) {
                            case Oracle9iBatchParameter.SETARRAY:
                                setArray(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETASCIISTREAM:
                                setAsciiStream(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBIGDECIMAL:
                                setBigDecimal(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBINARYSTREAM:
                                setBinaryStream(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBLOB:
                                setBlob(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBOOLEAN:
                                setBoolean(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBYTE:
                                setByte(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETBYTES:
                                setBytes(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETCHARACTERSTREAM:
                                setCharacterStream(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETCLOB:
                                setClob(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETDATE:
                                setDate(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETDOUBLE:
                                setDouble(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETFLOAT:
                                setFloat(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETINT:
                                setInt(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETLONG:
                                setLong(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETNULL:
                                setNull(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETOBJECT:
                                setObject(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETREF:
                                setRef(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETSHORT:
                                setShort(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETSTRING:
                                setString(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETTIME:
                                setTime(index, parameter);
                                break;

                            case Oracle9iBatchParameter.SETTIMESTAMP:
                                setTimestamp(index, parameter);
                                break;
                            }
                        }
                    }

                    // Because the queue is cleared before the base call, cleanupTemporaryLobs in
                    // the outer finally counts only oracle9iBatch's parameters as pending. The
                    // LOBs made for the queued rows are therefore freed whether the batch then
                    // succeeds or fails.
                    oracle9iBatchStorage.clear();
                    updateCounts = super.executeBatch();
                    // pad missing leading counts with SUCCESS_NO_INFO
                    if (updateCounts.length < numBatches) {
                        // Example: with 5 queued rows and a driver that returns 2 counts, the
                        // result is {-2, -2, -2, c0, c1}, with the driver's counts copied in from
                        // index 5 - 2 = 3. If the driver returns at least as many counts as there
                        // are rows, the array is returned unchanged.
                        int temp[] = updateCounts;
                        updateCounts = new int[numBatches];
                        for (int i = 0; i < numBatches - temp.length; i++)
                            updateCounts[i] = -2;

                        System.arraycopy(temp, 0, updateCounts, numBatches - temp.length, temp.length);
                    }
                    // Commits only when this method switched autocommit off; otherwise the
                    // caller's transaction stays open and uncommitted.
                    if (restoreAutoCommitState)
                        getConnection().commit();
                    // Cleared just before returning so that the finally keeps the work; any
                    // exception above leaves it true.
                    errorHappened = false;
                    return updateCounts;
                } catch (BatchUpdateException e) {
                    // The replacement exception carries an empty count array, since the rollback
                    // in the finally undoes every row. It keeps the original SQL state and vendor
                    // code and puts the original stack trace, as text, into its message.
                    updateCounts = new int[0];
                    StringWriter printWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(printWriter));
                    throw new BatchUpdateException((new StringBuffer()).append("Batch rolled back. Caused by ").append(printWriter.toString()).toString(), e.getSQLState(), e.getErrorCode(),
                            updateCounts);
                } finally {
                    // Rolls back only to the savepoint taken above, so work done earlier in the
                    // caller's transaction stays in place.
                    if (errorHappened)
                        oracleConn.oracleRollback(oracleSavepoint);
                }
            } finally {
                // Turns autocommit back on after the commit or rollback, whatever the outcome.
                if (restoreAutoCommitState)
                    getConnection().setAutoCommit(true);
            }
        } finally {
            // Frees temporary LOBs even when switching autocommit or taking the savepoint failed.
            cleanupTemporaryLobs();
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Same guard as execute: queued rows must be run or cleared before a query.
        if (oracle9iBatchStorage.getBatchCount() > 0)
            throw new SQLException("error occurred during batching: batch must be either executed or cleared", null, 17081);
        // Binds the current recorded values the same way execute does before the query runs.
        for (int index = 1; index <= oracle9iBatch.getParameterCount(); index++) {
            Oracle9iBatchParameter parameter = oracle9iBatch.getParameter(index);
            switch (parameter.getMethod()) {
            case Oracle9iBatchParameter.SETARRAY:
                setArray(index, parameter);
                break;

            case Oracle9iBatchParameter.SETASCIISTREAM:
                setAsciiStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBIGDECIMAL:
                setBigDecimal(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBINARYSTREAM:
                setBinaryStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBLOB:
                setBlob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBOOLEAN:
                setBoolean(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTE:
                setByte(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTES:
                setBytes(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCHARACTERSTREAM:
                setCharacterStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCLOB:
                setClob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDATE:
                setDate(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDOUBLE:
                setDouble(index, parameter);
                break;

            case Oracle9iBatchParameter.SETFLOAT:
                setFloat(index, parameter);
                break;

            case Oracle9iBatchParameter.SETINT:
                setInt(index, parameter);
                break;

            case Oracle9iBatchParameter.SETLONG:
                setLong(index, parameter);
                break;

            case Oracle9iBatchParameter.SETNULL:
                setNull(index, parameter);
                break;

            case Oracle9iBatchParameter.SETOBJECT:
                setObject(index, parameter);
                break;

            case Oracle9iBatchParameter.SETREF:
                setRef(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSHORT:
                setShort(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSTRING:
                setString(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIME:
                setTime(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIMESTAMP:
                setTimestamp(index, parameter);
                break;
            }
        }

        // Older temporary LOBs are freed once the base executeQuery returns or throws; the
        // ResultSet is handed back after that cleanup.
        try {
            return super.executeQuery();
        } finally {
            cleanupTemporaryLobs();
        }
    }

    @Override
    public int executeUpdate() throws SQLException {
        // Same guard as execute and executeQuery.
        if (oracle9iBatchStorage.getBatchCount() > 0)
            throw new SQLException("error occurred during batching: batch must be either executed or cleared", null, 17081);
        // Binds the current recorded values the same way before the update runs.
        for (int index = 1; index <= oracle9iBatch.getParameterCount(); index++) {
            Oracle9iBatchParameter parameter = oracle9iBatch.getParameter(index);
            switch (parameter.getMethod()) {
            case Oracle9iBatchParameter.SETARRAY:
                setArray(index, parameter);
                break;

            case Oracle9iBatchParameter.SETASCIISTREAM:
                setAsciiStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBIGDECIMAL:
                setBigDecimal(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBINARYSTREAM:
                setBinaryStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBLOB:
                setBlob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBOOLEAN:
                setBoolean(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTE:
                setByte(index, parameter);
                break;

            case Oracle9iBatchParameter.SETBYTES:
                setBytes(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCHARACTERSTREAM:
                setCharacterStream(index, parameter);
                break;

            case Oracle9iBatchParameter.SETCLOB:
                setClob(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDATE:
                setDate(index, parameter);
                break;

            case Oracle9iBatchParameter.SETDOUBLE:
                setDouble(index, parameter);
                break;

            case Oracle9iBatchParameter.SETFLOAT:
                setFloat(index, parameter);
                break;

            case Oracle9iBatchParameter.SETINT:
                setInt(index, parameter);
                break;

            case Oracle9iBatchParameter.SETLONG:
                setLong(index, parameter);
                break;

            case Oracle9iBatchParameter.SETNULL:
                setNull(index, parameter);
                break;

            case Oracle9iBatchParameter.SETOBJECT:
                setObject(index, parameter);
                break;

            case Oracle9iBatchParameter.SETREF:
                setRef(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSHORT:
                setShort(index, parameter);
                break;

            case Oracle9iBatchParameter.SETSTRING:
                setString(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIME:
                setTime(index, parameter);
                break;

            case Oracle9iBatchParameter.SETTIMESTAMP:
                setTimestamp(index, parameter);
                break;
            }
        }

        // The update count is returned after the older temporary LOBs are freed; a failure still
        // reaches the cleanup.
        try {
            return super.executeUpdate();
        } finally {
            cleanupTemporaryLobs();
        }
    }

    @Override
    public void setArray(int index, Array array) throws SQLException {
        // Public setters like this one only record the value together with its setter kind;
        // nothing reaches the driver until an execute method replays it.
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { array }, Oracle9iBatchParameter.SETARRAY);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Replay side: reads entry 0 back and binds it through the base class setter.
     */
    private void setArray(int index, Oracle9iBatchParameter parameter) throws SQLException {
        Array array = (Array) parameter.getParameter(0);
        super.setArray(index, array);
    }

    @Override
    public void setAsciiStream(int index, InputStream inputStream, int length) throws SQLException {
        // A null stream is recorded as a null string, so it replays through setString like any
        // short value.
        if (inputStream == null) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { null }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else if (length <= 1333) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToString(inputStream, length) }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToClob(inputStream, length) }, Oracle9iBatchParameter.SETCLOB);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    private void setAsciiStream(int index, Oracle9iBatchParameter parameter) throws SQLException {
        ((OraclePreparedStatement) prepStmt).setFormOfUse(index, (short) 2);
        InputStream inputStream = (InputStream) parameter.getParameter(0);
        int length = ((Integer) parameter.getParameter(1)).intValue();
        super.setAsciiStream(index, inputStream, length);
    }

    @Override
    public void setBigDecimal(int index, BigDecimal bigDecimal) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { bigDecimal }, Oracle9iBatchParameter.SETBIGDECIMAL);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Unboxes nothing; the stored BigDecimal, or null, is passed on as is.
     */
    private void setBigDecimal(int index, Oracle9iBatchParameter parameter) throws SQLException {
        BigDecimal bigDecimal = (BigDecimal) parameter.getParameter(0);
        super.setBigDecimal(index, bigDecimal);
    }

    @Override
    public void setBinaryStream(int index, InputStream inputStream, int length) throws SQLException {
        // A null stream is recorded as null bytes and replays through setBytes.
        if (inputStream == null) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { null }, Oracle9iBatchParameter.SETBYTES);
            oracle9iBatch.setParameter(index, parameter);
        } else if (length <= 4000) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToBytes(inputStream, length) }, Oracle9iBatchParameter.SETBYTES);
            oracle9iBatch.setParameter(index, parameter);
        } else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToBlob(inputStream, length) }, Oracle9iBatchParameter.SETBLOB);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    private void setBinaryStream(int index, Oracle9iBatchParameter parameter) throws SQLException {
        InputStream inputStream = (InputStream) parameter.getParameter(0);
        int length = ((Integer) parameter.getParameter(1)).intValue();
        super.setBinaryStream(index, inputStream, length);
    }

    /**
     * Records the caller's Blob as given; temporary BLOBs made by the byte conversions are stored
     * under this same kind and replayed through the base setBlob.
     */
    public void setBlob(int index, Blob blob) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { blob }, Oracle9iBatchParameter.SETBLOB);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setBlob(int index, Oracle9iBatchParameter parameter) throws SQLException {
        Blob blob = (Blob) parameter.getParameter(0);
        super.setBlob(index, blob);
    }

    @Override
    public void setBoolean(int index, boolean b) throws SQLException {
        // Primitive values are boxed to fit the Object[] entry array, and the replay side unboxes
        // them with a matching cast, so each setter kind must stay paired with its boxed type.
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Boolean(b) }, Oracle9iBatchParameter.SETBOOLEAN);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setBoolean(int index, Oracle9iBatchParameter parameter) throws SQLException {
        boolean b = ((Boolean) parameter.getParameter(0)).booleanValue();
        super.setBoolean(index, b);
    }

    @Override
    public void setByte(int index, byte b) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Byte(b) }, Oracle9iBatchParameter.SETBYTE);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setByte(int index, Oracle9iBatchParameter parameter) throws SQLException {
        byte b = ((Byte) parameter.getParameter(0)).byteValue();
        super.setByte(index, b);
    }

    @Override
    public void setBytes(int index, byte bytes[]) throws SQLException {
        // null is kept as a null entry of kind SETBYTES, so replay binds null through setBytes.
        if (bytes == null) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { null }, Oracle9iBatchParameter.SETBYTES);
            oracle9iBatch.setParameter(index, parameter);
        } else if (bytes.length <= 4000) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { bytes }, Oracle9iBatchParameter.SETBYTES);
            oracle9iBatch.setParameter(index, parameter);
        } else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertBytesToBlob(bytes) }, Oracle9iBatchParameter.SETBLOB);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    private void setBytes(int index, Oracle9iBatchParameter parameter) throws SQLException {
        byte bytes[] = (byte[]) parameter.getParameter(0);
        super.setBytes(index, bytes);
    }

    @Override
    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
        // Same size rule as setString: up to 1333 characters are read into a String now, and
        // anything longer goes into a temporary CLOB through its character writer.
        if (reader == null) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { null }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else if (length <= 1333) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToString(reader, length) }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStreamToClob(reader, length) }, Oracle9iBatchParameter.SETCLOB);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    private void setCharacterStream(int index, Oracle9iBatchParameter parameter) throws SQLException {
        ((OraclePreparedStatement) prepStmt).setFormOfUse(index, (short) 2);
        Reader reader = (Reader) parameter.getParameter(0);
        int length = ((Integer) parameter.getParameter(1)).intValue();
        super.setCharacterStream(index, reader, length);
    }

    @Override
    public void setClob(int index, Clob clob) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { clob }, Oracle9iBatchParameter.SETCLOB);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Each CLOB, whether the caller's or a temporary one, gets form of use 2 on the wrapped Oracle
     * statement before it is bound.
     */
    private void setClob(int index, Oracle9iBatchParameter parameter) throws SQLException {
        ((OraclePreparedStatement) prepStmt).setFormOfUse(index, (short) 2);
        Clob clob = (Clob) parameter.getParameter(0);
        super.setClob(index, clob);
    }

    @Override
    public void setDate(int index, Date date) throws SQLException {
        // Records one entry; the Calendar form below adds a second entry, and the replay side
        // picks the overload from the entry count.
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { date }, Oracle9iBatchParameter.SETDATE);
        oracle9iBatch.setParameter(index, parameter);
    }

    @Override
    public void setDate(int index, Date date, Calendar calendar) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { date, calendar }, Oracle9iBatchParameter.SETDATE);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * An entry count of 1 means no Calendar was given; any other count is read as a date plus a
     * Calendar.
     */
    private void setDate(int index, Oracle9iBatchParameter parameter) throws SQLException {
        if (parameter.getParameterCount() == 1) {
            Date date = (Date) parameter.getParameter(0);
            super.setDate(index, date);
        } else {
            Date date = (Date) parameter.getParameter(0);
            Calendar calendar = (Calendar) parameter.getParameter(1);
            super.setDate(index, date, calendar);
        }
    }

    @Override
    public void setDouble(int index, double d) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Double(d) }, Oracle9iBatchParameter.SETDOUBLE);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setDouble(int index, Oracle9iBatchParameter parameter) throws SQLException {
        double d = ((Double) parameter.getParameter(0)).doubleValue();
        super.setDouble(index, d);
    }

    @Override
    public void setFloat(int index, float f) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Float(f) }, Oracle9iBatchParameter.SETFLOAT);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setFloat(int index, Oracle9iBatchParameter parameter) throws SQLException {
        float f = ((Float) parameter.getParameter(0)).floatValue();
        super.setFloat(index, f);
    }

    @Override
    public void setInt(int index, int value) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Integer(value) }, Oracle9iBatchParameter.SETINT);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setInt(int index, Oracle9iBatchParameter parameter) throws SQLException {
        int value = ((Integer) parameter.getParameter(0)).intValue();
        super.setInt(index, value);
    }

    @Override
    public void setLong(int index, long l) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Long(l) }, Oracle9iBatchParameter.SETLONG);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setLong(int index, Oracle9iBatchParameter parameter) throws SQLException {
        long l = ((Long) parameter.getParameter(0)).longValue();
        super.setLong(index, l);
    }

    @Override
    public void setNull(int index, int sqlType) throws SQLException {
        // Records the SQL type code; the three-argument form adds the type name, and replay picks
        // the overload from the entry count.
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Integer(sqlType) }, Oracle9iBatchParameter.SETNULL);
        oracle9iBatch.setParameter(index, parameter);
    }

    @Override
    public void setNull(int index, int sqlType, String typeName) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Integer(sqlType), typeName }, Oracle9iBatchParameter.SETNULL);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Sets form of use 2 before binding the null, whatever SQL type was recorded.
     */
    private void setNull(int index, Oracle9iBatchParameter parameter) throws SQLException {
        ((OraclePreparedStatement) prepStmt).setFormOfUse(index, (short) 2);
        if (parameter.getParameterCount() == 1) {
            int sqlType = ((Integer) parameter.getParameter(0)).intValue();
            super.setNull(index, sqlType);
        } else {
            int sqlType = ((Integer) parameter.getParameter(0)).intValue();
            String typeName = (String) parameter.getParameter(1);
            super.setNull(index, sqlType, typeName);
        }
    }

    /**
     * A stream or reader given here carries no length, so Integer.MAX_VALUE is passed on. That
     * exceeds both size thresholds, so the data is always copied into a temporary LOB until the
     * stream or reader ends.
     */
    @Override
    public void setObject(int index, Object object) throws SQLException {
        // Values that have their own size rule go to that setter, so long strings and byte arrays
        // still become temporary LOBs; a null object matches no instanceof test and is recorded as
        // SETOBJECT with a null entry.
        if (object instanceof byte[])
            setBytes(index, (byte[]) object);
        else if (object instanceof String)
            setString(index, (String) object);
        else if (object instanceof InputStream)
            setBinaryStream(index, (InputStream) object, 0x7fffffff);
        else if (object instanceof Reader)
            setCharacterStream(index, (Reader) object, 0x7fffffff);
        else if (object instanceof Blob)
            setBlob(index, (Blob) object);
        else if (object instanceof Clob)
            setClob(index, (Clob) object);
        else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { object }, Oracle9iBatchParameter.SETOBJECT);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    @Override
    public void setObject(int index, Object object, int targetSqlType) throws SQLException {
        // Routed types drop targetSqlType, so a String or byte[] is bound by its own setter
        // whatever type was asked for; other objects keep the type code as entry 1.
        if (object instanceof byte[])
            setBytes(index, (byte[]) object);
        else if (object instanceof String)
            setString(index, (String) object);
        else if (object instanceof InputStream)
            setBinaryStream(index, (InputStream) object, 0x7fffffff);
        else if (object instanceof Reader)
            setCharacterStream(index, (Reader) object, 0x7fffffff);
        else if (object instanceof Blob)
            setBlob(index, (Blob) object);
        else if (object instanceof Clob)
            setClob(index, (Clob) object);
        else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { object, new Integer(targetSqlType) }, Oracle9iBatchParameter.SETOBJECT);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    @Override
    public void setObject(int index, Object object, int targetSqlType, int scale) throws SQLException {
        // Same routing; for other objects the type code and scale are stored as entries 1 and 2.
        if (object instanceof byte[])
            setBytes(index, (byte[]) object);
        else if (object instanceof String)
            setString(index, (String) object);
        else if (object instanceof InputStream)
            setBinaryStream(index, (InputStream) object, 0x7fffffff);
        else if (object instanceof Reader)
            setCharacterStream(index, (Reader) object, 0x7fffffff);
        else if (object instanceof Blob)
            setBlob(index, (Blob) object);
        else if (object instanceof Clob)
            setClob(index, (Clob) object);
        else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { object, new Integer(targetSqlType), new Integer(scale) }, Oracle9iBatchParameter.SETOBJECT);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    /**
     * The entry count selects the overload: 1, 2 or 3 entries map to the one-, two- and
     * three-argument base setObject, and any other count binds nothing.
     */
    private void setObject(int index, Oracle9iBatchParameter parameter) throws SQLException {
        Object object = parameter.getParameter(0);
        if (parameter.getParameterCount() == 1)
            super.setObject(index, object);
        else if (parameter.getParameterCount() == 2) {
            int targetSqlType = ((Integer) parameter.getParameter(1)).intValue();
            super.setObject(index, object, targetSqlType);
        } else if (parameter.getParameterCount() == 3) {
            int targetSqlType = ((Integer) parameter.getParameter(1)).intValue();
            int scale = ((Integer) parameter.getParameter(2)).intValue();
            super.setObject(index, object, targetSqlType, scale);
        }
    }

    @Override
    public void setRef(int index, Ref ref) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { ref }, Oracle9iBatchParameter.SETREF);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setRef(int index, Oracle9iBatchParameter parameter) throws SQLException {
        Ref ref = (Ref) parameter.getParameter(0);
        super.setRef(index, ref);
    }

    @Override
    public void setShort(int index, short s) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { new Short(s) }, Oracle9iBatchParameter.SETSHORT);
        oracle9iBatch.setParameter(index, parameter);
    }

    private void setShort(int index, Oracle9iBatchParameter parameter) throws SQLException {
        short s = ((Short) parameter.getParameter(0)).shortValue();
        super.setShort(index, s);
    }

    @Override
    public void setString(int index, String string) throws SQLException {
        // A null string stays a null SETSTRING entry; replay then binds null with form of use 2.
        if (string == null) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { null }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else if (string.length() <= 1333) {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { string }, Oracle9iBatchParameter.SETSTRING);
            oracle9iBatch.setParameter(index, parameter);
        } else {
            Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { convertStringToClob(string) }, Oracle9iBatchParameter.SETCLOB);
            oracle9iBatch.setParameter(index, parameter);
        }
    }

    /**
     * Every string, short or null, is bound with form of use 2 on the wrapped Oracle statement.
     */
    private void setString(int index, Oracle9iBatchParameter parameter) throws SQLException {
        ((OraclePreparedStatement) prepStmt).setFormOfUse(index, (short) 2);
        String string = (String) parameter.getParameter(0);
        super.setString(index, string);
    }

    @Override
    public void setTime(int index, Time time) throws SQLException {
        // Records the time alone; the overload below adds the Calendar as entry 1.
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { time }, Oracle9iBatchParameter.SETTIME);
        oracle9iBatch.setParameter(index, parameter);
    }

    @Override
    public void setTime(int index, Time time, Calendar calendar) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { time, calendar }, Oracle9iBatchParameter.SETTIME);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Uses the Calendar overload when the record has a second entry.
     */
    private void setTime(int index, Oracle9iBatchParameter parameter) throws SQLException {
        if (parameter.getParameterCount() == 1) {
            Time time = (Time) parameter.getParameter(0);
            super.setTime(index, time);
        } else {
            Time time = (Time) parameter.getParameter(0);
            Calendar calendar = (Calendar) parameter.getParameter(1);
            super.setTime(index, time, calendar);
        }
    }

    @Override
    public void setTimestamp(int index, Timestamp timestamp) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { timestamp }, Oracle9iBatchParameter.SETTIMESTAMP);
        oracle9iBatch.setParameter(index, parameter);
    }

    @Override
    public void setTimestamp(int index, Timestamp timestamp, Calendar calendar) throws SQLException {
        Oracle9iBatchParameter parameter = new Oracle9iBatchParameter(new Object[] { timestamp, calendar }, Oracle9iBatchParameter.SETTIMESTAMP);
        oracle9iBatch.setParameter(index, parameter);
    }

    /**
     * Same count rule as setDate and setTime: one entry binds the timestamp alone, otherwise entry
     * 1 is the Calendar.
     */
    private void setTimestamp(int index, Oracle9iBatchParameter parameter) throws SQLException {
        if (parameter.getParameterCount() == 1) {
            Timestamp timestamp = (Timestamp) parameter.getParameter(0);
            super.setTimestamp(index, timestamp);
        } else {
            Timestamp timestamp = (Timestamp) parameter.getParameter(0);
            Calendar calendar = (Calendar) parameter.getParameter(1);
            super.setTimestamp(index, timestamp, calendar);
        }
    }

    private byte[] convertStreamToBytes(InputStream inputStream, int length) throws SQLException {
        // The buffer is sized to the requested length up front, so length must be a real bound;
        // setBinaryStream calls this only for lengths up to 4000.
        byte buffer[] = new byte[length];
        int offset = 0;
        int read = 0;
        try {
            // Reads until the buffer is full or read returns -1; a short read only advances offset
            // and asks for the rest.
            while ((offset < length) && ((read = inputStream.read(buffer, offset, length - offset)) > -1))
                offset += read;
            // Trims the array to the bytes actually read; e.g. length 10 with a stream that ends
            // after 4 bytes gives a 4-byte array.
            if (length > offset) {
                byte result[] = new byte[offset];
                System.arraycopy(buffer, 0, result, 0, offset);
                buffer = result;
            }
        } catch (IOException ioException) {
            // An IO failure becomes an SQLException whose message holds the full stack trace text,
            // with no SQL state and vendor code 999999; every conversion below wraps failures the
            // same way.
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
        return buffer;
    }

    private Blob convertBytesToBlob(byte bytes[]) throws SQLException {
        // The array length is the limit, so the whole array is copied.
        return convertStreamToBlob(new ByteArrayInputStream(bytes), bytes.length);
    }

    private Blob convertStreamToBlob(InputStream inputStream, int length) throws SQLException {
        // The temporary BLOB is created on the unwrapped Oracle connection with cache flag true
        // and duration code 10. It is added to the list before any write, so cleanup frees it even
        // if copying fails.
        BLOB blob = BLOB.createTemporary(((Oracle9iConnection) getConnection()).getWrappedConnection(), true, 10);
        temporaryBlobs.add(blob);
        // Copies in chunks of the BLOB's own buffer size, and each write is capped at remaining:
        // with length 5000 and a first read of 8000 bytes, only 5000 are written. remaining then
        // drops to -3000, which ends the loop, as does a read of 0 or -1.
        int bufferSize = blob.getBufferSize();
        byte buffer[] = new byte[bufferSize];
        OutputStream outputStream = blob.getBinaryOutputStream();
        try {
            int remaining;
            int read;
            for (remaining = length; (remaining > 0) && ((read = inputStream.read(buffer)) > 0); remaining -= read)
                outputStream.write(buffer, 0, Math.min(read, remaining));
            // Closing the output stream finishes the write before the BLOB is returned and
            // recorded.
            outputStream.close();
        } catch (IOException ioException) {
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
        return blob;
    }

    private String convertStreamToString(InputStream inputStream, int length) throws SQLException {
        // Same fill-and-trim loop as convertStreamToBytes, but the bytes are decoded as
        // ISO-8859-1, which maps each byte to one char, so the string has exactly as many chars as
        // bytes were read.
        byte buffer[] = new byte[length];
        int offset = 0;
        int read = 0;
        try {
            while ((offset < length) && ((read = inputStream.read(buffer, offset, length - offset)) > -1))
                offset += read;
            if (length > offset)
                length = offset;
            String result = new String(buffer, 0, length, "ISO-8859-1");
            return result;
        } catch (IOException ioException) {
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
    }

    private String convertStreamToString(Reader reader, int length) throws SQLException {
        // Character version of the same loop: the buffer holds length chars and is filled until
        // full or -1, then trimmed; e.g. length 1333 with a reader of 50 chars gives a 50-char
        // string.
        char buffer[] = new char[length];
        int offset = 0;
        int read = 0;
        try {
            while ((offset < length) && ((read = reader.read(buffer, offset, length - offset)) > -1))
                offset += read;
            if (length > offset)
                length = offset;
            String result = new String(buffer, 0, length);
            return result;
        } catch (IOException ioException) {
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
    }

    private Clob convertStringToClob(String string) throws SQLException {
        // The string's char count is the limit, so the whole string is copied.
        return convertStreamToClob(new StringReader(string), string.length());
    }

    private Clob convertStreamToClob(InputStream inputStream, int length) throws SQLException {
        // Same steps as the BLOB case, with form code 2 passed as well; the input bytes are
        // written through the CLOB's ASCII output stream, capped at remaining.
        CLOB clob = CLOB.createTemporary(((Oracle9iConnection) getConnection()).getWrappedConnection(), true, 10, (short) 2);
        temporaryClobs.add(clob);
        int bufferSize = clob.getBufferSize();
        byte buffer[] = new byte[bufferSize];
        OutputStream outputStream = clob.getAsciiOutputStream();
        try {
            int remaining;
            int read;
            for (remaining = length; (remaining > 0) && ((read = inputStream.read(buffer)) > 0); remaining -= read)
                outputStream.write(buffer, 0, Math.min(read, remaining));
            outputStream.close();
        } catch (IOException ioException) {
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
        return clob;
    }

    private Clob convertStreamToClob(Reader reader, int length) throws SQLException {
        // Reader version: chars go through the CLOB's character writer in chunks of its buffer
        // size, with the same cap; with setObject's Integer.MAX_VALUE length it copies until the
        // reader returns -1 or 0.
        CLOB clob = CLOB.createTemporary(((Oracle9iConnection) getConnection()).getWrappedConnection(), true, 10, (short) 2);
        temporaryClobs.add(clob);
        int bufferSize = clob.getBufferSize();
        char buffer[] = new char[bufferSize];
        Writer writer = clob.getCharacterOutputStream();
        try {
            int remaining;
            int read;
            for (remaining = length; (remaining > 0) && ((read = reader.read(buffer)) > 0); remaining -= read)
                writer.write(buffer, 0, Math.min(read, remaining));
            writer.close();
        } catch (IOException ioException) {
            StringWriter printWriter = new StringWriter();
            ioException.printStackTrace(new PrintWriter(printWriter));
            throw new SQLException((new StringBuffer()).append("caused by ").append(printWriter.toString()).toString(), null, 999999);
        }
        return clob;
    }

    // Frees the oldest temporary LOBs, keeping as many as there are still pending parameters
    private void cleanupTemporaryLobs() throws SQLException {
        // The keep count is the number of queued parameters plus current parameters, of every
        // kind, not only LOBs. Example: 6 temporary BLOBs with 1 queued and 3 current parameters
        // keeps 4 and frees the first 2. If the sum exceeds the list size, Math.max gives an empty
        // sublist and nothing is freed.
        List blobList = temporaryBlobs.subList(0, Math.max(0, temporaryBlobs.size() - (oracle9iBatchStorage.getParameterCount() + oracle9iBatch.getParameterCount())));
        List clobList = temporaryClobs.subList(0, Math.max(0, temporaryClobs.size() - (oracle9iBatchStorage.getParameterCount() + oracle9iBatch.getParameterCount())));

        // Each LOB is freed on the database side first; clear() on the sublists below then removes
        // those entries from the backing lists, so the kept LOBs move to the front.
        for (int i = 0; i < blobList.size(); i++)
            ((BLOB) blobList.get(i)).freeTemporary();

        for (int i = 0; i < clobList.size(); i++)
            ((CLOB) clobList.get(i)).freeTemporary();

        blobList.clear();
        clobList.clear();
    }

    private void cleanupTemporaryLobsForClose() throws SQLException {
        // Frees every temporary LOB, with no regard to pending parameters, and then empties both
        // lists.
        List blobList = temporaryBlobs;
        List clobList = temporaryClobs;
        for (int i = 0; i < blobList.size(); i++)
            ((BLOB) blobList.get(i)).freeTemporary();

        for (int i = 0; i < clobList.size(); i++)
            ((CLOB) clobList.get(i)).freeTemporary();

        blobList.clear();
        clobList.clear();
    }

    /**
     * Frees all temporary LOBs the same way close does, but leaves the statement open and its
     * recorded parameters and queued rows in place.
     */
    public void cleanupPreparedStatement() throws SQLException {
        cleanupTemporaryLobsForClose();
    }
}
