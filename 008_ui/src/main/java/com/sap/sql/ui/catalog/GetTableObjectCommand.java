/*
 * Looks up one table's definition in a chosen catalog buffer on a chosen cluster node and renders
 * it as one HTML table row. execute reads the node, buffer id and table name from request
 * parameters, queries the MBean server with the given pattern, skips MBeans of other nodes and
 * invokes getTableObject on the first match only. The row is stored in a map keyed by table name
 * beside a fixed header; a table not found yields a status message instead. All results go into
 * request attributes, and the next target from the constructor is returned.
 */
package com.sap.sql.ui.catalog;

import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.data.TableData;
import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command to get TableData from catalog buffers.
 */
public class GetTableObjectCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;


	public GetTableObjectCommand(String next){
		this.next = next;
	}
	
	
	/**
	 * invoke getTableObject of CatalogBufferMBean to get information about table.
	 * 
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		// Each parameter must be present, since trim on a missing one fails before anything is
		// logged.
		String reqBufferId	 	   = req.getParameter("reqBufferId").trim();
		String reqNode		 	   = req.getParameter("reqNode").trim();
		String reqTable		 	   = req.getParameter("reqTableShow").trim();
		loc.pathT("Entering GetTableObjectCommand()");
		loc.debugT("required Node is " + reqNode);
		loc.debugT("required buffer is " + reqBufferId);
		loc.debugT("required table is " + reqTable);
		// Row map and message are built per call, so no other request's table is shown.
		SortedMap tableRowMap = new TreeMap();
		String statusInfo = null;
		try {
			if (mbs == null || pattern == null) {
				throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			} else {
				loc.debugT("ObjectName pattern is " + pattern);
				Set names = mbs.queryNames(pattern, null);
				if (names != null) {
					Iterator it = names.iterator();		// iterate over all cluster nodes MBeans
					while (it.hasNext()){				// in the ObjectName set
						try {
							mbName = (ObjectName) it.next();
							loc.debugT("mbName is "+mbName+".");
							String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
							loc.debugT("actualNode is "+actualNode);
							// Other nodes are skipped; if no name matches, the map stays empty and
							// statusInfo stays null.
							if (!reqNode.equals(actualNode)){	// check if we have the right cluster node
								continue;
							}
							TableData tableData = (TableData) mbs.invoke(mbName, "getTableObject", 
																		 new Object[]{reqBufferId, reqTable}, 
																	     new String[] {"java.lang.String","java.lang.String"});
							// A null result means the table is not in the buffer; the name is
							// escaped so request text shows as literal text.
							if (tableData == null) {
								statusInfo = new String(escapeHtml(reqTable) + " not in buffer.");
							} else {
								statusInfo = null;
								StringBuffer row = new StringBuffer();
								row.append("<td>"+tableData.getColumnCnt()+"</td>");
								row.append("<td>"+tableData.getPrimaryKeyCnt()+"</td>");
								int bufKeyCnt = tableData.getBufferKeyCnt();
								// The buffer key count maps -1 to not buffered and 0 to completely
								// buffered; any other value, e.g. 3, is shown as the number.
								switch (bufKeyCnt) {
									case -1: row.append("<td>" + notBuffered + "</td>"); break;
									case 0: row.append("<td>" + fullBuffered + "</td>"); break;
									default: row.append("<td>"+bufKeyCnt+"</td>"); break;
								}
								// Every type other than Table.TABLE_TYPE is shown as VIEW.
								String tableTypeString = (tableData.getTableType() == Table.TABLE_TYPE)?"TABLE":"VIEW";
								row.append("<td>"+tableTypeString+"</td>");
								row.append("<td>"+tableData.isClientDependent()+"</td>");
								// The map gets at most one entry, because the loop stops after the
								// first matching node.
								tableRowMap.put(tableData.getName(), row.toString());
							}
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in GetTableObjectCommand"+e.getMessage()+e.toString());
						}
						// Reached only for the matching node, so later MBeans are never queried.
						break;
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("GetTableObjectCommand: Could not find a MBean " +
							"with pattern " + pattern + " at queryNames.");
				}
			} // end else	
			req.setAttribute("tableRowMap", tableRowMap);
			// The header is the static column header, the same for every call.
			req.setAttribute("tableHeader", headerInfo);
			req.setAttribute("statusInfo", statusInfo);
		} finally {
			loc.pathT("Exiting GetTableObjectCommand() returning "+ this.next);
		}
		return this.next;
	}

	// member	
	private static final String headerInfo;
	private ObjectName mbName;
	static {
		// The five header cells follow the order of the cells appended in execute.
		headerInfo =  "<th>" + "Columns"  + "</th>" +
					  "<th>" + "KeyColumns" + "</th>" +
					  "<th>" + "TableBufferColumns" + "</th>" +
					  "<th>" + "Type" + "</th>" +
					  "<th>" + "Client" + "</th>";
	}
	private static final String notBuffered;
	static {
		notBuffered = "not buffered";
	}
	private static final String fullBuffered;
	static {
		fullBuffered = "completely buffered";
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a&b becomes a&amp;b; a null
	 * text throws.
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
	
}
