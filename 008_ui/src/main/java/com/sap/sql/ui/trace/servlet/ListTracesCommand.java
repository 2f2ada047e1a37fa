package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Code to be executed when the user hits the <code>btnXXX_EVALUATE</code>, <code>btnXXX_DELETE</code>, or <code>btnXXX_REFRESH</code> button.
 * This command collects all status and tracelist data from the cluster and sets the attributes in the <code>request</code> object.
 * In addition it sets the <code>globalTraceId</code> attribute (if set in the <code>request</code> parameters).
 *
 */
public class ListTracesCommand implements Command {
  
  private static final Location TRACE = Location.getLocation(ListTracesCommand.class);
  private boolean onlyInactiveTraces;
  private String next;
  private Map localFgMap;
  private RemoteHelper rh;
  
  
  
  /**
   * Creates an instance of <code>ListTracesCommand</code>.
   * @param onlyInactiveTraces If <code>true</code>, only inactive traces will be collected, if <code>false</code>, 
   *                           ALL traces will be collected.
   * @param next the JSP page to forward the <code>request</code> object to.
   */
  public ListTracesCommand(boolean onlyInactiveTraces, String next)  {
    this.rh = new RemoteHelper();
    // true lists only inactive traces, which the delete and admin pages use; false lists all
    // traces, which the evaluation overview uses.
    this.onlyInactiveTraces = onlyInactiveTraces;
    this.next = next;
  }

   
  /**
   * states that the servlet forwards to the page returned by <code>execute()</code>.
   * returns true
   */
   public boolean isRedirect() {
    return true;
  }


  /**
   * Executes the command - calls the <code>getStatusOnAllNodes()</code> and <code>getAllTraceGroupData()</code> methods of the
   * <code>RemoteHelper</code> class.
   * @param request the <code>HttpServletRequest</code> object as handed in by the servlet container.
   * @param response the <code>HttpServletResponse</code> object as handed in by the servlet container.
   * @param node the cluster node which is executing the servlet.
   */
  public String execute(HttpServletRequest request, 
                        HttpServletResponse response,
                        String node) throws SQLTraceException {
    
    TRACE.pathT("Entering ListTracesCommand()");
    SortedMap statusMap;
    SortedSet globalFgSet;

    // get the needed data
    try {
      // Any failure from either remote call, checked or runtime, is wrapped in SQLTraceException
      // code "0000", so the servlet routes it to the error page instead of forwarding to next.
      // Kept in local variables, since the servlet shares one command instance across requests.
      statusMap  = this.rh.getStatusOnAllNodes();
      globalFgSet = this.rh.getAllTraceGroupData(this.onlyInactiveTraces);
    } catch (Exception e) {
      throw new SQLTraceException (TRACE, "0000",
                                   new Object [] { e.getMessage() }, e);
    }
    
    TRACE.debugT("statusMap has size " + statusMap.size() + ".");
    TRACE.debugT("globalFgSet has size " + globalFgSet.size() + ".");
    
    // fill the status (attached to the request object)
    request.setAttribute("statusMap", statusMap);
    
    // fill the list of all filegroup data (attached to the request object)
    request.setAttribute("globalFgSet", globalFgSet);

    // fill the globaltraceId (if set as request parameter)
    String gti = request.getParameter("globalTraceId");
    // The parameter is copied into the request only when present. An empty string still counts as
    // present and is passed on unchanged.
    if (gti != null) {
      request.setAttribute("globalTraceId", gti);
    }
    
    TRACE.pathT("Exiting ListTracesCommand() returning " + next);
    // return the name of the page to forward to
     return this.next;
  }

}
