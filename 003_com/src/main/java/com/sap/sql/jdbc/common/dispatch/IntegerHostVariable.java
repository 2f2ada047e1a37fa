package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Setter for host variables of JDBC type INTEGER: byte, short and int are accepted.
 */
final class IntegerHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new IntegerHostVariable();

    private IntegerHostVariable() {
        super(Types.INTEGER);
    }

    @Override
    public void setByte(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, byte x) throws SQLException {
        stmt.setByte(hostvarDescriptor.getPosition(), x);
    }

    @Override
    public void setShort(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, short x) throws SQLException {
        stmt.setShort(hostvarDescriptor.getPosition(), x);
    }

    @Override
    public void setInt(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, int x) throws SQLException {
        stmt.setInt(hostvarDescriptor.getPosition(), x);
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Accepted values are Integer, Short or Byte, and intValue is exact for all of them.
        dispatcher.setInt(((Number) value).intValue());
    }

    /**
     * Long is not listed, since a long value can exceed the INTEGER range.
     */
    private static Class<?>[] VALID_CLASSES = { Integer.class, Short.class, Byte.class };

    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
