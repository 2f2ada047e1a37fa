/*
 * Binds BIT host variables as booleans. setObject unboxes the Boolean value and routes it through
 * the dispatcher's setBoolean.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

final class BitHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new BitHostVariable();

    private BitHostVariable() {
        super(Types.BIT); // types.BIT = -7
    }

    @Override
    public void setBoolean(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, boolean x) throws SQLException {
        stmt.setBoolean(hostvarDescriptor.getPosition(), x);        
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // The value is cast and unboxed here, so it must be a non-null Boolean, the only class in
        // VALID_CLASSES.
        dispatcher.setBoolean((Boolean) value);        
    }

    private static Class<?>[] VALID_CLASSES = { Boolean.class };
    
    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
