/*
 * Fetches the detail header and row for one buffer on one cluster node. It queries every MBean
 * name that matches the pattern and invokes the two detail operations on the one whose
 * SAP_J2EEClusterNode key equals the reqNode parameter. It then stores the pair as the "details"
 * request attribute and returns the JSP path given at construction. Any failure during the query
 * or invocation is rethrown as BufferMonitorWebException, which the servlet turns into the error
 * page.
 */
package com.sap.sql.ui.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

public class GetDetailCommand implements Command {
	Location loc = Location.getLocation(getClass());
	private String next;
	/**
	 * Slot 0 holds the header and slot 1 the row; as an instance field, the same array object goes
	 * into the request on each call.
	 */
	private String[] details = new String[2];
	private ObjectName mbName;

	public GetDetailCommand(String next) {
		super();
		this.next = next;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sql.ui.buffer.Command#execute(HttpServletRequest, String, MBeanServer, ObjectName)
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws BufferMonitorWebException {
		// Trimming lets the values compare exactly with the MBean name's key property.
		String reqBufferId = req.getParameter("reqBufferId").trim();
		String reqNode = req.getParameter("reqNode").trim();

		loc.debugT("required Node is " + reqNode);
		loc.debugT("required buffer is " + reqBufferId);

		loc.pathT("Entering GetDetailCommand()");
		try {

			if (mbs == null || pattern == null) {
				throw new BufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			}

			loc.debugT("ObjectName pattern is " + pattern);
			Set names = mbs.queryNames(pattern, null);
			if (names == null) {
				throw new BufferMonitorWebException(
						"GetDetailCommand: Could not find a MBean with pattern "
						+ pattern
						+ " at queryNames.");
			}
			String info;
			Iterator it = names.iterator();
			while (it.hasNext()) {
				mbName = (ObjectName) it.next();
				loc.debugT("mbName is " + mbName + ".");

				String currentNode = mbName
						.getKeyProperty("SAP_J2EEClusterNode");
				loc.debugT("currentNode is " + currentNode);
				// Names from other nodes are skipped, so only the requested node's MBean is
				// invoked.
				if (reqNode.equals(currentNode)) {
					info = (String) mbs.invoke(mbName,
							"getGlobalInfoDetailHeader",
							new Object[] { reqBufferId },
							new String[] { "java.lang.String" });
					details[0] = info;
					info = (String) mbs.invoke(mbName,
							"getGlobalInfoDetailRow",
							new Object[] { reqBufferId },
							new String[] { "java.lang.String" });
					details[1] = info;
				}
			}
			req.setAttribute("details", details);

		} catch (Exception ex) {
			// This also wraps the BufferMonitorWebException thrown inside the try, so that message
			// arrives prefixed and suffixed.
			throw new BufferMonitorWebException("Exception "
					+ ex.getMessage()
					+ ex.toString() 
					+ " occurred at invoke()");
		} finally {
			loc.pathT("Exiting GetDetailCommand() returning " + next);
		}

		return next;
	}

}
