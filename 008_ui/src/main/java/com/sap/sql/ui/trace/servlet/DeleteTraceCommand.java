/*
 * Deletes SQL traces, either all of them or only those named by the request, and then reloads the
 * trace status data for the next page. The status of each node and the trace group data are read
 * again after the delete and stored as request attributes, so the view shows the new state. When
 * selected deletion has no ids, nothing is deleted and the back target is returned.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteTraceCommand implements Command {

	private boolean deleteAllTraces;
	private static final Location TRACE = Location.getLocation(
			DeleteTraceCommand.class);
	private String next;
	private String back;
	private String currNode;
	private Map localFgMap;
	private boolean onlyInactiveTraces = true;
	private ObjectName mbName;
	private Set localIds = new HashSet();
    int j;
	RemoteHelper rh = new RemoteHelper();

	public DeleteTraceCommand(boolean delAll, String next, String back){
    	this.deleteAllTraces = delAll;
		this.next = next;
		this.back = back;
    }
	
	public boolean isRedirect(){
		return true;
	}
	
	public String execute(HttpServletRequest req, HttpServletResponse res, String node)
		throws com.sap.sql.ui.trace.lib.SQLTraceException {
		
		TRACE.pathT("Entering DeleteTraceCommand.");
		String[] globalTraceIds = null;
		SortedMap statusMap;
		SortedSet globalFgSet;
		// A delete with no ids is treated as a user who selected nothing: the back target is
		// returned at once and no remote call is made. Deleting all traces skips this check and
		// passes null ids.
		if (!deleteAllTraces) {
            globalTraceIds = req.getParameterValues("globalTraceIds");
            if (globalTraceIds == null || globalTraceIds.length == 0) {
                return back;
            }
		}
		try {
			// The reads come after the delete so that they already reflect it; any failure in the
			// three calls is wrapped in one SQLTraceException that carries the cause's message.
			rh.deleteTraces(deleteAllTraces, globalTraceIds);
			statusMap = rh.getStatusOnAllNodes();
			globalFgSet = rh.getAllTraceGroupData(onlyInactiveTraces);
        }
		catch(Exception e) {
            throw new SQLTraceException(TRACE, "0000",
                    new Object[] { e.getMessage() }, e);
        }

		TRACE.debugT("statusMap has size " + statusMap.size() + ".");
		TRACE.debugT("globalFgSet has size " + globalFgSet.size() + ".");
		// The attribute names statusMap and globalFgSet are the keys under which the next view
		// reads the data.
		req.setAttribute("statusMap", statusMap);
		req.setAttribute("globalFgSet", globalFgSet);
		TRACE.pathT("Returning " + next);
		return next;
	}
}
