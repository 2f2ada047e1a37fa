/*
 * Reads CHAR columns as strings. The character stream view wraps the string in a StringReader, and
 * the object view is the string itself.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class CharResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new CharResultColumn();
    
    private CharResultColumn() {
        super(Types.CHAR);
    }
    
    @Override
    public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }
    
    @Override
    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException {
        // This reads through the CommonResultSet rather than the ResultSet passed in. A null
        // string, meaning SQL NULL, gives a null reader.
        String rsString = commonResultSet.getString(index);
        
        if (null != rsString) {
            return new StringReader(rsString);
        }
        
        return null;
    }
    
    @Override
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {        
        return resultSet.getString(columnIndex);
    }
}
