package com.sap.sql.jdbc.db2;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB2 porting for basic connection.
 */
public class Db2ResultSet extends BasicResultSet
{
    private boolean isClosed = false;
    private boolean hasNext = true;
    private int type =TYPE_FORWARD_ONLY;

    public Db2ResultSet(BasicJdbcObjectFactory aFactory, Statement stmt, ResultSet rs) throws SQLException {
        super(aFactory, stmt, rs);
        // Stored once so next does not query the type on every call.
        type = getType();
    }

    /**
     * Once a forward-only result set is exhausted, further calls return false
     * without calling the driver again.
     */
    public boolean next() throws SQLException{
        // Once closed this shortcut no longer applies, so the driver's own closed-set error is
        // reported.
        if(!isClosed && !hasNext &&type==TYPE_FORWARD_ONLY){
            return false;
        }
        // Remembers the result so an exhausted forward-only set is not read again.
        return hasNext = super.next();
    }

    /**
     * Close ResultSet. Set isClosed flag.
     */
    public void close() throws SQLException{
        super.close();
        isClosed = true;
    }
        
}
