package com.sap.sql.sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import sqlj.runtime.ConnectionContext;

/**
 * Common super class for implementations of data source connection context
 * classes.
 */
public abstract class DataSourceContextImpl extends ConnectionContextImpl {

/**
 * Connection parameter for passing a DataSource instance or name.
*/
public static final String DATA_SOURCE = "dataSource";

    /**
     * Connection-based copy constructor.
     *
     * @param profiles must be null
     * @param other connection context to use for establishing this new
     * connection context
     * @throws SQLException if the connection is not an Open SQL connection
     */
    protected DataSourceContextImpl(ProfileGroup profiles, ConnectionContext other)
    throws SQLException {
        // The profiles argument is ignored and null is passed on, because Open SQL does not use
        // profiles.
        super(null, other.getConnection());
    }

    /**
     * Connection-based constructor.
     *
     * @param profiles must be null
     * @param conn connection to use for establishing this new connection
     * context
     * @throws SQLException if the connection is null or not an Open SQL
     * connection
     */
    protected DataSourceContextImpl(ProfileGroup profiles, Connection conn)
    throws SQLException {
        super(null, conn);
    }

    /**
     * String-based constructor using JNDI source.
     *
     * @param profiles must be null
     * @param name JNDI name to use for establishing this new connection
     * context
     * @throws SQLException if a connection to the database cannot be
     * established, or if the JNDI name cannot be found
     */
    protected DataSourceContextImpl(ProfileGroup profiles, String name)
    throws SQLException {
        // If the lookup fails, this throws before any connection exists, so the super
        // constructor's cleanup is never reached.
        super(null, getDataSource(name).getConnection());
    }

    /**
     * String-based constructor using JNDI source.
     *
     * @param profiles must be null
     * @param name JNDI name to use for establishing this new connection
     * context
     * @param user name of the user for the connection request
     * @param password the user's password
     * @throws SQLException if a connection to the database cannot be
     * established, or if the JNDI name cannot be found
     */
    protected DataSourceContextImpl(ProfileGroup profiles, String name,
    String user, String password) throws SQLException {
        super(null, getDataSource(name).getConnection(user, password));
    }

    // get the internal data source by JNDI name
    private static DataSource getDataSource(String name)
    throws SQLException {
        // A new InitialContext is created on each lookup; nothing is cached between calls.
        try {
            InitialContext ctx = new InitialContext();
            // A bound object that is not a DataSource causes a ClassCastException here, which is
            // not turned into an SQLException.
            return (DataSource) ctx.lookup(name);
        }
        catch (NamingException realException) {
            // The NamingException is kept as the cause, so the JNDI reason is not lost when it is
            // wrapped in an SQLException.
            SQLException sqlEx =
                new SQLException("Could not access data source "
                + name + '.');
            sqlEx.initCause(realException);
            throw sqlEx;
        }
    }

}
