/*
 * Serves the buffer monitor web pages. At init it looks up the JMX server through JNDI, registers
 * a BufferRemote MBean for this node and builds a table that maps request keys to Command objects.
 * On each request, getAction picks one key, and the matching command runs against the MBean server
 * with the node name and a name pattern; the JSP path it returns is the forward target.
 * Application errors and unknown actions both forward to the error JSP with "errstring" and "from"
 * attributes. The static MBean server, names and node are written only by initMBean and read by
 * service and destroy.
 */
package com.sap.sql.ui.buffer;

import com.sap.jmx.ObjectNameFactory;
import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.services.OpenSQLServices;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

public class BufferMonitorServlet extends HttpServlet {

	private static final Location TRACE = Location
			.getLocation(BufferMonitorServlet.class);

	/**
	 * getAction treats a request parameter as a button only when its name starts with this prefix;
	 * most command keys begin with it.
	 */
	private static final String BTN_NAME_PREFIX = "btn";
	
	/*
	 * JMX specific static fields
	 */
	private static final String mbeanType = "SAP_BufferMonitor_MBeans";

	/**
	 * Passed with the type to ObjectNameFactory to build the per-node name under which
	 * BufferRemote is registered.
	 */
	private static final String mbeanName = "BufferRemote";

	private static final String JSP_ROOT = "/buffer/jsp";
	private static final String INDEX_JSP = JSP_ROOT + "/index.jsp";
	private static final String SHOWDETAIL_JSP = JSP_ROOT + "/showdetail.jsp";
	private static final String SHOWOBJECTS_JSP = JSP_ROOT + "/showobjects.jsp";
	private static final String ERROR_JSP = JSP_ROOT + "/error.jsp";

	/**
	 * Key property read from the registered ObjectName to learn this node's name; GetDetailCommand
	 * matches on the same literal.
	 */
	static final String clusterNodePropertyName = "SAP_J2EEClusterNode";

	/**
	 * Shared by every instance and left null if the JNDI lookup in initMBean fails, in which case
	 * commands receive a null server.
	 */
	private static MBeanServer mbs = null;

	private static ObjectName localMBeanName = null;
	/**
	 * Pattern handed to every command so it can query the buffer monitor MBeans; it stays null
	 * when registration throws before it is built.
	 */
	private static ObjectName globalMBeanName = null;
	/**
	 * Cluster node of this server, taken from the registered MBean name; it stays null unless
	 * exactly one name matched the query.
	 */
	private static String node;
	
	/**
	 * Maps an action key to its Command; filled once in initCommands and only read afterwards.
	 */
	private HashMap commands;

