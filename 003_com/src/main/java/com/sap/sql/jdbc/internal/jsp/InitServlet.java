/*
 * Builds a DataSourceManager from the servlet's "source" and "destination" init parameters at
 * startup and shares it with the application under the context attribute "manager", removing it
 * again on shutdown.
 */
package com.sap.sql.jdbc.internal.jsp;

import com.sap.sql.jdbc.internal.DataSourceManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet for initialization of Data Source Manager.
 * 
 */
public class InitServlet extends HttpServlet {
	@Override
	public void init() throws ServletException {
		ServletConfig config = getServletConfig();
		String sourceProperties = config.getInitParameter("source");
		String destinationProperties = config.getInitParameter("destination");
		try {
			DataSourceManager manager = new DataSourceManager(sourceProperties, destinationProperties);
			getServletContext().setAttribute("manager", manager);
		} catch (Exception ex) {
			// Any failure to build the manager aborts servlet initialization, and only the cause's
			// message is passed on.
			throw new ServletException(ex.getMessage());
		}
	}
	
	@Override
	public void destroy() {
		getServletContext().removeAttribute("manager");
	}
}
