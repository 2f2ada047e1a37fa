/*
 * Serves the commented DTD as a plain-text response. The text comes from XmlHelper and is written
 * straight to the servlet output stream. isRedirect is always false, because the response body is
 * the result. The empty returned string is therefore not used as a navigation target, and any
 * failure while writing becomes an SQLTraceException.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.sql.ui.trace.lib.XmlHelper;
import com.sap.tc.logging.Location;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetDtdCommand implements Command {

    private static final Location TRACE = Location.getLocation(GetDtdCommand.class);
    private boolean bRedirect = false;
    
    public boolean isRedirect() {
        return bRedirect;
    }

    public String execute(HttpServletRequest req, HttpServletResponse res, String node)
        throws SQLTraceException {
        TRACE.pathT("Entering execute().");
        
		ServletOutputStream out = null;
        try {
          res.setContentType("text/plain");
      out = res.getOutputStream();
            out.print(XmlHelper.getCommentedDtd());
            out.flush();
            out.close();
		} catch(Exception e) {
            throw new SQLTraceException(TRACE, "0000", 
                new Object[] {"Error getting DTD download."}, e);
        }
  		return "";
    }
}
