package com.sap.sql.manager.event;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DSDescriptorImpl;
import com.sap.sql.connect.datasource.DataSourceManager;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Class that manages events applied to the distributed data source manager.
 */
public class ManagerEvents {

    // private static initializations
    private static final Location TRACE = Location.getLocation(ManagerEvents.class.getName(),
            "opensqlkernel", "BC-JAS-PER-SQL");

    // event constants
    private static final int EVENT_CONNECTION_VALIDATE = 1;

    /**
     * Event codes are the first byte of every message and must match between sender and receiver
     * nodes; changing a value breaks nodes still running the old numbering.
     */
    private static final int EVENT_DATA_SOURCE_UPDATE = 2;

    // the static instance of the distributed message handler
    private static MessageHandler messageHandler;

    /**
     * Only static members are used, so no instances are created.
     */
    private ManagerEvents() {

    }

    /**
     * Sends a connection validation event.
     *
     * @param dsDescriptor
     *            the data source descriptor
     */
    public static void sendConnectionValidateEvent(DSDescriptor dsDescriptor) {

        if (TRACE.bePath()) {
            TRACE.entering("sendConnectionValidateEvent(DSDescriptor)",
                    new Object[] { dsDescriptor });
        }

        try {

            // Before the server is up there is no cluster to notify, so the event is dropped
            // silently rather than queued.
            if (!VMContext.isJ2EEServerActive()) {
                // the J2EE server is not up, yet
                return;
            }

            try {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream dout = new DataOutputStream(out);

                // Message layout is one event byte followed by the data source name in modified
                // UTF-8; handleEvent reads the fields back in this order.
                dout.writeByte(EVENT_CONNECTION_VALIDATE);
                dout.writeUTF(dsDescriptor.getDataSourceName());

                // Closing flushes the DataOutputStream so toByteArray sees every written byte.
                dout.close();

                // send the message
                getMessageHandler().send(out.toByteArray());

            } catch (IOException ex) {
                // log the error
                Syslog.logError(ManagerEvents.class, "com.sap.sql_0019", new Object[] {
                        ex.getClass().getName(), ex.getMessage() });
            }

        } finally {

            if (TRACE.bePath()) {
                TRACE.exiting();
            }

        }

    }

    /**
     * Sends a data source update event.
     *
     * @param dsDescriptor
     *            the data source descriptor
     */
    public static void sendDataSourceUpdateEvent(DSDescriptor dsDescriptor) {

        if (TRACE.bePath()) {
            TRACE.entering("sendDataSourceUpdateEvent(DSDescriptor)",
                    new Object[] { dsDescriptor });
        }

        try {

            // Same early return as the validate event: nothing is sent while the server is
            // inactive.
            if (!VMContext.isJ2EEServerActive()) {
                // the J2EE server is not up, yet
                return;
            }

            try {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream dout = new DataOutputStream(out);

                // Field order here is the wire format: byte, UTF name, boolean, then five ints, 1
                // + (2 + name bytes) + 1 + 5 * 4 bytes in total; handleEvent must read them in
                // exactly this order.
                dout.writeByte(EVENT_DATA_SOURCE_UPDATE);
                dout.writeUTF(dsDescriptor.getDataSourceName());
                dout.writeBoolean(dsDescriptor.isConnectionPooling());
                dout.writeInt(dsDescriptor.getMaxConnections());
                dout.writeInt(dsDescriptor.getInitConnections());
                dout.writeInt(dsDescriptor.getConnectionWaitTime());
                dout.writeInt(dsDescriptor.getConnectionTimeout());
                dout.writeInt(dsDescriptor.getCleanupInterval());

                // Flushes buffered bytes before the array is taken.
                dout.close();

                // send the message
                getMessageHandler().send(out.toByteArray());

            } catch (IOException ex) {

                // log the error
                Syslog.logError(ManagerEvents.class, "com.sap.sql_0019", new Object[] {
                        ex.getClass().getName(), ex.getMessage() });
            }

        } finally {

            if (TRACE.bePath()) {
                TRACE.exiting();
            }

        }

    }

    /**
     * Handles a message.
     *
     * @param payload
     *            the byte array holding the message content
     * @param payloadOffset
     *            the payload content offset
     * @param payloadLength
     *            the payload content length
     */
    public static void handleEvent(byte[] payload, int payloadOffset, int payloadLength) {

        if (TRACE.bePath()) {

            TRACE.entering("handleEvent(byte[], int, int)", new Object[] { payload,
                    new Integer(payloadOffset), new Integer(payloadLength) });

        }

        try {

            // Only the slice from payloadOffset with payloadLength bytes is read, so the payload
            // array may carry surrounding data.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload,
                    payloadOffset, payloadLength));

