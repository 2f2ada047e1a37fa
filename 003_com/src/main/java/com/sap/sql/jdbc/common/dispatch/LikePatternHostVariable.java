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
 * Setter for a host variable used as LIKE pattern. It has the rules of VARCHAR, but accepts
 * strings of length 2*n for a column of VARCHAR(n), since escape characters double a pattern.
 * The pattern is converted for the database vendor before it is bound.
 */
final class LikePatternHostVariable extends AbstractHostvariableSetter {

    private final int databaseVendor;

    private LikePatternHostVariable(int databaseVendor) {
        super(Types.VARCHAR);
        this.databaseVendor = databaseVendor;
    }

    /**
     * Unlike the other setters this is not a singleton. Each instance carries the database vendor
     * used to convert the pattern.
     */
    static HostvariableSetter getInstance(int databaseVendor) {
        return new LikePatternHostVariable(databaseVendor);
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
        // A single character is accepted as it is, even a blank.
        if (length > 1) {
            // A column of size 10 gives a limit of 20, so a 21-character pattern is refused. The
            // doubling is done in long so it cannot overflow int. A size of 0 or less disables the
            // limit.
            long size = 2L * hostVarDescriptor.getSize();
            if (size > 0 && length > size) {
                throw createStetterException(
                    "com.sap.sql.jdbc.common_1115",
                    ValueCheckerIssue.TOO_LONG,
                    CommonTypes.getJdbcTypeName(this.m_jdbcType),
                    size,
                    "java.lang.String",
                    length);
            }
            // Only the last character is tested, and on the pattern as the caller wrote it.
            if (x.charAt(length - 1) == ' ') {
                throw createStetterException("com.sap.sql.jdbc.common_1106",
                                             ValueCheckerIssue.BLANK_PADDED_STRING,
                                             CommonTypes.getJdbcTypeName(m_jdbcType)
                );
            }
        }

        // Conversion comes after all checks, so the limits apply to the unconverted pattern.
        stmt.setString(hostVarDescriptor.getPosition(), hostVarDescriptor.convertLikePattern(x, databaseVendor));
    }

    public void setCharacterStream(PreparedStatement stmt,
                                   HostVarDescriptor hostVarDescriptor,
                                   Reader x, int length) throws SQLException,
                                                                ValueCheckerException,
                                                                IOException {
        // The reader's content is bound through setString, so the same checks and the vendor
        // conversion apply.
        String content = checkReaderLength(hostVarDescriptor, x, length);
        setString(stmt, hostVarDescriptor, content);
    }

    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Only a String is dispatched. Any other value is reported as TYPE_MISMATCH with its class
        // name.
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
