package com.sap.sql.control;

import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.sync.SyncRecordOutputStream;
import com.sap.sql.tree.SQLStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.transaction.xa.Xid;

/**
 * Interface representing the statement manager.
 * 
 *
 */
public interface StatementManager {
	/**
	 * Close all statements.
	 * 
	 */
	public void close();
	
	/**
	 * Commit the statements.
	 * 
	 */
	public void commit();
	
	/**
	 * Rollback the statements.
	 * 
	 */
	public void rollback();
	
	/**
	 * Starts a XA transaction
	 * 
	 * @param xid xid 
	 */
    public void startXA(Xid xid);
    
    /**
     * Ends a XA transaction
     * 
     * @param xid xid 
     */
    public void endXA(Xid xid);
    
    /**
     * Commit a XA transaction
     * 
     * @param xid xid 
     */
    public void commitXA(Xid xid);
    
    /**
     * Rollbacks a XA transaction
     * 
     * @param xid xid 
     */
    public void rollbackXA(Xid xid);
    
    /**
     * Forgets a XA transaction
     * 
     * @param xid xid 
     */
    public void forgetXA(Xid xid);

    /**
     * Remove the table entry due to issued DDLs.
     * 
     * @param name
     *          name of the affecting table
     * @return bloaded record
     * @throws SQLException
     *           at any error
     */
    public SyncRecordOutputStream removeTable(String name) throws SQLException;

    /**
     * Check for a unifying statemnet to be registered.
     * 
     * @param commonPoolConn
     *            common pooled connection
     * @param nativeConn
     *            the native database connection
     * @param sqlStatement
     *            the SQL parsed statement
     * @param result
     *            the statement to check
     * @param commonStatement
     *            common statement to hold an alternative statement
     * @return a registered statement
     * @throws SQLException
     *             in case of an error
     */
    public Statement checkStatement(CommonPooledConnection commonPoolConn, Connection nativeConn,
        SQLStatement sqlStatement, Statement result, StatementManagerCommonStatement commonStatement)
        throws SQLException;
    
    /**
     * Check for a unifying prepared statemnet to be registered.
     * 
     * @param commonPoolConn
     *            common pooled connection
     * @param nativeConn
     *            the native database connection
     * @param sqlStatement
     *            the SQL parsed statement
     * @param commonStatement
     *            common statement to hold an alternative statement
     * @return a registered statement
     * @throws SQLException
     *             in case of an error
     */
    public PreparedStatement checkPreparedStatement(CommonPooledConnection commonPoolConn,
        Connection nativeConn, SQLStatement sqlStatement, StatementManagerCommonStatement commonStatement) throws SQLException;
    
    /**
     * 
     * Invalidate all Buffers holding records from the given base table
     * 
     * @param commonPoolConn 
     * 				the connection that triggered invalidation
     * @param baseTableKey
     * 				key for the base table, which buffered records should be invalidated
     * @throws SQLException
     */
    public void invalidateBufferedBaseTable(CommonPooledConnection commonPoolConn, String baseTableKey) throws SQLException;
}
