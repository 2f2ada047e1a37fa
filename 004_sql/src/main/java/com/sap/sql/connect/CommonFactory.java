package com.sap.sql.connect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * A CommonFactory object can obtain specialized connection objects.
 */
public interface CommonFactory {

    /**
     * Create a CommonConnection object from the passed Connection object.
     * @param conn a Connection object.
     * @param props a list of Properties
     * @return the created Connection.
     * @throws SQLException
     */     
    Connection createCommonConnection(Connection conn, Properties props) throws SQLException;
    /**
     * Create a CommonPooledConnection object from the passed Connection object.
     * @param conn a Connection object.
     * @param props a list of Properties
     * @return the created PooledConnection.
     * @throws SQLException
     */
    PooledConnection createCommonPooledConnection(Connection conn, Properties props) throws SQLException;

    /**
     * Create a CommonPooledConnection object from the passed PooledConnection object.
     * @param pconn a PooledConnection object.
     * @param props a list of Properties
     * @return the created PooledConnection.
     * @throws SQLException
     */
    PooledConnection createCommonPooledConnection(PooledConnection pconn, Properties props) throws SQLException;
    /**
     * Create a CommonXAConnection object from the passed XAConnection object.
     * @param xaconn an XAConnection object.
     * @param props a list of Properties
     * @return the created XAConnection.
     * @throws SQLException
     */     
    XAConnection createCommonXAConnection(XAConnection xaconn, Properties props) throws SQLException;

}
