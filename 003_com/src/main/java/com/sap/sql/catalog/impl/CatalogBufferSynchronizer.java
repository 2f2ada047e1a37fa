/*
 * Applies incoming sync records to one catalog buffer. synchronize reads a table name written by
 * CatalogBufferManagerImpl, drops that unqualified entry, then reports the change to EventHandler.
 * close only releases the buffer reference.
 */
package com.sap.sql.catalog.impl;

import com.sap.sql.event.EventHandler;
import com.sap.sql.log.Syslog;
import com.sap.sql.sync.SyncRecordInputStream;
import com.sap.sql.sync.Synchronizer;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

public class CatalogBufferSynchronizer implements Synchronizer {
    private static final Location TRACE = Location.getLocation(CatalogBufferSynchronizer.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    private CatalogBuffer buffer = null;
    
    public CatalogBufferSynchronizer(CatalogBuffer buffer) {
        this.buffer = buffer;
        
        if (TRACE.beDebug()) {
            TRACE.debugT("CatalogBufferSynchronizer", "catalog buffer synchronizer created for catalog buffer (id = "+buffer.getId()+").");
        }
    }

    public void synchronize(SyncRecordInputStream sris) {
        try {
            String tableName = sris.readString();
            buffer.invalidateTable(null, tableName);
            // notify EventHandler
            EventHandler.tableAltered(buffer.getId(), tableName);
        }
        catch (SQLException ex) {
            // A failed read or invalidation is logged and swallowed, so no table-altered event is
            // raised for that record.
            Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0011", new Object[0], ex);
        }
    }
    
    public void close() {
        buffer = null;
    }
}
