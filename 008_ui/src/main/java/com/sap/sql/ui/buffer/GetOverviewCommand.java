package com.sap.sql.ui.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * Represents a Command object of the Command pattern.
 * The execute method realizes the <code>collection<code>-based information retrieval of the 
 * Overview Information from the different running hosts.
 * 
 */
public class GetOverviewCommand implements Command {

  /**
   * Location for tracing.
   */
  Location loc = Location.getLocation(getClass());
  /**
   * The following state.
   */
  private String next;
  /**
   * Represents the header information of global info headers for the buffer table.
   */
  String[] headerInfos = null;
  
  private ObjectName mbName;

  /**
   * Constructs an object of this Command class.
   * 
   * @param next
   *          the following logical state
   * 
   */
  public GetOverviewCommand(String next) {
    this.next = next;

  }

  /**
   * Implements the method with signature in the interface.
   * 
   * @param mbs the local MBeanserver
   * @param pattern the pattern of the ObjectName for MBean queriing
   */
  public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern)
                throws BufferMonitorWebException {
    loc.pathT("Entering GetOverviewCommand()");
    
    try {
      if (mbs == null || pattern == null) {
        throw new BufferMonitorWebException("Input parameters wrong. mbs or pattern are null.");
      }
      loc.debugT("ObjectName pattern is "+pattern);
      // Built per call, so it holds only the nodes answering this request's query.
      SortedMap nodeMap = new TreeMap();
      Set names = mbs.queryNames(pattern, null);
      if (names == null) {
        throw new BufferMonitorWebException("GetOverviewCommand: Could not find a MBean with pattern "
            + pattern + " at queryNames.");
      }
      Iterator it = names.iterator();
      while (it.hasNext()) {
        mbName = (ObjectName) it.next();
        loc.debugT("mbName is " + mbName + ".");
        String currentNode = mbName.getKeyProperty("SAP_J2EEClusterNode");
        loc.debugT("currentNode is " + currentNode);
        try {
          String[] buffers = (String[]) mbs.getAttribute(mbName, "BufferIds");
          // Keyed by buffer id in sorted order; each value holds the overview row at index 0 and
          // the detail row at index 1.
          SortedMap bufferMap = new TreeMap();
          if (buffers != null) {
            for (int i = 0; i < buffers.length; i++) {
              String[] rowInfos = new String[2];
              String id = buffers[i];
              loc.debugT("buffer id is " + id);
              String info;
              // Headers are fetched only once, from the first buffer of the first MBean seen, and
              // then kept in the field for all later calls on this instance; an MBean with no
              // buffers never sets them.
              if (headerInfos == null) {
                headerInfos = new String[2];
                info = (String) mbs.invoke(mbName, "getGlobalInfoOverviewHeader", new Object[] { id },
                    new String[] { "java.lang.String" });
                headerInfos[0] = info;
                info = (String) mbs.invoke(mbName, "getGlobalInfoDetailHeader", new Object[] { id },
                    new String[] { "java.lang.String" });
                headerInfos[1] = info;
              }
              info = (String) mbs.invoke(mbName, "getGlobalInfoOverviewRow", new Object[] { id },
                  new String[] { "java.lang.String" });
              rowInfos[0] = info;
              info = (String) mbs.invoke(mbName, "getGlobalInfoDetailRow", new Object[] { id },
                  new String[] { "java.lang.String" });
              rowInfos[1] = info;
              bufferMap.put(id, rowInfos);
            }
          }

          // Nodes are sorted by the SAP_J2EEClusterNode key; an MBean without that key gives a
          // null key, which TreeMap rejects, and that exception is rewrapped below.
          nodeMap.put(currentNode, bufferMap);
          loc.debugT("bufferMap has size " + bufferMap.size() + ".");
        } catch (Exception e) {
          // One failing MBean aborts the whole overview rather than skipping that node.
          throw new BufferMonitorWebException("Exception " + e.getMessage() + e.toString()
              + " occurred at getAttribute(\"BufferIds\") or invoke(\"getGlobal...\")");
        }
      }
      loc.debugT("overviewMap has size " + nodeMap.size() + ".");
      req.setAttribute("overviewContent", nodeMap);
      req.setAttribute("overviewHeader", headerInfos);
    } finally {
      loc.pathT("Exiting GetOverviewCommand() returning " + next);
    }
    return next;
  }
}
