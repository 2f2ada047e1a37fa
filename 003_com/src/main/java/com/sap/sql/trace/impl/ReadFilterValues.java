/*
 * Copies every property of a ReadFilter into this object and judges parsed records against the
 * copy. A static initializer pairs ReadFilter's declared set and get methods by the name after the
 * prefix. For each String getter it finds the Record method of the same name that some parser
 * token lists, and any mismatch fails class initialization with a RuntimeException. The
 * constructor copies each value by calling the source's getter and this object's setter. match
 * checks the cheap criteria first (timestamps, duration, string filters, thread name) and the
 * record's table names and counter last.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.ReadFilter;
import com.sap.sql.trace.Record;
import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReadFilterValues extends ReadFilter {

	private static final long serialVersionUID = 3302957082792776488L;

	private static final Location TRACE = Location.getLocation(ReadFilterValues.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	private static final String SYSTEM = "System";

	/**
	 * Keyed by method name without its "set" prefix; a method setX is stored under X, and GETTER
	 * uses the same keys.
	 */
	private static final Map<String, Method> SETTER = new HashMap<String, Method>();

	private static final Map<String, Method> GETTER = new HashMap<String, Method>();

	/**
	 * Holds entries only for getters returning String, mapping the key to the Record method read
	 * for the record's value.
	 */
	private static final Map<String, Method> RECORD_GETTER = new HashMap<String, Method>();

	static {
		init();
	}

	ReadFilterValues(ReadFilter filter) {
		// A null filter leaves every field at its ReadFilter default.
		if (filter == null)
			return;

		for (String key : SETTER.keySet()) {
			try {
				// Copies one property by reading it from the given filter and writing it through
				// this object's setter; any reflection failure becomes a RuntimeException.
				SETTER.get(key).invoke(this, GETTER.get(key).invoke(filter));
			} catch (Exception e) {
				throwRuntimeException(e);
			}
		}
	}
	
	boolean match(RecordImpl tr) {
		
		// check the timestamp filters
		if(startTimestamp > 0 && tr.getStartTimeStamp() < startTimestamp) {
		  return false;
		}
		// Both bounds compare the record's start timestamp and are inclusive; a bound of zero or
		// less is off.
		if(endTimestamp > 0 && tr.getStartTimeStamp() > endTimestamp) {
      return false;
		}

		// check duration
		if (tr.getDuration() < getDuration())
			return false;
		
		try {
			// Each String filter is a case-sensitive substring test against the matching record
			// value, as decided by isToBeShown.
			for (String key : RECORD_GETTER.keySet()) {
				Method recordMethod = RECORD_GETTER.get(key);
				String recordValue = (String) recordMethod.invoke(tr);
				String judgeValue = (String) GETTER.get(key).invoke(this);
				
				if (!isToBeShown(recordValue, judgeValue))
					return false;
			}
		} catch (Exception e) {
			throwRuntimeException(e);	
		}

		// check system thread
		if (skipSystemThreads && (tr.getThreadName().indexOf(SYSTEM) != -1))
			return false;
		// With both thread flags set, no record passes, since a thread name cannot both contain
		// and lack "System".
		if (onlySystemThreads && (tr.getThreadName().indexOf(SYSTEM) == -1))
			return false;

		// --- the code above  quickly checked the simple filter values like
    // pool name etc. Only if all these could successfully judge,
    // the details of the trace record are checked here ----
		
		// match table names
		if (tableNames != null && tableNames.length > 0) {
			// The record passes if any filter name equals any of its table names, ignoring case; a
			// record with no table names fails.
			String[] recordTableNames = tr.getTableNames();		
      if(recordTableNames == null) {
				return false;
			}
			boolean found = false;
			for (String tabName : tableNames) {
				for (String recordTabName : recordTableNames) {
					if (tabName.equalsIgnoreCase(recordTabName)) {
						found = true;
						break;
					}
				}
				if (found)
					break;
			}
			if (!found) {
				return false;
			}
		}
		// A value of -1 turns the counter check off.
		if (getDsrCounter() != -1 && tr.getDsrCounter() != getDsrCounter())
			return false;

		return true;
	}

	/**
	 * A null or empty filter lets every value through; otherwise the value must contain it, e.g.
	 * "ABC" with filter "B" passes, and a null value fails.
	 */
	private static boolean isToBeShown(String value, String filterValue) {
		if ((filterValue == null) || (filterValue.length() == 0))
			return true;
		if (value == null)
			return false;
		if (value.indexOf(filterValue) != -1)
			return true;
		return false;
	}

	private static void init() {
		// getInstance is the one get method left out of the pairing.
		for (Method method : ReadFilter.class.getDeclaredMethods()) {
			String methodName = method.getName();
			if (methodName.startsWith("set")) {
				String key = methodName.substring(3, methodName.length());
				SETTER.put(key, method);
			} else if (methodName.startsWith("get") && !methodName.equals("getInstance")) {
				String key = methodName.substring(3, methodName.length());
				GETTER.put(key, method);
				if (method.getReturnType().equals(String.class)) {
					Method recordMethod = findRecordMethod(key, methodName);
					if (recordMethod != null) {
						RECORD_GETTER.put(key, recordMethod);
					} else {
						throwRuntimeException(new Object[] { "Record method for " + key, "" });
					}
				}
			}
		}

		// Equal counts plus the two key checks below make SETTER and GETTER share exactly the same
		// keys.
		if (! (SETTER.entrySet().size() == GETTER.entrySet().size()) ){
			throwRuntimeException(new Object[] { "Equal number of getter and setter methods ", " setter = " + SETTER.entrySet().size() + " =/= getter size = " + GETTER.entrySet().size() });
		}

		for (String key : SETTER.keySet()) {
			if (!GETTER.containsKey(key)) {
				throwRuntimeException(new Object[] { "No getter for " + key, "" });
			}
		}

		for (String key : GETTER.keySet()) {
			if (!SETTER.containsKey(key)) {
				throwRuntimeException(new Object[] { "No setter for " + key, "" });
			}
		}
	}

	private static Method findRecordMethod(String key, String methodName) {
		Method result = null;
		for (SQLTraceParser.Token token : SQLTraceParser.Token.values()) {
			// A Record method is looked up only when some parser token reports this getter name;
			// otherwise null is returned and init fails.
			if(token.getMethodName() != null && token.getMethodName().equals(methodName)) {
				try {
					result = Record.class.getDeclaredMethod(methodName);
				} catch (NoSuchMethodException e) {
					result = null;
				}
				break;
			}
		}
		return result;
	}
	
	private static void throwRuntimeException(Object[] args) {
		// Wrapped as unchecked so that the static initializer and the constructor can raise it.
		InternalTraceException ex = new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED, args);
		throw new RuntimeException(ex.getMessage(), ex);
	}
	
	private static void  throwRuntimeException(Exception ex) {
		// The cause is traced before it is rethrown as unchecked.
		InternalTraceException.traceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR,
				new Object[] { ex.getMessage() });
		throw new RuntimeException(ex.getMessage(), ex);
	}
	

}
