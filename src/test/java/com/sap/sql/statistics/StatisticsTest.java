/*
 * Runs statements through an Open SQL data source on the buffered test tables and checks the
 * counters the monitoring services keep: per data source, per table, for the table buffer, the
 * catalog buffer and the connection monitor. The statistics switches and the reset act globally,
 * so the first test turns them on before any statement runs and off again in finally, whatever the
 * assertions do.
 */
package com.sap.sql.statistics;

import static com.sap.sql.tablebuffer.BufferedTables.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.jdbc.monitor.ConnectionInfo;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.tablebuffer.BufferedTables;
import com.sap.sql.tabstat.data.TableStatisticsRecord;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void statementsAreCountedPerDataSourceAndTable() throws Exception {
        BufferedTables.create("statistics");
        OpenSQLDataSource ds = BufferedTables.dataSource("statistics", OpenSQLDataSource.CONN_TYPE_OPEN_SQL);
        TableStatisticsMonitor tables = OpenSQLServices.getTableStatisticsMonitor();
        // Both switches come first and the reset after them, so the counts start at zero and cover
        // only the statements below.
        DatabaseStatisticsManager.switchDefaultDatabaseStatistics(true);
        tables.switchStatistics(true);
        tables.resetStatistics();
        try (Connection con = ds.getConnection()) {
            assertEquals("p,", rows(con, "SELECT VAL FROM TPLAIN WHERE ID = 1"));
            PreparedStatement insert = con.prepareStatement("INSERT INTO TPLAIN (ID, VAL) VALUES (?, ?)");
            // Two inserts of one row each give two update executions and two modified rows.
            for (int id = 2; id <= 3; id++) {
                insert.setInt(1, id);
                insert.setString(2, "n");
                assertEquals(1, insert.executeUpdate());
            }
            // The same query runs twice: both runs count as buffered selects, and only the first
            // loads TBUF into the buffer, which is why one load is expected.
            assertEquals("1a,2b,", rows(con, "SELECT K2, VAL FROM TBUF WHERE K1 = 1"));
            assertEquals("1a,2b,", rows(con, "SELECT K2, VAL FROM TBUF WHERE K1 = 1"));

            // only this test's data source ran statements while the statistics were on
            assertEquals(1, tables.getTableStatistics().getDataSourceTableStatistics().size());
            // The name is read from the single table-statistics entry and then used as the key for
            // the other monitors.
            String name = tables.getTableStatistics().getDataSourceTableStatistics().iterator().next().getDataSourceName();
            DataSourceStatistics db = DatabaseStatisticsManager.getDefaultDatabaseStatistics().getDataSourceStatistics(name);
            // Three queries, the TPLAIN select plus the two TBUF selects, return 1 + 2 + 2 = 5
            // rows.
            assertEquals(3, db.getExecuteQueryCount());
            assertEquals(5, db.getRowsRetrievedCount());
            assertEquals(2, db.getExecuteUpdateCount());
            assertEquals(2, db.getRowsModifiedCount());
            TableStatisticsRecord plain = tables.getTableStatisticsRecord(name, "TPLAIN");
            assertEquals(1, plain.getSelectOpCount());
            assertEquals(2, plain.getInsertOpCount());
            assertEquals(2, plain.getInsertRowCount());
            TableStatisticsRecord buffered = tables.getTableStatisticsRecord(name, "TBUF");
            assertEquals(2, buffered.getSelectOpCount());
            assertEquals(2, buffered.getSelectBufOpCount());
            assertEquals(1, buffered.getLoadBufOpCount());

            BufferMonitor buffers = OpenSQLServices.getBufferMonitor();
            String bufferId = buffers.getBufferIds()[0];
            assertEquals(1, buffers.getObjectInfo(bufferId, "TBUF").size());
            // Only a lower bound is checked for the buffer hits.
            assertTrue(buffers.getGlobalInfo(bufferId).getHits() >= 2);
            assertNotNull(OpenSQLServices.getConnectionMonitor().getDataSource(name));
            CatalogBufferMonitor catalogs = OpenSQLServices.getCatalogBufferMonitor();
            boolean tbufInCatalogBuffer = false;
            // TBUF may sit in any of the catalog buffers, so the flag ORs the result over all of
            // them.
            for (String id : catalogs.getBufferIds()) {
                tbufInCatalogBuffer |= catalogs.getAllTableObjectKeySet(id).contains("TBUF");
            }
            assertTrue(tbufInCatalogBuffer);
        } finally {
            // Turning the statistics off again keeps later tests from adding to these counters.
            tables.switchStatistics(false);
            DatabaseStatisticsManager.switchDefaultDatabaseStatistics(false);
        }
    }

    @Test
    public void theConnectionMonitorListsConnectionEntries() throws Exception {
        BufferedTables.create("monitored");
        OpenSQLDataSource ds = BufferedTables.dataSource("monitored", OpenSQLDataSource.CONN_TYPE_OPEN_SQL);
        try (Connection con = ds.getConnection()) {
            // The raw Collection is untyped, so each entry is checked for its type one by one.
            Collection all = OpenSQLServices.getConnectionMonitor().getConnections();
            assertFalse(all.isEmpty());
            for (Object entry : all) {
                assertTrue(String.valueOf(entry), entry instanceof ConnectionInfo);
            }
        }
    }
}
