package com.sap.sql.ui.connect;

import com.sap.jmx.ObjectNameFactory;
import com.sap.sql.jdbc.monitor.ConnectionInfo;
import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.jdbc.monitor.DataSourceInfo;
import com.sap.sql.jdbc.monitor.PooledStatementInfo;
import com.sap.sql.jdbc.monitor.StatementInfo;
import com.sap.sql.jdbc.monitor.StatementPoolInfo;
import com.sap.sql.services.OpenSQLServices;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet displays status information of data source connections
 * which are used in the SAP J2EE engine.
 */
public class ConnectionMonitorServlet extends HttpServlet {
	
	// the trace location
	private final static Location TRACE = Location.getLocation(ConnectionMonitorServlet.connectionMonitorServletClass == null ? (ConnectionMonitorServlet.connectionMonitorServletClass = classForName("com.sap.sql.ui.connect.ConnectionMonitorServlet")) : ConnectionMonitorServlet.connectionMonitorServletClass); 
	
	// the name of the type of our MBeans
	private static final String MBEAN_TYPE = "SAP_ConnectionMonitor_MBeans";
	
	// the name of our MBean
	private static final String MBEAN_NAME = "ConnectionMonitorRemote";
	
	// the name of the MBean key property for the cluster node
	private static final String CLUSTER_NODE_PROPERTY_NAME = "SAP_J2EEClusterNode";
	
	// constants for the servlet parameter names
	private static final String VIEW_PARAMETER_NAME = "view";
	private static final String NODE_PARAMETER_NAME = "node";
	private static final String DATA_SOURCE_PARAMETER_NAME = "ds";
	private static final String CONNECTION_PARAMETER_NAME = "connid";
	
	// constants for the names of the different views
	private static final String CLUSTER_NODES_VIEW = "nodes";
	private static final String DATA_SOURCE_VIEW = "datasource";
	private static final String STMT_POOL_VIEW = "stmtpool";

	private static final String STYLE_SHEET = "/style.css";
	private static final String STYLE_DATA = "data";
	private static final String STYLE_DATA_1 = "data1";	
	private static final String STYLE_DATA_2 = "data2";
	private static final String STYLE_HEAD = "head";
	
	// the MBean server to register our MBean at
	private static MBeanServer mbs;
	
	// object name for our own MBean
	private static ObjectName localMBeanName;
						   
	// object name which can be used to query the MBeans of all monitored cluster nodes
	private static ObjectName globalMBeanName;
	
	private static String myNode;
	
	// the writer of the current response
	private PrintWriter out;
	
	// the web context path
	private String contextPath;
	
	// style used for current HTML elements
	private String style;
	
	/**
	 * Initializes the servlet and registers the monitor MBean.
	 */

