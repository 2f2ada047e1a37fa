package com.sap.sql.ui.trace.servlet;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.RemoteMethods;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Servlet that controls all actions in the SQLTrace GUI.
 *  The main structure is:
 *  1. buttons define <i>actions</i>. Valid actions are the keys of the commands map, e.g.
 *      'getCommentedDtd, btnINDEX_REFRESH, btnINDEX_ON, btnINDEX_OFF, btnEVALOVERVIEW_EVALUATE, btnEVALOVERVIEW_BACK,
 *      btnINDEX_EVALUATE, btnINDEX_DELETE, btnEVALOVERVIEW_REFRESH, btnEVALOVERVIEW_DELETE, btnINDEX_ALLON, btnINDEX_SELON'.
 *  2. the action is taken from a request parameter name starting with <i>btn</i> or from the request parameter <i>action</i>.
 *  3. This servlet executes the command that is connected to the action - and may set some request variables and returns the
 *     string of the page to call as the result from the <code>execute()</code> method of the <code>Command</code> object.
 *  4. this servlet needs to call the JSP page.
 *  5. the JSP page goes to a standard MVC handling, reading JavaBeans, etc.
 * 
 * Note: The commands do not send the data as XML but as <code>request</code> attributes.
 *
 */
public class SQLTraceCtrl extends HttpServlet {
    
    static final long serialVersionUID = 7841963089637535131L;
    private static final Location TRACE = Location.getLocation(SQLTraceCtrl.class);

    /** the common prefix of all commands for Buttons (see comments above) */
    private static final String BTN_NAME_PREFIX = "btn";
    
    /** the request parameter name where the command name is saved */
    private static final String ACTION_PARAMETER_NAME = "action";
    
    /** The name of the role which is required for the user for access */
    private static final String AUTHROLENAME = "OpenSQLMonitorLogonRole";

    // the following are the page names that the servlet does RequestDispatch.forward to
    // all jsp's are located in the jsp subfolder
    private static final String JSP_ROOT = "/trace/jsp";
    private static final String INDEX_JSP           = JSP_ROOT + "/index.jsp"; // index page
    private static final String SHOWDETAIL_JSP      = JSP_ROOT + "/showdetail.jsp"; // detail page
    private static final String TRACES_JSP          = JSP_ROOT + "/evalOverview.jsp"; // list of traces
    private static final String TRACELIST_JSP       = JSP_ROOT + "/traceList.jsp"; // list of records in a trace
    private static final String FILTER_JSP          = JSP_ROOT + "/filter.jsp"; // input page for filter values
    private static final String ADMIN_JSP           = JSP_ROOT + "/evalDelOverview.jsp"; // admin (delete(all)) page
    private static final String CHKDELETE_JSP       = JSP_ROOT + "/checkDelete.jsp"; // check if file(group) should be deleted
    private static final String CHKDELETEALL_JSP    = JSP_ROOT + "/checkDeleteAll.jsp"; // check if all(act+inact) file(group)s should be deleted
    private static final String ERROR_JSP           = JSP_ROOT + "/error.jsp"; // error page - forward with exception being thrown by the command
    // static members
    private static MBeanServer mbs;
    private static ObjectName localMBeanName;
    private static ObjectName globalMBeanName;
    private static String node;

