package com.sap.sql.control;

import com.sap.sql.jdbc.common.CommonPooledConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Service Provider Interface for the StatementManagerFactory.
 *
 */
public interface StatementManagerFactorySpi {
    /**
     * Creates a StatementManager instance.
     * 
     * @param commonPoolConn Common Pooled Connection Holder.
     * @param nativeConn Native (Physical) Connection Holder.
     * @exception SQLException.
     * @return The created StatementManager.
     */
    public StatementManager createStatementManager(CommonPooledConnection commonPoolConn, Connection nativeConn) throws SQLException;

    /**
     * Releases a StatementManager instance.
     * 
     * @param connBuffer The pooled connection whose StatementManager is released.
     */
    public void releaseStatementManager(CommonPooledConnection connBuffer);

}
