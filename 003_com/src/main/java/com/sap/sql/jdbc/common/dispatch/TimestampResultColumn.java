/*
 * Reads a TIMESTAMP column from a JDBC result set through one shared instance.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

final class TimestampResultColumn extends AbstractResultColumnGetter {
    
    static ResultColumnGetter INSTANCE = new TimestampResultColumn();

    private TimestampResultColumn() {
        super(Types.TIMESTAMP);
    }

    public Timestamp getTimestamp(ResultSet resultSet, int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnIndex, cal);
    }
    
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
            throws SQLException {
        // Unlike getTimestamp, the Object form passes no calendar, so the driver's default time
        // zone applies instead of one the caller supplies.
        return resultSet.getTimestamp(columnIndex);
    }

}
