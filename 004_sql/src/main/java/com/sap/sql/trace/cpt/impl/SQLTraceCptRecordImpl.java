/*
 * Builds one CPT trace record per traced SQL call and writes it through a single provider that all
 * records share. On class load, the static initializers run in order: they read the XML
 * configuration from the class path, create the provider and take its metadata. They then resolve
 * the correlator and metric definitions and fill the action table. A caller constructs a record
 * with an action name, adds correlators and metrics through the setters, calls setTime and
 * setDuration, and finally calls write, which turns those two values into the record's start and
 * end timestamps. Correlator objects are cached in static maps and reused by every record that
 * carries the same value.
 */
package com.sap.sql.trace.cpt.impl;

import com.sap.engine.lib.cpt.CPTAction;
import com.sap.engine.lib.cpt.CPTConfigException;
import com.sap.engine.lib.cpt.CPTCorrelator;
import com.sap.engine.lib.cpt.CPTCorrelatorDefinition;
import com.sap.engine.lib.cpt.CPTException;
import com.sap.engine.lib.cpt.CPTFactory;
import com.sap.engine.lib.cpt.CPTMetadata;
import com.sap.engine.lib.cpt.CPTMetricDefinition;
import com.sap.engine.lib.cpt.CPTProvider;
import com.sap.engine.lib.cpt.CPTRecord;
import com.sap.engine.lib.cpt.config.CPTConfig;
import com.sap.engine.lib.cpt.config.CPTXMLConfigParser;
import com.sap.exception.BaseRuntimeException;
import com.sap.sql.log.OpenSQLResourceAccessor;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Utils;
import com.sap.sql.trace.cpt.SQLTraceCptRecord;
import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each instance collects the data of one traced call; the static members hold what all instances
 * share: the provider, its metadata, the definitions looked up from it and the caches.
 */
public class SQLTraceCptRecordImpl extends CPTRecord implements SQLTraceCptRecord {

	private static final Location TRACE = Location.getLocation(SQLTraceCptRecordImpl.class);
	
	/**
	 * Class-path resource name of the CPT configuration that _getProvider parses; it is loaded
	 * through this class's class loader.
	 */
	private static final String CPT_CONFIG =
		"com/sap/sql/trace/cpt/impl/sqltrace_cptconfiguration.xml";
	
	/**
	 * Caches of correlators per correlator kind, keyed by the correlator value; handleCorrelators
	 * picks one map by kind, and entries are only ever added, so each map grows with every
	 * distinct value seen.
	 */
	protected final static Map CORRELATOR_MAP_DSR = new TreeMap();
	protected final static Map CORRELATOR_MAP_THREAD = new TreeMap();
	protected final static Map CORRELATOR_MAP_J2EEUSER = new TreeMap();
	protected final static Map CORRELATOR_MAP_J2EESESSION = new TreeMap();
	protected final static Map CORRELATOR_MAP_J2EEAPPL = new TreeMap();
	protected final static Map CORRELATOR_MAP_DBID = new TreeMap();
	
	/**
	 * Initialized before metadata, the definitions below and the static block, because all of them
	 * read from the provider; moving this line below any of them would make those initializers run
	 * while provider is still null.
	 */
	protected static CPTProvider provider = _getProvider();
	/**
	 * Every definition lookup below goes through this metadata, so it must be initialized after
	 * provider and before them.
	 */
	protected final static CPTMetadata metadata = _getMetadata();
	
	/**
	 * Maps a traced method signature to its CPT action; filled once by the static block, which
	 * must stay below this declaration so that the map already exists when it runs.
	 */
	protected static final TreeMap ACTIONS = new TreeMap();
	