	public void init(ServletConfig config) throws ServletException {
		// Must run first so the servlet config is set before anything else in init.
		super.init(config);
		// A failure here makes init throw, and the servlet doesn't go into service.
		registerMBean();
		}
	
	
	// Handles an HTTP GET request and prints the view selected by the "view" parameter.

protected synchronized void doGet (HttpServletRequest req, HttpServletResponse resp)
throws ServletException, IOException {
	//get the value of this parameter (indicating the desired view)
	String view = getParameter(req, VIEW_PARAMETER_NAME);
	// Read per request because createUrl and printHTMLHeader build links from it.
	contextPath = req.getContextPath();
	resp.setContentType("text/html");
	out = resp.getWriter();
	if(view.equals(CLUSTER_NODES_VIEW)){
		clusterNodeView();
	}else if(view.equals(DATA_SOURCE_VIEW)){
		dataSourceView(req);
	}else if(view.equals(STMT_POOL_VIEW)){
		openStatementsView(req);
	}else{
		// An unknown view ends the request with a ServletException before any HTML is printed.
		throw invalidParameterValueError(VIEW_PARAMETER_NAME, view);
	}
	out.close();
}

/**
 * Registers the {@link ConnectionMonitorRemote} MBean at the MBean server.
 * An ObjectName is created for the MBean and registered at the server.
 * @throws ServletException
 */
private void registerMBean() throws ServletException{
	if(TRACE.bePath()){
		TRACE.entering("registerMBean()");
	}
	mbs = lookupMBeanServer();
	try{
		ObjectName mbName;
		localMBeanName = ObjectNameFactory.getNameForServerChildPerNode(MBEAN_TYPE, MBEAN_NAME,null,null);
		// Queries first so that an MBean already registered under this name is reused instead of
		// registered a second time.
		Set names = mbs.queryNames(localMBeanName, null);
		if(names.isEmpty()){
			// The connection monitor is only fetched when no MBean is registered yet.
			ConnectionMonitor monitor = OpenSQLServices.getConnectionMonitor();
			if(monitor == null){
				throw logError("Couldn't get ConnectionMonitor from OpenSQLServices");
			}else{
				mbs.registerMBean(new ConnectionMonitorRemote(monitor), localMBeanName);
				// Queries again after registering, because the node name below is read from the
				// name the server returns.
				names = mbs.queryNames(localMBeanName, null);
				if(names.isEmpty()){
					throw logError("Couldn't find registered MBean "+localMBeanName.getCanonicalName());
				}
			}
		}
		mbName = (ObjectName)names.iterator().next();
		// The cluster node key property of the local MBean's name.
		myNode = mbName.getKeyProperty(CLUSTER_NODE_PROPERTY_NAME);
		// Pattern matching the monitor MBeans of all cluster nodes; getDataSources and
		// getMBeanName query with it on every request.
		globalMBeanName = ObjectNameFactory.getPatternForServerChild(MBEAN_TYPE, null);
	}catch(Exception e){
		throw logError("Exception raised while registering ConnectionMonitor MBean",e);
	}finally{
		if(TRACE.bePath()){
			TRACE.exiting();
		}
	}
}

private MBeanServer lookupMBeanServer() throws ServletException{
	try{
		InitialContext initCtx = new InitialContext();
		return (MBeanServer)initCtx.lookup("jmx");
	}catch(Exception e){
		throw logError("Couldn't lookup MBean server \"jmx\"",e);
	}
}

/**
 * Unregisters the {@link ConnectionMonitorRemote} MBean at the MBean server.
 */
private void unregisterMBean(){
	if(TRACE.bePath()){
		TRACE.entering("unregisterMBean()");
	}
	try{
		// Failures are only logged, not thrown.
		mbs.unregisterMBean(localMBeanName);
	}catch(JMException e){
		logError("Couldn't unregister MBean: "+localMBeanName,e);
	}finally{
		if(TRACE.bePath()){
			TRACE.exiting();
		}
	}
}

/** 
 * Creates a HTML page and prints the information of the data sources that
 * are monitored on all cluster nodes. 
 */
private void clusterNodeView() throws ServletException{
	Map dataSources = getDataSources();
	printHTMLHeader();
	printHeadline("Accessed Data Sources");
	printClusterNodeTable(dataSources);
	printHTMLEnd();
}

/**
 * Creates a HTML page and lists the open connections on a data source.
 * @param req the servlet request
 */
private void dataSourceView(HttpServletRequest req) throws ServletException{
	String nodeName = getParameter(req, NODE_PARAMETER_NAME);
	String dsName = getParameter(req, DATA_SOURCE_PARAMETER_NAME);
	// The ds parameter comes from links built by createUrl, so '%26' is turned back into '&'.
	dsName = decodeParameter(dsName);
	Collection sc = getConnections(nodeName, dsName);
	printHTMLHeader();
	printHeadline("Open Connections");
	printConnectionTable(nodeName, dsName, sc);
	printHTMLEnd();
}


/**
 * Creates a HTML page and lists the open statements on a connection.
 * @param req the servlet request
 */
private void openStatementsView(HttpServletRequest req) throws ServletException{
	String nodeName = getParameter(req, NODE_PARAMETER_NAME);
	String dsName = getParameter(req, DATA_SOURCE_PARAMETER_NAME);
	// Decoded the same way as in dataSourceView, because both views' links are built by createUrl.
	dsName = decodeParameter(dsName);
	String connId = getParameter(req, CONNECTION_PARAMETER_NAME);
	Collection c = getOpenStatements(nodeName, dsName, connId);
	printHTMLHeader();
	printHeadline("Open Statements");
	printOpenStatementsTable(nodeName, dsName, connId, c);
	printHTMLEnd();
}

// ======================================================================================
//                              MBean Access Methods
// ======================================================================================

/**
 * Reads the DataSources attribute of each ConnectionMonitorRemote MBean
 * registered on a cluster node.
 * @return a map with the names of the cluster nodes as keys and a collection of
 * DataSourceInfo objects as values
 * @throws ServletException if an exception occurs
 */
private Map getDataSources() throws ServletException{
	// Only an empty result fails; a node whose attribute can't be read still appears in the map
	// with a null value.
	Set mbNames = mbs.queryNames(globalMBeanName, null);
	if(mbNames.isEmpty()){
		throw logError("Couldn't find registered MBeans for query name: "+globalMBeanName.getCanonicalName());
	}
	Map resultMap = new HashMap();
	Iterator iter = mbNames.iterator();
	while(iter.hasNext()){
		ObjectName mbName = (ObjectName)iter.next();
		String nodeName = mbName.getKeyProperty(CLUSTER_NODE_PROPERTY_NAME);
		Collection dataSources = null;
		try{
			dataSources = (Collection)mbs.getAttribute(mbName, "DataSources") ;
		}catch(Exception e){
			logError("Couldn't get attribute \"DataSources\" from MBean "+mbName.getCanonicalName(),e);
		}
		// HashMap, so the nodes are printed in no fixed order.
		resultMap.put(nodeName, dataSources);
	}
	return resultMap;
	}

/**
 * Calls the getConnections() method on the MBean connected to the cluster
 * node and data source passed as arguments.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @return the collection of open connections on the data source
 * @throws ServletException if an exception occurs
 */
private Collection getConnections(String nodeName, String dsName) throws ServletException{
	Collection resultCollection;
	ObjectName mbName = getMBeanName(nodeName);
	try{
		// The signature array must name the operation's parameter type, here java.lang.String, or
		// the MBean server won't match the operation.
		resultCollection = (Collection)mbs.invoke(mbName, "getConnections", new Object[]{dsName},new String[]{dsName.getClass().getName()});
	}catch(Exception e){
		throw logError("Couldn't invoke getConnections() method of MBean"+mbName.getCanonicalName(),e);
	}
	return resultCollection;
}

/**
 * Calls the getOpenStatements() method.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connId the connection id
 * @return the collection of open statements on the data source
 * @throws ServletException if an exception occurs
 */
private Collection getOpenStatements(String nodeName, String dsName, String connId) throws ServletException{
	Collection resultCollection;
	ObjectName mbName = getMBeanName(nodeName);
	try{
		// Both parameters are Strings, so both signature entries are java.lang.String.
		resultCollection = (Collection)mbs.invoke(mbName, "getOpenStatements", new Object[]{dsName, connId},new String[]{dsName.getClass().getName(), connId.getClass().getName()});
	}catch(Exception e){
		throw logError("Couldn't invoke getOpenStatements() method of MBean "+mbName.getCanonicalName(),e);
	}
	return resultCollection;
}

/**
 * Calls the getPooledStatements() method.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connId the connection id
 * @return the collection of pooled statements on the data source
 * @throws ServletException if an exception occurs
 */
private Collection getPooledStatements(String nodeName, String dsName, String connId) throws ServletException{
	Collection resultCollection;
	ObjectName mbName = getMBeanName(nodeName);
	try{
		resultCollection = (Collection)mbs.invoke(mbName, "getPooledStatements", new Object[]{dsName, connId},new String[]{dsName.getClass().getName(), connId.getClass().getName()});
	}catch(Exception e){
		throw logError("Couldn't invoke getPooledStatements() method of MBean"+mbName.getCanonicalName(),e);
	}
	return resultCollection;
}

/**
 * Returns the object name of the MBean registered on the cluster node passed
 * as argument.
 * @param nodeName the name of the desired cluster node
 * @return the object name of the MBean
 * @throws ServletException if no MBean is registed on the node
 */
private ObjectName getMBeanName(String nodeName) throws ServletException {
	// Queried on every call, so the node must still have a registered MBean at request time;
	// otherwise a ServletException is thrown.
	Set mbNames = mbs.queryNames(globalMBeanName, null);
	Iterator iter = mbNames.iterator();
	while (iter.hasNext()) {
		ObjectName mbName = (ObjectName) iter.next();
		if (nodeName.equals(mbName.getKeyProperty(CLUSTER_NODE_PROPERTY_NAME))) {
			return mbName;
		}
	}
	throw logError("ConnectionMonitor MBean not registered on cluster node "+nodeName);
	}

// ======================================================================================
//                                      Table Creation
// ======================================================================================


/** 
 * Prints a table with the names of the data sources that are monitored on all cluster nodes.
 * @param nodeMap map with cluster node names as keys and information about the opened data sources as values
 */
private void printClusterNodeTable(Map nodeMap){
	Iterator iter = nodeMap.entrySet().iterator();
	while(iter.hasNext()){
		Map.Entry elem = (Map.Entry)iter.next();
		String nodeName = (String)elem.getKey();
		printHeaderInfo(nodeName, null, null);
		printDataSourceTable(nodeName, (Collection)elem.getValue());
	}
}


/**
 * Prints a table with information about the data sources for a cluster node.
 * @param nodeName the node, on which the data sources exists
 * @param dataSources the data sources on the given node
 */
private void printDataSourceTable(String nodeName, Collection dataSources){
	printDataTable(new String[] {"Data Source","DB-Vendor","Database","DB-Server","DB-User","SQL Type","Connections"});
	// Every data row alternates between the data1 and data2 classes, starting with data1.
	startZebra();
	// null if the data sources couldn't be read from the node's MBean
	if(dataSources != null){
		Iterator iter = dataSources.iterator();
		while(iter.hasNext()){
			printDataSourceInfo(nodeName, (DataSourceInfo)iter.next());
			toggleZebra();
		}
	}
	out.println("</table>");
}

/**
 * Prints information about a data source, represented by a DataSourceInfo object.
 */
private void printDataSourceInfo(String nodeName, DataSourceInfo ds){
	String dsName = ds.getDataSourceName();
	out.println("<tr>");
	printLink(createUrl(DATA_SOURCE_VIEW,nodeName, dsName), dsName);
	printCell(escapeHtml(ds.getVendorName()));
	printCell(escapeHtml(ds.getDatabaseName()));
	printCell(escapeHtml(ds.getDatabaseServerName()));
	printCell(escapeHtml(ds.getUserName()));
	switch(ds.getSQLType()){
		case DataSourceInfo.SQL_TYPE_OPEN_SQL:
			printCell("Open SQL");
			break;
		case DataSourceInfo.SQL_TYPE_NATIVE_SQL:
			printCell("Native SQL");
			break;
		default:
			printCell("Vendor SQL");
	}
	// The long overload of printCell right-aligns the count.
	printCell(ds.connectionCount());
	out.println("</tr>");
}

/**
 * Prints information about the open connections on a data source. 
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connections the collection of connection informations
 */
private void printConnectionTable(String nodeName, String dsName, Collection connections){
	printHeaderInfo(nodeName, dsName,null);
	if(connections != null){
		// Ten columns: five connection columns, then the five that printStatementPoolInfo fills.
		printDataTable(new String[] {"Connection Id","DB-User","TransactionIsolation","AutoCommit","UsedStmts","StmtPoolSize","PooledStmts","Requests","Hits","Efficiency"});
		startZebra();
		Iterator iter = connections.iterator();
		while(iter.hasNext()){
			printConnectionInfo(nodeName, dsName, (ConnectionInfo)iter.next());
			toggleZebra();
		}
		out.println("</table>");
	}else{
		// A null collection is taken to mean that no connection is open on the data source.
		out.println("<p>No connection opened on this data source.</p>");	
	}
}

/**
 * Prints information about a connection on a data source.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connInfo the connection info to print
 */
private void printConnectionInfo(String nodeName, String dsName, ConnectionInfo connInfo){
	String connId = connInfo.getConnectionId();
	out.println("<tr>");
	printLink(createUrl(STMT_POOL_VIEW, nodeName, dsName, connId), getShortConnectionId(connId));
	printCell(escapeHtml(connInfo.getUserName()));
	printCell(getTransactionIsolationName(connInfo.getTransactionIsolation()));
	printCell(connInfo.getAutoCommit() ? "On" : "Off");
	printCell(connInfo.getUsedStatementCount());
	printStatementPoolInfo(connInfo.getStatementPoolInfo());	
	out.println("</tr>");
}


/**
 * Prints information about a connection.
 * If no statement pool is used for this connection "n/a" is printed for each
 * pool property.
 * @param stmtPoolInfo the information object to print
 */
private void printStatementPoolInfo(StatementPoolInfo stmtPoolInfo) {
	// Five cells, one for each pool column in printConnectionTable's header: StmtPoolSize,
	// PooledStmts, Requests, Hits, Efficiency.
	if (stmtPoolInfo == null) {
		printCell("n/a");
		printCell("n/a");
		printCell("n/a");
		printCell("n/a");
		printCell("n/a");
	} else {
		long requests = stmtPoolInfo.getRequests();
		long hits = stmtPoolInfo.getHits();
		float efficiency;
		// Zero requests give 0 rather than dividing by zero, and hits above requests are capped at
		// 100. For example, 30 hits out of 40 requests give 75.
		if(requests == 0){
			efficiency = 0;
		}else
			if(hits > requests){
				efficiency = 100;
			}else{
				efficiency = (float) hits / (float) requests * 100;
			}
		
		printCell(stmtPoolInfo.getCapacity());
		printCell(stmtPoolInfo.getStatementCount());
		printCell(requests);
		printCell(hits);
		// The percentage is truncated, not rounded, so 99.9 shows as 99.
		printCell((int) efficiency);
	}
}

private String getShortConnectionId(String connId){
	final String prefix = "com.sap.sql.jdbc.direct.";
	// The prefix is stripped only if something remains after it; for example
	// "com.sap.sql.jdbc.direct.C1" gives "C1", while the bare prefix is returned unchanged.
	if(connId.startsWith(prefix) && connId.length() > prefix.length()){
		connId = connId.substring(prefix.length());
	}
	return connId;
}

private String getTransactionIsolationName(int transactionIsolation){
	switch(transactionIsolation){
		case Connection.TRANSACTION_READ_COMMITTED :
				return "READ_COMMITED";
		case Connection.TRANSACTION_READ_UNCOMMITTED :
				return "READ_UNCOMMITTED";
		case Connection.TRANSACTION_REPEATABLE_READ :
				return "REPEATABLE_READ";
		case Connection.TRANSACTION_SERIALIZABLE :
				return "SERIALIZABLE";
		// TRANSACTION_NONE and any unknown level are both shown as NONE.
		default :
			return "NONE";
	}
}
	

/**
 * Prints a table with information about the open statements on a connection.
 * The statements are sorted.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connId the connection id
 * @param statements collection of statements to print
 */
private void printOpenStatementsTable(String nodeName, String dsName, String connId, Collection statements){
	printHeaderInfo(nodeName, dsName, connId);
	if(statements != null){
		Collection sortedStatements = sortStatements(statements);
		printDataTable(new String[] {"Used?","Type","Hits","Hash","SQL Statement"});
		startZebra();
		Iterator iter = sortedStatements.iterator();
		while(iter.hasNext()){
			printStatementInfo((StatementInfo)iter.next());
			toggleZebra();
		}
		printTableEnd();
	}else{
		// A null collection is taken to mean the connection is gone, for example closed after the
		// list was shown.
		out.println("<p>Connection not found. May be it has been closed meanwhile.</p>");
	}
}

/**
 * Sorts the statement information objects depending on statement type,
 * statement hits and SQL string.
 * @param statements collection of statement info objects
 * @return a collection of statement infos according to the corresponding statements
 */
private Collection sortStatements(Collection statements){
	// Orders pooled statements before unpooled ones; pooled ones by hits in descending order, then
	// by SQL text, and unpooled ones by SQL text only. For example, pooled hits 5 and 9 and one
	// unpooled statement come out as 9, 5, then the unpooled one.
	TreeSet sortedStatements = new TreeSet(new Comparator(){
		public int compare(Object o1, Object o2){
			if(o1 instanceof PooledStatementInfo){
				if(o2 instanceof PooledStatementInfo){
					return comparePooledStatements((PooledStatementInfo)o1,(PooledStatementInfo)o2);
				}else{
					return -1;
				}
			}else
			if(o2 instanceof PooledStatementInfo){
				return 1;
			}else{
				// Unpooled statements on both sides are ordered by SQL text only.
				return compareSQL(((StatementInfo)o1).getSQL(),((StatementInfo)o2).getSQL());
			}
		}
		private int comparePooledStatements(PooledStatementInfo ps1, PooledStatementInfo ps2){
			long hits1 = ps1.getHits();
			long hits2 = ps2.getHits();
			if(hits1 < hits2){
				return 1;
			} else if(hits1 > hits2){
				return -1;
			}
			return compareSQL(((StatementInfo)ps1).getSQL(),((StatementInfo)ps2).getSQL());
		}
		// Equal SQL never compares as 0, so the TreeSet keeps statements with identical text as
		// separate entries instead of dropping them as duplicates.
		private int compareSQL(String sql1,String sql2){
			int comp = sql1.compareTo(sql2);
			if(comp == 0){
				comp = 1;
			}
			return comp;
		}
	});
	Iterator iter = statements.iterator();
	while(iter.hasNext()){
		sortedStatements.add(iter.next());		
	}
	return sortedStatements;
}

/**
 * Prints information about a statement
 * @param stmtInfo the statement information object
 */
private void printStatementInfo(StatementInfo stmtInfo){
	String stmtType;
	switch(stmtInfo.getType()){
		case StatementInfo.PREPARED_STATEMENT_TYPE:
			stmtType = "P";
			break;
		case StatementInfo.CALLABLE_STATEMENT_TYPE:
			stmtType = "C";
			break;
		default:
			stmtType = "S";
	}
	out.println("<tr>");
	printCell((stmtInfo.isUsed() ? "Yes" : "No"));
	printCell(stmtType);
	// Hits and hash exist only for pooled statements; others get "n/a".
	if(stmtInfo instanceof PooledStatementInfo){
		PooledStatementInfo psInfo = (PooledStatementInfo)stmtInfo;
		printCell(psInfo.getHits());
		printCell(psInfo.getHashValue());
	}else{
		printCell("n/a");
		printCell("n/a");
	}
	// SQL text is escaped so that characters such as '<' in a statement don't break the page
	// markup.
	printCell("<code>"+escapeHtml(stmtInfo.getSQL())+"</code>");
	out.println("</tr>");
}

// ======================================================================================
//                                          Print Utilities
// ======================================================================================


/** Prints simple HEAD and BODY tags
 */
private void printHTMLHeader() {
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
	out.println("<html>");
	out.println("<head><title>Connection Monitor</title>");
	out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\""+contextPath+STYLE_SHEET+"\">");
	out.println("</head><body>");
}
		