	public void init(ServletConfig cfg) throws ServletException {
		final boolean _bePath = TRACE.bePath();
		final String _jsFuncName = "init(ServletConfig)";
		if (_bePath) {
			TRACE.entering(_jsFuncName, new Object[] { cfg });
		}
		// Stores the config in the base class, which getServletContext in service relies on.
		super.init(cfg);
		
		// Lookup and registration errors are traced rather than thrown, so init still builds the
		// command table and requests then reach commands with null JMX fields.
		initMBean();
		
		initCommands();
		if (_bePath) {
			TRACE.exiting();
		}
	}

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws IOException {
		final boolean _bePath = TRACE.bePath();
		final boolean _beDebug = TRACE.beDebug();
		final String _jsFuncName = "service(HttpServletRequest, HttpServletResponse)";
		
		if (_bePath) {
			TRACE.entering(_jsFuncName, new Object[] { req, res });
		}
		
		try {
			ServletContext servletContext = getServletContext();

			// set default action to error JSP
			String resultUrl = ERROR_JSP;

			// Captured before dispatching so the error page can refer back to it through the
			// "from" attribute.
			String reqUrl = req.getRequestURL().toString();

			// get action to be performed 
			String action = getAction(req);
			
			if (_beDebug) {
				TRACE.debugT("Action is: " + action);
			}
			
			if (action != null) {
				// we have an action, execute it
				try {
					// getAction only returns keys present in commands, so the lookup yields a
					// command here.
					Command command = (Command) commands.get(action);
					// The command puts its data into request attributes and returns the JSP to
					// forward to.
					resultUrl = command.execute(req, node, mbs, globalMBeanName);
				} catch (BufferMonitorWebException bme) {
					// here we handle application exceptions, rather than internal system exceptions
					req.setAttribute("errstring", bme.getMessage());
					req.setAttribute("from", reqUrl);
					resultUrl = ERROR_JSP;
				}
			} else {
				req.setAttribute(
						"errstring",
						"No action found or unknown action. Running as user "
								+ req.getRemoteUser() + " on node " + node + ".");
				req.setAttribute("from", reqUrl);
				resultUrl = ERROR_JSP;
			}

			// Set on every path, including errors, so each JSP can show the node.
			req.setAttribute("runningOnNode", node);
			
			try {
				RequestDispatcher dispatcher = servletContext
						.getRequestDispatcher(resultUrl);
				
				if (_beDebug) {
					TRACE.debugT("Dispatcher for " + resultUrl + " is "
						+ dispatcher);
				}
				
				// A null dispatcher makes this throw, and the catch below then writes a plain-text
				// error instead.
				dispatcher.forward(req, res);
			} catch (Exception ex) {
				// Fallback when forwarding fails: the message and stack trace go straight into the
				// response body.
				PrintWriter out = res.getWriter();
				out.println(ex.getMessage());
				ex.printStackTrace(out);
				if (TRACE.beError()) {
					TRACE.errorT("Exception occurred " + ex.getMessage());
					ex.printStackTrace(System.out);
				}
			}
		} finally {
			if (_bePath) {
				TRACE.exiting();
			}
		}
	}

	public void destroy() {
		final boolean _bePath = TRACE.bePath();
		final String _jsFuncName = "destroy()";
		if (_bePath) {
			TRACE.entering(_jsFuncName);
		}
		try {
			// Only the local per-node name is unregistered; any failure, including null fields
			// after a failed init, is caught and traced.
			mbs.unregisterMBean(localMBeanName);
		} catch (Exception rme) {
			if (TRACE.beError()) {
				TRACE.errorT("Exception " + rme.getMessage() +  " occurred at destroy()."); 
			}
		} finally {
			if (_bePath) {
				TRACE.exiting();
			}
		}
	}

	private void initMBean() {
		final boolean _beDebug = TRACE.beDebug();
		final boolean _beError = TRACE.beError();

		if (_beDebug) {
			TRACE.debugT("---> initMBean()");
		}
		try {
			try {
				InitialContext initCtx = new InitialContext();
				// The MBean server is bound in JNDI under "jmx"; on failure mbs stays null and
				// nothing is registered.
				mbs = (MBeanServer) initCtx.lookup("jmx");
			} catch (NamingException ne) {
				if (_beError) {
					TRACE.errorT("Error " + ne.getMessage() +  " at lookup(\"jmx\"");
				}
				return;
			}
			
			BufferMonitor monitor = OpenSQLServices.getBufferMonitor();

			// Without a monitor no MBean is registered, so localMBeanName, globalMBeanName and
			// node stay null.
			if (monitor == null) {
				if (_beError) {
					TRACE.errorT("Buffer Monitor is null when initializing MBean");
				}
				return;
			}
			BufferRemoteMBean myMBean = new BufferRemote(
					monitor);
			try {
				localMBeanName = ObjectNameFactory.getNameForServerChildPerNode(
						mbeanType, mbeanName, null, null);
				mbs.registerMBean(myMBean, localMBeanName);

				// The query resolves the registered name through the server; node is set only when
				// exactly one name matches.
				Set names = mbs.queryNames(localMBeanName, null);
				// there shall be exactly one buffer monitor mbean name
				if (names.size() == 1) {
					ObjectName mbName = (ObjectName) names.toArray()[0];

					node = mbName.getKeyProperty(clusterNodePropertyName);
				}
				
				// Built after registration, so if registration throws, this pattern remains null
				// and GetDetailCommand rejects the request.
				globalMBeanName = ObjectNameFactory.getPatternForServerChild(
						mbeanType, null);
			} catch (Exception non) {
				if (_beError) {
					TRACE.errorT("Error " + non.getMessage() + " when registering MBean");
				}
			}
		} finally {
			if (_beDebug) {
				TRACE.debugT("<--- initMBean");
			}
		}
	}