            // A truncated or empty slice makes this read throw EOFException, which lands in the
            // IOException branch and is logged.
            byte event = in.readByte();

            // The byte is compared against int constants, so only codes in the byte range can
            // match; anything else falls to default.
            switch (event) {

            case EVENT_CONNECTION_VALIDATE: {

                // Reads the name written by sendConnectionValidateEvent; validation runs only on
                // this node's manager.
                String dataSourceName = in.readUTF();

                // validate connections
                DataSourceManager.getInstance().validateConnections(dataSourceName);

            }
                break;

            case EVENT_DATA_SOURCE_UPDATE: {

                String dataSourceName = in.readUTF();
                boolean connectionPooling = in.readBoolean();
                int maxConnections = in.readInt();
                int initConnections = in.readInt();
                int connectionWaitTime = in.readInt();
                int connectionTimeout = in.readInt();
                int cleanupInterval = in.readInt();

                // get the current DSD
                DataSourceManager manager = DataSourceManager.getInstance();
                DSDescriptor current = manager.getDataSourceDescriptor(dataSourceName);

                // A data source unknown on this node is ignored, so updates never create new
                // registrations.
                if (current == null) {
                    // not registered locally
                    return;
                }

                // clone the DSD and apply the changes
                DSDescriptor dsDescriptor = new DSDescriptorImpl(current);
                // The registered descriptor is cloned first so it is not changed in place; only
                // the pool settings from the message replace the current ones.
                dsDescriptor.setConnectionPoolInfo(connectionPooling, maxConnections,
                        initConnections, connectionWaitTime, connectionTimeout, cleanupInterval);

                // apply the updated descriptor
                manager.updateDataSource(dsDescriptor);
            }
                break;

            // Unknown codes are logged and otherwise ignored, so a newer sender does not break
            // this receiver.
            default:
                // log unknown event type
                Syslog.logError(ManagerEvents.class, "com.sap.sql_0015", new Object[] { "event",
                        new Byte(event) });
                break;
            }

        } catch (IOException ex) {

            // log the error
            Syslog.logError(ManagerEvents.class, "com.sap.sql_0019", new Object[] {
                    ex.getClass().getName(), ex.getMessage() });

        } catch (SQLException ex) {

            // log the error
            Syslog.logSQLException(ManagerEvents.class, ex);

        } finally {

            if (TRACE.bePath()) {
                TRACE.exiting();
            }

        }

    }

    /**
     * Forwards the data source synchronization operation.
     *
     * @param schemaName
     *            the schema name
     * @param dataSourceName
     *            the data source name
     */
    public static void syncDataSource(String schemaName, String dataSourceName) {

        // Synchronization is only forwarded once the server is active.
        if (!VMContext.isJ2EEServerActive()) {

            // the J2EE server is not active, yet
            return;
        }

        // A VM ID of -1 means no valid ID, and the call is skipped.
        if (VMContext.getVMID() == -1) {
            // no valid VM ID available
            return;
        }

        // forward to distributed message handler
        getMessageHandler().syncDataSource(schemaName, dataSourceName);
    }

    // ----------------------------------------------------------------------------------
    // SETUP FUNCTIONS
    // ----------------------------------------------------------------------------------

    /**
     * Sets the instance of the distributed message handler.
     *
     * @param handler
     *            the distributed message handler
     */
    public static void setInstance(MessageHandler handler) {

        if (TRACE.bePath()) {
            TRACE.entering("setInstance(MessageHandler)", new Object[] { handler });
        }

        // Must be called before any send or sync, otherwise getMessageHandler throws
        // IllegalStateException.
        ManagerEvents.messageHandler = handler;

        if (TRACE.bePath()) {
            TRACE.exiting();
        }

    }

    /**
     * Gets the instance of the distributed message handler.
     *
     * @return the instance of the distributed message handler
     */
    private static MessageHandler getMessageHandler() {

        if (TRACE.bePath()) {
            TRACE.entering("getMessageHandler()");
        }

        try {

            // A missing handler is reported as an unchecked exception; the IOException handlers in
            // the send methods do not catch it.
            if (messageHandler == null) {
                throw new IllegalStateException(
                        "Open SQL MessageHandler initialization by J2EE server failed.");
            }

            return messageHandler;

        } finally {

            if (TRACE.bePath()) {
                TRACE.exiting(messageHandler);
            }

        }

    }

}
