/*
 * Reads the trace status of every node and puts it on the request as statusMap for the next view.
 * It then returns the target given to the constructor. The map is also kept in an instance field,
 * so one instance holds the result of its last call. A remote failure is wrapped in an
 * SQLTraceException that carries the localized message.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetStatusCommand implements Command {

    Location TRACE = Location.getLocation(this.getClass());
    private String next;
	private SortedMap statusMap = null;
	private RemoteHelper rh = new RemoteHelper();

    public GetStatusCommand(String next) {
        this.next = next;
    }


    public boolean isRedirect(){
        return true;
    }

    public String execute(HttpServletRequest req, HttpServletResponse res, String node)
        throws com.sap.sql.ui.trace.lib.SQLTraceException {

        TRACE.pathT("Entering GetStatusCommand()");
        try {
			statusMap = rh.getStatusOnAllNodes();
			
		} catch(Exception e) {
			throw new SQLTraceException(TRACE, "0000", new Object[] { e.getLocalizedMessage()}, e);
		}
		
        TRACE.debugT("resMap has size " + statusMap.size() + ".");
        req.setAttribute("statusMap", statusMap);
        TRACE.pathT("Exiting GetStatusCommand() returning " + next);
        return this.next;
    }
}
