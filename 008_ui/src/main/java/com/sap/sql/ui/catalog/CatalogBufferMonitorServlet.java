package com.sap.sql.ui.catalog;

import com.sap.jmx.ObjectNameFactory;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.services.OpenSQLServices;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Central Servlet for the Catalog Buffer Monitor.
 *  This servlet analyzes requests, forwards them to the
 *  appropriate Command implementation and returns the
 *  corresponding JSP page.
 *  The main part of the monitor functionality is inside the CatalogBufferRemote class, which
 *  implements the MBean functionality. This servlet registers that MBean for the
 *  current node.
 *
 */
public class CatalogBufferMonitorServlet extends HttpServlet {

    /**
     * Only the "btn" names registered in initCommands are accepted as actions, so the prefix check
     * in getAction is just a first filter.
     */
    private static final long serialVersionUID = -5854440163348201611L;
    private static final String BTN_NAME_PREFIX = "btn";
    private static final String mbeanType = "SAP_CatalogBufferMonitor_MBeans";
    private static final String mbeanName = "CatalogBufferRemote";
    private static final String AUTHROLENAME = "CatalogBufferMonitorLogonRole";
    /**
     * Key property read from the registered MBean name to learn the node name, and from each
     * queried name to pick the MBean of the requested node.
     */
    static final String clusterNodePropertyName = "SAP_J2EEClusterNode";
    // Reference to MBeanServer used in this servlet.
    private static MBeanServer mbs = null;
    /*localMBeanName contains the name of the local MBean.
     * globalMBeanName contains a nonspecific name that may refer to multiple MBeans. */
    private static ObjectName localMBeanName = null;
    /**
     * Pattern that matches the MBean on every cluster node; commands query it and select one name
     * by its node property.
     */
    private static ObjectName globalMBeanName = null;
    /* The name of the current cluster node. */
    private static String node = null;
    private HashMap commands = null;
    private static final String JSP_ROOT = "/catalog/jsp";
    private static final String INDEX_JSP = JSP_ROOT + "/index.jsp";
    private static final String SHOWBUFFER_JSP = JSP_ROOT + "/showbuffer.jsp";
    private static final String SHOWOBJECTS_JSP = JSP_ROOT + "/showobjects.jsp";
    private static final String SHOWCOLUMNS_JSP = JSP_ROOT + "/showcolumns.jsp";
    private static final String ERROR_JSP = JSP_ROOT + "/error.jsp";
    // The location for logging for this class.
    private static final Location loc = Location.getLocation(CatalogBufferMonitorServlet.class);

    public CatalogBufferMonitorServlet() {
    }

