/*
 * Static facade for the SQL trace: every public method forwards to the one SQLTraceSpi held in a
 * static field and adds no logic of its own. Until setup installs an implementation, that field
 * holds a dynamic proxy whose handler throws IllegalStateException on any call, so early use fails
 * with a clear message rather than a NullPointerException. setup is protected, so only package
 * code or subclasses can install the implementation, and a later call replaces the earlier one.
 */
package com.sap.sql.trace;

import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SQLTrace {
	/**
	 * VERSION is written at the head of every serialized ReadFilter; MAJOR, MINOR and PATCH repeat
	 * its three parts as ints.
	 */
	public static final String VERSION = "1.1.0";
	public static final int    MAJOR   = 1;
	public static final int    MINOR   = 1;
	public static final int    PATCH   = 0;

	public static final long HIGH_LEVEL_THRESHOLD = 100000L;
	public static final String HIGH_LEVEL_METHOD_PATTERN = null;

	public enum TraceLevel {LOW, HIGH, USER_DEFINED};
	
	private static SQLTraceSpi impl = null;
	
	// Until setup() is called, every call fails with an IllegalStateException
	static {
		// The handler ignores the method and its arguments, so even toString, equals and hashCode
		// on the proxy throw.
		InvocationHandler handler =
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args)
						throws Throwable {
					throw new IllegalStateException("SQL trace not initialized!");
				}
			};
		// The cast holds because the proxy implements exactly the SQLTraceSpi interface.
		impl = (SQLTraceSpi) Proxy.newProxyInstance(
							SQLTrace.class.getClassLoader(), 
							new Class[] { SQLTraceSpi.class }, 
							handler); 
	}
	
	/**
	 * Protected because all members are static; subclasses can still extend the class to reach
	 * setup.
	 */
	protected SQLTrace() {}

	public static boolean switchOn() {
		return impl.switchOn();
	}


	public static boolean switchOnHighLevel() {
		return impl.switchOnHighLevel();
	}

	
	public static boolean switchOnUserLevel(WriteFilter filter) {
		return impl.switchOnUserLevel(filter);
	}

	
	public static void switchOff() {
		impl.switchOff();
	}

	
	public static boolean isOn() {
		return impl.isOn();
	}

	
    public static boolean isAnyOn() {
        return impl.isAnyOn();
    }

    
	public static TraceStatus getStatus() {
		return impl.getStatus();
	}

	
	/**
	 * The trace id, start record, filter and aggregation flag go to the implementation unchanged;
	 * null checks, if any, happen there.
	 */
	public static TraceResultSet getResultSet(String traceId, RecordId afterRecordId, ReadFilter filter, boolean aggregateRecords) {
		return impl.getResultSet(traceId, afterRecordId, filter, aggregateRecords);
	}
	 
	public static Record getRecord(String traceId, RecordId recId, boolean aggregateRecords) throws SQLTraceException {
		return impl.getRecord(traceId, recId, aggregateRecords);
	}
	
	
	public static XMLDownloadHelper getXMLDownloadHelper(String traceId, RecordId afterRecordId) {
		return impl.getXMLDownloadHelper(traceId, afterRecordId);
	}
	

	public static TraceMetaData[] getMetaData() {
		return impl.getMetaData();
	}

	
	public static void deleteTraces(String[] traceIds) {
		impl.deleteTraces(traceIds);
	}

	
	public static void deleteAllTraces() {
		impl.deleteAllTraces();
	}
	
	public static String getLoggerName() {
	    return impl.getLoggerName();
	}
	
	public static Location getLogger() {
	    return impl.getLogger();
	}
	
	/**
	 * Method to do setup for SQL Analysis Tool (SAT).
	 */
    public static boolean setUpSAT() {
        return impl.setUpSAT();
    }

    public static void removeSATFileLog() {
        impl.removeSATFileLog();
    }
    
    public static boolean switchSATOn() {
        return impl.switchSATOn();
    }


    public static boolean switchSATOnHighLevel() {
        return impl.switchSATOnHighLevel();
    }

    public static boolean switchSATOnUserLevel(WriteFilter filter) {
        return impl.switchSATOnUserLevel(filter);
    }

    
    public static void switchSATOff() {
        impl.switchSATOff();
    }

    
    public static boolean isSATOn() {
        return impl.isSATOn();
    }

    
    public static TraceStatus getSATStatus() {
        return impl.getSATStatus();
    }

    public static String getSATPrefix() {
        return impl.getSATPrefix();
    }
	
	// ******************************************************
	// *  Set up
	// ******************************************************

	protected static void setup(SQLTraceSpi sqlTrace) {
		// From this point on, every facade call reaches the given implementation; calls made
		// before it have already thrown.
		impl = sqlTrace;
	}
}