    // instance members
    private HashMap commands;
    String errUrl = ERROR_JSP;
    Exception exception = null;
    
    
    /**
     * inits the servlet (initializes the JMX server and MBean) and then defines and initializes all commands.
     * @see #initMBean()
     * @see #initCommands() 
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        initMBean();
        initCommands();
    }

    
    /**
     * <code>service()</code> method of the servlet. For each request: get action; find connected command in the commands map 
     * (if not found: writes error message in request object and sets error URL to <code>error.jsp</code>);
     * then execute the command and store the result (string of the URL to forward to) in the <code>url</code> string.
     * Then the servlet forwards to the given <code>url</code> page.
     *
     * @param request the <code>HttpServletRequest</code> object as handed in by the servlet container.
     * @param response the <code>HttpServletResponse</code> object as handed in by the servlet container.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException {
        
        TRACE.pathT("Entering service().");
        boolean isRedirect = true;
        boolean isException =  true;
        ServletContext servletContext = getServletContext();
        String url = errUrl;
        String reqUrl = request.getRequestURL().toString();
        // get the action, i.e. the string-id of the command to execute.
        String action = getAction(request);
        TRACE.infoT("Action is: " + action);
        
        // A request runs a command only if an action resolved and the user holds the monitor logon
        // role. Both failures fall through to the error page with an errstring attribute.
        if (action != null && request.isUserInRole(AUTHROLENAME)) {
            // retrieve the corresponding <command> object from HashMap commands
            try {
                // getAction returns only keys present in commands, so this lookup does not yield
                // null here.
                Command cmdObj = (Command) commands.get(action);

                // execute the command and retrieve the name of the JSP page to redirect to 
                // (can be an error JSP page)
                isRedirect = cmdObj.isRedirect();

                url = cmdObj.execute(request, response, node);
                // isRedirect is read again after execute because a command can switch it during
                // execution. If it is false, the command has already written the response itself,
                // for example a download, so nothing is forwarded.
                isRedirect = cmdObj.isRedirect(); // for cases when command decides 
                                                    // if it wants to redirect
                if (!isRedirect) { // command has handled all its stuff, e.g. write a file (download)
                        return;    // and thus can stop handling here
                    }

            } catch (SQLTraceException e) {
              // A failing command forwards to errUrl with the exception stored as a request
              // attribute. The exception is also stored in the shared instance field, which every
              // request writes to.
              isException = true;
              request.setAttribute("exception", e);
              exception = e;
              url = errUrl;
            }
        }
        else {
          // A known action refused for lack of the role gets the authorization message instead.
          if (action == null){
            request.setAttribute("errstring",
                               "No action found or unknown action. Running " +
                               "as user " +
                               request.getRemoteUser() + " on node " + node + ".");
          }
          else  { // required role not found for user               
            request.setAttribute("errstring", "Not authorized to access SQLTrace. Sorry.");
          }

          request.setAttribute("from", reqUrl);
          url = errUrl;

          }
        // forward to the resulting page (error page or regular page)
        if (isRedirect) {
          // Every forwarded page, including the error page, receives the node name this servlet
          // runs on.
          request.setAttribute("runningOnNode", node);
                
        
            try {
                javax.servlet.RequestDispatcher dispatcher = servletContext.getRequestDispatcher(url);
                TRACE.debugT("Dispatcher for " + url + " is " + dispatcher);
    
                dispatcher.forward(request, response);
            }
            catch (Exception e) {
              // If forwarding fails, the message and stack trace are written straight into the
              // response body as a fallback.
              PrintWriter out = response.getWriter();
                out.println(e.getMessage());
                e.printStackTrace(out);
              TRACE.catching(e);
            }
        }
        // isException starts out true, so this throws whenever a command reports no redirect after
        // execute, reusing whatever exception the shared field last held.
        if (isException && !isRedirect) throw new BaseRuntimeException (TRACE, exception);
    }

    
    /**
     * Shutdown of the servlet - only task is to unregister the MBean from the MBeanServer.
     */
    public void destroy() {
      TRACE.pathT("Entering destroy().");
      // Only the local MBean is unregistered. Failures are logged and swallowed so that shutdown
      // continues.
      try { mbs.unregisterMBean(localMBeanName);
            }
            catch (Exception e) {
              TRACE.infoT ("Exception " +  e.getMessage() + " occurred at destroy().");
              TRACE.catching(e);
        }
        finally{
            TRACE.pathT("Exiting destroy().");
        }
    }
    
