package com.sap.sql.ui.catalog;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command to get all catalog buffers from all cluster nodes.
 */
public class GetOverviewCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;
	/**
	 * Set once from the first buffer seen and kept across calls, since it is never reset to null
	 * in execute.
	 */
	String headerInfo;
	private ObjectName mbName;

	public GetOverviewCommand(String next){
		this.headerInfo = null;
		this.next = next;
	}
	
	/**
	 * get from MBeanServer all catalog buffers for all cluster nodes and store them in the request.
	 * 
	 * @return  the next target passed to the constructor.
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		loc.pathT("Entering GetOverviewCommand()");
		// Built per call, so it holds only the nodes answering this request's query.
		SortedMap nodeMap = new TreeMap();
		try{
			if (mbs == null || pattern == null) {
				throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			} else {
				loc.debugT("ObjectName pattern is " + pattern);
				// queryNames with a null query matches every MBean name fitting the pattern; an
				// empty set leaves an empty overview, not an error.
				Set names = mbs.queryNames(pattern, null);
				if (names != null) {
					Iterator it = names.iterator();		// iterate over all cluster nodes MBeans
					while (it.hasNext()){	// in the ObjectName set
						mbName = (ObjectName) it.next();
						loc.debugT("mbName is "+mbName+".");
						// A name without this key gives null, which a TreeMap rejects as a key
						// when the node map is filled.
						String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
						loc.debugT("actualNode is "+actualNode);
						// Any failure on one node aborts the whole overview; nodes already
						// collected are not published to the request.
						try {
							String[] buffers = (String[]) mbs.getAttribute(mbName, "BufferIds");
							SortedMap bufferMap = new TreeMap();
							// A node that reports no buffer ids still gets an empty entry, so it
							// shows up in the overview.
							if (buffers != null){
								for (int i=0; i<buffers.length; i++) { // iterate over all registered buffer ids 
									String id = buffers[i];					// on actual cluster node
									loc.debugT("buffer id is "+id);
									CatalogBufferInfoRemote gInfo = 
										(CatalogBufferInfoRemote) mbs.invoke(mbName, "getGlobalInfo", new Object[]{id}, new String[] {"java.lang.String"});
									if (headerInfo==null){	// we don't know the columnheader yet and therefore have to call /.getHtmlHeader
										headerInfo = gInfo.getHtmlHeader();
									}
									String rowInfo = gInfo.getHtmlRow();			// columnvalues for the row of the actual buffer
									bufferMap.put(id, rowInfo);						// put buffer into map of this node
								}
							}
							nodeMap.put(actualNode, bufferMap);		// put map of this node into map of all nodes
							loc.debugT("bufferMap has size "+bufferMap.size()+".");
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in GetOverviewCommand "+e.getMessage()
																+ e.toString());
						}
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("GetOverviewCommand: Could not find a MBean " +
								"with pattern " + pattern + " at queryNames.");
				}
			} // end else
			loc.debugT("overviewMap has size " + nodeMap.size() + ".");
			req.setAttribute("overviewContent", nodeMap);
			req.setAttribute("overviewHeader", this.headerInfo);
		} finally {
			loc.pathT("Exiting GetOverviewCommand() returning "+ this.next);
		}
		return this.next;
	}     
}