	/**
	 * Correlator definitions looked up once by their configured names; handleCorrelators pairs
	 * each with its cache map.
	 */
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_THEAD = metadata.getCorrelatorDefinition("thread");
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_DSR = metadata.getCorrelatorDefinition("dsr");
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_J2EEUSER = metadata.getCorrelatorDefinition("j2eeuser");
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_J2EESESESSION = metadata.getCorrelatorDefinition("j2eesession");
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_J2EEAPPL = metadata.getCorrelatorDefinition("j2eeappl");
	protected final static CPTCorrelatorDefinition CORRELATOR_DEF_DBID = metadata.getCorrelatorDefinition("databaseid");

	/**
	 * Metric definitions looked up once by their configured names and used by the typed setters;
	 * the generic addMetric methods look definitions up by name on every call instead.
	 */
	protected final static CPTMetricDefinition METRIC_DEF_TIME = metadata.getMetricDefinition("time");
	protected final static CPTMetricDefinition METRIC_DEF_DURATION = metadata.getMetricDefinition("elapsed-time");
	protected final static CPTMetricDefinition METRIC_DEF_STMT = metadata.getMetricDefinition("stmt");
	protected final static CPTMetricDefinition METRIC_DEF_RESULT = metadata.getMetricDefinition("result");
	protected final static CPTMetricDefinition METRIC_DEF_BINDPARAMS = metadata.getMetricDefinition("bindparams");
	protected final static CPTMetricDefinition METRIC_DEF_INPARAMS = metadata.getMetricDefinition("inparams");
	protected final static CPTMetricDefinition METRIC_DEF_SQLJLINE = metadata.getMetricDefinition("sqljline");
	protected final static CPTMetricDefinition METRIC_DEF_SQLJGENTIME = metadata.getMetricDefinition("sqljgentime");
	protected final static CPTMetricDefinition METRIC_DEF_SQLJPROGRAM = metadata.getMetricDefinition("sqljprogram");
	protected final static CPTMetricDefinition METRIC_DEF_TABLES = metadata.getMetricDefinition("tables");
	protected final static CPTMetricDefinition METRIC_DEF_RESULTSETID = metadata.getMetricDefinition("resultsetid");
	protected final static CPTMetricDefinition METRIC_DEF_PREPAREDSTMTID = metadata.getMetricDefinition("preparedstmtid");
	protected final static CPTMetricDefinition METRIC_DEF_ERRCODE = metadata.getMetricDefinition("errcode");
	protected final static CPTMetricDefinition METRIC_DEF_SQLSTATE = metadata.getMetricDefinition("sqlstate");
	protected final static CPTMetricDefinition METRIC_DEF_ID = metadata.getMetricDefinition("id");
	protected final static CPTMetricDefinition METRIC_DEF_DIRECTSTMTID = metadata.getMetricDefinition("directstmtid");
	protected final static CPTMetricDefinition METRIC_DEF_POOLEDSTMTID = metadata.getMetricDefinition("pooledstmtid");
	protected final static CPTMetricDefinition METRIC_DEF_VENDORSTMTID = metadata.getMetricDefinition("vendorstmtid");
	protected final static CPTMetricDefinition METRIC_DEF_DIRECTCONNID = metadata.getMetricDefinition("directconnid");
	protected final static CPTMetricDefinition METRIC_DEF_POOLEDCONNID = metadata.getMetricDefinition("pooledconnid");
	protected final static CPTMetricDefinition METRIC_DEF_LOGPOOLEDCONNID = metadata.getMetricDefinition("logpooledconnid");
	protected final static CPTMetricDefinition METRIC_DEF_VENDORCONNID = metadata.getMetricDefinition("vendorconnid");
	protected final static CPTMetricDefinition METRIC_DEF_STACKTRACE = metadata.getMetricDefinition("stacktrace");
	protected final static CPTMetricDefinition METRIC_DEF_NRBATCHVARS = metadata.getMetricDefinition("nrbatchvars");
	protected final static CPTMetricDefinition METRIC_DEF_SET = metadata.getMetricDefinition("set");
	
	protected CPTMetricDefinition metricDefinition;

	/**
	 * Action names that start with this prefix and are not exact keys in ACTIONS fall back to the
	 * shared "set...(...)" action in getAction.
	 */
	protected static final String SET_METHODNAME_PREFIX = "set";
	
