/*
 * Stand-in for the application server's cluster messaging (com.sap.engine.frame.cluster.message),
 * which can't be had: a node's message listener was registered already.
 */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

public class ListenerAlreadyRegisteredException extends ClusterException {
    private static final long serialVersionUID = 1L;

    public ListenerAlreadyRegisteredException(String message) {
        super(message);
    }
}
