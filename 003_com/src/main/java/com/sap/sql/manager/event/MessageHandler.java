package com.sap.sql.manager.event;

/**
 * Interface that defines a generic message handler for connection pooling
 * settings update operations.
 */
public interface MessageHandler {

    /**
     * Sends a connection pooling manager settings update message.
     *
     * @param payload the message payload
     */
    void send(byte[] payload);

    /**
     * Forwards a data source synchronization operation.
     *
     * @param schemaName the schema name
     * @param dataSourceName the data source name
     */
    void syncDataSource(String schemaName, String dataSourceName);

}
