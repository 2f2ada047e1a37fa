package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * MySQL statement wrapper that rewrites "select ... for update" queries.
 * 
 */
public class MySQLStatement extends BasicStatement {

    /**
     * Constructs a statement.
     * 
     * @param factory <code>BasicJdbcObjectFactory</code> of the MySQLjdbc driver
     * @param conn the connection
     * @param stmt <code>Statement</code> MySQL delegate
     */
    public MySQLStatement( BasicJdbcObjectFactory factory, Connection conn, Statement stmt ) {
    	super( factory, conn, stmt );
    }
    
    /**
     * Execute an SQL Query.
     * A "select ... for update" is cut after "for update" and ends with "FOR UPDATE".
     */
    public ResultSet executeQuery( String sql ) throws SQLException {
	    // prepare for case insensitive comparison
	    String sqlLC = sql.toLowerCase(Locale.ENGLISH);

	    // rewrite select ... for update
	    if (sqlLC.trim().indexOf("select")==0) {
	        // replace new lines, tabs with space
	        // (NOTE: all transformations must map lower case to lower case)
	        sqlLC = sqlLC.replace('\r', ' ');
	        sqlLC = sqlLC.replace('\n', ' ');
	        sqlLC = sqlLC.replace('\t', ' ');
	        int iFor;
	        // Everything after "for update" is cut; example "select a from t for update skip
	        // locked" becomes "select a from t FOR UPDATE".
	        if ( (iFor = sqlLC.indexOf(" for update")) > 0) {
	            String rewSql = sql.substring(0,iFor) + " FOR UPDATE";
	           return super.executeQuery(rewSql);
	        }

	    }
		return super.executeQuery(sql);
    }
}
