/*
 * Resets a whole buffer, or removes one object from it, on the cluster node the request names,
 * then puts that buffer's detail header and row on the request. The reqNode parameter is compared
 * with the SAP_J2EEClusterNode key of each MBean name matching the pattern. Each match gets
 * resetBuffer or removeBufferObject, followed by two reads whose results fill the reused details
 * array. Any failure is rethrown as a BufferMonitorWebException, and next is returned as the
 * following state.
 */
package com.sap.sql.ui.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Represents a Command object of the Command pattern.
 * The execute method realizes the call of the javax.management.MBeanServer.invoke() method to call
 * the resetBuffer() or removeBufferObject() of the cache local.
 * 
 */
public class ResetBufferCommand implements Command {


  private static final Location TRACE = Location.getLocation(ResetBufferCommand.class);
  private String next;
  /**
   * String array for keeping details information.
   */
  private String[] details = new String[2];
  
  private ObjectName mbName;

  /**
   * Constructs an object of this Command class.
   * 
   * @param next
   *          the following logical state
   * 
   */
  public ResetBufferCommand(String next) {
    super();
    this.next = next;
  }

  /**
   * {@inheritDoc}
   * 
   * @param mbs
   *          the local MBeanserver
   * @param pattern
   *          the pattern of the ObjectName for MBean queriing
   * 
   * @exception BufferMonitorWebException
   *              the exception of buffer monitor
   */
  public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern)
      throws BufferMonitorWebException {
    String reqBufferId = req.getParameter("reqBufferId").trim();
    String reqNode = req.getParameter("reqNode").trim();
    // An empty value here selects a whole-buffer reset; any other value is passed as the name of
    // the single object to remove.
    String reqObjectRemove = req.getParameter("reqObjectRemove").trim();
    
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
      // Thrown inside the try, so the catch below wraps this exception a second time.
      if (mbs == null || pattern == null) {
        throw new BufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
      }
      if (debugOn) {
        TRACE.debugT("ObjectName pattern is " + pattern);
      }
      Set names = mbs.queryNames(pattern, null);
      if (names == null) {
        throw new BufferMonitorWebException("ResetBufferCommand: Could not find a MBean with pattern "
            + pattern + " at queryNames.");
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
        // getKeyProperty returns null when the name lacks that key, and reqNode.equals(null) is
        // false, so such MBeans are skipped.
        if (reqNode.equals(currentNode)) {
          if (reqObjectRemove.equals("")) {
            mbs.invoke(mbName, "resetBuffer", new Object[] { reqBufferId }, new String[] { 
              "java.lang.String" });
          } else {
            mbs.invoke(mbName, "removeBufferObject", new Object[] { reqBufferId, reqObjectRemove }, new String[] { 
              "java.lang.String", "java.lang.String" });
          }
          // Read after the reset or removal, so the details show the buffer's state once the
          // change is applied.
          String info = (String) mbs.invoke(mbName, "getGlobalInfoDetailHeader",
              new Object[] { reqBufferId }, new String[] { "java.lang.String" });
          details[0] = info;
          info = (String) mbs.invoke(mbName, "getGlobalInfoDetailRow", new Object[] { reqBufferId },
              new String[] { "java.lang.String" });
          details[1] = info;
        }
      }
      req.setAttribute("details", details);
    } catch (Exception e) {
      // Also catches the BufferMonitorWebExceptions thrown above, so their text gets this prefix
      // and suffix.
      throw new BufferMonitorWebException("Exception " + e.getMessage() + e.toString()
          + " occurred at invoke()");
    } finally {
      if (pathOn) {
        TRACE.exiting(next);
      }
    }
    return next;
  }
}
