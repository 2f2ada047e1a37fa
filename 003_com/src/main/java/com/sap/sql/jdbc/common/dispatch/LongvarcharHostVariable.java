package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;

import java.io.IOException;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Setter for LONGVARCHAR host variables, with the rules of VARCHAR: no empty string, no trailing
 * blank, no value longer than the column.
 */
final class LongvarcharHostVariable extends AbstractHostvariableSetter {

    static HostvariableSetter INSTANCE = new LongvarcharHostVariable();

    private LongvarcharHostVariable() {
        super(Types.LONGVARCHAR);
    }

    public void setString(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor,
                          String x) throws SQLException, ValueCheckerException {
        // A null string throws NullPointerException here.
        int length = x.length();
        if (length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1105",
                                         ValueCheckerIssue.EMPTY_STRING,
                                         CommonTypes.getJdbcTypeName(m_jdbcType)
            );
        }
        // a single character is accepted as it is, even a blank
        if (length > 1) {
            checkLength(length, "java.lang.String", hostVarDescriptor);
            // Only the last character is tested: "ab " is refused, while " ab" and "a b" are
            // bound.
            if (x.charAt(length - 1) == ' ') {
                throw createStetterException("com.sap.sql.jdbc.common_1106",
                                             ValueCheckerIssue.BLANK_PADDED_STRING,
                                             CommonTypes.getJdbcTypeName(m_jdbcType)
                );
            }
        }

        // The value is bound unchanged, with no trimming or padding.
        stmt.setString(hostVarDescriptor.getPosition(), x);
    }

    public void setCharacterStream(PreparedStatement stmt,
                                   HostVarDescriptor hostVarDescriptor,
                                   Reader x, int length) throws SQLException,
                                                                ValueCheckerException,
                                                                IOException {
        // The reader's content is bound through setString, so the same rules apply.
        String content = checkReaderLength(hostVarDescriptor, x, length);
        setString(stmt, hostVarDescriptor, content);
    }

    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Only a String is dispatched. Any other value, a Reader included, is reported as
        // TYPE_MISMATCH with its class name.
        if (value instanceof String) {
            dispatcher.setString((String) value);
        } else {
            throw createStetterException("com.sap.sql.jdbc.common_1112",
                                         ValueCheckerIssue.TYPE_MISMATCH,
                                         CommonTypes.getJdbcTypeName(m_jdbcType),
                                         value.getClass().getName()
            );
        }
    }

    private static Class<?>[] VALID_CLASSES = {
        String.class, Reader.class
    };
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
