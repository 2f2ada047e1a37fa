/*
 * Tests how buffered tables stay current across nodes: a record written to the BC_SYNCLOG table or
 * sent as a cluster message has to invalidate or remove a table in another buffer.
 * bufferWithOneRow builds a separate buffer that plays the other node. The message tests register
 * it as the SyncManager receiver of a sync ID and undo that registration in finally, so later
 * tests do not reach it.
 */
package com.sap.sql.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import static com.sap.sql.tablebuffer.BufferedTables.changeBehind;
import static com.sap.sql.tablebuffer.BufferedTables.rows;

import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferLoadAccess;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.buffer.DataLockedException;
import com.sap.sql.buffer.ObjectNotDefinedException;
import com.sap.sql.buffer.TBJBuffer;
import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.tablebuffer.BufferManagerFactory;
import com.sap.sql.tablebuffer.BufferSyncRecord;
import com.sap.sql.tablebuffer.BufferSynchronizer;
import com.sap.sql.tablebuffer.BufferedTables;
import com.sap.sql.testutil.JavaDbServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class SyncTest {

    /** A table buffer holding table TBUF (key column 1) with one row. */
    private static BufferAccess bufferWithOneRow(String id) throws Exception {
        // The buffer is opened with empty properties before its access object is used.
        TBJBuffer buffer = new TBJBuffer(id);
        buffer.open(new Properties());
        BufferAccess access = buffer.getBufferAccess();
        access.defineObject("TBUF", 1, 0, 2, new int[] {1});
        BufferLoadAccess load = access.loadData("TBUF", null);
        // The record holds two columns: the integer key 1 and the string one.
        BufferRecord row = access.getBufferRecord(2);
        row.setInteger(1, Integer.valueOf(1));
        row.setString(2, "one");
        load.put(row);
        load.end();
        return access;
    }

    @Test
    public void recordInTheSyncLogInvalidatesTheBufferedTable() throws Exception {
        String db = "synclog";
        BufferedTables.create(db);
        try (Connection con = JavaDbServer.connect(db)) {
            // The sync log is dropped quietly and created again, so each run starts with an empty
            // log.
            JavaDbServer.executeQuietly(con, "DROP TABLE BC_SYNCLOG");
            con.createStatement().execute(
                "CREATE TABLE BC_SYNCLOG (TIMESTMP BIGINT NOT NULL PRIMARY KEY, VMID INT NOT NULL, NOTEBOOK BLOB)");
        }
        OpenSQLDataSource buffered = BufferedTables.dataSource(db, OpenSQLDataSource.CONN_TYPE_OPEN_SQL);
        OpenSQLDataSource natives = BufferedTables.dataSource(db, OpenSQLDataSource.CONN_TYPE_NATIVE_SQL);
        try (Connection con = buffered.getConnection(); Connection writerCon = natives.getConnection();
             Connection readerCon = natives.getConnection()) {
            DbTableSyncReader reader = new DbTableSyncReader(natives, readerCon, null);
            reader.setTestMode(); // this VM's own records count
            assertEquals("b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 = 2"));
            // The first query filled the buffer; after the row is changed behind it through plain
            // JDBC, the buffer still returns b.
            changeBehind(db, 1, 2, "x");
            assertEquals("b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 = 2"));

            // The sync ID is derived from the ID of the first buffer in the monitor.
            String syncId = BufferManagerFactory.getBufferSyncID(OpenSQLServices.getBufferMonitor().getBufferIds()[0]);
            DbTableSyncWriter writer = new DbTableSyncWriter(writerCon, null);
            writer.syncRequest(syncId, BufferSyncRecord.writeRemoveSyncRecord("TBUF"));
            // A remove record for TBUF is queued and then flushed into the log, but the buffer
            // keeps answering b until a reader processes the log.
            writer.flushRequests();
            assertEquals("b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 = 2"));
            // Once the reader applies the record, the query goes to the database again and sees x.
            reader.performSynchronisation();
            assertEquals("x,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 = 2"));
        }
    }

    @Test
    public void writeOnABufferedTableReachesTheReaderOfTheOtherNode() throws Exception {
        String db = "msgsync";
        BufferedTables.create(db);
        OpenSQLDataSource ds = BufferedTables.dataSource(db, OpenSQLDataSource.CONN_TYPE_OPEN_SQL);
        // Message sync and the sync-writer flag are set on this data source's properties before
        // any connection exists.
        ds.getOpenSQLProperties().setProperty("com.sap.sql.sync.implementation", "message");
        ds.getOpenSQLProperties().setSyncWriter(true);
        Field initialized = SyncWriterFactory.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false); // the factory reads this data source's sync properties
        // A MessageSyncReader is registered as listener on a cluster message context, so messages
        // sent in this VM are received.
        new ClusterContext(102).getMessageContext().registerListener(new MessageSyncReader());
        BufferAccess otherNode = bufferWithOneRow("MSGSYNC");
        // two connections: each gets its message sync writer, the node keeps one reader
        try (Connection first = ds.getConnection(); Connection con = ds.getConnection()) {
            String syncId = BufferManagerFactory.getBufferSyncID(OpenSQLServices.getConnectionID(con));
            // The handler already registered for the sync ID is kept, so the finally block can
            // register it again.
            Synchronizer own = SyncManager.getInstance().getBufferHandler(syncId);
            // one VM: the other node's buffer takes the sync records of this data source
            SyncManager.getInstance().deregisterReceiver(syncId);
            SyncManager.getInstance().registerReceiver(syncId, new BufferSynchronizer(otherNode));
            try {
                // Before the write, reading TBUF from the other buffer succeeds.
                assertNotNull(otherNode.getResultSet("TBUF", null, null, 0));
                // The UPDATE through the Open SQL connection sends a sync record that the
                // swapped-in receiver applies to the other buffer, so the next read throws
                // DataLockedException instead of returning rows.
                con.createStatement().executeUpdate("UPDATE TBUF SET VAL = 'y' WHERE K1 = 2 AND K2 = 1");
                try {
                    otherNode.getResultSet("TBUF", null, null, 0);
                    fail("the other node still serves TBUF from its buffer");
                } catch (DataLockedException invalidated) { // loadable after the reload delay
                }
            } finally {
                SyncManager.getInstance().deregisterReceiver(syncId);
                SyncManager.getInstance().registerReceiver(syncId, own);
            }
        } finally {
            initialized.setBoolean(null, false); // later connections read their own properties
        }
    }

    @Test
    public void writerRefusesAnUnregisteredSender() throws Exception {
        // The sync ID names no registered buffer, so syncRequest has to fail with an SQLException.
        MessageSyncWriter writer = new MessageSyncWriter(new ClusterContext(103).getMessageContext(), false, 0L);
        try {
            writer.syncRequest("TABLEBUFFER?UNKNOWN", BufferSyncRecord.writeRemoveSyncRecord("T"));
            fail("an unregistered sender was accepted");
        } catch (java.sql.SQLException expected) {
            assertEquals(1001024, expected.getErrorCode()); // com.sap.sql.sync_1024
        }
    }

    @Test
    public void readerDecodesAMessageThatStartsAtAnOffset() throws Exception {
        BufferAccess otherNode = bufferWithOneRow("OFFSET");
        String syncId = "TABLEBUFFER?OFFSET";
        SyncManager.getInstance().registerReceiver(syncId, new BufferSynchronizer(otherNode));
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(new byte[] {9, 9, 9}); // the array holds other bytes before the message
            SyncRecordOutputStream record = BufferSyncRecord.writeRemoveSyncRecord("TBUF");
            // The message body is the sync ID in modified UTF-8, the record length as an int, then
            // the record bytes.
            dos.writeUTF(syncId);
            dos.writeInt(record.size());
            dos.write(record.toByteArray());
            byte[] body = baos.toByteArray();
            // receive gets offset 3 and the length without the prefix, so decoding has to start at
            // the offset; a remove record makes the table undefined in the buffer, hence
            // ObjectNotDefinedException rather than DataLockedException.
            new MessageSyncReader().receive(102, 0, body, 3, body.length - 3);
            try {
                otherNode.getResultSet("TBUF", null, null, 0);
                fail("the message did not remove TBUF");
            } catch (ObjectNotDefinedException removed) {
            }
        } finally {
            // The test receiver is deregistered, so this sync ID is free again for other tests.
            SyncManager.getInstance().deregisterReceiver(syncId);
        }
    }
}
