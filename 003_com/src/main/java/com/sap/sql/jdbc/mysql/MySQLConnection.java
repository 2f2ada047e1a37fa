package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

public class MySQLConnection extends BasicConnection
{
	// -----------
	// Constructor
	// -----------
	/**
	 * Creates a MySQLConnection for the given JDBC Connection of the
	 * MySQL JDBC driver.
	 * @param aConnection connection to be used internally.
	 */
	public MySQLConnection( Connection aConnection )
	{
		super( aConnection );
        // Replaces the factory set by the superclass so statements created through it are
        // MySQLStatement wrappers.
        factory = new MySQLJdbcObjectFactory(aConnection);
	}

	// ----------
	// Interceptor for prepareStatement method: handle "select ... for update"
	// ----------
	/**
	 * Create prepared statement.
	 * A "select ... for update" is cut after "for update" and ends with "FOR UPDATE".
	 */
	public java.sql.PreparedStatement prepareStatement( String sql ) throws SQLException
	{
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
	        // Text after "for update" (for example a "nowait" or comment) is discarded; the result
	        // always ends with " FOR UPDATE".
	        if ( (iFor = sqlLC.indexOf(" for update")) > 0) {
	            // Example: "select * from t for update of c" becomes "select * from t FOR UPDATE".
	            String rewSql = sql.substring(0,iFor) + " FOR UPDATE";
	            return super.prepareStatement(rewSql);
	        }

	    }
		return super.prepareStatement(sql);
	}
	
	   /**
     * Create prepared statement.
     * A "select ... for update" is cut after "for update" and ends with "FOR UPDATE".
     */
    public java.sql.PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException
    {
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
            // Same rewrite as the single-argument form; the result-set type and concurrency are
            // passed on unchanged.
            if ( (iFor = sqlLC.indexOf(" for update")) > 0) {
                String rewSql = sql.substring(0,iFor) + " FOR UPDATE";
                return super.prepareStatement(rewSql, resultSetType, resultSetConcurrency );
            }

        }
        return super.prepareStatement(sql, resultSetType, resultSetConcurrency );
    }
}
