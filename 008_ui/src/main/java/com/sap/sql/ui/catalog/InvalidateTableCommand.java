package com.sap.sql.ui.catalog;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command to invalidate table in catalog buffers.
 */
public class InvalidateTableCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;
	String headerInfo;
	String rowInfo;
	String statusInfo;
	private ObjectName mbName;

	public InvalidateTableCommand(String next){
		this.headerInfo = null;
		this.rowInfo = null;
		this.statusInfo = null;
		this.next = next;
	}

	/**
	 * Escapes the five HTML-special characters, e.g. "x" becomes &quot;x&quot;; the text must not
	 * be null.
	 */
	private static String escapeHtml(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * invoke invalidateTable of CatalogBufferMBean to invalidate table in catalog buffer.
	 * 
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		// A missing parameter makes trim throw a NullPointerException before the try block and
		// before logging.
		String reqBufferId	 	   = req.getParameter("reqBufferId").trim();
		String reqNode		 	   = req.getParameter("reqNode").trim();
		String reqTableInvalidate  = req.getParameter("reqTableInvalidate").trim();
		loc.pathT("Entering InvalidateTableCommand()");
		loc.debugT("required Node is " + reqNode);
		loc.debugT("required buffer is " + reqBufferId);
		loc.debugT("required table is " + reqTableInvalidate);
		try {
			if (mbs == null || pattern == null) {
				throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			} else {
				loc.debugT("ObjectName pattern is " + pattern);
				Set names = mbs.queryNames(pattern, null);
				if (names != null) {
					Iterator it = names.iterator();		// iterate over all cluster nodes MBeans
					rowInfo = null;
					statusInfo = null;
					while (it.hasNext()){				// in the ObjectName set
						try {
							mbName = (ObjectName) it.next();
							loc.debugT("mbName is "+mbName+".");
							String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
							loc.debugT("actualNode is "+actualNode);
							// Only the MBean of the requested node acts; with no match nothing is
							// invalidated and no status is shown.
							if (!reqNode.equals(actualNode)){	// check if we have the right cluster node
								continue;
							}
							// The second argument is passed as null; all three are declared as
							// String in the signature array.
							mbs.invoke(mbName, "invalidateTable",
									   			new Object[]{reqBufferId,null,reqTableInvalidate},
									   			new String[]{"java.lang.String","java.lang.String","java.lang.String"});
							// Set after the invalidate call returns, so a failing invalidate
							// leaves the old status.
							statusInfo = new String(escapeHtml(reqTableInvalidate) + " invalidated.");
							// Buffer info is read after invalidation so the row reflects the
							// buffer's new state.
							CatalogBufferInfoRemote gInfo = 
								(CatalogBufferInfoRemote) mbs.invoke(mbName, "getGlobalInfo", new Object[]{reqBufferId}, new String[] {"java.lang.String"});
							if (headerInfo==null){	// we don't know the columnheader yet and therefore have to call /.getHtmlHeader
								headerInfo = gInfo.getHtmlHeader();
							}
							rowInfo = gInfo.getHtmlRow();			// columnvalues for the row of the actual buffer
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in InvalidateTableCommand "+e.getMessage()+e.toString());
						}
						// Stops after the matching node, so at most one node is invalidated.
						break;
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("InvalidateTableCommand: Could not find a MBean " +
								"with pattern " + pattern + " at queryNames.");
				}
			} // end else	
			req.setAttribute("oneBufferRow", this.rowInfo);
			req.setAttribute("oneBufferHeader", this.headerInfo);
			req.setAttribute("statusInfo", this.statusInfo);
		} finally {
			loc.pathT("Exiting InvalidateTableCommand() returning "+ this.next);
		}
		return this.next;
	}     
}