/**
 * Prints a headline.
 * @param text the headline text
 */
private void printHeadline(String text) {
	out.println("<h2>"+text+"</h2>");
}

/**
 * Prints a simple ending tag
 */
private void printHTMLEnd() {
	out.println("</body></html>");
}

/**
* Prints a table headline.
* @param title headline
*/
private void printTitle(String title) {
	out.println("<h2>"+title+"</h2>");
}

private void printHeaderInfo(String nodeName, String dsName, String connId){
	// Sets the style that addStyle puts on each following cell until printDataTable or startZebra
	// changes it.
	style = STYLE_HEAD;
	out.println("<table "+addStyle()+">");
	out.println("<tr>");
	printHeaderCell("Cluster Node");
	printCell(escapeHtml(nodeName));
	// Null ds or connection ids leave out their cells, so the same header serves all three views.
	if(dsName != null){
		printHeaderCell("Data Source");
		printCell(escapeHtml(dsName));
	}
	if(connId != null){
		printHeaderCell("Connection");
		printCell(escapeHtml(getShortConnectionId(connId)));
	}
	out.println("</tr>");
	out.println("</table>");
}

/**
* Prints a table header element.
* @param text table element
*/
private void printHeaderCell(String text) {
	out.println("<th "+addStyle()+">"+text+"</th>");
}

