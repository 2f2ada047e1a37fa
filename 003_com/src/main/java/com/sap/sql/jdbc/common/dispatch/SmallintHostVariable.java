package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Setter for host variables of JDBC type SMALLINT: byte and short are accepted.
 */
final class SmallintHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new SmallintHostVariable();

    private SmallintHostVariable() {
        super(Types.SMALLINT);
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
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Accepted values are Short or Byte, and shortValue is exact for both.
        dispatcher.setShort(((Number) value).shortValue());
    }

    /**
     * Integer is not listed, since an int can exceed the SMALLINT range of -32768 to 32767.
     */
    private static Class<?>[] VALID_CLASSES = { Short.class, Byte.class };

    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
