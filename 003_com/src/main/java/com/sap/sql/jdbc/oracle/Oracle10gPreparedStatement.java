/*
 * Binds statement parameters for an Oracle connection, routing large values into LOBs and running
 * batches so that a failed batch leaves no partial work. The stream setters and setObject choose a
 * binding by length. Short input is read fully into a String or byte array, and longer input is
 * copied into a temporary BLOB or CLOB created on the wrapped connection. Every temporary LOB is
 * recorded in one of two lists and freed by the shared cleanup, which close, executeBatch and
 * cleanupPreparedStatement each call. Each execute variant first asks the connection to set
 * end-to-end tracing and then delegates to the base class.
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
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleSavepoint;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Prepared statement for Oracle 10g. Large stream and string parameters are bound through temporary BLOBs/CLOBs,
 * which are freed when the statement is closed, after a batch, or when the statement is cleaned up.
 */
public class Oracle10gPreparedStatement extends BasicPreparedStatement {

    /**
     * Temporary BLOBs created by convertStreamToBlob; each stays referenced here until
     * cleanupTemporaryLobsForClose frees it and empties the list.
     */
    private ArrayList temporaryBlobs = new ArrayList();
    /**
     * Same role for the temporary CLOBs created by both convertStreamToClob overloads.
     */
    private ArrayList temporaryClobs = new ArrayList();

