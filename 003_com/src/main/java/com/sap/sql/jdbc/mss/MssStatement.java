package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * MS SQL Server statement wrapper that rewrites "select ... for update"
 * queries into lock hints.
 * 
 */
public class MssStatement extends BasicStatement {

	/**
	 * Constructs a statement.
	 * 
	 * @param factory <code>BasicJdbcObjectFactory</code> of the MSjdbc driver
	 * @param conn the connection
	 * @param stmt <code>Statement</code> MSjdbc delegate
	 */
	public MssStatement(BasicJdbcObjectFactory factory, Connection conn, Statement stmt) {
		super(factory, conn, stmt);
	}
	
	/**
     * Execute an SQL Query.
     * Put "UPDLOCK, HOLDLOCK" hint in FROM clause, if required.
	 */
	public ResultSet executeQuery( String sql ) throws SQLException {
	    // prepare for case insensitive comparison
	    String sqlLC = sql.toLowerCase(Locale.ENGLISH);

	    // add hint if select ... for update: convert to select with UPDLOCK HOLDLOCK
	    if (sqlLC.trim().indexOf("select")==0) {
	        // replace new lines, tabs with space
	        // (NOTE: all transformations must map lower case to lower case)
	        sqlLC = sqlLC.replace('\r', ' ');
	        sqlLC = sqlLC.replace('\n', ' ');
	        sqlLC = sqlLC.replace('\t', ' ');
	        int iFor;
	        // Must be greater than 0, so the leading space is required; "for update" at position 0
	        // is impossible after a select anyway.
	        if ( (iFor = sqlLC.indexOf(" for update")) > 0) {
	            
	            // Points just past the space before "from"; if there is no from clause this
	            // becomes 0 and the search starts at the beginning.
	            int iFrom = sqlLC.indexOf(" from ") + 1;
	            int iHint = sqlLC.indexOf(" where ", iFrom);
                if (iHint < 0) {
					iHint = sqlLC.indexOf(" order ", iFrom);
                }
	            String rewSql;
	            // if there is a where or order clause put hint before this
	            if (iHint>0)
	            	rewSql = sql.substring(0,iHint) + " (UPDLOCK,HOLDLOCK)" + sql.substring(iHint, iFor);
	            else  	
	            	rewSql = sql.substring(0,iFor) + " (UPDLOCK,HOLDLOCK)";
	           return super.executeQuery(rewSql);
	        }

	    }
		return super.executeQuery(sql);
	}

}
