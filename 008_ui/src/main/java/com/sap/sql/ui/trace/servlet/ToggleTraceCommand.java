package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;

import javax.management.ObjectName;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * To switch tracing on or off on one node or on all nodes of a runtime
 */
class ToggleTraceCommand implements Command
{
  /**
   * A Location from getClass() is named after the runtime class, which differs from this one only
   * in a subclass.
   */
  Location TRACE = Location.getLocation(getClass());

  //Where to go next
  private String next;

  private boolean onAllNodes;
  private boolean switchOn;   //tracing is switched on or not
  private Boolean switchOnObj;
  private SortedMap statusMap = null; //Store the status (on/off) of the trace on all nodes

  private ObjectName mbName;

  private String[] nodesToSwitch = null; //names of the nodes that should be switched on/off

  boolean isStackTrace = false; //should tracing mode be switched to stacktrace within the same command
  String methodPattern = null;

  private RemoteHelper rh = new RemoteHelper();

  public ToggleTraceCommand(boolean switchOn, boolean onAllNodes, String next)
  {
    this.switchOn = switchOn;
    this.switchOnObj = new Boolean(switchOn);
    this.onAllNodes = onAllNodes;
    this.next = next;
  }

  /**
   *@return    true if redirect needed, false otherwise
   */
  public boolean isRedirect()
  {
    return true;
  }

  public String execute(HttpServletRequest req, HttpServletResponse res, String node) throws SQLTraceException
  {
    TRACE.pathT("Entering ToggleTraceCommand." + switchOn + "," + onAllNodes + "," + next + ")");
    nodesToSwitch = req.getParameterValues("nodesToSwitch");
    if (nodesToSwitch != null)
    {
      TRACE.debugT("nodesToSwitch.length = " + nodesToSwitch.length);
    }

    //check if all traces should be set to stacktrace
    String tmp = req.getParameter("isStackTrace");
    isStackTrace = false;
    // Only the exact value "true" turns stacktrace mode on; any other value, including "TRUE",
    // leaves it off.
    if ((tmp != null) && ("true".equals(tmp)) )
    {
      isStackTrace = true;
    }
    TRACE.debugT("isStackTrace = " + isStackTrace);

    methodPattern = req.getParameter("methodPattern");
    TRACE.debugT("methodPattern = " + methodPattern);

    String sTreshold = req.getParameter("stacktraceTreshold");
    TRACE.debugT("stacktraceTreshold = " + sTreshold);

    try
    {
      //Create node set to switch
      Set nodes = null;
      // An empty node list is treated like a missing one, so nodes stays null rather than becoming
      // an empty set.
      if ((nodesToSwitch != null) && (nodesToSwitch.length > 0))
      {
        nodes = new HashSet();

        for (int i=0; i<nodesToSwitch.length; i++)
        {
          nodes.add(nodesToSwitch[i]);
        }
      }

      // With no node list and onAllNodes false, nothing is switched but the status is still read
      // and shown.
      if (onAllNodes || (nodes != null))
      {
        rh.setOnOff(onAllNodes, nodes, switchOnObj, new Boolean(isStackTrace), methodPattern, sTreshold); //Switch trace on or off
      }

      statusMap = rh.getStatusOnAllNodes(); //Keep track of status of the trace
    }
    catch (Exception e)
    {
      // Errors from switching and from reading status are both rethrown with the original message
      // as the parameter.
      throw new SQLTraceException(TRACE, "0000", new Object[] {e.getMessage()}, e);
    }

    // statusMap is only reached when getStatusOnAllNodes returned without throwing.
    TRACE.debugT("resMap has size " + statusMap.size() + ".");
    req.setAttribute("statusMap", statusMap);

    TRACE.pathT("Exiting ToggleTraceCommand() returning " + next);
    return next;

  }//execute

}// ToggleTraceCommand
