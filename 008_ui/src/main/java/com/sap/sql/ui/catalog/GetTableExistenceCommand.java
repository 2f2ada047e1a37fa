package com.sap.sql.ui.catalog;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command to get Table existence from catalog buffers.
 */
public class GetTableExistenceCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;
	String headerInfo;
	String rowInfo;
	String statusInfo;
	private ObjectName mbName;

	public GetTableExistenceCommand(String next){
		this.headerInfo = null;
		this.rowInfo = null;
		this.statusInfo = null;
		this.next = next;
	}

	/**
	 * Escapes the five HTML-special characters, e.g. a<b becomes a&lt;b; the text must not be
	 * null.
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
	 * invoke getTableExistence of CatalogBufferMBean to get information about table existence.
	 * 
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		// getParameter returns null for a missing parameter, so trim throws before the try block
		// and before any logging.
		String reqBufferId	 	   = req.getParameter("reqBufferId").trim();
		String reqNode		 	   = req.getParameter("reqNode").trim();
		String reqTableExistence   = req.getParameter("reqTableExistence").trim();
		loc.pathT("Entering GetTableExistenceCommand()");
		loc.debugT("required Node is " + reqNode);
		loc.debugT("required buffer is " + reqBufferId);
		loc.debugT("required table is " + reqTableExistence);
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
							// Only the MBean of the requested node is used; when no name matches,
							// no row and no status are shown.
							if (!reqNode.equals(actualNode)){	// check if we have the right cluster node
								continue;
							}
							// Signature strings must match the MBean operation exactly, two String
							// arguments here.
							Boolean tabExisted = (Boolean) mbs.invoke(mbName, "getTableExistence",
																	  new Object[]{reqBufferId,reqTableExistence},
																	  new String[] {"java.lang.String","java.lang.String"});
							// The table name comes from the request and is escaped because the
							// status text is rendered as HTML.
							statusInfo = new String(escapeHtml(reqTableExistence) + " existence: " + tabExisted);
							CatalogBufferInfoRemote gInfo = 
								(CatalogBufferInfoRemote) mbs.invoke(mbName, "getGlobalInfo", new Object[]{reqBufferId}, new String[] {"java.lang.String"});
							// headerInfo is kept on the instance, so only the first successful
							// call on an instance fetches it.
							if (headerInfo==null){	// we don't know the columnheader yet and therefore have to call /.getHtmlHeader
								headerInfo = gInfo.getHtmlHeader();
							}
							rowInfo = gInfo.getHtmlRow();			// columnvalues for the row of the actual buffer
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in GetTableExistenceCommand "+e.getMessage()+e.toString());
						}
						// Reached only after the matching node was handled, so at most one node is
						// queried.
						break;
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("GetTableExistenceCommand: Could not find a MBean " +
							"with pattern " + pattern + " at queryNames.");
				}
			} // end else	
			// result of getTableExistence is in statusInfo
			req.setAttribute("oneBufferRow", this.rowInfo);
			req.setAttribute("oneBufferHeader", this.headerInfo);
			req.setAttribute("statusInfo", this.statusInfo);
		} finally {
			loc.pathT("Exiting GetTableExistenceCommand() returning "+ this.next);
		}
		return this.next;
	}     
}
