package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * This class creates concrete implementations for the given data attributes. A record may be associated with
 * another record if the passed {@link Record} is one of {@link RecordComposed} instances and the
 * passed parameters are compatible.
 * 
 */
class RecordFactory {
	
    private static final Location TRACE = Location.getLocation(RecordFactory.class.getName(), "opensqlkernel",
            "BC-JAS-PER-SQL");
    
    /**
     * Only static use; no instances.
     */
    private RecordFactory() {
	}

    // <method-name, class-name-to-aggregate>
    private static Map<String, String> composedMethods = new HashMap<String, String>();
    static {
        // Keys are simple method names, because getRecord strips any package or class prefix
        // before the lookup.
        composedMethods.put("next()", RecordNext.class.getName());
        composedMethods.put("addBatch()", RecordAddBatch.class.getName());
        composedMethods.put("clearBatch()", RecordClearBatch.class.getName());
    }

	
	/**
	 * This method creates the {@link RecordImpl} instance using the given <code>data</code>.
	 * @param rawRec map with values for each token 
	 * @param prevRecord record previously created; may be <code>null</code>
	 * @return object encapsulating the trace record
	 * @throws InternalTraceException if the record was not sufficient to create an instance
	 */
	static RecordImpl getRecord(final Map<Token, Object> rawRec, final RecordImpl prevRecord) throws InternalTraceException {
	    Class<?>      c;
	    String        className;
	    
	    String method = (String)rawRec.get(Token.METHODNAME);
	    if(method == null)
	        throw new InternalTraceException(TRACE, SQLTraceException.Reason.NULL_NOT_ALLOWED, new Object[]{Token.METHODNAME});
	    
	    // For example "java.sql.ResultSet.next()" becomes "next()", so it matches the map key.
	    method = stripPackageName(method);

	    RecordImpl record = null;
	    // check for possible compositions
	    if(  ! composedMethods.containsKey(method)) {
	        // ok, not composable; so record per record and do not aggregate
	        record = new RecordImpl(rawRec);
	    } else {
	        // composable; are we able to compose?
	        if(prevRecord == null || ! (prevRecord instanceof RecordComposed) || ! ((RecordComposed) prevRecord).mayAdd(rawRec)) {
	            // if not just create a new one for the aggregate
	            className = composedMethods.get(method);
	            try {
	                // Uses reflection on the class name from the map, so each mapped class needs a
	                // public no-argument constructor reachable from here.
	                c = Class.forName(className);
                    record = (RecordImpl)c.newInstance();
                } catch (Exception e) {
                    // Any reflection failure, including a failed cast, is reported as an external
                    // error.
                    throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, new Object[]{e.getMessage()}, e);
                }
	            record.populateTraceRecord(rawRec);
	        } else {
	            // is aggregatable; make composition
	            ((RecordComposed) prevRecord).addRecord(rawRec);
	            // Returns the same instance, so the caller can tell a merge from a new record by
	            // identity or by isNewRecord.
	            record = prevRecord;
	        }
	    }	    
	    return record;
	}

	/**
	 * Strip the package name - if any.
	 * 
	 * @param methodName fully-qualified method name
	 * @return simple method name
	 */
	private static String stripPackageName(String methodName) {
	    // Taken after the last dot, so "a.b.next()" yields "next()"; a name without dots is
	    // returned unchanged.
	    final int pos = methodName.lastIndexOf(".");
	    if (pos != -1) {
	    	methodName = methodName.substring(pos + 1);
	    }
	    return methodName;
    }
}
