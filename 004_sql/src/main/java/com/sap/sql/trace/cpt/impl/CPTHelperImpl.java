package com.sap.sql.trace.cpt.impl;

import com.sap.engine.lib.cpt.CPTException;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Format;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.Utils;
import com.sap.sql.trace.cpt.CPTHelper;
import com.sap.tc.logging.Location;

/**
 * Provides High level functionality to write records to the CPT TraceWriter
 * 
 */
public class CPTHelperImpl extends CPTHelper.Implementation {

	/**
	 * Static fields initialize in source order, so sqlTracerClass is still null when this runs and
	 * loadClass is always called here. If the tracer class cannot be found, the
	 * NoClassDefFoundError aborts initialization of this class.
	 */
	protected static final Location	TRACE	= Location.getLocation((CPTHelperImpl.sqlTracerClass == null ? (CPTHelperImpl.sqlTracerClass = loadClass("com.sap.sql.trace.SQLTracer")) : CPTHelperImpl.sqlTracerClass).getName());	//$NON-NLS-1$
	static Class sqlTracerClass;

	/**
	 * Used for metric storage.
	 * 
	 * @see SQLTraceCptRecordImpl
	 * @see TraceContext
	 * 
	 * @param moduleName
	 *            - the module name of the CPT record. (@see
	 *            {@link CPTConstants#CPT_MODULE_DST},
	 *            {@link CPTConstants#CPT_MODULE_DRS},
	 *            {@link CPTConstants#CPT_MODULE_DCON},
	 *            {@link CPTConstants#CPT_MODULE_DPOOLCON})
	 * @param text
	 *            - the statement of the record
	 * @param allParams
	 *            - {@link Format}s and {@link TraceContext}s to add to the record
	 */
	public void writeCPTRecord(String moduleName, String text, Object[] allParams) {
		// init a new Record
		SQLTraceCptRecordImpl rec = null;
		// A CPTException from the constructor is only logged here; rec stays null and is handled
		// by the check below.
		try {
			rec = new SQLTraceCptRecordImpl(moduleName);
		} catch (CPTException e) {
		    Syslog.logThrowable(this, "com.sap.sql.trace.cpt_1651", new Object[] { e.getMessage() }, e);
		}
		// A record that could not be created turns into a runtime exception, so nothing after this
		// point sees a null rec.
		if (rec == null) {
            Utils.logAndThrowRuntimeException(this, TRACE, "com.sap.sql.trace_1604", new Object[] { "new SQLTraceCptRecord(" + moduleName + ")" });
		}
		rec.setStmt(text);

		// add records
		for (int i = 0; i < allParams.length; i++) {
			if (allParams[i] instanceof Format) {
				((Format) allParams[i]).setCptAttribute(rec);
			} else if (allParams[i] instanceof TraceContext) {
				addContextToCpt((TraceContext) allParams[i], rec);
			} else {
				// Any element that is neither a Format nor a TraceContext aborts the whole call
				// before write, so no partial record is emitted. A null element also ends up here,
				// and getClass on it throws a NullPointerException.
				Utils.logAndThrowRuntimeException(this, TRACE, "com.sap.sql.trace.cpt_1654", new Object[] { allParams[i].getClass().getName(), allParams[i].toString() });
			}
		}

		// A write failure is only logged and not rethrown, so a failing trace backend never
		// reaches the JDBC caller.
		try {
			rec.write();
		} catch (CPTException e) {
		    Syslog.logThrowable(this, "com.sap.sql.trace.cpt_1651", new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * @return true if the cptProvider is active
	 */
	public boolean isCptTraceActive() {
		return SQLTraceCptRecordImpl.getSQLTraceCPTProvider().active();
	}

	/**
	 * Copies the SQLJ information and the table names of the context into the record.
	 * 
	 * @param context
	 * @param rec
	 */
	protected static void addContextToCpt(TraceContext context, SQLTraceCptRecordImpl rec) {

		if (context.getGenerationTimeMillis() != 0 && context.getGenerationTimeMillis() != 0L) {
			rec.setSQLJGenTime(context.getGenerationTimeMillis());
		}
		if (context.getLineNumber() != 0 && context.getLineNumber() != -1) {
			rec.setSQLJGenTime(context.getGenerationTimeMillis());
		}
		// A null or empty program name leaves the SQLJ program metric unset.
		if (context.getProgramName() != null && !"".equals(context.getProgramName())) {
			rec.setSQLJProg(context.getProgramName());
		}
		rec.addTables(context.getTableNames());
	}

	/**
	 * The checked ClassNotFoundException becomes an Error, which lets this be called from a static
	 * field initializer.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
