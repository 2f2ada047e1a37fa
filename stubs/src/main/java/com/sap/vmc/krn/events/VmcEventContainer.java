/*
 * Stand-in for the kernel's VM container events (com.sap.vmc.krn.events), which come with the
 * kernel that can't be had: a plain stand-in. Events are raised by the kernel's VM container;
 * outside the kernel none occur, so registering a handler or waiting for events changes nothing.
 */
package com.sap.vmc.krn.events;

public class VmcEventContainer {

    private VmcEventContainer() {
    }

    public static void registerEventHandler(VmcEventHandler handler, int events) {
    }

    public static void unregisterEventHandler(VmcEventHandler handler, int events) {
    }

    /** Asks the container to deliver the given events (bits) to the handlers registered for them. */
    public static void waitForEvent(int events) {
    }
}
