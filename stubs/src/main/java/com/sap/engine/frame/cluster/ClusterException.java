/*
 * Stand-in for the application server's cluster frame (com.sap.engine.frame.cluster), which
 * can't be had: a failed cluster operation.
 */
package com.sap.engine.frame.cluster;

public class ClusterException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClusterException(String message) {
        super(message);
    }
}
