/*
 * Stand-in for the application server's JMX naming (com.sap.jmx.ObjectNameFactory), which can't
 * be had. Names the MBeans of a server child per cluster node: domain "com.sap.default", key
 * properties j2eeType, name and SAP_J2EEClusterNode. This VM is the node named by the system
 * property SAP_J2EEClusterNode (default "server0").
 */
package com.sap.jmx;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {
    private static final String DOMAIN = "com.sap.default";
    private static final String NODE_PROPERTY = "SAP_J2EEClusterNode";

    private ObjectNameFactory() {
    }

    /**
     * Name of the MBean of the given type and name on this VM's node. The node and the further key
     * properties are not taken (the callers give none).
     */
    public static ObjectName getNameForServerChildPerNode(String j2eeType, String name, String node,
            Hashtable properties) throws MalformedObjectNameException {
        Hashtable keys = new Hashtable();
        keys.put("j2eeType", j2eeType);
        keys.put("name", name);
        keys.put(NODE_PROPERTY, System.getProperty(NODE_PROPERTY, "server0"));
        return new ObjectName(DOMAIN, keys);
    }

    /**
     * Pattern of the MBeans of the given type on all nodes. The name is not taken (the callers give
     * none).
     */
    public static ObjectName getPatternForServerChild(String j2eeType, String name)
            throws MalformedObjectNameException {
        return new ObjectName(DOMAIN + ":j2eeType=" + j2eeType + ",*");
    }
}
