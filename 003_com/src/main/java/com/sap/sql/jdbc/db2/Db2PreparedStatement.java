/*
 * Wraps a driver prepared statement so that each execution first resends DB2 client info when the
 * owning Db2Connection marks a new transaction. For DELETE statements whose update count comes
 * back negative from the driver, it reports a positive count instead.
 */
package com.sap.sql.jdbc.db2;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * DB2 porting for basic connection.
 */
public class Db2PreparedStatement extends BasicPreparedStatement
{
	/**
	 * Update count returned for a DELETE when the driver reports a negative count.
	 */
	static final int MASS_DELETE_CNT  = 1;
	
    public Db2PreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql) throws SQLException {
        super(factory, conn, ps, sql);
    }
    
    public boolean execute() throws SQLException {
        callClientInfo();
        return super.execute();
    }
    
    /* (non-Javadoc)
     * @see com.sap.sql.jdbc.basic.BasicStatement#executeBatch()
     */
    public int[] executeBatch() throws SQLException {
        callClientInfo();
        return super.executeBatch();
    }

    public ResultSet executeQuery() throws SQLException {
        callClientInfo();
        return super.executeQuery();
    }
    
    public int executeUpdate() throws SQLException {
        callClientInfo();
        updateCount = super.executeUpdate();
        // Matched on the upper-cased SQL text with English locale, so "delete from t" qualifies
        // but text with leading blanks or comments does not; e.g. a count of -1 becomes
        // MASS_DELETE_CNT.
        if ((updateCount < 0) && (sql.toUpperCase(Locale.ENGLISH).startsWith("DELETE"))) {
            updateCount = MASS_DELETE_CNT;
        }
        return updateCount;
    }

    public int executeUpdate(String sql) throws SQLException {
        callClientInfo();
        updateCount = super.executeUpdate(sql);
        // Here the test uses the SQL passed in, which shadows the prepared statement's sql field.
        if ((updateCount < 0) && (sql.toUpperCase(Locale.ENGLISH).startsWith("DELETE"))) {
            updateCount = MASS_DELETE_CNT;
        }
        return updateCount;
    }

    private void callClientInfo() throws SQLException {
        // getConnection must return the Db2Connection wrapper or the cast fails. The flag is
        // cleared only after setDb2ClientInfo succeeds, so a failure leaves it set and the next
        // execution tries again.
        Db2Connection con = (Db2Connection)getConnection();
        if (con.isFirstOfTransaction()) {
            con.setDb2ClientInfo();
            con.setFirstOfTransaction(false);
        }
    }
}
