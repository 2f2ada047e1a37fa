package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Binds typed host variables into a PreparedStatement at the position of the host variable
 * descriptor, letting each JDBC type enforce its own conversions and checks.
 */
public interface HostvariableSetter {

    /**
     * ValueCheckerException reports a value the host variable's type refuses. SQLException comes
     * from the statement itself.
     */
    void setNull(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor) throws ValueCheckerException, SQLException;

    void setBoolean(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, boolean x) throws ValueCheckerException, SQLException;

    void setByte(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte x) throws ValueCheckerException, SQLException;

    void setShort(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, short x) throws ValueCheckerException, SQLException;

    /**
     * Setters are named after the Java type of the value, not the JDBC type of the host variable.
     * An INTEGER host variable also takes setByte and setShort.
     */
    void setInt(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, int x) throws ValueCheckerException, SQLException;

    /**
     * Implementations decide per JDBC type which Java types they take.
     */
    void setLong(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, long x) throws ValueCheckerException, SQLException;

    void setFloat(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, float x) throws ValueCheckerException, SQLException;

    void setDouble(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, double x) throws ValueCheckerException, SQLException;

    void setBigDecimal(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, BigDecimal x) throws ValueCheckerException, SQLException;

    void setDate(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Date x) throws ValueCheckerException, SQLException;

    void setTime(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Time x) throws ValueCheckerException, SQLException;

    /**
     * The calendar interprets the timestamp.
     */
    void setTimestamp(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Timestamp x, Calendar cal) throws SQLException, ValueCheckerException;

    /**
     * For VARCHAR-like types an empty string is refused. So is a string longer than one character
     * that ends in a blank.
     */
    void setString(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, String x) throws ValueCheckerException, SQLException;

    /**
     * For VARBINARY and LONGVARBINARY an empty array is refused.
     */
    void setBytes(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte[] x) throws ValueCheckerException, SQLException;

    void setBlob(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Blob x) throws ValueCheckerException, SQLException;

    void setClob(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Clob x) throws ValueCheckerException, SQLException;

    /**
     * length is the number of characters to read from the reader.
     */
    void setCharacterStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Reader x, int length) throws ValueCheckerException, SQLException, IOException;

    /**
     * length is the number of bytes to read from the stream.
     */
    void setBinaryStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, InputStream x, int length) throws ValueCheckerException, SQLException, IOException;

    /**
     * Chooses the typed setter of the dispatcher from the runtime class of value.
     */
    void dispatchSetObject(SetterDispatcher dispatcher, Object value) throws ValueCheckerException, SQLException;
}
