package com.sap.sql.jdbc.dbsl;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Hands out DBSLConnection objects for one configured connection name: "DEFAULT" maps to the
 * shared default area, and other names are connected natively.
 */
public class DBSLDataSource implements DataSource {

    /*
     * Name of the default connection.
     */
    private static final String DEFAULT_CON_NAME = "DEFAULT";
    
    /**
     * Name of database connection.
     * */
    private String conName = DEFAULT_CON_NAME;

    /**
     * Flag which determines whether this physical connection
     * is shared among several logical connections.
     * */
    private boolean shareable = true;

    
    /**
     * If the <code>conName</code> is not "DEFAULT" and <code>shareable</code>
     * is <code>true</code> then this <code>conDA</code> contains the
     * information for the connection to <code>conName</code>.
     * The first call to <code>getConnection</code> creates the physical
     * connection; all later logical connections share this
     * <code>conDA</code>.
     * */
    private ConnectionDescriptorArea conDA = null;

    /**
     * Sets the database connection.
     * 
     * @param conName a name assigned in the DBSL configuration file.
     * */
    public void setConName(String conName) 
    {
        // Changing the name after a shareable area was cached does not reset it; later calls keep
        // returning connections on the old area.
        this.conName = conName;
    }

    /**
     * Sets the shareable flag.
     * 
     * @param shareable if true then logical connections will share
     * one physical DBSL connection.
     * */
   public void setShareable(boolean shareable) 
    {
        this.shareable = shareable;
    }

    /**
     * Returns the login timeout.
     * 
     * @throws SQLException
     */
 public int getLoginTimeout() throws SQLException {
        // Zero means no timeout, and it cannot be changed because the setter always throws.
        return 0; // no limit
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setLoginTimeout(int)");
    }

    public PrintWriter getLogWriter() throws SQLException {
        return null;
    }

    /*
     * Log writers are not supported.
     * 
     * @param Data Source specific print writer used for logging or tracing.
     * 
     * @throws SQLException
     */
    public void setLogWriter(PrintWriter out) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setLogWriter(PrintWriter)");
    }

    /**
     * Attempts to establish a connection with the configured
     * connection name.
     *
     * @return Connection
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        /*
         * The "DEFAULT" connection is never connected here; every
         * call creates a new logical connection to it.
         */
        if (conName.equalsIgnoreCase(DEFAULT_CON_NAME)) {
            // Compared ignoring case, so "default" also selects the shared default area and no
            // native connect happens.
            return new DBSLConnection(ConnectionDescriptorArea.DEFAULT_CON_DA,
                true, shareable);
        } else if (!shareable || conDA == null) {
            // A new physical connection is made for each call when not shareable, and for the
            // first call when shareable.
            ConnectionDescriptorArea conDA
                = new ConnectionDescriptorArea(conName);
            // If connect throws, nothing is cached, so the next call tries again.
            DBSLAccess.connect(conDA);
            // Only cached after a successful connect; closing a logical connection leaves it
            // connected for the later calls that reuse it.
            if (shareable) this.conDA = conDA;
            return new DBSLConnection(conDA, false, shareable);
        } else {
            return new DBSLConnection(conDA, false, shareable);
        }
    }

    public Connection getConnection(String username, String password)
        throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "getConnection(String,String)");
        return null; // never reached
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isWrapperFor(Class)");
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }
}
