package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Sets the value of one host variable of a prepared statement: the value is checked and passed
 * on to the {@link HostvariableSetter} of the host variable's type.
 */
public interface SetterDispatcher {

    /**
     * Each call sets the one host variable this dispatcher was made for.
     */
    void setNull() throws SQLException, ValueCheckerException;

    void setBoolean(boolean x) throws SQLException, ValueCheckerException;

    void setByte(byte x) throws SQLException, ValueCheckerException;

    void setShort(short x) throws SQLException, ValueCheckerException;

    void setInt(int x) throws SQLException, ValueCheckerException;

    void setLong(long x) throws SQLException, ValueCheckerException;

    void setFloat(float x) throws SQLException, ValueCheckerException;

    void setDouble(double x) throws SQLException, ValueCheckerException;

    void setBigDecimal(BigDecimal x) throws SQLException, ValueCheckerException;

    void setString(String x) throws SQLException, ValueCheckerException;

    void setBytes(byte[] x) throws SQLException, ValueCheckerException;

    void setDate(Date x) throws SQLException, ValueCheckerException;

    void setTime(Time x) throws SQLException, ValueCheckerException;

    /**
     * There is no calendar parameter. The dispatcher chooses the calendar it passes to
     * HostvariableSetter.setTimestamp.
     */
    void setTimestamp(Timestamp x) throws SQLException, ValueCheckerException;

    /**
     * length is the number of bytes to read from the stream.
     */
    void setBinaryStream(InputStream x, int length) throws SQLException, ValueCheckerException, IOException;

    /**
     * length is the number of characters to read from the reader.
     */
    void setCharacterStream(Reader x, int length) throws SQLException, ValueCheckerException, IOException;

    void setBlob(Blob x) throws SQLException, ValueCheckerException;

    void setClob(Clob x) throws SQLException, ValueCheckerException;

    /**
     * Sets the value by the typed method that fits its runtime class.
     */
    void setObject(Object x) throws SQLException, ValueCheckerException;
}
