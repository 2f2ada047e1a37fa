/*
 * Binds character values to VARCHAR host variables of a prepared statement after validating them,
 * and lists the Java types accepted for such a variable. String input is rejected when empty.
 * Beyond one character, it is rejected when checkLength refuses it or when it ends in a blank.
 * Reader input is first read into a String and then goes through the same String path. Generic
 * object values are passed to the dispatcher's setString when they are Strings, and any other type
 * raises a type-mismatch exception.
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

final class VarcharHostVariable extends AbstractHostvariableSetter {
         
    /**
     * Shared instance; the class is final and its constructor private, so no other instance is
     * created outside this class.
     */
    static HostvariableSetter INSTANCE = new VarcharHostVariable();   
    private VarcharHostVariable(){
        super(Types.VARCHAR);
    }
   
    /**
     * 
     * {@inheritDoc}
     */
    public void setString(PreparedStatement stmt, HostVarDescriptor hostVarDescriptor,
                          String x) throws SQLException, ValueCheckerException {

        // A one-character string skips both the length check and the trailing-blank check, so "a"
        // and even " " are bound as given; only the empty string is refused at this length.
        int length = x.length();
        if (length == 0) {
            throw createStetterException("com.sap.sql.jdbc.common_1105",
                                         ValueCheckerIssue.EMPTY_STRING,
                                         CommonTypes.getJdbcTypeName(m_jdbcType)
            );
        }
        if (length > 1) {
            checkLength(length, "java.lang.String", hostVarDescriptor);
            // The trailing-blank test runs only after checkLength returns; e.g. "ab " (length 3)
            // is rejected here while "ab" is bound.
            if (x.charAt(length - 1) == ' ') {
                throw createStetterException("com.sap.sql.jdbc.common_1106",
                                             ValueCheckerIssue.BLANK_PADDED_STRING,
                                             CommonTypes.getJdbcTypeName(m_jdbcType)
                );
            }
        }

        stmt.setString(hostVarDescriptor.getPosition(), x);
    }
    
    public void setCharacterStream(PreparedStatement stmt, 
                                   HostVarDescriptor hostVarDescriptor, 
                                   Reader x, int length) throws SQLException, 
                                                                ValueCheckerException, 
                                                                IOException {
        // checkReaderLength gets the declared length and yields the reader's content as a String.
        // The declared length then goes through checkLength like a String length. The content
        // passes through setString, so empty or blank-padded stream content is refused as well.
        String content = checkReaderLength(hostVarDescriptor, x, length);
        checkLength(length, "java.io.Reader", hostVarDescriptor );
        setString(stmt, hostVarDescriptor, content);
    }

    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Only String values are bound here; any other class raises TYPE_MISMATCH with that
        // class's name in the message.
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
    
    /**
     * Java types accepted for a VARCHAR host variable; getValidClasses hands out this same array
     * instance.
     */
    private static Class<?>[] VALID_CLASSES = {
        String.class, Reader.class
    };
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }

}