	private void initCommands() {
		final boolean _beDebug = TRACE.beDebug();
		if (_beDebug) {
			TRACE.debugT("---> initCommands");
		}
		commands = new HashMap();
				
		// Keys must match the submitted button names or action values; each command is built with
		// the JSP it forwards to.
		commands.put("btnINDEX_REFRESH", new GetOverviewCommand(INDEX_JSP));
		commands.put("btnSHOWDETAIL_REFRESH", new GetDetailCommand(SHOWDETAIL_JSP));
		commands.put("btnSHOWDETAIL_SHOW_OBJECTS", new GetObjectsCommand(SHOWOBJECTS_JSP));
		commands.put("btnSHOWDETAIL_RESET_BUFFER", new ResetBufferCommand(SHOWDETAIL_JSP));
		commands.put("btnSHOWDETAIL_REMOVE_OBJECT", new ResetBufferCommand(SHOWDETAIL_JSP));
		commands.put("btnSHOWOBJECTS_REFRESH", new GetObjectsCommand(SHOWOBJECTS_JSP));
		// This key lacks the btn prefix, so it is reachable only through the "action" parameter.
		commands.put("showdetail", new GetDetailCommand(SHOWDETAIL_JSP));
		
		if (_beDebug) {
			TRACE.debugT("<--- initCommands");
		}
	}
	
	private String getAction(HttpServletRequest req) {
		String action = null;

		final boolean _beDebug = TRACE.beDebug();
		if (_beDebug) {
			TRACE.debugT("---> getAction");
		}
		try {
			if (_beDebug) {
				TRACE.debugT(req.getParameterMap().toString());
			}
			Enumeration req_params = req.getParameterNames();
			// get current actions
			Set actions = commands.keySet();
			
			if (_beDebug) {
				TRACE.debugT("Prefix for buttons is " + BTN_NAME_PREFIX);
			}
			// check parameters for buttons
			while (req_params.hasMoreElements()) {
				action = (String) req_params.nextElement();
				if (_beDebug) {
					TRACE.debugT("Checking parameter " + action);
				}
				if (action.startsWith(BTN_NAME_PREFIX)) {
					if (_beDebug) {
						TRACE.debugT(action + " startswith " + BTN_NAME_PREFIX);
					}
					if (actions.contains(action)) {
						if (_beDebug) {
							TRACE.debugT("action found: " + action);
						}					
						return action;
					}
				}
			}
			// Fallback to a plain action parameter, e.g. action=showdetail selects the detail
			// command; a missing parameter gives null, which containsKey reports as absent.
			action = req.getParameter("action");
			if (_beDebug) {
				TRACE.debugT("Parameter action is: " + action);
			}
			if (commands.containsKey(action)) {
				return action;
			}
			if (TRACE.beError()) {
				TRACE.errorT("Action: " + action + " not found as valid command. "
					+ "Returning null.");
			}
			// A null result makes service forward to the error JSP.
			return null;
		} finally {
			if (_beDebug) {
				TRACE.debugT("<--- getAction: " + action);
			}
		}
	}

	/**
	 * Both hooks throw, so the servlet instance can be neither written nor read through Java
	 * serialization.
	 */
	private void writeObject(ObjectOutputStream out)
			throws NotSerializableException {
		throw new NotSerializableException(getClass().getName());
	}

	private void readObject(ObjectInputStream in)
			throws NotSerializableException {
		throw new NotSerializableException(getClass().getName());
	}

}
