/*
 * Exposes a ConnectionMonitor through the ConnectionMonitorRemoteMBean interface. Each operation
 * passes its arguments straight to the wrapped monitor and returns its result unchanged, so what
 * callers see depends entirely on that monitor.
 */
package com.sap.sql.ui.connect;

import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.jdbc.monitor.DataSourceInfo;

import java.util.Collection;

public class ConnectionMonitorRemote implements ConnectionMonitorRemoteMBean {

    /**
     * Set once by the constructor and used by every method; a null monitor makes each call throw a
     * NullPointerException.
     */
    private ConnectionMonitor monitor;
    
    public ConnectionMonitorRemote(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }


    public DataSourceInfo getDataSource(String dataSourceName) {
        return monitor.getDataSource(dataSourceName);
    }


    public Collection getDataSources() {
        return monitor.getDataSources();
    }


    public Collection getConnections() {
        return monitor.getConnections();
    }


    public Collection getConnections(String dataSourceName) {
        return monitor.getConnections(dataSourceName);
    }


    public Collection getPooledStatements(String dataSourceName, String connId) {
        return monitor.getPooledStatements(dataSourceName, connId);
    }


    public Collection getOpenStatements(String dataSourceName, String connId) {
        return monitor.getOpenStatements(dataSourceName, connId);
    }

}
