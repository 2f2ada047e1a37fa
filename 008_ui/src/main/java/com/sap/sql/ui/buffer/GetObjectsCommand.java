package com.sap.sql.ui.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Represents a Command object of the Command pattern. 
 * The execute method fetches the object infos of the requested buffer for the Local Objects Information table.
 *
 */
public class GetObjectsCommand implements Command {

  private static final Location TRACE = Location.getLocation(GetObjectsCommand.class);
  private String next;
  private String[] objectInfos;
  private ObjectName mbName;

  /**
   * Constructs an object of this Command class.
   *
   * @param next
   *           the following logical state
   *
   */
  public GetObjectsCommand(String next) {
    super();
    this.next = next;

  }

  /**
   * Implements the method with signature in the interface.
   *
   * @param mbs
   *           the local MBeanserver
   * @param pattern
   *           the pattern of the ObjectName for MBean queriing
   *
   * @exception BufferMonitorWebException
   *               the exception of buffer monitor
   */
  public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern)
      throws BufferMonitorWebException {
    // A missing reqBufferId or reqNode parameter makes this trim throw before the try block, so it
    // is not wrapped as BufferMonitorWebException.
    String reqBufferId = req.getParameter("reqBufferId").trim();
    String reqNode = req.getParameter("reqNode").trim();

    final boolean pathOn = TRACE.bePath();
    final boolean debugOn = TRACE.beDebug();
    final String method = "execute(HttpServletRequest, String, MBeanServer, ObjectName)";

    if (pathOn) {
      TRACE.entering(method, new Object[]{req, node, mbs, pattern});
    }
    if (debugOn) {
      TRACE.debugT("required Node is " + reqNode);
      TRACE.debugT("required buffer is " + reqBufferId);
    }

    try {
      if (mbs == null || pattern == null) {
        throw new BufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
      }
      if (debugOn) {
        TRACE.debugT("ObjectName pattern is " + pattern);
      }
      Set names = mbs.queryNames(pattern, null);
      if (names == null) {
        throw new BufferMonitorWebException("GetObjectsCommand: Could not find a MBean with pattern " + pattern
            + " at queryNames.");
      }
      Iterator it = names.iterator();
      while (it.hasNext()) {
        mbName = (ObjectName) it.next();
        if (debugOn) {
          TRACE.debugT("mbName is " + mbName + ".");
        }
        String currentNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
        if (debugOn) {
          TRACE.debugT("currentNode is " + currentNode);
        }
        if (reqNode.equals(currentNode)) {
          if (debugOn) {
            TRACE.debugT("buffer id is " + reqBufferId);
          }
          // Every matching MBean overwrites objectInfos, so the last match in set iteration order
          // wins; with no match the field keeps the value of an earlier call on this instance.
          objectInfos = (String[]) mbs.invoke(mbName, "getObjectInfoTable", new Object[]{reqBufferId},
              new String[]{"java.lang.String"});
        }
      }
      req.setAttribute("objectInfos", objectInfos);
    } catch (Exception e) {
      // Any failure, including the BufferMonitorWebException thrown above, is rewrapped here, so
      // callers only ever see this message.
      throw new BufferMonitorWebException("Exception " + e.getMessage() + " " + e.toString()
          + " occurred at invoke(\"getObjectInfoTable\")");
    } finally {
      if (pathOn) {
        // Runs even when an exception leaves the method, so the trace exit is logged with next
        // although next is not returned.
        TRACE.exiting(next);
      }
    }
    return next;
  }
}
