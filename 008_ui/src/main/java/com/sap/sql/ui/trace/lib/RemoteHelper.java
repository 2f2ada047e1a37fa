/*
 * Bridges the trace UI to per-node JMX MBeans so trace status, switching on or off, trace lists,
 * single records, trace groups and deletion can be handled across cluster nodes. The JMX server is
 * looked up once through JNDI and cached, and two ObjectNames are built on first use and cached: a
 * per-node name under which this node registers its own RemoteMethods MBean, and a pattern that
 * queryNames uses to find the matching MBeans. For every MBean found, its cluster node key
 * property says which node it stands for, and callers pick nodes by that string. Failures that the
 * remote side wraps in MBeanException or RuntimeMBeanException come back as SQLTraceException
 * carrying the underlying target exception.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.jmx.ObjectNameFactory;
import com.sap.sql.trace.api.SQLTrace;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class RemoteHelper {
	/**
	 * Type and name together build both the local ObjectName and the global pattern, so changing
	 * either moves the registered MBean and what the queries find.
	 */
	public static final String MBEAN_TYPE = "SAP_SQLTrace_MBeans";
	public static final String MBEAN_NAME = "RemoteMethods";
	public static final int SERVLET = 0;
	public static final int WEBDYNPRO = 1;
	
	private static final Location TRACE = Location.getLocation(RemoteHelper.class);
	/**
	 * Key property read from each found ObjectName to learn the node it belongs to; node arguments
	 * and map keys in this class are compared against this value.
	 */
	protected static final String CLUSTERNODE_PROPERTYNAME = "SAP_J2EEClusterNode";
	
	/**
	 * These attribute and operation names are resolved by the MBean server at call time, so they
	 * must match what the registered RemoteMethods MBean exposes, or the calls fail.
	 */
	private static final String ATTRIB_GET_STATUS = "Status";
	private static final String ATTRIB_GET_GROUPS = "TraceGroupData";
	private static final String INVOKE_SET_ONOFF = "setOnOff";
	private static final String INVOKE_GET_TRACELIST = "getTraceList";
	private static final String INVOKE_GET_RECORD = "getRecord";
	private static final String INVOKE_DELETE = "deleteTraces";
	
	/**
	 * Both names start null and are built on the first call to their getters, then reused for the
	 * life of this helper.
	 */
	private ObjectName globalQuery = null;
	private ObjectName localQuery = null;
	
	private MBeanServer myMbs = null;
	/**
	 * Looks up the server under the JNDI name "jmx" only while the cached field is null; a lookup
	 * result of null is logged and returned, and the other methods treat null as "no server" and
	 * return null or do nothing.
	 */
	public MBeanServer getMBeanServer() throws NamingException {
		if (myMbs == null) {
			InitialContext initCtx = new InitialContext();
			myMbs = (MBeanServer) initCtx.lookup("jmx");
		}
		if (myMbs == null) {
			TRACE.debugT("getMBeanServer: returning null.");
		} else {
			TRACE.debugT("getMBeanServer: returning not-null myMbs.");
		}
		return myMbs;
	}
	
	/**
	 * Registers a new RemoteMethods instance under the local per-node name. JMX refuses a second
	 * registration under a name already in use, and that failure, like any other here, is rethrown
	 * as SQLTraceException.
	 */
	public void registerMBean() throws SQLTraceException {
		TRACE.pathT("Entering registerMBean()");
		RemoteMethods myMBean = new RemoteMethods();
		try {
			getMBeanServer().registerMBean(myMBean, getLocalQuery());
		} catch (javax.management.MBeanException e) {
			throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
		} catch (javax.management.RuntimeMBeanException e) {
			throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
		} catch (Exception e) {
			throw new SQLTraceException(TRACE, "0000", new Object[]{"Exception occurred."}, e);
		}
		
		TRACE.pathT("Exiting registerMBean()");
	}
		
	/**
	 * Failures, including a name that is not registered, are only logged, so calling this without
	 * a prior successful registerMBean does not throw.
	 */
	public void deregisterMBean () {
		TRACE.pathT("Entering deregisterMBean().");
		try {
			getMBeanServer().unregisterMBean(getLocalQuery());
		} catch (Exception e) {
			TRACE.infoT("Exception " + e.getMessage() + " occurred at destroy().");
			TRACE.catching(e);

		} finally {
		    TRACE.pathT("Exiting deregisterMBean().");
		}
	}

	
	/**
	 * Resolves this node's own cluster node name by querying the local name and reading the key
	 * property from the match. A node string is returned only when exactly one MBean matches; no
	 * match or several matches give null, as does a missing server.
	 */
	public String getClusterNode() throws Exception {
		MBeanServer mbs = null;
		mbs = getMBeanServer();
		if (mbs == null) {
			TRACE.debugT("getClusterNode: MBeanServer is null => getClusterNode returns null.");
			return null;
		}	
		ObjectName local = getLocalQuery();
		if (local != null) {
			Set names = mbs.queryNames(local, null);
			if (names.size() == 1) {
				ObjectName mbName = (ObjectName)names.toArray()[0];
				String node =  mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
				TRACE.debugT("getClusterNode: returning with " + node);
				return node;
			}
		}
		TRACE.debugT("localQuery is null => getClusterNode returns null.");
		return null;
	}

	/**
	 * Per-node name used to register and unregister the MBean and, in getClusterNode, to query it.
	 */
	public ObjectName getLocalQuery() throws MalformedObjectNameException {
		if (localQuery == null) {
			localQuery = ObjectNameFactory.getNameForServerChildPerNode(MBEAN_TYPE, MBEAN_NAME, null, null);
		}
		return localQuery;
	}
	
	/**
	 * Pattern passed to queryNames by every cross-node method; each matching name is treated as
	 * one node's MBean.
	 */
	public ObjectName getGlobalQuery() throws MalformedObjectNameException {
		if (globalQuery == null) {
			globalQuery = ObjectNameFactory.getPatternForServerChild(MBEAN_TYPE, null);
		}
		return globalQuery;
	}
	
	/**
	 * Collects the Status attribute of each found MBean into a TreeMap keyed by node name, so the
	 * map iterates in node-name order and two MBeans reporting the same node leave only the later
	 * one.
	 */
	public SortedMap<String, Status> getStatusOnAllNodes() throws Exception {
		SortedMap<String, Status> statusMap = new TreeMap<String, Status>();
		
    	ObjectName global = null;
    	global = getGlobalQuery();
    	MBeanServer mbs = null;
    	mbs = getMBeanServer();
    	if (mbs == null) {
    		TRACE.infoT("getStatusOnAllNodes: MBeanServer is null.");
    		return null;
    	}
		
    	Set names = mbs.queryNames(global, null);
    	if (names == null) {
    		TRACE.infoT("getStatusOnAllNodes: Could not find a MBean with pattern " + global + " at queryNames.");
    		return null;
    	}
    	
    	Iterator it = names.iterator();
    	while(it.hasNext()) {
			ObjectName mbName = (ObjectName)it.next();
			TRACE.debugT("getStatusOnAllNodes: mbName is " + mbName + ".");
			String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
			TRACE.debugT("getStatusOnAllNodes: currentNode is " + currentNode);
			try {
				// Attribute errors other than the two wrapped kinds, such as a missing attribute
				// or instance, leave this method unchanged because it declares Exception.
				Status status = (Status) mbs.getAttribute(mbName, ATTRIB_GET_STATUS);
				TRACE.debugT("getStatusOnAllNodes: isOn() on node " + currentNode + " is " + status.isOn());
				statusMap.put(currentNode, status);
			} catch (javax.management.MBeanException e) {
				throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
			} catch (javax.management.RuntimeMBeanException e) {
				throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
			}
    	}
		return statusMap;
	}
	
	/**
	 * Switches Trace on/off on the nodes specified. 
	 * The nodes parameter can be used either as a replacement for or in addition to the onAllNodes parameter.
	 * @param onAllNodes If true, Trace is switched on all nodes.
	 * @param nodes A set with the name of the nodes to switch trace on
	 * @param bOn Switches Trace on (true) or off (false)
	 * @param bStack Sets global stack trace on/off
	 * @param mPat passed unchanged to setOnOff on each selected node
	 * @param tr passed unchanged to setOnOff on each selected node
	 * @throws Exception
	 */
	public void setOnOff(boolean onAllNodes, Set nodes, Boolean bOn, Boolean bStack, String mPat, String tr) throws Exception {
    	
		ObjectName global = null;
   		global = getGlobalQuery();
		MBeanServer mbs = null;
       	mbs = getMBeanServer();
       	if (mbs == null) {
       		TRACE.infoT("setOnOff: MBeanServer is null.");
       		return;
       	}
            	
       	Set names = mbs.queryNames(global, null);
       	if (names == null) {
    		TRACE.infoT("setOnOff: Could not find a MBean with pattern " + global + " at queryNames.");
    	}
    	
    	Iterator it = names.iterator();
    	while(it.hasNext()) {
    		ObjectName mbName = (ObjectName)it.next();
    		TRACE.debugT("setOnOff: mbName is " + mbName + ".");
    		String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
    		
    		// Selection example: with onAllNodes false and nodes {"n1"}, only the MBean whose node
    		// key is "n1" is invoked; with onAllNodes true, nodes is ignored.
    		if (onAllNodes || (nodes != null && nodes.contains(currentNode))) {
    			try {
    				// The signature array names the parameter types in the same order as the
    				// argument array, and the server uses it to select the remote operation.
    				mbs.invoke(mbName, INVOKE_SET_ONOFF,
    						new Object[] {bOn, bStack, mPat, tr},
							new String[] {"java.lang.Boolean", "java.lang.Boolean", "java.lang.String", "java.lang.String"});             
    			} catch (javax.management.MBeanException e) {
    				throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
    			} catch (javax.management.RuntimeMBeanException e) {
    				throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
    			}
    		}
    	}
	}
	
	
	/**
	 * Sends the paging and filter arguments to the MBean of the requested node and returns the
	 * partial list it yields; a null node, a missing server or no MBean for that node gives null.
	 */
	public SQLTraceList.PartialTraceList getTraceList(String node, int maxTraceRecords, String prefix,
			FilterValues filter, String id, long ts, boolean onlySimpleRecords) throws Exception {
		TRACE.pathT("Entering getTraceList().");
		if (node == null) {
			TRACE.infoT("getTraceList(): MBeanServer is null. Returning null.");
			return null;
		}
		try {
			ObjectName global = null;
			global = getGlobalQuery();
			MBeanServer mbs = null;
			mbs = getMBeanServer();
			if (mbs == null) {
				TRACE.infoT("getTraceList(): MBeanServer is null. Returning null.");
				return null;
			}
				
			Set names = mbs.queryNames(global, null);
			if (names == null) {
				TRACE.infoT("getTraceList(): Could not find a MBean with pattern " + global + " at queryNames.");
			}
			    	
			Iterator it = names.iterator();
			while(it.hasNext()) {
				ObjectName mbName = (ObjectName)it.next();
				TRACE.debugT("getTraceList(): mbName is " + mbName + ".");
				String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
						    		
				// Only the first MBean whose node key equals the requested node is invoked; the
				// loop returns right after, so later matches are never reached.
				if (node.equals(currentNode)) {
					// Primitive arguments are boxed so they match the Integer, Long and Boolean
					// types declared in the signature.
					SQLTraceList.PartialTraceList res = (SQLTraceList.PartialTraceList) mbs.invoke(mbName, INVOKE_GET_TRACELIST, 
									new Object[] {new Integer(maxTraceRecords), prefix, filter,
									id, new Long(ts), new Boolean(onlySimpleRecords)},
									new String[] {"java.lang.Integer", "java.lang.String",
									"com.sap.sql.ui.trace.lib.FilterValues",
									"java.lang.String", "java.lang.Long", "java.lang.Boolean"});
					TRACE.pathT("getTraceList(): Returning partial trace list.");
					return res;
				}
			}
		} catch (javax.management.MBeanException e) {
			throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
		} catch (javax.management.RuntimeMBeanException e) {
			throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
		}
		TRACE.infoT("getTraceList(): Returning null.");
		return null;
	}
	
	
	/**
	 * Fetches one record from the MBean of the given node, returning null when the server is
	 * missing or no node matches; node must not be null because equals is called on it.
	 */
	public Record getRecord(String node, String prefix, String id, Long ts, boolean isSimple) throws Exception {
		ObjectName global = null;
        global = getGlobalQuery();
        MBeanServer mbs = null;
        mbs = getMBeanServer();
        if (mbs == null) {
        	TRACE.infoT("getRecord: MBeanServer is null.");
        	return null;
        }
                
        Set names = mbs.queryNames(global, null);
        if (names == null) {
        	TRACE.infoT("getRecord: Could not find a MBean with pattern "+global+" at queryNames.");
        }
                
        Iterator it = names.iterator();
        while(it.hasNext()) {
        	ObjectName mbName = (ObjectName)it.next();
        	TRACE.debugT("getRecord: mbName is " + mbName + ".");
        	String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
                    	
        	if (node.equals(currentNode)) {
        		Record rec = null;
        		try {
        			rec = (Record) mbs.invoke(mbName, INVOKE_GET_RECORD,
        					new Object[] {prefix, id, ts, new Boolean(isSimple)},
        					new String[] {"java.lang.String", "java.lang.String", "java.lang.Long", "java.lang.Boolean"});
        		} catch (javax.management.MBeanException e) {
					throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
				} catch (javax.management.RuntimeMBeanException e) {
					throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
				}
				return rec;
        	}
        }
		return null;
	}
	
	
	/**
	 * Builds one sorted set of trace groups across all nodes, each group tagged with the node it
	 * came from.
	 */
	public SortedSet getAllTraceGroupData(boolean onlyInactiveTraces) throws Exception {
		TRACE.pathT("Entering getAllTraceGroupData().");
		// Ordering and duplicate removal depend only on GlobalFileGroupComparator; two groups it
		// compares as equal are kept once.
		SortedSet globalFgSet = new TreeSet(new GlobalFileGroupComparator());
        ObjectName global = null;
        global = getGlobalQuery();
        MBeanServer mbs = null;
        mbs = getMBeanServer();
        if (mbs == null) {
        	TRACE.infoT("getAllTraceGroupData: MBeanServer is null. Exiting getAllTraceGroupData with null");
        	return null;
        }

        Set names = mbs.queryNames(global, null);
        if (names == null) {
        	TRACE.infoT("getAllTraceGroupData: Could not find a MBean with pattern " + global + " at queryNames.");
        }
                
        Iterator it = names.iterator();
        while(it.hasNext()) {
        	ObjectName mbName = (ObjectName)it.next();
        	TRACE.debugT("getAllTraceGroupData: mbName is " + mbName + ".");
        	String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
        	
        	// Status of every node is fetched again on each pass of this loop, so one call here
        	// makes one Status query per node for every node found.
        	SortedMap statusMap = getStatusOnAllNodes();
        	List localFgList = null;
        	try {
        		localFgList = (List) mbs.getAttribute(mbName, ATTRIB_GET_GROUPS);
        	} catch (javax.management.MBeanException e) {
        		throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
        	} catch (javax.management.RuntimeMBeanException e) {
        		throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
        	}
        
        	Iterator localFgIt = localFgList.iterator();
        	while (localFgIt.hasNext()) {
        		FileGroup.Info fgInfo = (FileGroup.Info) localFgIt.next();
        		// Pairs the node name with the local group info so the same local group on two
        		// nodes can be told apart.
        		GlobalFileGroup gfg = new GlobalFileGroup(currentNode, fgInfo);
        		if (!onlyInactiveTraces) {
        			globalFgSet.add(gfg);
        		} else {
        			// skip the group of a running trace on this node and the SAT group
        			Status status = (Status) statusMap.get(currentNode);
        			// Example: if node "n1" is on with current prefix "P", its group "P" is
        			// skipped while a group "P" on a node that is off is kept; a group whose
        			// prefix equals the SAT prefix is skipped on every node; a node with no status
        			// entry counts as not running.
        			if ((status == null || !status.isOn() || !fgInfo.getPrefix().equals(status.getCurrentPrefix()))
    						&& !SQLTrace.getSatprefix().equals(fgInfo.getPrefix())) {
        				globalFgSet.add(gfg);
        			}
        		}
        	}
        }
        TRACE.pathT("Exiting getAllTraceGroupData().");
        return globalFgSet;
	}
	
	/**
	 * Deletes one or more TraceGroups from the List. If bAll is true, all groups are deleted,
	 * otherwise the groups are identified by the global trace ID from the globalTraceIds collection.
	 * @param bAll if true, all trace files will be deleted
	 * @param globalTraceIds a string array specifying the trace files to delete. null if bAll is true.
	 * @throws Exception
	 */
	public void deleteTraces(boolean bAll, String[] globalTraceIds) throws Exception {
		// When bAll is true every group on every found node is deleted; otherwise each id is
		// routed to the node whose name it ends with.
		TRACE.pathT("Entering deleteTraces()");
		if (TRACE.beDebug()) {
			TRACE.debugT("deleteTraces: bAll = " + bAll);
			if (globalTraceIds != null) {	
				for (int i=0; i<globalTraceIds.length; i++) {
					TRACE.debugT("deleteTraces: globalTraceIds[" + i + "] = " + "\"" + globalTraceIds[i] + "\"");
				}
			} else {
				TRACE.debugT("deleteTraces: globalTraceIds is null");
			}
		}
		// With bAll false, a null or empty id array means nothing to do, so no server lookup
		// happens.
		if (!bAll && (globalTraceIds == null || globalTraceIds.length == 0)) {
			TRACE.pathT("deleteTraces: nothing to do. returning.");
			return;
		}
		Set localIds = null;
		ObjectName global = null;
		global = getGlobalQuery();
		MBeanServer mbs = null;
		mbs = getMBeanServer();
		if (mbs == null) {
			TRACE.infoT("deleteTraces: MBeanServer is null. Returning withoutdeleting any traces.");
			return;
		}
        
		Set names = mbs.queryNames(global, null);
		if (names == null) {
			TRACE.infoT("deleteTraces: Could not find a MBean with pattern " + global + " at queryNames. Returning.");
			return;
		}
		        
		Iterator it = names.iterator();
		while(it.hasNext()) {
			ObjectName mbName = (ObjectName)it.next();
			TRACE.debugT("deleteTraces: mbName is " + mbName +".");
			String currentNode = mbName.getKeyProperty(CLUSTERNODE_PROPERTYNAME);
			TRACE.debugT("deleteTraces: currentNode is " + currentNode + ".");
			
			// The id set is rebuilt for each node, so ids meant for one node are never sent to
			// another.
			if (!bAll) {
				localIds = new HashSet();
				String s;
				for (int j=0; j<globalTraceIds.length; j++) {
					// Example: on node "n1", id "T7?n1" ends with "n1" and adds "T7", the text
					// before the first "?", to this node's set.
					if (globalTraceIds[j].endsWith(currentNode)) {
						s = new String(globalTraceIds[j].substring(0,globalTraceIds[j].indexOf("?")));
						TRACE.debugT("deleteTraces: adding trace to delete: "+s);
						localIds.add(s);
					}
				}
				// Nodes with no matching ids are skipped without any remote call.
				if (localIds.isEmpty()) {
					TRACE.debugT("Nothing to delete on node " + currentNode);
					continue;
				}
			} else {
				// A null set is sent to the remote deleteTraces, which the doc comment above this
				// method ties to deleting all groups.
				localIds = null;
			}
			try {
				// The first wrapped failure stops the loop, so nodes later in the iteration order
				// are left untouched.
				mbs.invoke(mbName, INVOKE_DELETE, new Object[] {localIds}, new String[] {"java.util.Set"});
			} catch (javax.management.MBeanException e) {
				throw new SQLTraceException(TRACE, "0000", new Object[]{"MBeanException occurred."}, e.getTargetException());
			} catch (javax.management.RuntimeMBeanException e) {
				throw new SQLTraceException(TRACE, "0000", new Object[]{"RuntimeMBeanException occurred."}, e.getTargetException());
			}
        }
		TRACE.pathT("Exiting deleteTraces().");
	}
}
