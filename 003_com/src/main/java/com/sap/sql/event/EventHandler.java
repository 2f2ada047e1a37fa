package com.sap.sql.event;

import com.sap.sql.connect.datasource.DBDataSource;
import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DataSourceManager;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.common.CommonPooledConnection;

import java.sql.SQLException;

/**
 * The Class EventHandler provides a mechanism to notify
 * the JSQL driver reagarding events (e.g. schema changes).
 *
 */
public class EventHandler {

    /**
     * Gets notified by external modules about changes on the tables.
     * 
     * @param schemaId The id of the schema. 
     * @param tableName The name of the table.
     */
    public static void tableAltered(String schemaId, String tableName) {
        
        // iterate through all data sources of the schema
        final DataSourceManager dsManager = DataSourceManager.getInstance();
        // A null result means the schema has no data sources, so there is nothing to notify.
        String[] dsNames = dsManager.getDataSourceNames(schemaId);
        if (dsNames == null)
            return;
        
        // A failure on one data source must not stop notification of the others, so each iteration
        // catches its own SQLException.
        for (String dsName : dsNames) {
            try {
                DBDataSource ds = dsManager.getDataSource(dsName);
                if (ds == null)
                    continue;
                
                DSDescriptor dsDesc = ds.getDataSourceDescriptor();
                // Only descriptors whose SQL type is 1 are notified; all other data sources are
                // skipped.
                if (dsDesc == null || dsDesc.getSQLType() != DSDescriptor.SQL_TYPE_OPEN_SQL)
                    continue;
                
                ExtendedPooledConnection[] poolConns = ds.getPooledConnections();
                for (ExtendedPooledConnection poolConn : poolConns) {
                    // Closed connections and connections of other pooled types cannot hold state
                    // for the altered table and are skipped.
                    if (!poolConn.isClosed() && poolConn instanceof CommonPooledConnection) {
                        CommonPooledConnection jsqlPoolConn = (CommonPooledConnection)poolConn;
                        jsqlPoolConn.tableAltered(tableName);                    
                    }
                }
            } catch (SQLException e) {
                // ignore and go on with the next data source
                continue;
            }
        }
    }
}
