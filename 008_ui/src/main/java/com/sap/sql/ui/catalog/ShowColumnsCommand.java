/*
 * Builds the column listing for one table held in a catalog buffer on a chosen cluster node, for
 * display on a page. execute reads the buffer id, node and table name from request parameters and
 * queries the MBean server with the given pattern. It then invokes getTableObject on the first
 * MBean whose SAP_J2EEClusterNode key matches the node. Each column becomes one string of ten
 * table cells, in the same order as the header cells. The rows, the header and a status text are
 * put on the request as attributes, and the name given to the constructor is returned.
 */
package com.sap.sql.ui.catalog;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

public class ShowColumnsCommand implements Command { 

    Location loc = Location.getLocation(this.getClass());
	
    /**
     * Returned by execute whenever it completes without throwing.
     */
    private String next;
    
    /**
     * Ten header cells. Each row built in execute appends its cells in this same order, so a
     * change here needs the matching change in the row code.
     */
    private static final String headerInfo = "<th>Column</th>" +
				                             "<th>Position</th>" +
				                             "<th>isKey</th>" +
				                             "<th>KeyPosition</th>" +
					                         "<th>JdbcType</th>" +
					                         "<th>TypeName</th>" +
					                         "<th>Size</th>" +
					                         "<th>Decimals</th>" +
					                         "<th>Nullable</th>" +
					                         "<th>Default</th>";
    
    /**
     * These hold the result of the latest call and are reset at the start of each execute.
     */
    private String statusInfo = null;
    private ArrayList columnRowList = new ArrayList();
    private String [] columnRowArray = null;

    /**
     * Holds the name last read from the query result, which is the matching MBean once the loop
     * breaks.
     */
    private ObjectName mbName;

    /**
     * Constructor.
     * 
     * @param next returned by execute
     */
    public ShowColumnsCommand(String next) {
        this.next = next;
    }

    public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException {
        String reqBufferId = req.getParameter("reqBufferId").trim();
        String reqNode = req.getParameter("reqNode").trim();
        String reqTable = req.getParameter("reqTableColumns").trim();
        
        loc.pathT("Entering ShowColumnsCommand()");
        
        loc.debugT("required Node is " + reqNode);
        loc.debugT("required buffer is " + reqBufferId);
        loc.debugT("required table is " + reqTable);
        
        // Reset before the lookup so that a call finding no MBean on the requested node publishes
        // an empty row array and a null status, instead of the previous call's results.
        columnRowList.clear();
        columnRowArray = null;
        statusInfo = null;
        
        try {
            
            // Checked inside the try so that the finally block still logs the exit when this
            // throws.
            if (mbs == null || pattern == null) { 
                throw new CatalogBufferMonitorWebException(
                        "Input parameters wrong. mbs or pattern are null.");
            }
            
            loc.debugT("ObjectName pattern is " + pattern);
        
            // A null query expression applies no extra filter, so the pattern alone selects the
            // MBeans.
            Set names = mbs.queryNames(pattern, null);
                    
            /* throw an exception if no MBean could be found. */
            if (names == null) {
                throw new CatalogBufferMonitorWebException(
                        "ShowColumnsCommand: Could not find a MBean with pattern "
                        + pattern + " at queryNames.");
            }
                    
            Iterator it = names.iterator();
                
            // Only the first MBean on the requested node is used
            while (it.hasNext()) {
                try {
                    mbName = (ObjectName) it.next();
                    loc.debugT("mbName is " + mbName + ".");
                    
                    String actualNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
                    loc.debugT("actualNode is " + actualNode);
                    // For example, with MBeans for nodes A and B and reqNode B, the A name is
                    // skipped by continue, the B name is used, and the break below ends the loop.
                    // An MBean without the key yields null and never matches.
                    if (reqNode.equals(actualNode) == false) continue;
                    
                    // The signature array names both parameters as String so the server can
                    // resolve the getTableObject operation. Any other return type fails in the
                    // cast and lands in the catch below.
                    Table table = (Table) mbs.invoke(
        					  mbName,
            			      "getTableObject", 
                    		  new Object[] {reqBufferId, reqTable},
                    		  new String [] {"java.lang.String", "java.lang.String"});
                    
                    if (table == null) {
                        // A null table gives a not-in-buffer status and no rows.
                        statusInfo = new String(
                                escapeHtml(reqTable) + " not in buffer.");
                    } else { 
                        ColumnIterator colIter = table.getColumns();
                        // The status is set to the no-columns text first and cleared as soon as
                        // one column is read, so it survives only when the iterator is null or has
                        // no elements.
                        statusInfo = new String(escapeHtml(reqTable) + " contains no columns.");
                        if (colIter != null) {
                            while (colIter.hasNext()) {
                                statusInfo = null;
                    	        Column column = colIter.next();
                    	        
                    	        StringBuffer row = new StringBuffer();
                    	        // The column name and default are escaped, like the table
                    	        // name in the status texts.
                    	        row.append("<td>" + escapeHtml(column.getName()) + "</td>");
                    	        row.append("<td>" + column.getPosition() + "</td>");                    	        
                    	        row.append("<td>" + column.isPrimaryKey() + "</td>");                    	        
                    	        row.append("<td>" + column.getPrimaryKeyPosition() + "</td>");
                    	        row.append("<td>" + column.getJdbcType() + "</td>");
                    	        row.append("<td>" + column.getTypeName() + "</td>");
                    	        row.append("<td>" + column.getSize() + "</td>");
                    	        row.append("<td>" + column.getDecimals() + "</td>");
                    	        row.append("<td>" + column.isNullable() + "</td>");
                    	        // A default of exactly one space is shown as &nbsp; so the cell
                    	        // does not collapse. A null default prints "no default", and any
                    	        // other text is escaped, e.g. a<b appears as a&lt;b.
                    	        Object defObj = column.getDefault();
                    	        if (defObj != null) {
                    	            String defaultString = defObj.toString();
                    	            if (defaultString.equals(" ")) {
                    	                row.append("<td>&nbsp;</td>");
                    	            } else {
                    	                row.append("<td>" + escapeHtml(defaultString) + "</td>");
                    	            }                       	        
                    	        } else {
                    	            row.append("<td>no default</td>");
                    	        }
                    	                    	        	        
                    	        columnRowList.add(row.toString());                 	        	        
                    	            
                    			} // while
                        } // if
                       
                        
                    } // else
                } catch (Exception e) {
                    // Any failure in the lookup, the casts or the row building is rethrown with
                    // the cause's message followed by its toString.
                    throw new CatalogBufferMonitorWebException(
                            "Exception in ShowColumnsCommand " 
                            + e.getMessage() + e.toString()
                        );
                } // catch        
                // Reached only after a node-matching MBean was processed, so at most one MBean is
                // ever invoked.
                break;     
            } // while     
            
            // With no match or no columns this gives a zero-length array, not null.
            columnRowArray = new String[columnRowList.size()];
            columnRowList.toArray(columnRowArray);

            req.setAttribute("columnRowArray", columnRowArray);
            req.setAttribute("columnHeader", headerInfo);
            // Null when rows were found or when no MBean matched the node.
            req.setAttribute("statusInfo", statusInfo);
            
        } finally { 
            loc.pathT("Exiting ShowColumnsCommand() returning " + next);
        }
        
        return next;
    }

    /**
     * Replaces the five characters significant in HTML text and attributes; for example a<b
     * becomes a&lt;b. Null input returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // The initial capacity is only the input length; escaping can grow the buffer, since one &
        // becomes five characters.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
