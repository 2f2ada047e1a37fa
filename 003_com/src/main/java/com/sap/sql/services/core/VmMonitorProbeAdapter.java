/*
 * Forwards per-thread network traffic queries to VmInfo; VmMonitorProbe loads it reflectively
 * through its no-argument constructor.
 */
package com.sap.sql.services.core;

import com.sap.jvm.monitor.vm.VmInfo;

public class VmMonitorProbeAdapter extends VmMonitorProbe.VmMonitorProbeImplementation {

    @Override
    public long[] getCurrentThreadNetworkTraffic() {
        return VmInfo.getCurrentThreadNetworkTraffic();
    }
}
