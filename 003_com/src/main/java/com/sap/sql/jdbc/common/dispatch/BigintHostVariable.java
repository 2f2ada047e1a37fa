/*
 * Binds BIGINT host variables on a PreparedStatement. The byte, short, int and long setters pass
 * the value unchanged to the matching JDBC setter at the descriptor's position. A setObject value
 * is widened to long and sent back through the dispatcher's setLong. The constructor is private,
 * so INSTANCE is the only object of this class.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.tree.HostVarDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

final class BigintHostVariable extends AbstractHostvariableSetter {

    // Singleton instance
    static HostvariableSetter INSTANCE = new BigintHostVariable();

    private BigintHostVariable() {
        super(Types.BIGINT); // types.BIGINT = -5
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
    public void setLong(PreparedStatement stmt, HostVarDescriptor hostvarDescriptor, long x) throws SQLException {
        stmt.setLong(hostvarDescriptor.getPosition(), x);        
    }

    @Override
    void dispatchSetObjectInternal(SetterDispatcher dispatcher, Object value) throws SQLException, ValueCheckerException {
        // Each class in VALID_CLASSES (Long, Integer, Short, Byte) converts to long without loss;
        // for example, Short 7 becomes 7L.
        long longValue = ((Number) value).longValue();
        dispatcher.setLong(longValue); // value shall always be less than or equal to Long.MAX_VALUE
    }

    /**
     * These are the boxed integral types accepted for a BIGINT host variable, as reported by
     * getValidClasses.
     */
    private static Class<?>[] VALID_CLASSES = { Long.class, Integer.class, Short.class, Byte.class};

    @Override
    Class<?>[] getValidClasses() {
        return VALID_CLASSES;
    }
}
