/*
 * Declares one data source that serves plain, pooled and XA connections and also listens for
 * pooled-connection events. It adds management calls for reconfiguring, validating, closing and
 * destroying its connections, for counting them and for looking them up by identifier.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.monitor.DataSourceInfo;
import com.sap.sql.jdbc.monitor.DestroyMode;

import java.sql.SQLException;
import java.util.List;

import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

public interface DBDataSource
	extends DataSource,
		    ConnectionPoolDataSource,
			XADataSource,
			ConnectionEventListener
{
	DSDescriptor getDataSourceDescriptor() throws SQLException;
	
	DBDataSource updateDataSource(DSDescriptor   descriptor,
                                  int            updateFlags  ) throws SQLException;

    void releasePooledConnection(ExtendedPooledConnection poolConn) throws SQLException;
	
	void validateConnections() throws SQLException;
	void close() throws SQLException;

	DataSourceInfo getDataSourceInfo() throws SQLException;
	List getConnectionInfo() throws SQLException;
	
	ExtendedPooledConnection getPooledConnection(String connId) throws SQLException;
	ExtendedPooledConnection[] getPooledConnections() throws SQLException;
	
	boolean closeOnShutdown();
	
	/**
	 * The used, idle, pending and waiting figures are int gauges, while the getSum figures are
	 * long running totals.
	 */
	int getUsedConnectionCount();
	int getIdleConnectionCount();
	int getPendingConnectionCount();
	int getWaitingConnectionRequestCount();
	long getSumSuccessConnectionRequestCount();
	long getSumSuccessWaitConnectionRequestCount();
	long getSumTimeoutConnectionRequestCount();
	long getSumErrorConnectionRequestCount();
	void setConnectionRequestTracing(boolean connectionRequestTracing);
	
	boolean validateAllConnections();
    /**
     * Validation and destruction by identifier report their outcome as a boolean and do not
     * declare SQLException, unlike the methods above.
     */
    boolean validateConnection(String connId);
    boolean destroyAllConnections(DestroyMode mode);
    boolean destroyConnection(String connId, DestroyMode mode);
}
