package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.log.Syslog;
import com.sap.sql.sync.SyncRecordInputStream;
import com.sap.sql.sync.Synchronizer;

import java.sql.SQLException;

/**
 * A <code>Synchronizer</code> that synchronizes the table buffer
 * using a <code>BufferAccess</code>.
 */
public class BufferSynchronizer implements Synchronizer {

    private BufferAccess access;


    /**
     * Creates a new BufferSynchronizer on the <code>BufferAccess</code>.
     *
     * @param access the buffer access used for the synchronization
     */
    public BufferSynchronizer(BufferAccess access) {
        this.access = access;
    }


    /**
     * Synchronizes the table buffer according to the information included
     * in the <code>SyncRecordInputStream</code>. Buffered objects are either
     * invalidated or the table buffer is removed; any other action is ignored.
     *
     * @param sris the <code>SyncRecordInputStream</code> containing the information
     * needed for the synchronization process
     */
    @Override
    public void synchronize(SyncRecordInputStream sris) {
        // Kept outside the try so the table name is known once it has been read.
        String tableName = null;
        try {
            BufferSyncRecord syncRecord = BufferSyncRecord.readSyncRecord(sris, access);
            tableName = syncRecord.getTableName();

            switch (syncRecord.getAction()) {
                // Action 1 invalidates a single buffered object identified by the record's key.
                case BufferSyncRecord.ACTION_INVALIDATE:
                    // invalidate the buffered object of the key
                    access.invalidateObject(null, tableName, syncRecord.getBufferKey());
                    break;
                // Action 2 drops the whole buffer of the table.
                case BufferSyncRecord.ACTION_REMOVE:
                    // remove the buffer of the whole table
                    access.removeObject(tableName);
                    break;
                default:
                    break;
            }
            
        } catch (SQLException ex) {
            // Failures are logged and swallowed, so one bad record never stops the synchronization
            // caller.
            Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0011", new Object[] {}, ex);
        }
    }

}
