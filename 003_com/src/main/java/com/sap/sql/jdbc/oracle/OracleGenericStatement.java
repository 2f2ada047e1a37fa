package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Common functionality, necessary for all Oracle statements.
 * 
 * <ul>
 * <li>Sets end-to-end tracing on the connection before executing a
 * statement</li>
 * </ul>
 * 
 */
public class OracleGenericStatement extends BasicStatement {

    /**
     * Constructor
     */
    public OracleGenericStatement(BasicJdbcObjectFactory factory, Connection conn,
            Statement stmt) {
        super(factory, conn, stmt);
    }

    /*
     * Overwritten to set end-to-end tracing before executing the statement.
     * 
     * @see com.sap.sql.jdbc.basic.BasicStatement#executeUpdate(java.lang.
     * String)
     */
    public int executeUpdate(String sql) throws SQLException {
        ((OracleGenericConnection) getConnection()).setEndToEndTracing();
        // Tracing is set before delegating, so the statement runs with current end-to-end values.
        // This requires the owning connection to be an OracleGenericConnection, or the cast fails.
        return super.executeUpdate(sql);
    }

    /*
     * Overwritten to set end-to-end tracing before executing the statement.
     * 
     * @see com.sap.sql.jdbc.basic.BasicStatement#execute(java.lang.String)
     */
    public boolean execute(String sql) throws SQLException {
        ((OracleGenericConnection) getConnection()).setEndToEndTracing();
        // Same ordering as executeUpdate: tracing first, then execution.
        return super.execute(sql);
    }

    /*
     * Overwritten to set end-to-end tracing before executing the statement.
     * 
     * @see com.sap.sql.jdbc.basic.BasicStatement#executeBatch()
     */
    public int[] executeBatch() throws SQLException {
        ((OracleGenericConnection) getConnection()).setEndToEndTracing();
        // Tracing is set once for the whole batch, not once per entry.
        return super.executeBatch();
    }

    /*
     * Overwritten to set end-to-end tracing before executing the statement.
     * 
     * @see com.sap.sql.jdbc.basic.BasicStatement#executeQuery(java.lang.String)
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        ((OracleGenericConnection) getConnection()).setEndToEndTracing();
        // Same ordering as the other execute methods.
        return super.executeQuery(sql);
    }
}
