package com.sap.sql.jdbc.stmtpool;

import java.sql.SQLException;

/**
 * The interface represents a pooled statement generally.
 */
public interface PooledStatement {

	/** Returns the SQL string */
	public String getSql();

    /**
     * Clears the states of the pooled statement.
     * The caller of this method will close the pooled statement
     * if this method fails.
     * @throws SQLException if an error occurs
     */
    void clear()
        throws SQLException;

    /**
     * Closes the pooled statement physically.<br> 
     * The caller is responsible for closing this object and propagating 
     * the errors to the client if an exception occurs. <br>
     * @throws SQLException if an error occurs
     */
    public void close() throws SQLException;

    /**
     * Tests whether this pooled statement is the same as 
     * the Statement created by the following methods:
     *  <CODE>Connection.prepareStatement</CODE> (sql, defined by the <CODE>SQL</CODE> parameter)
     *  <CODE>Connection.prepareStatement</CODE> (sql, defined by the <CODE>SQL</CODE> parameter,
     *  defined by the <CODE>resultSetType</CODE> parameter,
     *  defined by the <CODE>resultSetConcurrency</CODE> parameter)
     *  <CODE>Connection.prepareStatement</CODE> (sql, defined by the <CODE>SQL</CODE> parameter,
     *  defined by the <CODE>resultSetType</CODE> parameter,
     *  defined by the <CODE>resultSetConcurrency</CODE> parameter,
     *  defined by the <CODE>resultSetHoldability</CODE> parameter)
     * @param SQL String value which represents the SQL statement or the stored
     * procedure to execte.
     * @param resultSetType a result set type that is defined the value
     * of the constants <CODE>ResultSet</CODE>.
     * @param resultSetConcurrency a concurrency of result set type that is defined 
     * the value of the constants <CODE>ResultSet</CODE>.
     * @param resultSetHoldability a value of holdability of result set that is defined 
     * the value of the constants <CODE>ResultSet</CODE>.
     * @throws SQLException if an error occurs
     * @return true, if <this> PooledStatement can be have been created
     * with the given arguments
     */
    boolean match(String SQL, int resultSetType, int resultSetConcurrency, 
    		int resultSetHoldability)
        throws SQLException;
    
	/**
	 * Adds a <code>StatementEventListener</code> to the <code>PooledStatement</code>.
	 * The listener gets notified when the <code>PooledStatement</code> is closed or 
	 * an error occured. 
	 * @param listener
	 */
	public void addStatementEventListener(StatementEventListener listener);

	/**
	 * Removes the listener from the <code>PooledStatement</code>.
	 * @param listener
	 */
	public void removeStatementEventListener(StatementEventListener listener);
}
