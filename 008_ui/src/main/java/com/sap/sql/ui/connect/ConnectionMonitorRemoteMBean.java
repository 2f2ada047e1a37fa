package com.sap.sql.ui.connect;

import com.sap.sql.jdbc.monitor.DataSourceInfo;

import java.util.Collection;

/**
 * Standard MBean management interface; the JMX naming rule pairs it with ConnectionMonitorRemote.
 * Each method is exposed as a JMX operation, so return values must be usable by the MBeanServer's
 * callers.
 */
public interface ConnectionMonitorRemoteMBean {
    
    /**
     * Returns the {@link DataSourceInfo} of a data source
     * with the given name
     * 
     * @param dataSourceName the name of the data source
     * @return the datasource with the name
     */
    public DataSourceInfo getDataSource(String dataSourceName);

    
    /**  
     * Returns a collection of all registered data sources.
     * 
     * @return the registered data sources
     */
    public Collection getDataSources();


    /**  
     * Returns a collection of all registered connections.
     * 
     * @return the registered connections
     */
    public Collection getConnections();

    
    /**  
     * Returns a collection of all registered connections to the given data 
     * source.
     * 
     * @param dataSourceName the name of the data source
     * @return the registered connections for the given data source
     */
    public Collection getConnections(String dataSourceName);

    
    /**
     * Returns a collection of all pooled statements for a connection.
     *
     * @param dataSourceName the name of the data source
     * @param connId the id of the connection
     * @return the registered pooled statements for the given connection
     * and data source
     */
    public Collection getPooledStatements(String dataSourceName, String connId);


    /**
     * Returns a collection of all open statements for a connection.
     * 
     * @param dataSourceName the name of the data source
     * @param connId the id of the connection
     * @return the registered open statements for the given connection
     * and data source
     */
    public Collection getOpenStatements(String dataSourceName, String connId);

}
