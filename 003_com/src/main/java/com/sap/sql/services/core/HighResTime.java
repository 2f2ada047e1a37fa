package com.sap.sql.services.core;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Facility providing a high resolution timer
 *
 */
public class HighResTime
{
    /**
     * Name of the class providing the fast timestamp capability.<br>
     * The class is only used when the JDBC driver is running inside a J2EE Java server.
     */
    private static final String PERF_TIMES_IMPL_CLASS = "com.sap.bc.krn.perf.PerfTimes";            

    /**
     * Name of the class adapting the fast timestamp interface to the OpenSQL resource requirements.
     */
    private static final String HIGH_RES_TIME_ADAPTER_CLASS = "com.sap.sql.services.core.HighResTimeAdapter";            
    
    /**
     * Set once by the static initializer and never null afterwards, because init always ends with
     * an assignment.
     */
    private static Implementation impl = null;
    
    static {
        // initialize the object
        init();
    }
    
    /**
     * Get hardware time stamp in microseconds.
     * 
     * @return time stamp in microseconds
     */
    public static long currentTimeMicros()
    {
        // The fallback has only millisecond precision scaled to microseconds, so consecutive
        // values advance in steps of 1000.
        return impl.currentTimeMicros();
    }
    
    /**
     * The result is an opaque stamp. Compare two stamps only with calculateTimeStampDeltaInMicros,
     * because the fallback and the adapter may use different units.
     */
    public static long currentTimeStamp()
    {
    	return impl.currentTimeStamp();
    }

    public static long calculateTimeStampDeltaInMicros(long start, long end)
    {
    	// The fallback returns plain subtraction, since its stamps are already in microseconds.
    	// For example, 5,000,000 and 5,003,000 give 3000.
    	return impl.calculateTimeStampDeltaInMicros(start, end);
    }

    /**
     * Both classes are loaded by name so that this class still loads when the server timer library
     * is absent.
     */
    private static void init()
    {
        // the high resolution timer is only available
        // when the driver is running on a Java server
        if (VMContext.isJ2EEServerActive())
        {
            String className = null; 
            try {
                // check if the adapted class is available in the system
                className = PERF_TIMES_IMPL_CLASS;            
                // The timer class is loaded first so that a missing class is reported under its
                // own name in className.
                Class clazz = Class.forName(className);
                Object perfTimes = clazz.newInstance();
                
                className = HIGH_RES_TIME_ADAPTER_CLASS;
                clazz = Class.forName(className);
                Constructor constructor = clazz.getConstructor(new Class[] { Object.class });
                
                // instantiate the class
                impl = (Implementation) constructor.newInstance(new Object[] { perfTimes });
                
                // One trial call makes any runtime failure of the adapter show up here, so the
                // code can fall back instead of failing at each later use.
                impl.currentTimeStamp();
                // all is ok
                return;
            } catch (ClassNotFoundException e) {
                // the high resolution timer is not available
                Syslog.createAndLogOpenSQLException(HighResTime.class, "com.sap.sql_0006",
                    new Object[] { className, HighResTime.class.getClassLoader() }, e);
            } catch (InvocationTargetException e) {   
                // an exception was thrown in class constructor
                Syslog.createAndLogOpenSQLException(HighResTime.class, "com.sap.sql_0007", new Object[] { className },
                    e.getTargetException());  
           } catch (Exception e) {   
                // the class could not be loaded or instantiated
                Syslog.createAndLogOpenSQLException(HighResTime.class, "com.sap.sql_0007", new Object[] { className },
                    e);  
            } catch (Error e) {
                // the class could not be loaded or instantiated
                Syslog.createAndLogOpenSQLException(HighResTime.class, "com.sap.sql_0007", new Object[] { className },
                    e);  
            }
        }
        
        // high resolution timer is not available
        // use the standard timer
        impl = new Implementation();
    }
    
    /**
     * This is the default millisecond-based timer, and also the base type the adapter overrides.
     */
    static class Implementation 
    {
        public long currentTimeMicros()
        {
            // we do not have microsecond resolution
            return System.currentTimeMillis() * 1000;
        }
        
        public long calculateTimeStampDeltaInMicros(long begin, long end)
        {
            // we do not have microsecond resolution
            return end - begin;
        }
        
        public long currentTimeStamp()
        {
        	// we do not have microsecond resolution
            return System.currentTimeMillis() * 1000;
        }
    }
}
