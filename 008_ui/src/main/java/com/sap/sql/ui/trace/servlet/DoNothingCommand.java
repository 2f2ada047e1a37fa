/*
 * Forwards to a fixed target without touching the request, for navigation that needs no server
 * work. isRedirect is true, and execute logs and returns the target given to the constructor.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.tc.logging.Location;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DoNothingCommand implements Command {

	Location loc = Location.getLocation(this.getClass());
	private String next;

	public DoNothingCommand(String next) {
		this.next = next;
	}


	public boolean isRedirect(){
		return true;
	}

	public String execute(HttpServletRequest req, HttpServletResponse res, String node)
		throws SQLTraceException {
			
		loc.debugT("Returning " + next);
		return next;
	}
}
