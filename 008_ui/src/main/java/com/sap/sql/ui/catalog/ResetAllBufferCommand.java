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
 * Command to reset all catalog buffers on all cluster nodes.
 */
public class ResetAllBufferCommand implements Command {
	
	// location for log messages
	Location loc = Location.getLocation(this.getClass());

	private String next;
	/**
	 * Node name to a SortedMap of buffer id to HTML row, the same shape GetOverviewCommand
	 * publishes.
	 */
	private SortedMap nodeMap;
	String headerInfo;
	private ObjectName mbName;

	public ResetAllBufferCommand(String next){
		this.nodeMap = new TreeMap();
		this.headerInfo = null;
		this.next = next;
	}
	
	/**
	 * reset all catalog buffers for all cluster nodes via MBeanServer and set headerInfo and nodeMap.
	 * 
	 * @return  the next target passed to the constructor.
	 * @throws CatalogBufferMonitorWebException
	 */
	public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException{
		loc.pathT("Entering ResetAllBufferCommand()");
		try{
			if (mbs == null || pattern == null) {
				throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
			} else {
				loc.debugT("ObjectName pattern is " + pattern);
				// Cleared per call so nodes that no longer match the pattern are dropped.
				this.nodeMap.clear();
				Set names = mbs.queryNames(pattern, null);
				if (names != null) {
					Iterator it = names.iterator();		// iterate over all cluster nodes MBeans
					while (it.hasNext()){	// in the ObjectName set
						mbName = (ObjectName) it.next();
						loc.debugT("mbName is "+mbName+".");
						// A name without this key yields null, which the TreeMap rejects when the
						// node is stored.
						String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
						loc.debugT("actualNode is "+actualNode);
						// A failure on any node aborts the loop; buffers already reset on earlier
						// nodes stay reset.
						try {
							String[] buffers = (String[]) mbs.getAttribute(mbName, "BufferIds");
							SortedMap bufferMap = new TreeMap();
							if (buffers != null){
								for (int i=0; i<buffers.length; i++) { 	// iterate over all registered buffer ids 
									String id = buffers[i];					// on actual cluster node
									loc.debugT("buffer id is "+id);
									// Reset comes before getGlobalInfo so each row shows the
									// buffer after the reset.
									mbs.invoke(mbName, "resetBuffer", new Object[]{id}, new String[] {"java.lang.String"});
									CatalogBufferInfoRemote gInfo = 
										(CatalogBufferInfoRemote) mbs.invoke(mbName, "getGlobalInfo", new Object[]{id}, new String[] {"java.lang.String"});
									if (headerInfo==null){	// we don't know the columnheader yet and therefore have to call /.getHtmlHeader
										headerInfo = gInfo.getHtmlHeader();
									}
									String rowInfo = gInfo.getHtmlRow();			// columnvalues for the row of the actual buffer
									bufferMap.put(id, rowInfo);						// put buffer into map of this node
								}
							}
							this.nodeMap.put(actualNode, bufferMap);		// put map of this node into map of all nodes
							loc.debugT("bufferMap has size "+bufferMap.size()+".");
						} catch (Exception e){
							throw new CatalogBufferMonitorWebException("Exception in ResetAllBufferCommand "+e.getMessage()
																+ e.toString());
						}
					}	// end while
				} else {	// names were null
					throw new CatalogBufferMonitorWebException("ResetAllBufferCommand: Could not find a MBean " +
							"with pattern " + pattern + " at queryNames.");
				}
			} // end else	
			loc.debugT("overviewMap has size " + this.nodeMap.size() + ".");
			// Same attribute names as the overview, so the same page renders the result.
			req.setAttribute("overviewContent", this.nodeMap);
			req.setAttribute("overviewHeader", this.headerInfo);
		} finally {
			loc.pathT("Exiting ResetAllBufferCommand() returning "+ this.next);
		}
		return this.next;
	}
	     
}
