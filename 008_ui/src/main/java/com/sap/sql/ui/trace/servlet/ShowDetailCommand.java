package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.FilterValues;
import com.sap.sql.ui.trace.lib.Record;
import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * ShowDetailCommand shows the record details. This command is normally called by a hyperlink (not by a button) from any
 * of the JSP pages that define a list of records.
 * This command collects the record data and sets corresponding attributes in the <code>request</code> object;
 * then returns the name of the JSP page that displays the details.
 * The request parameter <code>globalTraceId</code> has the form <code>prefix?node</code>.
 * <code>execute()</code> uses the time stamp and the log ID to identify the correct record.
 * Request Parameters:<ul>
 *  <li><code>globalTraceId</code> - string representation of the global trace ID <i>(mandatory)</i></li>
 *  <li><code>guid</code> - log ID <i>(mandatory)</i></li>
 *  <li><code>ts</code> - time stamp of the record as a number</li>
 *  <li><code>simple</code> - if present, the record is requested in simple form</li>
 *   </ul>
 *
 */
public class ShowDetailCommand implements Command {
        
    private Location TRACE = Location.getLocation(getClass());
    private String next;
    private RemoteHelper rh;

    /**
     * Creates a <code>ShowDetailCommand</code> object.
     * Just saves the given parameter.
     * 
     * @param next name of (connected) JSP page.
     */
    public ShowDetailCommand(String next) {
      this.rh = new RemoteHelper();
      this.next = next;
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

        String guid = request.getParameter("guid");
        TRACE.debugT("request.getParameter(guid) = " + guid);

        String sRecordTimeStamp = request.getParameter("ts");
        TRACE.debugT("request.getParameter(ts) = " + sRecordTimeStamp);

        String sIsSimple = request.getParameter("simple");
        TRACE.debugT("request.getParameter(simple) = " + sIsSimple);
        
        boolean isSimple = false;
        
        if (sIsSimple != null) {
          isSimple = true;
        }
        
        // guid and globalTraceId are mandatory and produce error "0030" naming the missing
        // parameter. ts is not checked here.
        if (guid == null) {
          throw new SQLTraceException (TRACE, "0030", new Object [] { "guid" });
        }

        if (globalTraceId == null) {
          throw new SQLTraceException (TRACE, "0030", new Object [] { "globalTraceId" });
        }

        
        // globalTraceId must have the form prefix?node. Without a '?', indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException, which is not caught here. For example,
        // "abc?server1" gives prefix "abc" and node "server1".
        int pos = globalTraceId.indexOf("?");
        String prefix = globalTraceId.substring(0, pos);
        TRACE.debugT("Prefix is " + prefix + ".");
        String nodeToGetTlFrom = globalTraceId.substring(pos +1);
        TRACE.debugT("Node to get list from is " + nodeToGetTlFrom + "." );
        // A missing or non-numeric ts throws NumberFormatException before any remote call is made.
        Long ts = new Long (sRecordTimeStamp);
      
        // request FilterValue object from Session object (can have null reference)
        HttpSession session = request.getSession();
        TRACE.debugT("request.getSession().getId() = " + session.getId());
        // The filter is read from the session for logging only. It may be null when no filter has
        // been set.
        FilterValues filter = (FilterValues) session.getAttribute("filter");
        TRACE.debugT("session.getAttribute(\"filter\") = " + filter);
    
      Record tr = null;
      try {
        tr = this.rh.getRecord(nodeToGetTlFrom, prefix, guid, ts, isSimple);
        // A null record is turned into error "0050", which the following catch then rewraps as
        // "0000".
        if (tr == null) {
          TRACE.infoT("getRecord() from RemotHelper returned null.");
          throw new SQLTraceException (TRACE, "0050",
              new Object [] { globalTraceId, guid,
              ts + "" } );
        }
        else {
          TRACE.debugT("getRecord() from RemotHelper returned " + tr.getLogId());
        }
      } catch (SQLTraceException e) {
        throw new SQLTraceException (TRACE, "0000",
                                     new Object [] { e.getLocalizedMessage() }, e);        
        
      } 
      catch (Exception e) {
        throw new SQLTraceException (TRACE, "0000",
                                    new Object [] { e.getMessage() }, e);
      }
      
      
      // The JSP needs the record plus the trace id, prefix and node to build its links back.
      request.setAttribute("record", tr);
      request.setAttribute("globalTraceId", globalTraceId); // required for loading the parent JSP page
      request.setAttribute("prefix", prefix); // required for saving in session object for jumping around
      request.setAttribute("node", nodeToGetTlFrom); // required for knowing where to load data from
      
      TRACE.debugT("Returning " + next);
        // return the name of the page to forward to
        return this.next;

    }

}
