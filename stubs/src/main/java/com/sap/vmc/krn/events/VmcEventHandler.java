/*
 * Stand-in for the kernel's VM container events (com.sap.vmc.krn.events), which come with the
 * kernel that can't be had: a handler the container calls with the event that occurred.
 */
package com.sap.vmc.krn.events;

public interface VmcEventHandler {

    void run(int event);
}