	static {
		_fillActionMap();
	}
	
	/**
	 * Filled by setTime and read by write; it stays 0 when setTime is not called.
	 */
	protected long startTimeStmpMillis = 0l;
	/**
	 * Set by setDuration to at least 1 once it is called; it stays 0 if setDuration is never
	 * called, and write then uses an end timestamp equal to the start.
	 */
	protected long durationMillis = 0l;

    /**
     * getAction runs before the super constructor, so an unknown or null action name fails here
     * before any record exists; for the generic setter action the original name is kept as the
     * "set" metric, e.g. an action name "setString(1)" that has no exact entry resolves to
     * "set...(...)" and the text "setString(1)" is stored as its detail.
     */
    public SQLTraceCptRecordImpl(String actionName) throws CPTException {
        super(provider, getAction(actionName));
        
        if(super.getAction().getName().equals("set...(...)")) {
        	setSetDetails(actionName);
        }
    }
	
	/**
	 * Gives other code access to the same provider that every record of this class uses.
	 */
	public static CPTProvider getSQLTraceCPTProvider() {
		return provider;
	}
	
	/**
	 * Looks the metric definition up by name in the provider metadata on every call; a null name
	 * is logged as an error and ignored, and a null or empty value is skipped without any log
	 * entry.
	 */
	public void addMetric(String metricName, String svalue) {
		if(metricName == null) {
			Syslog.logError(this,"com.sap.sql.trace_1604", new Object[]{"metricName"});
			return;
		} else if(svalue == null || svalue.equals("")) {
			return;
		} else {
			TRACE.debugT("addMetric: ("+metricName+", "+svalue+")");
			super.addMetric(super.getProvider().getMetadata().getMetricDefinition(metricName), svalue);
		}
	}

	/**
	 * Same as the string variant, except that every long value is passed on, including 0 and
	 * negative ones.
	 */
	public void addMetric(String metricName, long lvalue) {
		if(metricName == null) {
			Syslog.logError(this,"com.sap.sql.trace_1604", new Object[]{"metricName"});
			return;
		} else {
			TRACE.debugT("addMetric: ("+metricName+", "+lvalue+")");
			super.addMetric(super.getProvider().getMetadata().getMetricDefinition(metricName), lvalue);
		}
	}

	/**
	 * Each correlator setter ignores null or empty values and otherwise attaches the cached
	 * correlator for that value, so records with the same value share one correlator object.
	 */
	public void setThread(String thread) {
		if(thread == null || thread.equals("")) return;
		super.addCorrelator(handleCorrelators("thread",thread));
	}

	public void setDsr(String dsr) {
		if(dsr == null || dsr.equals("")) return;
		super.addCorrelator(handleCorrelators("dsr",dsr));
	}

	public void setUser(String user) {
		if(user == null || user.equals("")) return;
		super.addCorrelator(handleCorrelators("j2eeuser",user));
	}
 
	public void setSession(String session) {
		if(session == null || session.equals("")) return;
		super.addCorrelator(handleCorrelators("j2eesession",session));
	}

	public void setAppl(String appl) {
		if(appl == null || appl.equals("")) return;
		super.addCorrelator(handleCorrelators("j2eeappl",appl));
	}

	public void setDbId(String id) {
		if(id == null || id.equals("")) return;
		super.addCorrelator(handleCorrelators("databaseid",id));
	}

	/**
	 * Records the time metric and keeps the value as the start timestamp that write uses; the
	 * value is used unchanged for both.
	 */
	public void setTime(long tstmp) {
		TRACE.debugT("addMetric: (METRIC_DEF_TIME, "+tstmp+")");
		super.addMetric(METRIC_DEF_TIME, tstmp);
		startTimeStmpMillis = tstmp;
	}

