/*
 * Binds BLOB host variables. A byte array goes straight to setBytes once it is known to be
 * non-empty. A stream is handed to the driver wrapped in SecureLengthInputStream, so the driver
 * reads exactly the declared number of bytes. A Blob becomes such a stream using its own length,
 * and a null Blob becomes SQL NULL. setObject accepts Blob and byte-array values.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

final class BlobHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new BlobHostVariable();

    /**
     * Counts the bytes passed through and throws IOException if the stream ends before
     * expectedLength or delivers any byte beyond it. This keeps the length given to the driver
     * equal to what it actually reads.
     */
    private final static class SecureLengthInputStream extends InputStream {
        private final InputStream wrappedStream;
        private final int         expectedLength;
        /**
         * Running total of bytes delivered, shared by both read methods.
         */
        private int               bytesRead = 0;

        SecureLengthInputStream(InputStream aStream, int aLength) {
            wrappedStream = aStream;
            expectedLength = aLength;
        }

        @Override
        public int read() throws IOException {
            int value = wrappedStream.read();
            // -1 marks the end of the stream; reaching it early, for example after 3 of 5 bytes,
            // fails.
            if( value == -1 ) {
                // check for unexpected end
                if( bytesRead < expectedLength ) {
                    throw new IOException("unexpected end of stream");
                }
            } else {
                bytesRead++;
                if( bytesRead > expectedLength ) {
                    throw new IOException("stream exceeds expected length");
                } else {
                    // check for later additional bytes
                    if( bytesRead == expectedLength ) {
                        int extraByte = wrappedStream.read();
                        if( extraByte != -1 ) {
                            throw new IOException("stream exceeds expected length");
                        }
                    }
                }
            }
            
            return value;
        }

        /**
         * Passed through unchanged; available does not affect the byte count.
         */
        @Override
        public int available() throws IOException {
            return wrappedStream.available();
        }

        @Override
        public void close() throws IOException {
            wrappedStream.close();
        }

        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            // With expectedLength 10, reads of 6 and 4 bytes reach 10 and trigger the look-ahead,
            // and a later -1 passes the end check. If the second read had returned 5, the total of
            // 11 would throw.
            int readThisCall = wrappedStream.read(buffer, off, len);
            if( readThisCall >= 0 ) {
                bytesRead += readThisCall;
                if( bytesRead > expectedLength ) {
                    throw new IOException("stream exceeds expected length");
                } else {
                    // check for later additional bytes
                    if( bytesRead == expectedLength ) {
                        int extraByte = wrappedStream.read();
                        if( extraByte != -1 ) {
                            throw new IOException("stream exceeds expected length");
                        }
                    }
                }
            } else {
                // end of file reached: must be expected end
                if( bytesRead < expectedLength ) {
                    throw new IOException("unexpected end of stream");
                }
            }
            
            return readThisCall;
        }
    }
    
    private BlobHostVariable() {
        super(Types.BLOB); // types.BLOB = 2004
    }

    @Override
    public void setBytes(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte[] x) throws SQLException, ValueCheckerException {
        if(x.length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1108", ValueCheckerIssue.EMPTY_BYTE_ARRAY, CommonTypes.getJdbcTypeName(m_jdbcType));
        }
        stmt.setBytes(hostvarDescriptor.getPosition(), x);   
    }

    @Override
    public void setBinaryStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, InputStream inputStream, int length) throws SQLException, ValueCheckerException {
        // A zero length is rejected here as an empty value before any wrapping, matching the
        // empty-array rule in setBytes.
        if(length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1108", ValueCheckerIssue.EMPTY_BYTE_ARRAY, CommonTypes.getJdbcTypeName(m_jdbcType));
        }
        
        /*
         * The incoming stream is wrapped in a stream that throws an IOException
         * when it ends before the given length or delivers more data than that.
         */
        
        stmt.setBinaryStream(hostvarDescriptor.getPosition(), new SecureLengthInputStream(inputStream, length), length);   
    }

    @Override
    public void setBlob(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Blob blob) throws SQLException, ValueCheckerException {
        // A null Blob is bound as SQL NULL through the inherited setNull rather than as a stream.
        if(blob == null) {
            setNull(stmt, hostvarDescriptor);
        } else {
            // The Blob's own length becomes the expected stream length, so an empty Blob is
            // rejected by setBinaryStream just like an empty array.
            setBinaryStream(stmt, hostvarDescriptor, blob.getBinaryStream(), (int) blob.length());
        }
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Blob values go through setBlob and byte arrays through setBytes; every other class ends
        // in a type mismatch.
        if(value instanceof Blob) {
            dispatcher.setBlob((Blob) value);
        } else if(value instanceof byte[]) {
            dispatcher.setBytes((byte[]) value);
        } else {
            throw createStetterException("com.sap.sql.jdbc.common_1112", ValueCheckerIssue.TYPE_MISMATCH, CommonTypes.getJdbcTypeName(m_jdbcType), value.getClass().getName());
        }
    }

    private static Class<?>[] VALID_CLASSES = { byte[].class, Blob.class, InputStream.class };
    
    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