    /**
     * The MBean must be registered before any request arrives, because commands locate it through
     * the server using globalMBeanName.
     */
    public void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);
        initMBean();
        initCommands();
    }

    public void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
        loc.pathT("Entering service().");
        try {
            ServletContext context = getServletContext();
            // Error page by default, so any path that finds no command still forwards somewhere.
            String nextJSP = ERROR_JSP;
            String requestURL = req.getRequestURL().toString();
            String action = getAction(req); // Command which is to be executed.
            loc.infoT("Action is: " + action);
            if (action == null) {
                req.setAttribute("errstring", "No action found or unknown action. Running as user " + req.getRemoteUser() + " on node " + node + ".");
                req.setAttribute("from", requestURL);
                nextJSP = ERROR_JSP;
            } else {
                try {
                    // getAction returns only keys of the map, so the lookup never yields null
                    // here.
                    nextJSP = ((Command) commands.get(action)).execute(req, node, mbs, globalMBeanName);
                } catch (CatalogBufferMonitorWebException catBWebExc) {
                    req.setAttribute("errstring", catBWebExc.getMessage());
                    req.setAttribute("from", requestURL);
                    nextJSP = ERROR_JSP;
                }
            }
            // Current node, in which the command is executed.
            req.setAttribute("runningOnNode", node);
            try {
                RequestDispatcher dispatcher = context.getRequestDispatcher(nextJSP);
                loc.debugT("Dispatcher for " + nextJSP + " is " + dispatcher);
                dispatcher.forward(req, res);
            } catch (Exception exc) {
                PrintWriter out = res.getWriter();
                out.println(exc.getMessage());
                exc.printStackTrace(out);
                System.out.println("Exception occurred " + exc.toString());
            }
        } finally {
            loc.pathT("The service method is exiting.");
        }
    }

    /**
     * Unregister the MBean from the MBeanServer as this is no longer
     * needed when the servlet goes down.
     */
    public void destroy() {
        loc.pathT("Entering destroy().");
        try {
            // Throws if registration failed and mbs or localMBeanName stayed null; the catch below
            // absorbs that, so destroy never fails.
            mbs.unregisterMBean(localMBeanName);
        } catch (Exception ex) {
            loc.debugT("Exception " + ex.getMessage() + " occurred at destroy().");
        } finally {
            loc.pathT("Exiting destroy().");
        }
    }

    /**
     * Perform an JNDI lookup for the MBeanServer and register the
     * CatalogBufferRemote MBean for the current node.
     * If the lookup fails or the CatalogBufferMonitor
     * object is null, no MBean is registered.
     */
    private void initMBean() {
        loc.pathT("Entering initMBean()");
        try {
            InitialContext ic = new InitialContext();
            mbs = (MBeanServer)ic.lookup("jmx");
            CatalogBufferMonitor mon  = OpenSQLServices.getCatalogBufferMonitor();
            if (mon == null) {
                loc.debugT("Catalog Buffer Monitor is null when initializing MBean");
            } else {
                CatalogBufferRemote mbean = new CatalogBufferRemote(mon);
                try {
                    localMBeanName = ObjectNameFactory.getNameForServerChildPerNode(mbeanType, mbeanName, null, null);
                    mbs.registerMBean(mbean, localMBeanName);
                    // Reads the registered name back to learn the node key property; the node is
                    // set only when exactly one name matches.
                    Set oneNameSet = mbs.queryNames(localMBeanName, null);
                    if (oneNameSet.size() == 1) {
                        ObjectName oneName = (ObjectName) oneNameSet.toArray()[0];
                        node = oneName.getKeyProperty(clusterNodePropertyName);
                    }
                    // Set only after a successful registration; on any failure it stays null and
                    // commands reject the request.
                    globalMBeanName = ObjectNameFactory.getPatternForServerChild(mbeanType, null);
                } catch (Exception cneEx) {
                    loc.debugT("Error " + cneEx.getMessage() + " when registering MBean");
                }
            }
        } catch(NamingException cnex) {
            loc.debugT("Error " + cnex.getMessage() + " at lookup(\"jmx\"");
        } finally {
            loc.pathT("Exiting initMBean()");
        }
    }

    /**
     * Assign all the Commands with the strings from the JSPs to the
     * corresponding commands from the commands hashmap.
     */
    private void initCommands() {
        loc.pathT("Entering initCommands().");
        // Keys must be the exact request parameter names the JSPs send, each beginning with "btn"
        // so getAction can detect them.
        this.commands = new HashMap();

        commands.put("btnGET_OVERVIEW", new GetOverviewCommand(INDEX_JSP));
        commands.put("btnRESET_ALL_BUFFER", new ResetAllBufferCommand(INDEX_JSP));
        commands.put("btnSHOW_ONE_BUFFER", new ShowOneBufferCommand(SHOWBUFFER_JSP));
        commands.put("btnRESET_BUFFER", new ResetBufferCommand(SHOWBUFFER_JSP));
        commands.put("btnGET_TABLE_EXISTENCE", new GetTableExistenceCommand(SHOWBUFFER_JSP));
        commands.put("btnINVALIDATE_TABLE", new InvalidateTableCommand(SHOWBUFFER_JSP));
        commands.put("btnGET_ALL_TABLE_OBJECTS", new GetAllTableObjectsCommand(SHOWOBJECTS_JSP));
        commands.put("btnGET_TABLE_OBJECT", new GetTableObjectCommand(SHOWOBJECTS_JSP));
        commands.put("btnSHOW_COLUMNS", new ShowColumnsCommand(SHOWCOLUMNS_JSP));
        loc.pathT("Exiting initCommands().");
    }

    /**
     * Find out the correct command of an action to determine the corresponding
     * command by using the parameter map. The command is searched by
     * namespace matching - all commands start with "btn" followed by
     * the command string. If no such parameter is found, the value of the
     * "action" parameter is used.
     *
     * @param req the HttpServletRequest to analyze.
     * @return the command string or null if no Command is found.
     */
    private String getAction(HttpServletRequest req) {
        loc.pathT("Entering getAction()");
        try {
            loc.infoT(req.getParameterMap().toString());
            Enumeration paramEnum = req.getParameterNames();
            Set keySet = commands.keySet();
            loc.debugT("Prefix for buttons is " + BTN_NAME_PREFIX);
            // The first "btn" parameter that is a known command wins; parameter order decides when
            // several are present.
            while (paramEnum.hasMoreElements()) {
                String param = (String)paramEnum.nextElement(); // Parameter candidate.
                loc.debugT("Checking parameter " + param);
                if (param.startsWith(BTN_NAME_PREFIX)) {
                    loc.debugT(param + " startswith " + BTN_NAME_PREFIX);
                    if (keySet.contains(param)) {
                        loc.debugT("action found: " + param);
                        return param;
                    }
                }
            }
            // Fallback for requests that name the command in an "action" parameter instead of a
            // button; a missing parameter gives null, which matches no key.
            String actionParam = req.getParameter("action");
            loc.debugT("Parameter action is: " + actionParam);
            if (commands.containsKey(actionParam)) {
                loc.infoT("Returning action: " + actionParam);
                return actionParam;
            } else {
                loc.debugT("Action: " + actionParam + " not found as valid command. "
                        + "Returning null.");
                return null;
            }
        } finally {
            loc.pathT("The getAction() method is exiting.");
        }
    }
}
