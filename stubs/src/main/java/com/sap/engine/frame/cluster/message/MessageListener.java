/*
 * Stand-in for the application server's cluster messaging (com.sap.engine.frame.cluster.message),
 * which can't be had: receives the messages other nodes send.
 */
package com.sap.engine.frame.cluster.message;

public interface MessageListener {
    void receive(int clusterId, int messageType, byte[] body, int offset, int length);

    MessageAnswer receiveWait(int clusterId, int messageType, byte[] body, int offset, int length);
}
