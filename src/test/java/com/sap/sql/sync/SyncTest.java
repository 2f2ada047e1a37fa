package com.sap.sql.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferLoadAccess;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.buffer.ObjectNotDefinedException;
import com.sap.sql.buffer.TBJBuffer;
import com.sap.sql.tablebuffer.BufferSyncRecord;
import com.sap.sql.tablebuffer.BufferSynchronizer;

import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

public class SyncTest {

    /** A table buffer holding table T (key column 1) with one row. */
    private static BufferAccess bufferWithOneRow(String id) throws Exception {
        TBJBuffer buffer = new TBJBuffer(id);
        buffer.open(new Properties());
        BufferAccess access = buffer.getBufferAccess();
        access.defineObject("T", 1, 0, 2, new int[] {1});
        BufferLoadAccess load = access.loadData("T", null);
        BufferRecord row = access.getBufferRecord(2);
        row.setInteger(1, Integer.valueOf(1));
        row.setString(2, "one");
        load.put(row);
        load.end();
        return access;
    }

    @Test
    public void clusterMessageRemovesTheBufferedTableOnTheOtherNode() throws Exception {
        BufferAccess access = bufferWithOneRow("MSGSYNC");
        ResultSet rs = access.getResultSet("T", null, null, 0);
        assertNotNull(rs);
        rs.next();
        assertEquals("one", rs.getString(2));

        String syncId = "TABLEBUFFER?MSGSYNC";
        SyncManager.getInstance().registerSender(syncId);
        SyncManager.getInstance().registerReceiver(syncId, new BufferSynchronizer(access));
        try {
            ClusterContext sender = new ClusterContext(101);
            ClusterContext receiver = new ClusterContext(102);
            receiver.getMessageContext().registerListener(new MessageSyncReader());
            MessageSyncWriter writer = new MessageSyncWriter(sender.getMessageContext(), true, 1000L);
            writer.syncRequest(syncId, BufferSyncRecord.writeRemoveSyncRecord("T"));
            writer.flushRequests();
            try {
                access.getResultSet("T", null, null, 0);
                fail("table T is still buffered");
            } catch (ObjectNotDefinedException expected) {
            }
        } finally {
            SyncManager.getInstance().deregisterSender(syncId);
            SyncManager.getInstance().deregisterReceiver(syncId);
        }
    }

    @Test
    public void writerRefusesAnUnregisteredSender() throws Exception {
        MessageSyncWriter writer = new MessageSyncWriter(new ClusterContext(103).getMessageContext(), false, 0L);
        try {
            writer.syncRequest("TABLEBUFFER?UNKNOWN", BufferSyncRecord.writeRemoveSyncRecord("T"));
            fail("an unregistered sender was accepted");
        } catch (java.sql.SQLException expected) {
            assertEquals(1001024, expected.getErrorCode()); // com.sap.sql.sync_1024
        }
    }
}
