/*
 * Defines a servlet action that handles a request for a node and reports, through isRedirect, how
 * its returned target should be used.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.SQLTraceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Command {

	String execute(HttpServletRequest req, HttpServletResponse resp, String node)
		throws SQLTraceException;

	boolean isRedirect();
}
