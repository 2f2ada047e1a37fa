/*
 * Stand-in for the application server's service frame (com.sap.engine.frame), which can't be
 * had: what a service reaches of the server, here its cluster.
 */
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ClusterContext;

public interface ApplicationServiceContext {
    ClusterContext getClusterContext();
}
