package com.sap.sql.services.core;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Utility for JVM Monitoring 
 */

public class VmMonitorProbe
{
    /**
     * Used only to trace the missing-class case outside a J2EE server.
     */
    private static final Location TRACE = Location.getLocation(VmMonitorProbe.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    private static final String VM_INFO = "com.sap.jvm.monitor.vm.VmInfo";

    private static final String VM_INFO_ADAPTER = "com.sap.sql.services.core.VmMonitorProbeAdapter";

    /**
     * Never null after static initialization, because init always ends with an assignment.
     */
    private static VmMonitorProbeImplementation impl = null;

    static {
        // initialize the object
        init();
    }

    /**
     * Get traffic statistics for the current thread.
     * 
     * @return <CODE>long array</CODE>, or null if VmInfo is not available
     * @see com.sap.jvm.monitor.vm.VmInfo#getCurrentThreadNetworkTraffic()
     */
    public static long[] getCurrentThreadNetworkTraffic()
    {
        // Returns null when the fallback is in use, so callers must handle a null array.
        return impl.getCurrentThreadNetworkTraffic();
    }
    
    /**
     * The server monitoring class is checked before the adapter, so a missing dependency is
     * reported by its own name.
     */
    private static void init()
    {
        String className = null; 
        try {
            // check if the adapted class is available in the system
            className = VM_INFO;            
            Class clazz = Class.forName(className);
            
            className = VM_INFO_ADAPTER;
            clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor(new Class[0]);
                
            // instantiate the class
            impl = (VmMonitorProbeImplementation) constructor.newInstance(new Object[0]);
            // The trial call moves adapter failures into init, where they cause the no-op
            // fallback.
            impl.getCurrentThreadNetworkTraffic();
            // all is ok
            return;
        } catch (ClassNotFoundException e) {
            // A missing class is only expected outside a server, so it is logged as an error only
            // when a server is running.
            if(VMContext.isJ2EEServerActive())
            {
                // the VmInfo is not available
                Syslog.createAndLogOpenSQLException(VmMonitorProbe.class, "com.sap.sql_0006",
                    new Object[] { className, VmMonitorProbe.class.getClassLoader() }, e);
            } else {
                // outside a running J2EE server, only trace the info
                TRACE.infoT("init: ClassNotFoundException occurred for class " + className);
            }
        } catch (InvocationTargetException e) {   
            // an exception was thrown in class constructor
            Syslog.createAndLogOpenSQLException(VmMonitorProbe.class, "com.sap.sql_0007", new Object[] { className },
                e.getTargetException());  
       } catch (Exception e) {   
            // the class could not be loaded or instantiated
            Syslog.createAndLogOpenSQLException(VmMonitorProbe.class, "com.sap.sql_0007", new Object[] { className },
                e);  
        } catch (Error e) {
            // the class could not be loaded or instantiated
            Syslog.createAndLogOpenSQLException(VmMonitorProbe.class, "com.sap.sql_0007", new Object[] { className },
                e);  
        }
        
        // VmInfo is not available
        // use the no op implementation instead
        impl = new VmMonitorProbeImplementation();
    }

    /**
     * This is the no-op fallback, and also the base class the adapter extends.
     */
    static class VmMonitorProbeImplementation {

        public long[] getCurrentThreadNetworkTraffic(){ return null;}
    }
}