	/**
	 * The raw duration goes into the metric unchanged, and only the value used for the end
	 * timestamp is divided by 1000 and rounded half up: 999 and 0 become 1, 2499 becomes 2, 2500
	 * becomes 3, and any negative value also becomes 1.
	 */
	public void setDuration(long dur) {
		TRACE.debugT("addMetric: (METRIC_DEF_DURATION, "+dur+")");
		super.addMetric(METRIC_DEF_DURATION, dur);
		// the end timestamp is kept in milliseconds, at least 1
		if(dur < 1000l) {
			durationMillis = 1;
		} else {
			durationMillis = Math.round((double)dur/1000d);
		}
	}

	/**
	 * String setters skip null and empty values, so calling them with such values leaves the
	 * record unchanged.
	 */
	public void setStmt(String stmt) {
		if(stmt == null || stmt.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_STMT, "+stmt+")");
		super.addMetric(METRIC_DEF_STMT, stmt);
	}

	public void setResult(String res) {
		if(res == null || res.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_RESULT, "+res+")");
		super.addMetric(METRIC_DEF_RESULT, res);
	}

	public void setSQLJLine(String line) {
		if(line == null || line.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_SQLLINE, "+line+")");
		super.addMetric(METRIC_DEF_SQLJLINE, line);
	}

	/**
	 * Long setters pass every value on, including 0, since a long carries no missing-value marker.
	 */
	public void setSQLJGenTime(long t) {
		TRACE.debugT("addMetric: (METRIC_DEF_SQLJGENTIME, "+t+")");
		super.addMetric(METRIC_DEF_SQLJGENTIME, t);
	}

	public void setSQLJProg(String prog) {
		if(prog == null || prog.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_SQLJPROGRAM, "+prog+")");
		super.addMetric(METRIC_DEF_SQLJPROGRAM, prog);
	}
	
	public void setErrcode(long err) {
		TRACE.debugT("addMetric: (METRIC_DEF_ERRCODE, "+err+")");
		super.addMetric(METRIC_DEF_ERRCODE, err);
	}

	public void setSQLState(String state) {
		if(state == null || state.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_SQLSTATE, "+state+")");
		super.addMetric(METRIC_DEF_SQLSTATE, state);
	}
	
	public void setId(String id) {
		if(id == null || id.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_ID, "+id+")");
		super.addMetric(METRIC_DEF_ID, id);
	}

