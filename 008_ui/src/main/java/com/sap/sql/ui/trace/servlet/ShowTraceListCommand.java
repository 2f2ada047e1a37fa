/*
 * Builds the trace list for one node and hands it to the next view. execute reads the node and
 * prefix from the globalTraceId parameter and takes the filter from the session or from the
 * request. It then builds a TraceLister and places it, with the parsed values, in request
 * attributes. It returns back when globalTraceId is absent and next otherwise.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.FilterValues;
import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.sql.ui.trace.lib.TraceLister;
import com.sap.tc.logging.Location;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShowTraceListCommand implements Command
{
  private static final Location TRACE = Location.getLocation(ShowTraceListCommand.class);

  private boolean refresh = false;   //true if refresh requested
  private String next;
  private String back;
  RemoteHelper rh = new RemoteHelper();


  public ShowTraceListCommand(String next, String back)
  {
    this.next = next;
    this.back = back;
  }

  public ShowTraceListCommand(String next, String back, boolean refresh)
  {
    this.next = next;
    this.back = back;
    this.refresh = refresh;
  }

  /**
   *@return    true if redirect needed, false otherwise
   */
  public boolean isRedirect()
  {
    // Always reports a redirect, whatever execute returned.
    return true;
  }

  public String execute(HttpServletRequest req, HttpServletResponse res, String node) throws SQLTraceException
  {
    String globalTraceId = null;
    HttpSession session;
    String reuseFilter = null;
    boolean bReuseFilter = false;
    String extendedList = null;
    int pos;                         //position of "?" in globalTraceId String
    TraceLister lt = null;           //The trace lister object
    FilterValues filter;             //filter values
    boolean isExtended;              //Should part II (extended trace list) be shown

    TRACE.pathT ("Entering execute().");

    globalTraceId = req.getParameter("globalTraceId");
    TRACE.debugT("request.getParameter(globalTraceId) = " + globalTraceId);
    if (globalTraceId == null)
    {
      TRACE.infoT("globalTraceId is null, returning " + back);
      // Without an id nothing is parsed and the session filter is left as it was.
      return back;
    }

    session = req.getSession();
    TRACE.debugT("request.getSession().getId() = " + session.getId());

    //Check if filter should be set from session attribute
    reuseFilter = req.getParameter("reusefilter");

    bReuseFilter = false;
    if ((reuseFilter != null) && (reuseFilter.equals("yes")))
    {
      bReuseFilter = true;
      // Reuses the filter an earlier request stored in the session, so paging or returning to the
      // list keeps the user's criteria.
      filter = (FilterValues) session.getAttribute("filter");
    }
    else //New filter values
    {
      // Clearing first means that if building the new filter fails, the old criteria are no longer
      // left in the session.
      session.setAttribute("filter", null);
      filter = FilterHelper.getFilter(req.getParameterMap());
      session.setAttribute("filter", filter);
    }

    //Check if extended trace list is requested or not
    extendedList = req.getParameter("extendedlist");
    if ((extendedList != null) && (extendedList.equals("yes") ))
    {
      isExtended = true;
      TRACE.debugT("Extended list required.");
    }
    else
    {
      isExtended = false;
      TRACE.debugT("No extended list required.");
    }

    //Get list from "some node" indicated by globalTraceId
    TRACE.debugT("Refresh SQLTrace list = " + refresh);

    //globalTraceId has the form <prefix>?<node>
    pos = globalTraceId.indexOf("?");
    // globalTraceId must contain a '?': the text before the first one is the prefix and the rest
    // is the node. For example, 'abc?node1' gives prefix 'abc' and node 'node1'.
    String prefix = globalTraceId.substring(0, pos);
    TRACE.debugT("Prefix is " + prefix + ".");
    String nodeToGetTlFrom = globalTraceId.substring(pos + 1);

    TRACE.debugT("Node to get list from is " + nodeToGetTlFrom + ".");
    try
    {
      lt = new TraceLister(nodeToGetTlFrom, prefix, filter);
    }
    catch (Exception e)
    {
      // Any failure while building the lister is wrapped in an SQLTraceException with code "0000",
      // and the original exception is kept as the cause.
      throw new SQLTraceException(TRACE, "0000",
                                     new Object[] {"Error getting trace list."}, e);
    }

    req.setAttribute("traceLister", lt);
    req.setAttribute("globalTraceId", globalTraceId);
    req.setAttribute("prefix", prefix);
    req.setAttribute("node", nodeToGetTlFrom);
    // Request attributes hold objects, so the flag is boxed for the view to read.
    req.setAttribute("isExtended", new Boolean(isExtended));

    TRACE.debugT("Returning " + next);
    return next;

  }//execute


}//ShowTraceListCommand
