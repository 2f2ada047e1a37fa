/*
 * Binds CHAR host variables. A string is checked against the descriptor by the inherited
 * checkLength before binding. A character stream is read fully into a String by checkReaderLength
 * and then follows the same path. setObject accepts only String values.
 */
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

final class CharHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new CharHostVariable();

    private CharHostVariable() {
        super(Types.CHAR); // types.CHAR = 1
    }

    @Override
    public void setString(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, String x) throws SQLException, ValueCheckerException {
        // The check runs before binding, so a string that fails it never reaches the statement.
        // The source type name is passed along for the check.
        checkLength(x.length(), "java.lang.String", hostvarDescriptor);
        stmt.setString(hostvarDescriptor.getPosition(), x);
    }
    
   @Override
    public void setCharacterStream(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, Reader x, int length) throws SQLException, ValueCheckerException, IOException {
        // Converting the reader's content to a String lets setString's length check cover streamed
        // input too.
        String content = checkReaderLength(hostvarDescriptor, x, length);
        setString(stmt, hostvarDescriptor, content);
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        if (value instanceof String) {
            dispatcher.setString((String) value);
            return;
        }
    
        // Any non-String value, for example an Integer, ends in a type mismatch naming the JDBC
        // type and java.lang.Integer.
        throw createStetterException("com.sap.sql.jdbc.common_1112", ValueCheckerIssue.TYPE_MISMATCH, CommonTypes.getJdbcTypeName(m_jdbcType), value.getClass().getName());     
    }
    
    private static Class<?>[] VALID_CLASSES = { String.class, Reader.class };
    
    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
