package com.sap.sql.ui.catalog;

import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.data.TableData;
import com.sap.tc.logging.Location;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Command that lists the table objects of one buffer on the requested node.
 */
public class GetAllTableObjectsCommand implements Command {

    /**
     * Per instance, but one instance is shared by all requests through the servlet map.
     */
    Location loc = Location.getLocation(this.getClass());
    
    private String next; // The name of the next JSP.

    private static final String headerInfo = "<th>Columns</th>" + "<th>KeyColumns</th>" + "<th>TableBufferColumns</th>" + "<th>Type</th>" + "<th>Client</th>";
    
    private static final String notBuffered = "not buffered";
    private static final String fullBuffered = "completely buffered";
    
    /**
     * Instantiate the command.
     * @param str the name of the supplied JSP.
     */
    public GetAllTableObjectsCommand(String str) {
        next = str;
    }
    
    /**
     * This method collects the table data of all tables.
     * It retrieves the information from the CatalogBufferMonitor
     * by querying the MBeanServer. If several MBeans with the name given by pattern
     * exist, the one having the attribute node=reqNode is used.
     *
     * @param req the servlet request. The request property <code>reqBufferId</code> states the buffers
     *         which table objects are to be retrieved.
     * @param node the current node, on which the client runs - used for local MBeans.
     * @param mbs MBeanServer.
     * @param pattern  ObjectPattern for a suitable  MBean that exists in one or more cluster nodes.
     *                 It can be queried by the MBeanServer to retrieve the correct MBean in the cluster.
     *
     * @return A string defining the next JSP.
     */
    public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern)
    throws CatalogBufferMonitorWebException {
        // A missing reqBufferId or reqNode parameter throws NullPointerException here, outside the
        // try, so it is not turned into CatalogBufferMonitorWebException.
        String reqBufferId = req.getParameter("reqBufferId").trim();
        String reqNode = req.getParameter("reqNode").trim();
        loc.pathT("Entering GetAllTableObjectsCommand()");
        loc.debugT(new StringBuffer().append("required Node is ").append(reqNode).toString());
        loc.debugT(new StringBuffer().append("required buffer is ").append(reqBufferId).toString());
        SortedMap tableRowMap = new TreeMap();
        String statusInfo = null;
        try{
            if (mbs == null || pattern == null) {
                throw new CatalogBufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
            }
            loc.debugT(new StringBuffer().append("ObjectName pattern is ").append(pattern).toString());
            // Only the name matching reqNode is used, so the call goes to that node's buffer even
            // though the pattern covers all nodes.
            Set mbeans = mbs.queryNames(pattern, null); // Names to query.
            if (mbeans == null) {
                throw new CatalogBufferMonitorWebException(
                        new StringBuffer().append("GetAllTableObjectsCommand: Could not find a MBean with pattern ").append(pattern).append(" at queryNames.").toString());
            }
            Iterator iter = mbeans.iterator();
            while (iter.hasNext()) {
                try {
                    ObjectName mbName = (ObjectName) iter.next();
                    loc.debugT(new StringBuffer().append("mbName is ").append(mbName).append(".").toString());
                    String actualNode = mbName.getKeyProperty(CatalogBufferMonitorServlet.clusterNodePropertyName);
                    loc.debugT(new StringBuffer().append("actualNode is ").append(actualNode).toString());
                    // If no name carries the requested node, nothing is invoked and the page shows
                    // an empty map with statusInfo null.
                    if (reqNode.equals(actualNode)) {
                        // the node is ok. Invoke the MBean...
                        // Map of table names to table data
                        Hashtable tableCol = (Hashtable) mbs.invoke(mbName, "getAllTableObjects", new Object[]{reqBufferId}, new String[]{"java.lang.String"});
                        if (tableCol != null){
                            //The table data was returned, now retrieve the information we need.
                            Iterator tableIter = tableCol.values().iterator();
                            // Stays set only when the hashtable is empty; the first entry clears
                            // it.
                            statusInfo = new String("No Table Objects in buffer."); // By default there would be no entries.
                            while(tableIter.hasNext()){
                                statusInfo = null;
                                TableData tableData= (TableData) tableIter.next();
                                StringBuffer row = new StringBuffer();
                                // Columns.
                                row.append("<td>")
                                .append(tableData.getColumnCnt())
                                .append("</td>");
                                // KeyColumns
                                row.append("<td>")
                                .append(tableData.getPrimaryKeyCnt())
                                .append("</td>");
                                //Tab. buff. Columns.
                                int bufKeyCnt = tableData.getBufferKeyCnt();
                                // -1 means not buffered, 0 means buffered completely, any other
                                // value is the number of buffer key columns.
                                switch(bufKeyCnt){
                                    case -1:
                                        row.append("<td>").
                                        append(notBuffered).append("</td>");
                                        break;
                                    case 0:
                                        row.append("<td>").
                                        append(fullBuffered).append("</td>");
                                        break;
                                    default:
                                        row.append("<td>").
                                        append(bufKeyCnt).
                                        append("</td>");
                                }
                                // Table type: 1 denotes a table, anything else a view.
                                String tableTypeString = (tableData.getTableType() == Table.TABLE_TYPE) ? "TABLE" : "VIEW";
                                row.append("<td>").
                                append(tableTypeString).append("</td>");
                                //Client
                                row.append("<td>").
                                append(tableData.isClientDependent())
                                .append("</td>");
                                // Rows are keyed by table name, so a repeated name keeps only its
                                // last row.
                                tableRowMap.put(tableData.getName(), row.toString());
                            }
                        }else {
                            statusInfo = new String("No Table Objects in buffer.");
                        }
                        // Stops after the first MBean on the requested node; further matches are
                        // ignored.
                        break;
                    }
                } catch (Exception ex) {
                    // Every failure, including from the invoke call or a cast, becomes a web
                    // exception with the cause's message.
                    throw new CatalogBufferMonitorWebException(
                            new StringBuffer().append("Exception in GetAllTableObjectsCommand").append(ex.getMessage()).append(ex.toString()).toString());
                }
            }
            // Now pass this information to the next JSP by means of the HTTPServletRequest object.
            req.setAttribute("tableRowMap", tableRowMap);
            // The header has five cells matching the five cells built for each row.
            req.setAttribute("tableHeader", headerInfo);
            req.setAttribute("statusInfo", statusInfo);
        } finally {
            loc.pathT(new StringBuffer().append("Exiting GetAllTableObjectsCommand() returning ").append(next).toString());
        }
        return next;
    }
    
}
