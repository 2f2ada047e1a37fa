/*
 * Stand-in for the application server's pool service (com.sap.engine.services.dbpool.PoolFrame),
 * which can't be had: it hands out the service's ApplicationServiceContext. Here that context is
 * this VM's node of the cluster stand-in (com.sap.engine.frame.cluster), joined on the first call
 * under this VM's cluster id (VMContext.getVMID()).
 */
package com.sap.engine.services.dbpool;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.sql.jdbc.VMContext;

public class PoolFrame {
    private static ApplicationServiceContext appContext;

    public static synchronized ApplicationServiceContext getAppContext() {
        if (appContext == null) {
            final ClusterContext node = new ClusterContext(VMContext.getVMID());
            appContext = new ApplicationServiceContext() {
                public ClusterContext getClusterContext() {
                    return node;
                }
            };
        }
        return appContext;
    }
}
