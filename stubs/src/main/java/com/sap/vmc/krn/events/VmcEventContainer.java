/*
 * Stand-in for the kernel's VM container events (com.sap.vmc.krn.events), which come with the
 * kernel that can't be had: the handlers registered in this VM with their event masks, and the
 * events waited for. Events are raised by the kernel's VM container; outside the kernel none
 * occur.
 */
package com.sap.vmc.krn.events;

import java.util.LinkedHashMap;
import java.util.Map;

public class VmcEventContainer {

    private static final Map<VmcEventHandler, Integer> handlers = new LinkedHashMap<VmcEventHandler, Integer>();

    /** Events (bits) the handlers of this VM wait for. */
    private static int awaited;

    private VmcEventContainer() {
    }

    public static synchronized void registerEventHandler(VmcEventHandler handler, int events) {
        Integer mask = handlers.get(handler);
        handlers.put(handler, (mask == null ? 0 : mask) | events);
    }

    public static synchronized void unregisterEventHandler(VmcEventHandler handler, int events) {
        Integer mask = handlers.get(handler);
        if (mask != null) {
            int rest = mask & ~events;
            if (rest == 0) {
                handlers.remove(handler);
            } else {
                handlers.put(handler, rest);
            }
        }
    }

    /** Asks the container to deliver the given events (bits) to the handlers registered for them. */
    public static synchronized void waitForEvent(int events) {
        awaited |= events;
    }
}
