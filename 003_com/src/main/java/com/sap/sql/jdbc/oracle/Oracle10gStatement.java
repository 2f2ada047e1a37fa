/*
 * Wraps a driver Statement. Each of the four SQL-string and batch execute methods first refreshes
 * end-to-end tracing on the owning Oracle10gConnection and then delegates to BasicStatement.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Oracle10gStatement 
    extends BasicStatement {

    /**
     * public constructor - creates a new Statement object
     * @param factory - the factory creating the JDBC wrapper objects
     * @param jdbcConn - the connection which creates the statement
     * @param stmt - the wrapped statement
     */
    public Oracle10gStatement(BasicJdbcObjectFactory factory, Connection jdbcConn, Statement stmt) {
        super(factory, jdbcConn, stmt);
    }
    
    public int executeUpdate(String sql) throws SQLException {
        // The cast requires the owning connection to be an Oracle10gConnection; otherwise a
        // ClassCastException is thrown before anything runs.
        Oracle10gConnection conn =
        	(Oracle10gConnection)getConnection();
        
        // Tracing is set before delegating, so the connection's metrics are current when this
        // statement runs.
        conn.setEndToEndTracing();
        return super.executeUpdate(sql);
    }
    
    public boolean execute(String sql)  throws SQLException{
        Oracle10gConnection conn =
        	(Oracle10gConnection)getConnection();
        
        conn.setEndToEndTracing();
        return super.execute(sql);
    }
    
    /**
     * Batches get the same tracing refresh, once per batch rather than once per statement.
     */
    public int[] executeBatch() throws SQLException {
        Oracle10gConnection conn =
        	(Oracle10gConnection)getConnection();
        
        conn.setEndToEndTracing();
        return super.executeBatch();
    }
    
    public ResultSet executeQuery(String sql)  throws SQLException{
        Oracle10gConnection conn =
        	(Oracle10gConnection)getConnection();
        
        conn.setEndToEndTracing();
        return super.executeQuery(sql);
    }
}
