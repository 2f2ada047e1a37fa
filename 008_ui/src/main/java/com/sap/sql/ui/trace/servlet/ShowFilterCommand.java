package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ShowFilterCommand shows the filter page.
 * 
 *
 */
public class ShowFilterCommand implements Command {
        
    private Location TRACE = Location.getLocation(getClass());
    private String next;
    private String back;

    /**
     * Creates a <code>ShowFilterCommand</code> object.
     * Just saves the given parameters.
     * 
     * @param next name of (connected) JSP page.
     * @param back page to return if no <code>globalTraceId</code> is given.
     */
    public ShowFilterCommand(String next, String back) {
      // execute keeps prefix and nodeToGetTlFrom in local variables, since this
      // single instance is shared across requests.
      this.next = next;
      this.back = back;
    }


    /**
     * states that the servlet forwards to the page returned by <code>execute()</code>.
     * @see Command#isRedirect()
     */
    public boolean isRedirect() {
        return true;
    }
    

    public String execute(HttpServletRequest request, 
                          HttpServletResponse response,
                          String node)
                          throws SQLTraceException {
    
        String globalTraceId = request.getParameter("globalTraceId");
        TRACE.debugT("request.getParameter(globalTraceId) = " + globalTraceId);

        // Without a trace id there is nothing to filter, so the user is sent back to the
        // evaluation overview URL.
        if (globalTraceId == null) {
          TRACE.infoT("globalTraceId is null, returning " + this.back);
          return this.back;
        }

        // Same prefix?node format as ShowDetailCommand. A value without '?' makes substring throw.
        int pos = globalTraceId.indexOf("?");
        String prefix = globalTraceId.substring(0, pos);
        TRACE.debugT("Prefix is " + prefix + ".");
        String nodeToGetTlFrom = globalTraceId.substring(pos +1);
        TRACE.debugT("Node to get list from is " + nodeToGetTlFrom + "." );

        String extendedList = request.getParameter("extendedlist");
        boolean isExtended;
        
        // extended list only if the parameter "extendedlist" is "yes"
        // otherwise a regular filter page call
        if (extendedList != null && extendedList.equals("yes")) {
          isExtended = true;
          TRACE.debugT("Extended list required.");
        } else {
          isExtended = false;
          TRACE.debugT("No extended list required.");
        }
      
      request.setAttribute("globalTraceId", globalTraceId); // required for loading the parent JSP page
      request.setAttribute("prefix", prefix); // required for saving in session object for jumping around
      request.setAttribute("node", nodeToGetTlFrom); // required for knowing where to load data from
      request.setAttribute("isExtended", new Boolean(isExtended)); // shows if besides the filter page also the tracelist 
                                                                  // should be shown
      TRACE.debugT("Returning " + next);
        // return the name of the page to forward to
        return this.next;

    }

}
