/*
 * Binds fixed-length BINARY host variables. A byte array must be non-empty and exactly as long as
 * the descriptor's size before it is bound. A stream is first read into an array by
 * checkInputStreamLength and then goes through the same setBytes checks. setObject accepts only
 * byte arrays.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

final class BinaryHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new BinaryHostVariable();

    private BinaryHostVariable() {
        super(Types.BINARY); // types.BINARY = -2
    }

    @Override
    public void setBytes(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte[] x) throws SQLException, ValueCheckerException {
        // The empty check comes before the size check, so a zero-length array reports the
        // empty-array issue rather than a length mismatch.
        if (x.length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1108", ValueCheckerIssue.EMPTY_BYTE_ARRAY, CommonTypes.getJdbcTypeName(m_jdbcType));
        }
        
        // The length must match exactly. For example, a descriptor size of 4 with a 3-byte array
        // throws a length-mismatch issue carrying 3 and 4.
        if (x.length != hostvarDescriptor.getSize()) {
            throw createStetterException("com.sap.sql.jdbc.common_1107", ValueCheckerIssue.LENGTH_MISMATCH, x.length, hostvarDescriptor.getSize());
        }
        
        stmt.setBytes(hostvarDescriptor.getPosition(), x);   
    }
    
    @Override
    public void setBinaryStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, InputStream x, int length) throws SQLException, IOException, ValueCheckerException  {
        // The stream's content comes back as an array, so the emptiness and size checks in
        // setBytes also apply to streamed input.
        byte[] content = checkInputStreamLength(hostvarDescriptor, x, length);
        setBytes(stmt, hostvarDescriptor, content);
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws ValueCheckerException, SQLException {
        if (value instanceof byte[]) {
            dispatcher.setBytes((byte[]) value);
            return;
        }
        
        // Any value that is not a byte array ends here with a type-mismatch issue naming the JDBC
        // type and the value's class.
        throw createStetterException("com.sap.sql.jdbc.common_1112", ValueCheckerIssue.TYPE_MISMATCH, CommonTypes.getJdbcTypeName(m_jdbcType), value.getClass().getName());
    }

    private static Class<?>[] VALID_CLASSES = { byte[].class, InputStream.class };
    
    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
