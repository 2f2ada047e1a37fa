/*
 * Describes a column of JDBC type TIME whose Time getter, Time setter and object dispatch pair
 * delegate straight to JDBC, while every other typed accessor keeps the inherited default of
 * throwing.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

public final class TimeResultColumn extends TypedResultColumn {

    public TimeResultColumn(ResultDescriptor other) {
        super(other);
    }
    
    public TimeResultColumn(Column aColumn) {
        super(aColumn);
    }
    
    /**
     * Builds the descriptor from a bare type code and a constant flag instead of from a
     * ResultDescriptor or catalog Column.
     */
    TimeResultColumn(boolean isConstant) {
        // 92 is the value of Types.TIME; size and decimals stay zero for this type.
        super(92, 0, 0, isConstant);
    }
    
    public Time getTime(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    public void setTime(PreparedStatement stmt, int index, Time x) throws SQLException {
        stmt.setTime(index, x);
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    /**
     * Reached from dispatchSetObject only with a non-null value that passed isSetableFrom, so this
     * cast depends on what that check accepts.
     */
    void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value)
            throws SQLException {
        commonPreparedStatement.setTime(index, (Time) value);
        
    }
}
