package com.sap.sql.ui.catalog;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 *  This is an interface for all commands which can be executed via this monitor.
 *  Commands are helper objects of MVC servlets
 *  (Model View Controller). The servlet/controller hands them
 *  the HttpServletRequest along with the node, the MBeanServer and an MBean pattern.
 *
 */
public interface Command {
    /**
     * This method carries out the actual operation requested by an http request and returns the next
     * JSP.
     *
     *@param req the servlet request
     *@param node the running (key) node.
     *@param mbs MBeanServer.
     *@param pattern  ObjectPattern for a suitable  MBean that exists in one or more cluster nodes.
     *
     *@return The next JSP.
     */
    public String execute(HttpServletRequest req, String node, MBeanServer mbs, ObjectName pattern) throws CatalogBufferMonitorWebException;
}
