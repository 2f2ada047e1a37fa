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

/**
 * Setter for VARBINARY host variables; an empty value is rejected.
 */
class VarbinaryHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new VarbinaryHostVariable(Types.VARBINARY);

    /**
     * The JDBC type is a parameter so LONGVARBINARY can reuse these rules with its own type.
     */
    VarbinaryHostVariable(int jdbcType) {
        super(jdbcType);
    }

    @Override
    public void setBytes(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte[] x) throws SQLException, ValueCheckerException {
        // A null array throws NullPointerException here. An empty one is refused before anything
        // is bound.
        if (x.length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1108", ValueCheckerIssue.EMPTY_BYTE_ARRAY, CommonTypes.getJdbcTypeName(m_jdbcType));
        }
        stmt.setBytes(hostvarDescriptor.getPosition(), x);
    }

    @Override
    public void setBinaryStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, InputStream x, int length) throws SQLException, IOException, ValueCheckerException {
        // The stream is read into memory with its exact length enforced, then goes through setBytes.
        byte[] content = checkInputStreamLength(hostvarDescriptor, x, length);
        // The stream's content goes through setBytes, so an empty stream is refused too.
        setBytes(stmt, hostvarDescriptor, content);
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws ValueCheckerException, SQLException {
        // Only a byte array is dispatched. Any other class, an InputStream included, is reported
        // as TYPE_MISMATCH with its class name.
        if (value instanceof byte[]) {
            dispatcher.setBytes((byte[]) value);
            return;
        }

        throw createStetterException("com.sap.sql.jdbc.common_1112", ValueCheckerIssue.TYPE_MISMATCH, CommonTypes.getJdbcTypeName(m_jdbcType), value.getClass().getName());
    }

    private static Class<?>[] VALID_CLASSES = { byte[].class, InputStream.class };

    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
