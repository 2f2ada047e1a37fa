/*
 * Stand-in for the kernel's VM container events (com.sap.vmc.krn.events), which come with the
 * kernel that can't be had: a handler of the events the container raises (none outside the kernel).
 */
package com.sap.vmc.krn.events;

public interface VmcEventHandler {
}
