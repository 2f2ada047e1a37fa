/*
 * Describes a VARCHAR column that reads strings and readers and binds strings under extra rules:
 * no empty string, no trailing blank, and the inherited checkLength for longer values. Reader
 * input is first read to exactly its declared length and then goes through the same setString
 * rules.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class VarcharResultColumn  extends TypedResultColumn {

    public VarcharResultColumn(ResultDescriptor other) {
        super(other);
    }

    public VarcharResultColumn(Column aColumn) {
        super(aColumn);
    }

    VarcharResultColumn(long length, boolean isConstant) {
        super(Types.VARCHAR, length, 0, isConstant);
    }

    public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex)
            throws SQLException {
        return resultSet.getString(columnIndex);
    }
    
    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet,ResultSet resultSet,int index)  throws SQLException {
        // Reads through commonResultSet rather than the raw resultSet; a null string gives a null
        // reader.
        String rsString = commonResultSet.getString(index);
        if (null != rsString) {
            return new StringReader(rsString);
        } 
        return null;
    }

    // rejects empty strings and, for longer strings, trailing blanks
    public void setString(PreparedStatement stmt, int index, String x) throws SQLException {
        int length = x.length();
        // For "ab " the length is 3, so checkLength runs and the trailing blank throws; a single
        // blank " " has length 1, skips both checks and is bound as is.
        if ( length == 0) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1105",new Object[] {
                     new Integer(index) } );
        } else if (length > 1) {
            checkLength(length, "java.lang.String",index);
            if (x.charAt(length-1) == ' ') {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1106",new Object[] {
                         new Integer(index) } );
            }
        }
        stmt.setString(index, x);
    }
    
    public void setCharacterStream(PreparedStatement stmt, int index, Reader x, int length) throws SQLException {
        String content = checkReaderLength(index, x, length);
        // checkLength sees the declared length here, and setString checks the content again, so on
        // the Reader path checkLength runs twice for content longer than one char.
        checkLength(length, "java.io.Reader",index);
        setString(stmt, index, content);
    }
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }
    
    void dispatchSetObjectInternal( CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
        if ( value instanceof String ) {
            // Goes straight to the common statement's setString, so the empty-string and
            // trailing-blank checks in setString above are not applied at this point.
            commonPreparedStatement.setString(index, (String) value);
        } else {
            throw illegalSetObject(index, value);
        }
        
    }
    



}