/**
 * Prints a table end tag.
 */
private void printTableEnd() {
	out.println("</table>");
}

/**
* Prints an HTML table with heading elements.
* @param columnNames column header names
*/
private void printDataTable(String[] columnNames) {
	style = STYLE_DATA;
	out.println("<table cellpadding=\"0\" cellspacing=\"0\" "+addStyle()+">");
	out.println("<tr>");
	for (int i = 0; i < columnNames.length; i++) {
		printHeaderCell(columnNames[i]);
	}
	out.println("</tr>");
}

/**
 * Prints a table row.
 * @param cells cell strings
 */
private void printRow(String[] cells) {
	out.println("<tr>");
	for (int i = 0; i < cells.length; i++) {
		printCell(cells[i]);
	}
	out.println("</tr>");
}

/**
 * Prints a table data element.
 * @param text table element
 */
private void printCell(String text) {
	out.println("<td "+addStyle()+">"+text+"</td>");
}

/**
 * Prints a table data element.
 * @param number table element with number
 */
private void printCell(long number) {
	out.println("<td align=\"right\" "+addStyle()+">"+number+"</td>");
}

/**
 * Prints a table data element with a link to a URL.
 * @param url the link target
 * @param label the link text
 */
private void printLink(String url, String label) {
	// Escaping turns '&' in the query string into "&amp;", which the browser turns back into '&'
	// when the link is followed.
	out.println("<td "+addStyle()+"><a href=\""+escapeHtml(url)+"\">"+escapeHtml(label)+"</a></td>");
}