    public Oracle10gPreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql) {
        super(factory, conn, ps, sql);
    }

    /**
     * Closes the statement and frees all temporary BLOBs and CLOBs created for its parameters.
     */
    public void close() throws SQLException {
        // The cleanup runs in finally, so the LOBs are freed even when closing the wrapped
        // statement throws; an exception thrown by the cleanup itself replaces one from
        // super.close.
        try {
            super.close();
        } finally {
            cleanupTemporaryLobsForClose();
        }
    }

    /**
     * The connection must be an Oracle10gConnection, otherwise the cast throws ClassCastException
     * before anything runs; tracing is set on every call, just before the base class executes, and
     * the other five execute methods repeat this pattern.
     */
    public int executeUpdate(String sql) throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.executeUpdate(sql);
    }

    public boolean execute(String sql) throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.execute(sql);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.executeQuery(sql);
    }

    /**
     * No LOB cleanup happens here, so temporary LOBs bound for this execution stay allocated until
     * a batch, close or cleanupPreparedStatement.
     */
    public boolean execute() throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.execute();
    }

    public ResultSet executeQuery() throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.executeQuery();
    }

    public int executeUpdate() throws SQLException {
        Oracle10gConnection oracleConn = (Oracle10gConnection)getConnection();

        oracleConn.setEndToEndTracing();
        return super.executeUpdate();
    }

    /**
     * Executes the batch behind a savepoint. If the batch does not complete, the work is rolled back to the savepoint;
     * a failing batch is reported as a BatchUpdateException with empty update counts. Temporary LOBs are freed
     * afterwards in any case.
     */
    public int[] executeBatch() throws SQLException {
        // Stays null until the batch returns; on success the base class's update counts are
        // returned unchanged.
        int res[] = null;

        // The original auto-commit setting is remembered so the outer finally can restore it, and
        // so a successful batch can be committed explicitly in place of the automatic commit.
        boolean autocommit = getConnection().getAutoCommit();
        if (autocommit) {
            // Ensure that we do not accidentally disable rollbacks using
            // the autocommit feature
            getConnection().setAutoCommit(false);
        }
        try {
            // Starts true and is cleared only after the batch and the optional commit succeed, so
            // any exception, not only BatchUpdateException, leads to the rollback in the finally
            // block.
            boolean rollback = true;

            Oracle10gConnection oraConn = (Oracle10gConnection)getConnection();
            OracleConnection rawOraConn = oraConn.getWrappedConnection();

            // The savepoint is taken on the raw Oracle connection after auto-commit is off, so
            // rolling back to it undoes only this batch's work.
            OracleSavepoint save = rawOraConn.oracleSetSavepoint();
            try {
                oraConn.setEndToEndTracing();
                res = super.executeBatch();
                // Only when auto-commit was on before the call is the batch committed here;
                // otherwise the caller's transaction stays open.
                if (autocommit) {
                    getConnection().commit();
                }
                rollback = false;
                return res;
            } catch (BatchUpdateException e) {
                // The rethrown exception carries an empty update-count array, the original
                // SQLState and error code, and the original stack trace as text in its message;
                // other SQLExceptions propagate unchanged after the rollback.
                res = new int[0];
                StringWriter s = new StringWriter();
                e.printStackTrace(new PrintWriter(s));
                throw new BatchUpdateException("Batch rolled back. Caused by " + s.toString(), e.getSQLState(), e
                        .getErrorCode(), res);
            } finally {
                // Runs before the LOB cleanup, so the rollback happens while the temporary LOBs
                // still exist.
                if (rollback) {
                    rawOraConn.oracleRollback(save);
                }
                // Temporary LOBs are freed after every batch, successful or not, so parameters
                // bound through them must be set again before another execution.
                this.cleanupTemporaryLobsForClose();
            }
        } finally {
            // Restores auto-commit even if the batch, the rollback or the cleanup threw.
            if (autocommit) {
                getConnection().setAutoCommit(true);
            }
        }
    }

    /**
     * Streams of up to 1333 bytes become a String and longer ones a temporary CLOB; for example,
     * length 1333 is bound via setString and 1334 via setClob. A null stream binds SQL NULL
     * through setString, which also applies the NCHAR form.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        if (x == null) {
            setString(parameterIndex, null);
        } else if (length <= 1333) {
            setString(parameterIndex, convertStreamToString(x, length));
        } else {
            setClob(parameterIndex, convertStreamToClob(x, length));
        }
    }

    /**
     * Same split for binary data with a limit of 4000: up to 4000 bytes are bound as a byte array
     * and anything longer through a temporary BLOB, while null binds NULL via setBytes.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        if (x == null) {
            setBytes(parameterIndex, null);
        } else if (length <= 4000) {
            setBytes(parameterIndex, convertStreamToBytes(x, length));
        } else {
            setBlob(parameterIndex, convertStreamToBlob(x, length));
        }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        super.setBytes(parameterIndex, x);
    }

    /**
     * Mirrors setAsciiStream with a limit of 1333 characters, reading through the Reader overloads
     * so no byte decoding takes place.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        if (reader == null) {
            setString(parameterIndex, null);
        } else if (length <= 1333) {
            String s = convertStreamToString(reader, length);
            setString(parameterIndex, s);
        } else {
            setClob(parameterIndex, convertStreamToClob(reader, length));
        }
    }

    /**
     * Sets the national character form on the wrapped Oracle statement before handing the CLOB to
     * the base class, matching the form the temporary CLOBs from convertStreamToClob are created
     * with.
     */
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        ((OraclePreparedStatement)prepStmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
        // force the national character form for CLOBs
        super.setClob(parameterIndex, x);
    }

    /**
     * Applies the NCHAR form whatever sqlType is, so NULLs for non-character columns get it as
     * well.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        ((OraclePreparedStatement)prepStmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
        // the NCHAR form of use is set explicitly before binding NULL
        super.setNull(parameterIndex, sqlType);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        ((OraclePreparedStatement)prepStmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
        // see comment in setNull(int, int)
        super.setNull(parameterIndex, sqlType, typeName);
    }

    /**
     * Streams, readers, CLOBs and Strings are routed through this class's own setters, and any
     * other type goes to the base class. Streams are given Integer.MAX_VALUE as their length,
     * which is above both thresholds, so they always end up in a temporary LOB that is filled
     * until the stream ends.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream)x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader)x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob)x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String)x);
        } else {
            super.setObject(parameterIndex, x);
        }
    }

    /**
     * targetSqlType is ignored for the four routed types and passed on only for other values.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream)x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader)x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob)x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String)x);
        } else {
            super.setObject(parameterIndex, x, targetSqlType);
        }
    }

    /**
     * Same routing as the other overloads; targetSqlType and scale reach only the base class.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream)x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader)x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob)x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String)x);
        } else {
            super.setObject(parameterIndex, x, targetSqlType, scale);
        }
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        ((OraclePreparedStatement)prepStmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
        // Null and strings of up to 10922 characters use the base setter, while longer strings,
        // for example one of 10923 characters, are bound with setStringForClob; the NCHAR form is
        // set first in both cases.
        if ((x == null) || (x.length() <= 10922)) {
            super.setString(parameterIndex, x);
        } else {
            // long values are bound as CLOB
            ((OraclePreparedStatement)prepStmt).setStringForClob(parameterIndex, x);
        }
    }

    /**
     * Allocates the full length up front, then reads until the array is filled or the stream
     * reports end with -1; a read of 0 does not end the loop. If the stream ends early, the array
     * is copied down to the bytes actually read, so length 4000 with 10 available bytes gives a
     * 10-byte array.
     */
    private byte[] convertStreamToBytes(InputStream x, int length) throws SQLException {
        byte[] hdl = new byte[length];
        int total_read = 0;
        // first read everything
        try {
            int read = 0;
            while ((total_read < length) && (read = x.read(hdl, total_read, length - total_read)) > -1) {
                // remember even if read == 0
                total_read += read;
            }
            if (length > total_read) {
                byte[] tmp = new byte[length = total_read];
                System.arraycopy(hdl, 0, tmp, 0, length);
                hdl = tmp;
            }
            return hdl;
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            // IOExceptions are rewrapped as SQLException with a null SQLState, vendor code 999999
            // and the printed stack trace in the message, and the other converters do the same.
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    private Blob convertBytesToBlob(byte[] theBytes) throws SQLException {
        ByteArrayInputStream is = new ByteArrayInputStream(theBytes);
        return this.convertStreamToBlob(is, theBytes.length);
    }

    private Blob convertStreamToBlob(InputStream x, int length) throws SQLException {
        // The BLOB is created on the unwrapped Oracle connection with caching enabled and must be
        // freed explicitly, which is why it is recorded before any data is written.
        BLOB temporary =
                BLOB.createTemporary(((Oracle10gConnection)getConnection()).getWrappedConnection(), true,
                        10);
        // Registering first means the cleanup still frees this BLOB even if reading or writing
        // fails below.
        temporaryBlobs.add(temporary);
        int chunkSize = temporary.getBufferSize();
        byte[] buffer = new byte[chunkSize];
        OutputStream os = temporary.getBinaryOutputStream();
        try {
            int readBytes = 0;
            // Each read fills at most one buffer of getBufferSize bytes, and the write is capped
            // by the remaining length. Length may go negative, which ends the loop: with length
            // 5000 and a read of 6000 bytes, 5000 are written and length becomes -1000. A read of
            // 0 or -1 also stops it, so a shorter stream yields a shorter BLOB.
            while ((length > 0) && (readBytes = x.read(buffer)) > 0) {
                os.write(buffer, 0, Math.min(readBytes, length));
                length -= readBytes;
            }
            // Closing the output stream flushes the written data into the LOB before it is
            // returned for binding.
            os.close();
            return temporary;
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    /**
     * Uses the same reading scheme as convertStreamToBytes, but decodes the bytes read as
     * ISO-8859-1, one character per byte, so the String has as many characters as bytes were read.
     */
    private String convertStreamToString(InputStream x, int length) throws SQLException {
        byte[] hdl = new byte[length];
        int total_read = 0;
        // first read everything
        try {
            int read = 0;
            while ((total_read < length) && (read = x.read(hdl, total_read, length - total_read)) > -1) {
                // remember even if read == 0
                total_read += read;
            }
            if (length > total_read) {
                length = total_read;
            }
            return new String(hdl, 0, length, "ISO-8859-1");
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    /**
     * Character counterpart that fills a char array of the given length from the Reader and builds
     * the String from only the characters actually read.
     */
    private String convertStreamToString(Reader x, int length) throws SQLException {
        char[] hdl = new char[length];
        int total_read = 0;

        // first read everything
        try {
            int read = 0;
            while ((total_read < length) && (read = x.read(hdl, total_read, length - total_read)) > -1) {
                // remember even if read == 0
                total_read += read;
            }
            if (length > total_read) {
                length = total_read;
            }
            return new String(hdl, 0, length);
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    private Clob convertStringToClob(String theString) throws SQLException {
        StringReader r = new StringReader(theString);
        return this.convertStreamToClob(r, theString.length());
    }

    /**
     * Creates a temporary CLOB in the national character form and copies the stream into it
     * through the CLOB's ASCII output stream, using the same bounded chunk loop as
     * convertStreamToBlob.
     */
    private Clob convertStreamToClob(InputStream x, int length) throws SQLException {
        CLOB temporary =
                CLOB.createTemporary(((Oracle10gConnection)getConnection()).getWrappedConnection(), true,
                        10, OraclePreparedStatement.FORM_NCHAR);
        temporaryClobs.add(temporary);
        int chunkSize = temporary.getBufferSize();
        byte[] buffer = new byte[chunkSize];
        OutputStream os = temporary.getAsciiOutputStream();
        try {
            int readBytes = 0;
            while ((length > 0) && (readBytes = x.read(buffer)) > 0) {
                os.write(buffer, 0, Math.min(readBytes, length));
                length -= readBytes;
            }
            os.close();
            return temporary;
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    /**
     * Reader version that writes through the CLOB's character stream, stopping after length
     * characters or when read returns 0 or -1.
     */
    private Clob convertStreamToClob(Reader x, int length) throws SQLException {
        CLOB temporary =
                CLOB.createTemporary(((Oracle10gConnection)getConnection()).getWrappedConnection(), true,
                        10, OraclePreparedStatement.FORM_NCHAR);
        temporaryClobs.add(temporary);
        int chunkSize = temporary.getBufferSize();
        char[] buffer = new char[chunkSize];
        Writer wr = temporary.getCharacterOutputStream();
        try {
            int readChars = 0;
            while ((length > 0) && (readChars = x.read(buffer)) > 0) {
                wr.write(buffer, 0, Math.min(readChars, length));
                length -= readChars;
            }
            wr.close();
            return temporary;
        } catch (IOException e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            throw new SQLException("caused by " + s.toString(), null, 999999);
        }
    }

    /**
     * Frees every recorded BLOB, then every CLOB, and empties both lists only after all frees have
     * succeeded; if a free throws, the lists keep their entries.
     */
    private void cleanupTemporaryLobsForClose() throws SQLException {
        List invalidTemporaryBlobs = this.temporaryBlobs;
        List invalidTemporaryClobs = this.temporaryClobs;

        // first free all temporary LOBs
        for (int i = 0; i < invalidTemporaryBlobs.size(); ++i) {
            BLOB temporaryBlob = (BLOB)invalidTemporaryBlobs.get(i);
            temporaryBlob.freeTemporary();
        }
        for (int i = 0; i < invalidTemporaryClobs.size(); ++i) {
            CLOB temporaryClob = (CLOB)invalidTemporaryClobs.get(i);
            temporaryClob.freeTemporary();
        }

        // then forget them
        invalidTemporaryBlobs.clear();
        invalidTemporaryClobs.clear();
    }

    /**
     * Public entry point for freeing the temporary LOBs without closing the statement.
     */
    public void cleanupPreparedStatement() throws SQLException {
        this.cleanupTemporaryLobsForClose();
    }

}
