/*
 * Static holder of a VM number, which is -1 until setVMID is first called; later calls are
 * ignored, so the first value wins.
 */
package com.sap.sql.jdbc;

public class VMContext {
	private static boolean vmIdSet = false;
	private static int vmId = -1;

	private VMContext() {
	}

	/**
	 * True whenever the named system property has any value.
	 */
	public static boolean isJ2EEServerActive() {
		String j2ee = System.getProperty("SAP_J2EE_Engine_Version");
		return j2ee != null;
	}

	public static int getVMID() {
		return vmId;
	}

	public static void setVMID(int vmId) {
		if (vmIdSet)
			return;
		VMContext.vmId = vmId;
		vmIdSet = true;
	}
}