	public void setResultsetId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_RESULTSETID, "+id+")");
		super.addMetric(METRIC_DEF_RESULTSETID, id);
	}

	public void setPreparedStmtId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_PREPAREDSTMTID, "+id+")");
		super.addMetric(METRIC_DEF_PREPAREDSTMTID, id);
	}

	public void setDirectStmtId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_DIRECTSTMTID, "+id+")");
		super.addMetric(METRIC_DEF_DIRECTSTMTID, id);
	}

	public void setPooledStmtId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_POOLEDSTMTID, "+id+")");
		super.addMetric(METRIC_DEF_POOLEDSTMTID, id);
	}
	
	public void setVendorStmtId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_VENDORSTMTID, "+id+")");
		super.addMetric(METRIC_DEF_VENDORSTMTID, id);
	}
	
	public void setDirectConnId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_DIRECTCONNID, "+id+")");
		super.addMetric(METRIC_DEF_DIRECTCONNID, id);
	}

	public void setPooledConnId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_POOLEDCONNID, "+id+")");
		super.addMetric(METRIC_DEF_POOLEDCONNID, id);
	}

	public void setLogPooledConnId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_LOGPOOLEDCONNID, "+id+")");
		super.addMetric(METRIC_DEF_LOGPOOLEDCONNID, id);
	}
	
	public void setVendorConnId(long id) {
		TRACE.debugT("addMetric: (METRIC_DEF_VENDORCONNID, "+id+")");
		super.addMetric(METRIC_DEF_VENDORCONNID, id);
	}

	public void setStackTrace(String stack) {
		if(stack == null || stack.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_STACKTRACE, "+stack+")");
		super.addMetric(METRIC_DEF_STACKTRACE, stack);
	}
	
	/**
	 * Adds one value to the tables metric; calling it several times gives the metric several
	 * values.
	 */
	public void addTable(String table) {
		if(table == null || table.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_TABLE, "+table+")");
		super.addMetric(METRIC_DEF_TABLES, table);
	}
	
	/**
	 * Adds each non-empty table name of the set as its own value of the tables metric; elements
	 * are cast to String, so any element of another type throws ClassCastException while the names
	 * already added stay in the record.
	 */
	public void addTables(Set tableNames) {
		if(tableNames == null || tableNames.isEmpty()) return;
		String table = null;
		for(Iterator it = tableNames.iterator();it.hasNext();) {
			table = (String) it.next();
			if(table == null || table.equals("")) continue;
			TRACE.debugT("addMetric: (METRIC_DEF_TABLE, "+table+")");
			super.addMetric(METRIC_DEF_TABLES, table);
		}
	}
	
	public void addBindParam(String p) {
		if(p == null || p.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_BINDPARAMS, "+p+")");
		super.addMetric(METRIC_DEF_BINDPARAMS, p);
	}

	public void addInParam(String p) {
		if(p == null || p.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_INPARAMS, "+p+")");
		super.addMetric(METRIC_DEF_INPARAMS, p);
	}

	/**
	 * Stores the count of variables per addBatch call as a long metric.
	 */
	public void setNrVarsPerAddBatch(long nr) {
		TRACE.debugT("addMetric: (METRIC_DEF_NRBATCHVARS, "+nr+")");
		super.addMetric(METRIC_DEF_NRBATCHVARS, nr);
	}
	
	/**
	 * Called by the constructor with the full action name when the generic setter action was
	 * chosen; an empty or null detail is skipped.
	 */
	public void setSetDetails(String s) {
		if(s == null || s.equals("")) return;
		TRACE.debugT("addMetric: (METRIC_DEF_SET, "+s+")");
		super.addMetric(METRIC_DEF_SET, s);
	}
	
	/**
	 * Call setTime and setDuration before this, since the timestamps are taken from their fields,
	 * e.g. a start of 1000 with a duration of 2500 gives an end of 1003.
	 */
	public void write() throws CPTException {
		super.setStartTimestamp(startTimeStmpMillis);
		super.setEndTimestamp(startTimeStmpMillis+ durationMillis);
		super.write();
	}
	
    /**
     * Static and synchronized because the cache maps are plain TreeMaps shared by every record and
     * thread; an unknown kind name throws a BaseRuntimeException before any map is touched.
     */
    protected static synchronized CPTCorrelator handleCorrelators(String name, String value) {
    	Map corrMap = null;
    	CPTCorrelator corr = null;
    	CPTCorrelatorDefinition corrDef = null;
    	
    	if(name.equals("dsr")) {
    		corrMap = CORRELATOR_MAP_DSR;
    		corrDef = CORRELATOR_DEF_DSR;
    	} else if(name.equals("thread")) {
    		corrMap = CORRELATOR_MAP_THREAD;
    		corrDef = CORRELATOR_DEF_THEAD;
    	} else if(name.equals("j2eesession")) {
    		corrMap = CORRELATOR_MAP_J2EESESSION;
    		corrDef = CORRELATOR_DEF_J2EESESESSION;
    	} else if(name.equals("j2eeuser")) {
    		corrMap = CORRELATOR_MAP_J2EEUSER;
    		corrDef = CORRELATOR_DEF_J2EEUSER;
    	} else if(name.equals("j2eeappl")) {
    		corrMap = CORRELATOR_MAP_J2EEAPPL;
    		corrDef = CORRELATOR_DEF_J2EEAPPL;
    	} else if(name.equals("databaseid")) {
    		corrMap = CORRELATOR_MAP_DBID;
    		corrDef = CORRELATOR_DEF_DBID;
    	} else {
    		throw new BaseRuntimeException(TRACE, new OpenSQLResourceAccessor(),
    				"com.sap.sql.trace.cpt_1652", new Object[] {name});
    	}
    	
		// A cache hit returns the correlator created for the first occurrence of this value, so
		// equal values across records map to the same correlator.
		if(corrMap.containsKey(value)) {
			corr = (CPTCorrelator) corrMap.get(value);
		} else {
    		// The value is turned into bytes with the platform default charset, and the new
    		// correlator is cached so that later calls with the same value reuse it.
    		corr = new CPTCorrelator(corrDef, 0, value.getBytes());
			corrMap.put(value, corr);
		}

		if(corr == null) {
			throw new BaseRuntimeException(TRACE, new OpenSQLResourceAccessor(),
					"com.sap.sql.trace_1604", new Object[]{"correlator"});
		}
    	return corr;
    }
    
    /**
     * Exact keys are tried first, so names such as "setAutoCommit(boolean bAutoCommit)" keep their
     * own action and only unmatched names starting with "set" get the generic setter action; a
     * null name or any other unmatched name goes to the logging helper with a message key, and the
     * final return null is reached only if that helper returns instead of throwing.
     */
    protected static CPTAction getAction(String actionName) {
    	if(actionName == null) {
    		Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class, TRACE, 
    				"com.sap.sql.trace_1604", new Object[]{"action"});
    	}
    	
    	if(ACTIONS.get(actionName) != null) {
    		return (CPTAction) ACTIONS.get(actionName);
    	} else if(actionName.startsWith(SET_METHODNAME_PREFIX)){
    		return (CPTAction) ACTIONS.get("set...(...)");
    	} else {
    		Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE, 
    				"com.sap.sql.trace.cpt_1653", new Object[] {actionName});
    	}
    	
    	return null;
    }
    
    /**
     * Reads the XML configuration, sets whether the provider is active at initialization and
     * creates the provider through the factory. It also assigns the static field directly, and the
     * field initializer then assigns the same returned value. CPT configuration and CPT exceptions
     * are passed with the same message key to the helper that logs them and raises a runtime
     * error, which then surfaces as a failure of class initialization.
     */
    private static CPTProvider _getProvider() {
    	try {
    		Class myClass = SQLTraceCptRecordImpl.class;
    		String myPackage = myClass.getPackage().getName();
    		if(myPackage == null) {
    			Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE, 
    					"com.sap.sql.trace_1604", new Object[]{"class.getPackage().getName()"});
    		}
    		
    		CPTXMLConfigParser parser = new CPTXMLConfigParser();
    		// The resource is looked up relative to the class loader's root, which is why
    		// CPT_CONFIG is a full slash-separated path with no leading slash.
    		CPTConfig cfg = parser.parse(myClass.getClassLoader().getResourceAsStream(CPT_CONFIG));
    		if(cfg == null) {
    			Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE, 
    					"com.sap.sql.trace_1604", new Object[]{"CPTConfig"});
    		}
    		// The provider starts active only when the configuration properties say both that the
    		// trace is on at startup and that this CPT implementation is the one selected.
    		if(isActiveOnStartup()) {
    			cfg.getProviderConfig().setActivateOnInitialization(true);
    		} else {
    			cfg.getProviderConfig().setActivateOnInitialization(false);
    		}
    		provider = CPTFactory.getProvider(cfg);
    		if(provider == null) {
    			Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE, 
    					"com.sap.sql.trace_1604", new Object[]{"CPTProvider"});
    		}
    	} catch (CPTConfigException e) {
			Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE,
					"com.sap.sql.trace.cpt_1651", new Object[] {e.getMessage()}, e);
    	} catch (CPTException e) {
			Utils.logAndThrowRuntimeException(SQLTraceCptRecordImpl.class,TRACE,
					"com.sap.sql.trace.cpt_1651", new Object[] {e.getMessage()}, e);
    	}

    	return provider;
    }
    
	/**
	 * Depends on provider having been set by the preceding initializer; called earlier, this would
	 * dereference null.
	 */
	private static CPTMetadata _getMetadata() {
		return provider.getMetadata();
	}

	/**
	 * Keys are the signature strings that callers pass to the constructor, and values are the
	 * matching actions of the named statement, result set, connection or metadata groups.
	 */
	private static void _fillActionMap() {
        ACTIONS.put("executeQuery(String sql)", metadata.getAction("DirectStatement", "executeQuery(String sql)"));
        ACTIONS.put("executeUpdate(String sql)", metadata.getAction("DirectStatement", "executeUpdate(String sql)"));
        ACTIONS.put("getResultSet()", metadata.getAction("DirectStatement", "getResultSet()"));
        ACTIONS.put("addBatch(String sql)", metadata.getAction("DirectStatement", "addBatch(String sql)"));
        ACTIONS.put("clearBatch()", metadata.getAction("DirectStatement", "clearBatch()"));
        ACTIONS.put("executeBatch()", metadata.getAction("DirectStatement", "executeBatch()"));
        // A later put with the same key replaces the earlier value, so "close()" finally maps to
        // the DirectPooledStatement action, and "clearBatch()" and "executeBatch()" map to the
        // DirectPreparedStatement actions.
        ACTIONS.put("close()", metadata.getAction("DirectStatement", "close()"));
        ACTIONS.put("execute(String sql)", metadata.getAction("DirectStatement", "execute(String sql)"));

        ACTIONS.put("executeQuery()", metadata.getAction("DirectPreparedStatement", "executeQuery()"));
        ACTIONS.put("addBatch()", metadata.getAction("DirectPreparedStatement", "addBatch()"));
        ACTIONS.put("execute()", metadata.getAction("DirectPreparedStatement", "execute()"));
        ACTIONS.put("executeUpdate()", metadata.getAction("DirectPreparedStatement", "executeUpdate()"));
        ACTIONS.put("clearBatch()", metadata.getAction("DirectPreparedStatement", "clearBatch()"));
        ACTIONS.put("executeBatch()", metadata.getAction("DirectPreparedStatement", "executeBatch()"));
        ACTIONS.put("close()", metadata.getAction("DirectPreparedStatement", "close()"));
        // Target of the fallback in getAction for setter names that have no exact entry.
        ACTIONS.put("set...(...)", metadata.getAction("DirectPreparedStatement", "set...(...)"));

        ACTIONS.put("next()", metadata.getAction("DirectResultSet", "next()"));
        ACTIONS.put("close()", metadata.getAction("DirectResultSet", "close()"));
        ACTIONS.put("first()", metadata.getAction("DirectResultSet", "first()"));
        ACTIONS.put("last()", metadata.getAction("DirectResultSet", "last()"));
        ACTIONS.put("absolute(int nr_of_row)", metadata.getAction("DirectResultSet", "absolute(int nr_of_row)"));
        ACTIONS.put("relative(int nr_of_rows)", metadata.getAction("DirectResultSet", "relative(int nr_of_rows)"));
        ACTIONS.put("previous()", metadata.getAction("DirectResultSet", "previous()"));
        
        ACTIONS.put("nativeSQL(String sql)", metadata.getAction("DirectConnection", "nativeSQL(String sql)"));
        ACTIONS.put("setAutoCommit(boolean bAutoCommit)", metadata.getAction("DirectConnection", "setAutoCommit(boolean bAutoCommit)"));
        ACTIONS.put("commit()", metadata.getAction("DirectConnection", "commit()"));
        ACTIONS.put("rollback()", metadata.getAction("DirectConnection", "rollback()"));
        ACTIONS.put("close()", metadata.getAction("DirectConnection", "close()"));
        ACTIONS.put("getMetaData()", metadata.getAction("DirectConnection", "getMetaData()"));
        ACTIONS.put("setReadOnly(boolean bReadOnly)", metadata.getAction("DirectConnection", "setReadOnly(boolean bReadOnly)"));
        ACTIONS.put("setCatalog(String catalog)", metadata.getAction("DirectConnection", "setCatalog(String catalog)"));
        ACTIONS.put("setTransactionIsolation(int level)", metadata.getAction("DirectConnection", "setTransactionIsolation(int level)"));
        ACTIONS.put("setTypeMap(Map map)", metadata.getAction("DirectConnection", "setTypeMap(Map map)"));
        ACTIONS.put("prepareCall(...)", metadata.getAction("DirectConnection", "prepareCall(...)"));
        ACTIONS.put("prepareStatement(...)", metadata.getAction("DirectConnection", "prepareStatement(...)"));

        ACTIONS.put("close()", metadata.getAction("DirectPooledConnection", "close()"));
        ACTIONS.put("connectionClosed()", metadata.getAction("DirectPooledConnection", "connectionClosed()"));
        ACTIONS.put("getConnection()", metadata.getAction("DirectPooledConnection", "getConnection()"));

        ACTIONS.put("clear()", metadata.getAction("DirectPooledStatement", "clear()"));
        ACTIONS.put("close()", metadata.getAction("DirectPooledStatement", "close()"));
        
        ACTIONS.put("getBestRowIdentifier(...)", metadata.getAction("DirectDatabaseMetadata", "getBestRowIdentifier(...)"));
        ACTIONS.put("getCatalogs()", metadata.getAction("DirectDatabaseMetadata", "getCatalogs()"));
        ACTIONS.put("getColumnPrivileges(...)", metadata.getAction("DirectDatabaseMetadata", "getColumnPrivileges(...)"));
        ACTIONS.put("getColumns(...)", metadata.getAction("DirectDatabaseMetadata", "getColumns(...)"));
        ACTIONS.put("getCrossReference(...)", metadata.getAction("DirectDatabaseMetadata", "getCrossReference(...)"));
        ACTIONS.put("getExportedKeys(...)", metadata.getAction("DirectDatabaseMetadata", "getExportedKeys(...)"));
        ACTIONS.put("getImportedKeys(...)", metadata.getAction("DirectDatabaseMetadata", "getImportedKeys(...)"));
        ACTIONS.put("getIndexInfo(...)", metadata.getAction("DirectDatabaseMetadata", "getIndexInfo(...)"));
        ACTIONS.put("getPrimaryKeys(...)", metadata.getAction("DirectDatabaseMetadata", "getPrimaryKeys(...)"));
        ACTIONS.put("getProcedureColumns(...)", metadata.getAction("DirectDatabaseMetadata", "getProcedureColumns(...)"));
        ACTIONS.put("getProcedures(...)", metadata.getAction("DirectDatabaseMetadata", "getProcedures(...)"));
        ACTIONS.put("getSchemas()", metadata.getAction("DirectDatabaseMetadata", "getSchemas()"));
        ACTIONS.put("getTablePrivileges(...)", metadata.getAction("DirectDatabaseMetadata", "getTablePrivileges(...)"));
        ACTIONS.put("getTables(...)", metadata.getAction("DirectDatabaseMetadata", "getTables(...)"));
        ACTIONS.put("getTableTypes()", metadata.getAction("DirectDatabaseMetadata", "getTableTypes()"));
        ACTIONS.put("getTypeInfo()", metadata.getAction("DirectDatabaseMetadata", "getTypeInfo()"));
        ACTIONS.put("getUDTs(...)", metadata.getAction("DirectDatabaseMetadata", "getUDTs(...)"));
        ACTIONS.put("getVersionColumns(...)", metadata.getAction("DirectDatabaseMetadata", "getVersionColumns(...)"));

	}
	
	/**
	 * Loads the configuration properties on every call and returns true only if the trace is set
	 * active on startup and the configured implementation is the CPT one; it is called once, from
	 * _getProvider, during class initialization.
	 */
	protected static boolean isActiveOnStartup() {
		Properties props = Utils.getJdbiProperies(null);
		String impl = Utils.getSQLTraceImpl(props);
		return (Utils.isSQLTraceActiveOnStartup(props) && Utils.isSQLTraceCPT(impl));
	}
}
