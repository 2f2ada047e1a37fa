/*
 * Fetches the header and one HTML row describing a single catalog buffer on a chosen cluster node,
 * and places them on the request. execute takes the buffer id and node from request parameters and
 * queries the MBean server with the given pattern. It then calls getGlobalInfo on the first MBean
 * whose SAP_J2EEClusterNode key equals the node. The returned object supplies the header and row
 * markup, which are stored as request attributes before the constructor's name is returned.
 */
package com.sap.sql.ui.catalog;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

public class ShowOneBufferCommand implements Command {

    Location loc = Location.getLocation(this.getClass());
	
    private String next;
    
	/**
	 * The header is not reset between calls: it is fetched once and then reused for every later
	 * request, while rowInfo is cleared at the start of each call.
	 */
	String headerInfo = null;
	String rowInfo = null;
    
    private ObjectName mbName;

    /**
     * Constructor.
     * 
     * @param next returned by execute
     */
    public ShowOneBufferCommand(String next) {
        this.next = next;
    }

    public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException {
        String reqBufferId = req.getParameter("reqBufferId").trim();
        String reqNode = req.getParameter("reqNode").trim();        
        
        loc.pathT("Entering ShowOneBufferCommand()");
        
        loc.debugT("required Node is " + reqNode);
        loc.debugT("required buffer is " + reqBufferId);
        
        try {
            
            // Checked inside the try so that the finally block still logs the exit when this
            // throws.
            if (mbs == null || pattern == null) { 
                throw new CatalogBufferMonitorWebException(
                        "Input parameters wrong. mbs or pattern are null.");
            }
            
            loc.debugT("ObjectName pattern is " + pattern);
        
            Set names = mbs.queryNames(pattern, null);
                    
            /* throw an exception if no MBean could be found. */
            if (names == null) {
                throw new CatalogBufferMonitorWebException(
                        "ShowOneBufferCommand: Could not find a MBean with pattern "
                        + pattern + " at queryNames.");
            }
                    
            Iterator it = names.iterator();
            rowInfo = null;
                
            // Only the first MBean on the requested node is used
            while (it.hasNext()) {
                try {
                    mbName = (ObjectName) it.next();
                    loc.debugT("mbName is " + mbName + ".");
                    
                    String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
                    loc.debugT("actualNode is " + actualNode);
                    // Names on other nodes are skipped; an MBean without the key yields null and
                    // never matches.
                    if (reqNode.equals(actualNode) == false) continue;
                    
                    // The single String signature must match the getGlobalInfo operation. Another
                    // return type fails in the cast and is wrapped by the catch below.
                    CatalogBufferInfoRemote gInfo = (CatalogBufferInfoRemote) mbs.invoke(
        					  mbName,
            			      "getGlobalInfo", 
                    		  new Object[] {reqBufferId},
                    		  new String [] {"java.lang.String"});
                    
                    if (headerInfo == null) headerInfo = gInfo.getHtmlHeader();
                    
                    rowInfo = gInfo.getHtmlRow();
                    
                } catch (Exception e) {
                    // Wraps any lookup or markup failure, adding the cause's message and toString.
                    throw new CatalogBufferMonitorWebException(
                            "Exception in ShowOneBufferCommand" 
                            + e.getMessage() + e.toString()
                        );
                } // catch        
                // Stops after the first node-matching MBean, so at most one getGlobalInfo call is
                // made per request.
                break;     
            } // while     
            
            // When no MBean matched, oneBufferRow is null, while oneBufferHeader still holds
            // whatever an earlier call fetched, or null if none did.
            req.setAttribute("oneBufferRow", rowInfo);
            req.setAttribute("oneBufferHeader", headerInfo);
            
        } finally { 
            loc.pathT("Exiting ShowOneBufferCommand() returning " + next);
        }
        
        return next;
		
    }

}
