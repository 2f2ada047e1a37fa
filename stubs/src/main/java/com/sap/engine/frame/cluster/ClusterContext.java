/*
 * Stand-in for the application server's cluster frame (com.sap.engine.frame.cluster), which
 * can't be had. The cluster is the nodes made in this VM: each ClusterContext is one node, under
 * its cluster id, and its message context reaches the others.
 */
package com.sap.engine.frame.cluster;

import com.sap.engine.frame.cluster.message.MessageContext;

import java.util.ArrayList;
import java.util.List;

public class ClusterContext {
    private static final List NODES = new ArrayList();

    private final MessageContext messageContext;

    /** Joins this VM's cluster as the node clusterId. */
    public ClusterContext(int clusterId) {
        messageContext = new MessageContext(clusterId, NODES);
        synchronized (NODES) {
            NODES.add(messageContext);
        }
    }

    public MessageContext getMessageContext() {
        return messageContext;
    }
}
