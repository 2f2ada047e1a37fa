package com.sap.sql.ui.catalog;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command to reset catalog buffers.
 */
public class ResetBufferCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;
	String headerInfo;
	String rowInfo;
	private ObjectName mbName;

	public ResetBufferCommand(String next){
		this.headerInfo = null;
		this.rowInfo = null;
		this.next = next;
	}
	
	/**
	 * invoke resetBuffer of CatalogBufferMBean to reset catalog buffer.
	 * 
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		// A missing parameter makes trim throw before the try block and before logging.
		String reqBufferId	= req.getParameter("reqBufferId").trim();
		String reqNode		= req.getParameter("reqNode").trim();
		loc.pathT("Entering ResetBufferCommand()");
		loc.debugT("required Node is " + reqNode);
		loc.debugT("required buffer is " + reqBufferId);
		try {
			if (mbs == null || pattern == null) {
				throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			} else {
				loc.debugT("ObjectName pattern is " + pattern);
				Set names = mbs.queryNames(pattern, null);
				if (names != null) {
					Iterator it = names.iterator();		// iterate over all cluster nodes MBeans
					rowInfo = null;
					while (it.hasNext()){				// in the ObjectName set
						try {
							mbName = (ObjectName) it.next();
							loc.debugT("mbName is "+mbName+".");
							String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
							loc.debugT("actualNode is "+actualNode);
							// Skips other nodes; with no matching node no buffer is reset and no
							// row is shown.
							if (!reqNode.equals(actualNode)){	// we have not the right cluster node
								continue;
							}
							// Reset first so the following getGlobalInfo reports the buffer after
							// the reset.
							mbs.invoke(mbName, "resetBuffer", new Object[]{reqBufferId}, new String[] {"java.lang.String"});
							CatalogBufferInfoRemote gInfo = 
								(CatalogBufferInfoRemote) mbs.invoke(mbName, "getGlobalInfo", new Object[]{reqBufferId}, new String[] {"java.lang.String"});
							// headerInfo is kept on the instance, so only the first successful
							// call fetches it.
							if (headerInfo==null){	// we don't know the columnheader yet and therefore have to call /.getHtmlHeader
								headerInfo = gInfo.getHtmlHeader();
							}
							rowInfo = gInfo.getHtmlRow();			// columnvalues for the row of the actual buffer
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in ResetBufferCommand"+e.getMessage()+e.toString());
						}
						// Stops after the matching node, so only one buffer on one node is reset.
						break;
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("ResetBufferCommand: Could not find a MBean " +
							"with pattern " + pattern + " at queryNames.");
				}
			} // end else	
			req.setAttribute("oneBufferRow", this.rowInfo);
			req.setAttribute("oneBufferHeader", this.headerInfo);
		} finally {
			loc.pathT("Exiting ResetBufferCommand() returning "+ this.next);
		}
		return this.next;
	}
	   
}
