/*
 * Reads CLOB columns. getClob and the object view return the driver's Clob. The string and reader
 * views fetch the Clob through the CommonResultSet and extract its text, giving null for SQL NULL.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class ClobResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new ClobResultColumn();
    
    private ClobResultColumn() {
        super(Types.CLOB); // types.CLOB = 2005
    }
    
    @Override
    public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        Clob clob = commonResultSet.getClob(columnIndex);
        
        if (null != clob) {
            // Clob positions start at 1, so getSubString(1, length) returns the whole text; a
            // 12-character Clob yields positions 1 to 12.
            return clob.getSubString(1, (int) clob.length());
        }
        
        return null;
    }
    
    @Override
    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        Clob clob = commonResultSet.getClob(columnIndex);

        if (null != clob) {
            // The reader comes from the Clob itself, so its text is not copied into a String here.
            return clob.getCharacterStream();
        }

        return null;
    }
    
    @Override
    public Clob getClob(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getClob(columnIndex);
    }
    
    @Override
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        // The object view is the Clob itself, or null for SQL NULL, not its text.
        return resultSet.getClob(columnIndex);
    }
}
