/*
 * Describes a column of JDBC type TIMESTAMP. Typed fetch and bind pass the caller's Calendar on to
 * the JDBC call, while the generic object path reads and writes without a calendar; all other
 * accessors keep the inherited throwing defaults.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public final class TimestampResultColumn extends TypedResultColumn {

    public TimestampResultColumn(ResultDescriptor other) {
        super(other);
    }

    public TimestampResultColumn(Column aColumn) {
        super(aColumn);
    }

    TimestampResultColumn(boolean isConstant) {
        super(Types.TIMESTAMP, 0, 0, isConstant);
    }

    /**
     * The Calendar goes to JDBC unchanged; in the base signature this parameter is named
     * UTCCalendar.
     */
    public Timestamp getTimestamp(ResultSet resultSet, int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnIndex, cal);
    }

    public void setTimestamp(PreparedStatement stmt, int index, Timestamp x, Calendar cal) throws SQLException {
        stmt.setTimestamp(index, x, cal);
    }

    /**
     * Reads without a Calendar, unlike getTimestamp above.
     */
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getTimestamp(columnIndex);
    }

    void dispatchSetObjectInternal(CommonPreparedStatement commonPreparedStatement, int index, Object value)
            throws SQLException {
        // The cast relies on the isSetableFrom check already made in dispatchSetObject, and no
        // Calendar is passed here.
        commonPreparedStatement.setTimestamp(index, (Timestamp) value);
    }


}
