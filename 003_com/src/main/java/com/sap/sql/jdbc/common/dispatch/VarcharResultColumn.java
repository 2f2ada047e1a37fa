/*
 * Reads VARCHAR result columns for the common result-set layer as a String, as a character stream
 * or as a generic object. The string and object getters both yield the column's String value, and
 * the stream getter wraps that same string in a StringReader.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class VarcharResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new VarcharResultColumn();

    private VarcharResultColumn() {
        super(Types.VARCHAR);
    }

    public String dispatchGetString(CommonResultSet commonResultSet,
                                    ResultSet resultSet, int columnIndex)
        throws SQLException {
        return resultSet.getString(columnIndex);
    }
    
    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet, 
                                            ResultSet resultSet, 
                                            int columnIndex) throws SQLException {
        // Read through the common result set rather than the raw driver result set passed in; a
        // SQL NULL gives a null Reader, not an empty stream.
        String rsString = commonResultSet.getString(columnIndex);
        
        if (null != rsString) {
            return new StringReader( rsString );
        }
        else {
            return null;
        }
        
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
        throws SQLException {
        return resultSet.getString(columnIndex);
    }
}
