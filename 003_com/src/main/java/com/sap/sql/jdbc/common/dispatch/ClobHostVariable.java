/*
 * Binds CLOB host variables. A non-empty string binds directly. A reader is passed to the driver
 * wrapped in SecureLengthReader, so exactly the declared number of characters flows. A Clob
 * becomes such a reader using its own length, and a null Clob becomes SQL NULL. setObject accepts
 * Clob and String values.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

final class ClobHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new ClobHostVariable();

    /**
     * Securely limit the length of the wrapped reader.
     */
    private final static class SecureLengthReader extends Reader {

        private final int expectedLength;
        private final Reader wrappedReader;
        /**
         * Running total of characters delivered across all read calls.
         */
        private int charactersRead;

        SecureLengthReader(Reader aReader, int aLength) {
            wrappedReader = aReader;
            expectedLength = aLength;
            charactersRead = 0;
        }

        @Override
        public void close() throws IOException {
            wrappedReader.close();
        }

        /**
         * java.io.Reader routes its single-character and whole-array reads through this method, so
         * every read path is counted.
         */
        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            int readThisCall = wrappedReader.read(cbuf, off, len);
            
            if (readThisCall >= 0) {
                charactersRead += readThisCall;
                
                // With expectedLength 8, reads of 5 and then 4 characters give 9 and throw.
                if (charactersRead > expectedLength) {
                    throw new IOException("stream exceeds expected length");
                } 
                
                /* check for later additional characters */
                if (charactersRead == expectedLength) {
                    // On reaching the exact length, one more character is read ahead so that
                    // surplus text is reported at once; any character found throws.
                    int extraChar = wrappedReader.read();
                    if (extraChar != -1) {
                        throw new IOException("stream exceeds expected length");
                    }
                }
            } else {
                /* file properly fully read ? */
                if (charactersRead < expectedLength) {
                    throw new IOException("unexpected end of stream");
                }
            }

            return readThisCall;
        }

        @Override
        public boolean ready() throws IOException {
            return wrappedReader.ready();
        }
        
    }

    private ClobHostVariable() {
        super(Types.CLOB); // Types.CLOB = 2005
    }

    @Override
    public void setString(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, String x) throws SQLException, ValueCheckerException {
        // An empty string is rejected with the empty-string issue; unlike CHAR, there is no size
        // check against the descriptor here.
        if (x.length() == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1105", ValueCheckerIssue.EMPTY_STRING, CommonTypes.getJdbcTypeName(m_jdbcType));
        }
        
        stmt.setString(hostvarDescriptor.getPosition(), x);
    }

    @Override
    public void setClob(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Clob x) throws SQLException, ValueCheckerException {
        // A null Clob is bound as SQL NULL through the inherited setNull.
        if(x == null) {
            setNull(stmt, hostvarDescriptor);
        } else {
            // The Clob's length becomes the expected reader length, so an empty Clob fails the
            // zero-length check in setCharacterStream.
            setCharacterStream(stmt, hostvarDescriptor, x.getCharacterStream(), (int) (x.length()));   
        }
    }
    
    @Override
    public void setCharacterStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Reader reader, int length) throws SQLException, ValueCheckerException {
        // A zero length is rejected before wrapping, matching the empty-string rule in setString.
        if (length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1105", ValueCheckerIssue.EMPTY_STRING, CommonTypes.getJdbcTypeName(m_jdbcType));
        }

        /*
         * The incoming reader is wrapped in a reader that throws an IOException
         * when it ends before the given length or delivers more characters than that.
         */
        stmt.setCharacterStream(hostvarDescriptor.getPosition(), new SecureLengthReader(reader, length), length);
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Clob values go through setClob and strings through setString; every other class ends in
        // a type mismatch.
        if (value instanceof Clob) {
            dispatcher.setClob((Clob) value);
        } else if (value instanceof String) {
            dispatcher.setString((String) value);
        } else {
            throw createStetterException("com.sap.sql.jdbc.common_1112", ValueCheckerIssue.TYPE_MISMATCH, CommonTypes.getJdbcTypeName(m_jdbcType), value.getClass()
                    .getName());
        }
    }

    private static Class<?>[] VALID_CLASSES = { String.class, Clob.class, Reader.class };
    
    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
