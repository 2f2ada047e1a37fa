/*
 * Creates the statement, prepared statement and result set wrappers used with a connection handled
 * by this package's non-default driver path. The server's major version is read once in the
 * constructor, falling back to 8 on any error, and decides which plain statement class to build;
 * result sets and prepared statements are wrapped the same way for all versions.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates objects for MSS/sql
 */

public class MssInetJdbcObjectFactory extends BasicJdbcObjectFactory {
	
	/**
	 * Replaced in the constructor by the metadata version or 8, so it is never -1 after
	 * construction.
	 */
	private int mssVersion = -1;
	
	MssInetJdbcObjectFactory(Connection con) {
		super(con);
		try {
			DatabaseMetaData metaData = con.getMetaData();
			this.mssVersion = metaData.getDatabaseMajorVersion();
		} catch (Exception ex) {
			this.mssVersion = 8;
		}	
	}
    
    /**
     * Creates ResultSets
     */
    protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException {
        // The factory passes itself in so the wrapper can build further objects through it.
        return new MssInetResultSet(this, stmt, resultSet);
    }
    
    /**
     * Create Statement.
     */
    protected Statement createStatement(Connection con, Statement stmt) throws SQLException {
        // supply own statement
        if (null == stmt) {
       	    // A null driver statement yields null rather than a wrapper around nothing.
       	    return null;
        }
        // Major versions above 8 get MssInet10Statement; 8 and below, including the fallback, get
        // MssInetStatement.
        if (this.mssVersion > 8) {
            return new MssInet10Statement(this, con, stmt);
        } else {
            return new MssInetStatement(this, con, stmt);
        }
    }


    /**
     * Create PreparedStatement.
     */
    protected PreparedStatement createPreparedStatement(
                                                        Connection con, 
                                                        PreparedStatement stmt,
                                                        String sql) throws SQLException {
        // One prepared-statement class serves every version; the SQL text goes to the wrapper
        // along with the driver statement.
        return new MssInetPreparedStatement(this, con, stmt, sql);
    }
}
