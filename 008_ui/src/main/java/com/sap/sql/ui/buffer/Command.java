/*
 * One servlet action: uses the MBean server and pattern to fill request attributes, then returns
 * the JSP path to forward to.
 */
package com.sap.sql.ui.buffer;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

public interface Command {
	public String execute(HttpServletRequest req,
			String node,
			MBeanServer mbs,
			ObjectName name)
			throws BufferMonitorWebException;

}
