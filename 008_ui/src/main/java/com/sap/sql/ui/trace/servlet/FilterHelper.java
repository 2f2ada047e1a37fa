/*
 * Builds a FilterValues from the servlet request parameter map by reading one parameter per filter
 * criterion. getAttrib takes the first value of a parameter and trims it. Each process method sets
 * a filter field only when the parameter is present and valid, and otherwise leaves the
 * FilterValues default. Numeric parameters that fail to parse are silently ignored rather than
 * rejected.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.trace.lib.FilterValues;
import com.sap.tc.logging.Location;

import java.util.Map;

public class FilterHelper {
    private static final Location TRACE = Location.getLocation(FilterHelper.class);
    public static final String SESSION = "session";
    public static final String DSRTRANS = "dsrtransaction";
    public static final String J2EEUSER = "user";
    public static final String J2EEAPPL = "application";
    public static final String MINDURATION = "minduration";
    public static final String THREAD = "thread";
    public static final String MAXRECS = "maxRecords";
    public static final String LRT = "longruntime";
    public static final String THREAD_ALL = "all";
    public static final String THREAD_SYSONLY = "onlysystemthreads";
    public static final String THREAD_APPONLY = "nosystemthreads";
	
	/**
	 * Expects a map from parameter names to String arrays, as HttpServletRequest.getParameterMap
	 * returns it. The steps touch separate fields, so their order has no effect on the result.
	 */
	public static FilterValues getFilter(Map parameterMap) {
        FilterValues filter = new FilterValues();
		processAttribs(filter, parameterMap);
		processLrt(filter, parameterMap);
		processMaxRecs(filter, parameterMap);
		processMinDuration(filter, parameterMap);
        return filter;
	}

    /**
     * Only positive values are accepted. For example, "0", "-5" or "abc" leave the default in
     * place, while " 20 " is trimmed and sets 20.
     */
    private static void processMaxRecs(FilterValues filter, Map parameterMap) {
		// check for max. # of records
        String sMaxRecords = getAttrib(MAXRECS, parameterMap);
		TRACE.debugT("maxRecords from request is " + sMaxRecords);
        if (null != sMaxRecords) {
            try {
                int maxRecords = new Integer(sMaxRecords).intValue();
                if (maxRecords > 0) {
					TRACE.debugT("Setting maxRecords to " + maxRecords);
					filter.setMaxRecords(maxRecords);
				}
            }
            catch (Exception e) { } // number format problems etc.
        }
    }

    /**
     * Unlike maxRecords and minDuration, any nonzero value is accepted, including negative ones;
     * only 0 is skipped.
     */
    private static void processLrt(FilterValues filter, Map parameterMap) {
		// check for lrt
        String slrt = getAttrib(LRT, parameterMap);
		TRACE.debugT("lrt from request is " + slrt);
        long lrt = 0;
		if (null != slrt) {
            try {
                lrt = new Long(slrt).longValue();
				if (lrt != 0) {
					TRACE.debugT("Setting lrt to " + lrt);
					filter.setLongruntime(lrt);
				}
			}
			catch (Exception e) { } // number format problems etc.
		}
    }

    /**
     * Only positive durations are set, so 0 or a negative value means no minimum-duration filter.
     */
    private static void processMinDuration(FilterValues filter, Map parameterMap) {
		// check for minDuration
        String sMinDur = getAttrib(MINDURATION, parameterMap);
		TRACE.debugT("maxRecords from request is " + sMinDur);
		if (null != sMinDur) {
            try {
				int minDur = new Integer(sMinDur).intValue();
				if (minDur > 0) {
					TRACE.debugT("Setting minDuration to " + minDur);
					filter.setMinDuration(minDur);
				}
			}
			catch (Exception e) { } // number format problems etc.
		}
	}

    /**
     * String criteria are passed through as given once they are present. A parameter made only of
     * whitespace trims to an empty, non-null string, so it still reaches the setter.
     */
    private static void processAttribs(FilterValues filter, Map parameterMap) {
        // handle filter stuff
        String user = getAttrib(J2EEUSER, parameterMap);
        String application = getAttrib(J2EEAPPL, parameterMap);
        String threads = getAttrib(THREAD, parameterMap);
        String dsrTrans = getAttrib(DSRTRANS, parameterMap);
        String session = getAttrib(SESSION, parameterMap);
		if (null != user) {
			TRACE.debugT("Calling filter.setUser(" + user + ")");
			filter.setUser(user);
		}
		if (null != application) {
			TRACE.debugT("Calling filter.setApplication(" + application + ")");
			filter.setApplication(application);
		}
		if (null != dsrTrans) {
			TRACE.debugT("Calling filter.setDsrTransaction(" + dsrTrans + ")");
			filter.setDsrTransaction(dsrTrans);
		}
		if (null != session) {
			TRACE.debugT("Calling filter.setSessionId(" + session + ")");
			filter.setSessionId(session);
		}
		// Each branch clears the opposite flag first, so the two thread flags are never both true.
		// THREAD_ALL and any unknown value leave both flags at their defaults.
		if (null != threads) {
			if (threads.equals(THREAD_APPONLY)) {
				TRACE.debugT("Calling filter.setSkipSystemThreads(true)");
				filter.setOnlySystemThreads(false);
				filter.setSkipSystemThreads(true);
			}
			else if (threads.equals(THREAD_SYSONLY)) {
				TRACE.debugT("Calling filter.setOnlySystemThreads(true)");
				filter.setSkipSystemThreads(false);
				filter.setOnlySystemThreads(true);
			}
		}
    }
	/**
	 * Returns null when the parameter is absent or has no values. Extra values after the first are
	 * ignored.
	 */
	private static String getAttrib(String name, Map parameterMap) {
        String[] sa = (String[])parameterMap.get(name);
        if (null == sa || sa.length == 0) {
            return null;
        }
        return sa[0].trim();
    }
}
