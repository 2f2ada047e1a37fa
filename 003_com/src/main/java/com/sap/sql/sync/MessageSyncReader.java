package com.sap.sql.sync;

import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Receives sync requests through cluster messages instead of the log table. The message body uses
 * the same record layout as a DbTableSyncWriter notebook, and no polling is needed.
 */
public class MessageSyncReader implements SyncReader, MessageListener {

    //************************************************************************************************
    // Attributes
    //************************************************************************************************
    private SyncManager syncMan;

    // TRACE
    private static final Location TRACE = Location.getLocation(MessageSyncReader.class);


    //************************************************************************************************
    // Methods
    //************************************************************************************************

    //@METHOD MessageSyncReader()
    /**
     * @PUBLIC
     *
     * Gets the SyncManager.
     */
    public MessageSyncReader() {
        TRACE.entering("MessageSyncReader()");
        syncMan = SyncManager.getInstance();
        TRACE.exiting();
    }

    //@METHOD performSychronisation()
    /**
     * @PUBLIC
     *
     * Empty for this class.
     */
    public void performSynchronisation(){
    }


    //@METHOD receive(int, int, byte[], int, int)
    /**
     * @PUBLIC
     *
     * Receives a message in one-way mode and performs the contained sync requests.
     *
     * @param clusterId The cluster id.
     * @param messageType The type of the message.
     * @param body The message body - as byte array.
     * @param offset The start offset of byte array - the message.
     * @param length The length offset of byte array.
     */
    public void receive (int clusterId, int messageType, byte[] body, int offset, int length) {
        TRACE.entering("receive()");
        decodeMessage(body, offset, length);
        TRACE.exiting();
    }


    //@METHOD receiveWait(int, int, byte[], int, int)
    /**
     * @PUBLIC
     *
     * Receives a message in two-way mode and performs the contained sync requests.
     * Always returns null.
     *
     * @param clusterId The cluster id.
     * @param messageType The type of the message.
     * @param body The message body - as byte array.
     * @param offset The start offset of byte array - the message.
     * @param length The length offset of byte array.
     */
    public MessageAnswer receiveWait (int clusterId, int messageType, byte[] body, int offset, int length) {
        TRACE.entering("receiveWait()");
        decodeMessage(body, offset, length);
        TRACE.exiting();
        // No answer is sent back to the sender.
        return null;
    }


    /**
     * Layout per record: writeUTF(id), writeInt(n), then n bytes. The loop ends once the counted
     * length reaches zero or less.
     */
    private void decodeMessage(byte[] message, int offset, int msgLength) {
        final ByteArrayInputStream bais = new ByteArrayInputStream(message, offset, msgLength);
        final DataInputStream dis       = new DataInputStream(bais);
        int logLength = msgLength;
        //@BLOCK,RETURN
        {
            try {
                TRACE.debugT("Message reveived!"); //@keep
                while (logLength > 0) {
                    try {
                        // read bufferHandlerId
                        final String bufferHandlerId = dis.readUTF();
                        TRACE.debugT("DbTableSyncReader", "bufferHandlerId: " + bufferHandlerId);
                        // 2 accounts for writeUTF's length prefix. Example: id "ABC" counts as 5.
                        logLength -= bufferHandlerId.length() + 2;
                        // read sync request
                        final int syncReqLength = dis.readInt();
                        TRACE.debugT("DbTableSyncReader", "syncReqLength: " + syncReqLength); //@keep
                        // Size of the int length field.
                        logLength -= 4;
                        final byte[] syncRequest = new byte[syncReqLength];
                        dis.readFully(syncRequest);
                        TRACE.debugT("syncRequest: " + (new String(syncRequest))); //@keep
                        logLength -= syncReqLength;
                        // perform synchronization
                        performInvalidation(bufferHandlerId, syncRequest);
                    } catch (IOException e) {
                        Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1023",
                        new Object[] {e.getMessage()}, e);
                        // A read failure stops decoding the rest of the message. Records already
                        // applied are not undone.
                        return;
                    }
                }
                // A nonzero remainder means the record sizes did not match msgLength. It is only
                // logged.
                if (logLength != 0) {
                    Syslog.logError(this, "com.sap.sql.sync_1021", new Object[] {new Integer(logLength)});
                }
            } catch (Throwable t) {
                // Every failure is caught and logged here, so nothing is thrown back to the
                // message caller.
                Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1022", new Object[] {t.toString()}, t);
            }
        }
    }

    private void performInvalidation(final String bufferHandlerId, final byte[] syncReq) {
        final SyncRecordInputStream sris = new SyncRecordInputStream(syncReq);
        final Synchronizer bufferHandler = syncMan.getBufferHandler(bufferHandlerId);
        // For an unregistered id the error is logged and this record is skipped. Later records are
        // still processed.
        if (bufferHandler != null)
            bufferHandler.synchronize(sris);
        else
            // buffer handler is not registered
            Syslog.logError(this.getClass(), "com.sap.sql.sync_1031", new Object[] {bufferHandlerId});
    }

} // end MessageSyncReader