    /**
   * Initializes Connection to MBeanServer, and its local MBean.
   * Sets the global static members{@link #mbs}, {@link #localMBeanName},
   * {@link #globalMBeanName} and {@link #node}.
   */
  private void initMBean() {
      TRACE.pathT("Entering initMBean()");

      RemoteHelper rh = new RemoteHelper();
      // connect to MBean server 
      try {
          // Without an MBean server the servlet cannot work, so init fails with a runtime
          // exception.
          mbs = rh.getMBeanServer();
      } catch (NamingException e) {
          TRACE.infoT("Error " + e.getMessage() + " at lookup(\"jmx\"");
          throw new BaseRuntimeException (TRACE, e);
      }
      // create MBean
      RemoteMethods myMBean = new RemoteMethods();

      // register MBean
      try {
          // Registration happens once per servlet init under the name from getLocalQuery.
          // Registering a name that is already registered fails and aborts init.
          localMBeanName = rh.getLocalQuery();
          mbs.registerMBean(myMBean, localMBeanName);
          node = rh.getClusterNode();
          // A null node is only logged. It is later shown in error texts and passed to commands as
          // null.
          if (node == null) {
            TRACE.infoT("Could not get cluster node (getClusterNode returned null).");
          } else {
            TRACE.debugT("initMBean(): Cluster node is " + node);
          }
        
          globalMBeanName = rh.getGlobalQuery();

      } catch (Exception e) {
        TRACE.infoT("Error " + e.getMessage() + " when registering MBean");
        throw new BaseRuntimeException (TRACE, e);
      }
    
      TRACE.pathT("Exiting initMBean()");
  }
    
    /**
     * Initializes all Commands by putting them in the <i>commands</i> <code>HashMap</code>.<br>
     * For correct intialization of a command, it must be defined (in the correct context):<ul>
     * <li> In the static <code>private final String</code> members at the top of <code>SQLTraceCtrl</code>.
     * <li> In the initialization of the <code>commands</code> <code>HashMap</code>.
     * <li> In the JSP page that calls the command (button).</ul>
     */
    private void initCommands() {
        TRACE.pathT("Entering initCommands().");

        // Each key must match the button parameter name that the JSP sends exactly. The btn prefix
        // lets getAction scan for it, and the action parameter can carry the key as well.
        commands = new HashMap();
        commands.put("getCommentedDtd", new GetDtdCommand());
        commands.put("btnINDEX_REFRESH", new GetStatusCommand (INDEX_JSP));

        // The first flag turns tracing on or off. The second selects cluster-wide (true) or
        // per-node (false). ON and ALLON are identical entries.
        commands.put("btnINDEX_ON", new ToggleTraceCommand (true, true, INDEX_JSP)); //coming from index page, one parameter - on/off
        commands.put("btnINDEX_ALLON", new ToggleTraceCommand (true, true, INDEX_JSP)); //coming from index page, ALL (clusterwide) on
        commands.put("btnINDEX_SELON", new ToggleTraceCommand (true, false, INDEX_JSP)); //coming from index page, SEL (per node) on
        commands.put("btnINDEX_OFF", new ToggleTraceCommand (false, true, INDEX_JSP)); 
        commands.put("btnINDEX_ALLOFF", new ToggleTraceCommand (false, true, INDEX_JSP)); //coming from index page, ALL (clusterwide) off
        commands.put("btnINDEX_SELOFF", new ToggleTraceCommand (false, false, INDEX_JSP)); //coming from index page, SEL (per node) off

        // From index page, two parameters - stay at list all traces, go somewhere else
        commands.put("btnINDEX_EVALUATE", new ListTracesCommand(false, TRACES_JSP));
        // Delete pages list only inactive traces, evaluation pages list all of them.
        commands.put("btnINDEX_DELETE", new ListTracesCommand(true, ADMIN_JSP));

        // From evaluation page
        commands.put("btnEVALOVERVIEW_EVALUATE", new ShowFilterCommand(FILTER_JSP, "/servlet/SQLTraceCtrl?btnINDEX_EVALUATE=Evaluate"));
        commands.put("btnEVALOVERVIEW_BACK", new GetStatusCommand(INDEX_JSP));
        commands.put("btnEVALOVERVIEW_REFRESH", new ListTracesCommand(false, TRACES_JSP));
        commands.put("btnEVALOVERVIEW_DELETE", new ListTracesCommand(true, ADMIN_JSP));

        // From filter page
        commands.put("btnFILTER_EVALUATE", new ShowTraceListCommand(TRACELIST_JSP, "/servlet/SQLTraceCtrl?btnINDEX_EVALUATE=Evaluate"));
        commands.put("btnFILTER_BACK", new ListTracesCommand(false, TRACES_JSP));

        // From evaluation page in delete mode
        commands.put("btnEVALDELOVERVIEW_REFRESH", new ListTracesCommand(true, ADMIN_JSP));
        // Confirmation pages need no data, so a DoNothingCommand just forwards.
        commands.put("btnEVALDELOVERVIEW_DELETE", new DoNothingCommand(CHKDELETE_JSP));
        commands.put("btnEVALDELOVERVIEW_DELETEALL", new DoNothingCommand(CHKDELETEALL_JSP));
        commands.put("btnEVALOVERVIEW_BACK_EVAL", new ListTracesCommand(false, TRACES_JSP));
        
        // Download
        commands.put("btnEVALDELOVERVIEW_DOWNLOAD", new DownloadCommand("/servlet/SQLTraceCtrl?btnEVALDELOVERVIEW_REFRESH=Refresh"));

        // Details page(s)
        commands.put("showdetail", new ShowDetailCommand(SHOWDETAIL_JSP));

        // trace list page
        commands.put("btnTRACELIST_REFRESH", new ShowTraceListCommand(TRACELIST_JSP, "/servlet/SQLTraceCtrl?btnINDEX_EVALUATE=Evaluate", true));
        commands.put("btnTRACELIST_GOTOEVALOVERVIEW", new ListTracesCommand(false, TRACES_JSP));
        commands.put("btnTRACELIST_GOTOSTATUS", new GetStatusCommand(INDEX_JSP));
        commands.put("btnTRACELIST_BACK", new ShowFilterCommand(FILTER_JSP, "/servlet/SQLTraceCtrl?btnINDEX_EVALUATE=Evaluate"));

        // Delete pages
        commands.put("btnCHECKDELETE_YES", new DeleteTraceCommand(false, ADMIN_JSP, "/servlet/SQLTraceCtrl?btnEVALDELOVERVIEW_REFRESH=Refresh")); //parameter 1: deleteall
        commands.put("btnCHECKDELETE_NO", new ListTracesCommand(true, ADMIN_JSP));
        commands.put("btnCHECKDELETE_BACK", new ListTracesCommand(true, ADMIN_JSP));

        commands.put("btnCHECKDELETEALL_YES", new DeleteTraceCommand(true, ADMIN_JSP, "/servlet/SQLTraceCtrl?btnEVALDELOVERVIEW_REFRESH=Refresh"));
        commands.put("btnCHECKDELETEALL_NO", new ListTracesCommand(true, ADMIN_JSP));
        commands.put("btnCHECKDELETEALL_REFRESH", new ListTracesCommand(true, ADMIN_JSP));


        
        TRACE.pathT("Exiting initCommands().");
    }
    