private String addStyle(){
	return "class=\""+style+"\"";
}

/**
 * Masks the HTML special characters of a text; null is returned unchanged.
 */
private String escapeHtml(String text){
	// Null passes through and is printed as the text "null" by the cell methods.
	if(text == null){
		return null;
	}
	StringBuffer sb = new StringBuffer(text.length());
	for(int i = 0; i < text.length(); i++){
		char c = text.charAt(i);
		switch(c){
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}

/**
 * Creates a URL to display the given page with additional node
 * and data source properties.
 * @param view the view to be displayed.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 */
private String createUrl(String view,String nodeName, String dsName){
	// The node name and view are appended unencoded; only the data source name passes through
	// encodeParameter.
	return contextPath+"/servlet/ConnectionMonitorServlet"
			+"?"+VIEW_PARAMETER_NAME+"="+view
			+"&"+NODE_PARAMETER_NAME+"="+nodeName
			+"&"+DATA_SOURCE_PARAMETER_NAME+"="+encodeParameter(dsName);
}

/**
 * Creates a URL to display the given page with additional node,
 * data source and connection properties.
 * @param view the view to be displayed.
 * @param nodeName the cluster node name
 * @param dsName the data source name
 * @param connId the connection id
 */
private String createUrl(String view, String nodeName, String dsName, String connId){
	return createUrl(view, nodeName, dsName)+"&"+CONNECTION_PARAMETER_NAME+"="+connId;
}

/**
 * Replaces all occurrences of substring "&" with substring "%26".
 */
private String encodeParameter(String value){
	// Only '&' is encoded, so that it can't end the ds parameter early; for example "a&b" becomes
	// "a%26b".
	int idx = value.indexOf('&');
	if(idx < 0){
		return value;
	}
	StringBuffer sb = new StringBuffer(value.length() + 10);
	int fromIdx = 0;
	do{
		sb.append(value.substring(fromIdx, idx));
		sb.append("%26");
		fromIdx = idx+1;
	}while((idx = value.indexOf('&',fromIdx)) >= 0);
	sb.append(value.substring(fromIdx));
	return sb.toString();
}

/**
 * Replaces all occurrences of substring "%26" with substring "&".
 */
private String decodeParameter(String value){
	// Reverses encodeParameter; "a%26b" becomes "a&b". Skips 3 characters past each match.
	int idx = value.indexOf("%26");
	if(idx < 0){
		return value;
	}
	StringBuffer sb = new StringBuffer(value.length());
	int fromIdx = 0;
	do{
		sb.append(value.substring(fromIdx, idx));
		sb.append("&");
		fromIdx = idx+3;
	}while((idx = value.indexOf("%26",fromIdx)) >= 0);
	sb.append(value.substring(fromIdx));
	return sb.toString();
}


// ======================================================================================
//                                          Error Handling
// ======================================================================================


private ServletException logError(String msg){
	return logError(msg, null);
}

/**
 * Returns the exception rather than throwing it, so callers write "throw logError(...)";
 * getDataSources calls it without throwing, just to log.
 */
private ServletException logError(String msg, Exception cause){
	TRACE.infoT(msg);
	if(cause != null){
		StringWriter sw = new StringWriter();
		cause.printStackTrace(new PrintWriter(sw));
		TRACE.infoT("caused by: "+cause.getMessage());
		TRACE.infoT(sw.toString());
	}
	return new ServletException(msg,cause);
}

private ServletException invalidParameterValueError(String param, String value){
	return logError("Got invalid value for servlet parameter "+param+": "+value);
}

private String getParameter(HttpServletRequest req, String param) throws ServletException{
	// Every view needs all of its parameters; a missing one ends the request with a
	// ServletException.
	String value = req.getParameter(param);
	if(value == null){
		throw logError("Missing servlet parameter "+param);
	}
	return value;
}

private void startZebra(){
	style = STYLE_DATA_1;
}

private void toggleZebra(){
	// Reference comparison works only because style is assigned solely from the STYLE_* constants;
	// any other value leaves style unchanged.
	if(style == STYLE_DATA_1){
		style = STYLE_DATA_2;
	}else if(style == STYLE_DATA_2){
		style = STYLE_DATA_1;
	}
}


	static Class connectionMonitorServletClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so it can run in the static
	 * initializer of TRACE, which caches the result in connectionMonitorServletClass.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
