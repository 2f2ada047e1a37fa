/*
 * Stand-in for the application server's cluster messaging (com.sap.engine.frame.cluster.message),
 * which can't be had. A node's messages go to the listeners of all other nodes of this VM's
 * cluster (ClusterContext), never back to the sender. The cluster has one group of one node type,
 * so group -1 and node type -1 address every other node. Delivery is done in the sender's thread,
 * so an answer is there before any timeout.
 */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageContext {
    private final int clusterId;
    private final List nodes;
    private MessageListener listener;

    public MessageContext(int clusterId, List nodes) {
        this.clusterId = clusterId;
        this.nodes = nodes;
    }

    public synchronized void registerListener(MessageListener listener) throws ListenerAlreadyRegisteredException {
        if (this.listener != null) {
            throw new ListenerAlreadyRegisteredException("A listener is registered already on node " + clusterId);
        }
        this.listener = listener;
    }

    public void send(int groupId, byte nodeType, int messageType, byte[] body, int offset, int length)
            throws ClusterException {
        for (Iterator it = receivers().iterator(); it.hasNext(); ) {
            ((MessageListener) it.next()).receive(clusterId, messageType, body, offset, length);
        }
    }

    /** The answers of the receivers, in the order of the nodes. */
    public MessageAnswer[] sendAndWaitForAnswer(int groupId, byte nodeType, int messageType, byte[] body,
                                                int offset, int length, long timeout) throws ClusterException {
        List answers = new ArrayList();
        for (Iterator it = receivers().iterator(); it.hasNext(); ) {
            MessageAnswer answer = ((MessageListener) it.next()).receiveWait(clusterId, messageType, body, offset, length);
            if (answer != null) {
                answers.add(answer);
            }
        }
        return (MessageAnswer[]) answers.toArray(new MessageAnswer[answers.size()]);
    }

    private List receivers() {
        List receivers = new ArrayList();
        synchronized (nodes) {
            for (Iterator it = nodes.iterator(); it.hasNext(); ) {
                MessageContext node = (MessageContext) it.next();
                synchronized (node) {
                    if (node != this && node.listener != null) {
                        receivers.add(node.listener);
                    }
                }
            }
        }
        return receivers;
    }
}
