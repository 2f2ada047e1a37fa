/*
 * Reads a long character column from a JDBC result set as a String, a Reader or an Object, through
 * one shared stateless instance held in INSTANCE.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;

final class LongvarcharResultColumn extends AbstractResultColumnGetter {
    
    static ResultColumnGetter INSTANCE = new LongvarcharResultColumn();
    
    private LongvarcharResultColumn() {
        super(-1);
    }

    
    public String dispatchGetString(CommonResultSet commonResultSet,
            ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }

    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet,
            ResultSet resultSet, int columnIndex) throws SQLException {
        // This reads through the common result set, not the raw one used by dispatchGetString. SQL
        // NULL yields null rather than an empty Reader, so callers must check for null.
        String rsString = commonResultSet.getString(columnIndex);
        if(null != rsString){
            return new StringReader(rsString); 
        }else{
            return null;
        }
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
            throws SQLException {
        return resultSet.getString(columnIndex);
    }

}