    /**
     * returns the name of the first request parameter that starts with <code>btn</code> and is a known command.
     * If there is none, returns the value of the request parameter named <code>action</code> if it is a known command.
     * @param request the <code>HttpServletRequest</code> object as handed in by the servlet container.
     * @return String The connected action value if found, <code>null</code> otherwise.
     */
    private String getAction(HttpServletRequest request) {

      // Logs the full parameter map at info level on every request.
      TRACE.infoT(request.getParameterMap().toString());

        Enumeration requestParameters = request.getParameterNames();
        Set validActions =  this.commands.keySet();

        TRACE.debugT("Prefix for buttons is " + BTN_NAME_PREFIX);
        String parameter;
        
        while(requestParameters.hasMoreElements()) {
            parameter = (String) requestParameters.nextElement();
            TRACE.debugT("Checking parameter " + parameter);
            // Parameter order comes from the container, so if several known btn parameters are
            // present, whichever is enumerated first wins.
            if ( parameter.startsWith(BTN_NAME_PREFIX)) {

                TRACE.debugT(parameter + " startswith " + BTN_NAME_PREFIX);
                if (validActions.contains(parameter)) {
                    TRACE.debugT("action found: " + parameter);
                    return parameter;
                }
            }
         
        } // end while

        parameter = request.getParameter(ACTION_PARAMETER_NAME);
        TRACE.debugT("Parameter " + ACTION_PARAMETER_NAME + " is: " + parameter);
        // A missing action parameter (null) is looked up as a key too. The map holds no null key,
        // so null is returned.
        if (this.commands.containsKey(parameter)) {
            TRACE.infoT("Returning action: " + parameter);
            return parameter;
        }

        TRACE.infoT("Action: " + parameter + " not found as valid command. Returning null.");
        return null;        
    } 

}
