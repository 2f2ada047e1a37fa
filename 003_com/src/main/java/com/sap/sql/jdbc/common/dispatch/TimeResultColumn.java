/*
 * Reads a TIME column from a JDBC result set. The typed getter and the Object form both return the
 * driver's Time unchanged, null for SQL NULL, and neither applies a calendar.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

final class TimeResultColumn extends AbstractResultColumnGetter {
    
    static ResultColumnGetter INSTANCE = new TimeResultColumn();
    
    private TimeResultColumn() {
        super(Types.TIME);
    }

    public Time getTime(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
            throws SQLException {
        return resultSet.getTime(columnIndex);
    }

}
