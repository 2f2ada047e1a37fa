package com.sap.sql.trace.impl;

import static com.sap.sql.trace.impl.SQLTraceImpl.getWriteFiler;
import static com.sap.sql.trace.impl.SQLTraceImpl.isOn;

import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.HighResTime;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.impl.SQLTraceImpl.TraceCase;
import com.sap.sql.trace.impl.SQLTraceParser.Token;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents the SqlTraceing functionality. In our case the flow is
 * as follows: <br>
 * 1) pick up a SQLTracer by calling the factory method
 * {@link SQLTracer#getSQLTracer(SQLTracable)}. <br>
 * 2) set ids <br>
 * 3) start the timer. <br>
 * 4) perform some SQL calls which should be traced. <br>
 * 5) stop timer <br>
 * 6) call the traceXXX() methods <br>
 * You can reuse the same tracer instance in this way - timing will still be
 * correct. <br>
 */
public class  SQLTracer {
	private static final String EXCEPTION = "SQL_EXCEPTION";
	private Duration duration;
	private DbId dbId;

	/**
	 * Returns a SQLTracer instance using the values provided by an
	 * implementation of the {@link SQLTracable} interface.
	 * 
	 * <br>
	 * The ids contained in 'traceable' are added to the traces. These ids have
	 * to be acquired using a method of the class {@link SQLTracable}
	 * like {@link SQLTracable#getIds()}
	 * 
	 * @return an instance of this class.
	 */
	public static SQLTracer getSQLTracer(final SQLTracable traceable) {
		return new SQLTracer(traceable);
	}

	/**
	 * Collects the values for one trace record separately for each trace case, so that each active
	 * case gets its own list and its own stack trace decision.
	 */
	private static class Parameters {
		private Map<TraceCase, List<Object>> paramMap = new HashMap<TraceCase, List<Object>>(2);
		private Map<TraceCase, Boolean> addStackTraceMap = new HashMap<TraceCase, Boolean>(2);

		private Parameters() {
			for (final TraceCase tcase : TraceCase.values()) {
				paramMap.put(tcase, new ArrayList<Object>(10));
				addStackTraceMap.put(tcase, false);
			}
		}

		/**
		 * A value is recorded only for the trace cases that are on at this moment; cases that are
		 * off keep an empty list.
		 */
		private void add(final Object value) {
			for (final TraceCase tcase : paramMap.keySet()) {
				if (isOn(tcase)) {
					paramMap.get(tcase).add(value);
				}
			}
		}

		/**
		 * The stack trace goes only to the cases that are on and whose write filter asked for it
		 * through setStackTraceFlag, so one case can get a stack while another does not.
		 */
		private void addStackTrace(final Attribute attribute) {
			for (final TraceCase tcase : paramMap.keySet()) {
				if (isOn(tcase) && addStackTraceMap.get(tcase).booleanValue()) {
					paramMap.get(tcase).add(attribute);
				}
			}
		}

		/**
		 * Empties the lists but keeps them, so the next record reuses the same list objects, and
		 * resets every stack trace flag to false.
		 */
		private void clear() {
			for (final TraceCase tcase : TraceCase.values()) {
				paramMap.get(tcase).clear();
				addStackTraceMap.put(tcase, false);
			}
		}

		private void setStackTraceFlag(final TraceCase tcase) {
			addStackTraceMap.put(tcase, true);
		}
	}

	private long startTime = 0;
	private long startTimeStamp = 0;
	private Parameters params = new Parameters();
	private String className = "";
	private List<Id> ids = new ArrayList<Id>(3);
	private Map<Token, Id> tmpIds = null;
	private InParams inParams = null;
	private BindParams bindParams = null;
	private TraceContext traceContext = null;
	private List<Attribute> additionalAttributes = null;
	/**
	 * One instance is reused for every record; trace refills its class and method names before
	 * each write.
	 */
	private MethodName methodNameObj = new MethodName("", ""); // do not recreate

	/**
	 * Null entries in the traceable's id array are skipped, as is a null array. The ids kept here
	 * stay for the lifetime of the tracer, unlike the per-record values that cleanUp resets.
	 */
	private SQLTracer(final SQLTracable traceable) {
		className = traceable.getClass().getName();
		final Id[] myIds = traceable.getIds();
		if (myIds != null) {
			for (int i = 0; i < myIds.length; i++) {
				if (myIds[i] != null) {
					ids.add(myIds[i]);
				}
			}
		}

		if (traceable.getDbIdForTrace() != null) {
			dbId = new DbId(traceable.getDbIdForTrace());
		}

		// A missing vendor connection id is logged but does not stop construction; the tracer then
		// works without that id.
		final VendorConnId vci = traceable.getVendorConnId();
		if (vci != null) {
			ids.add(vci);
		} else {
			Syslog.logInfo(this, "com.sap.sql.trace_1604", new Object[] {"VendorConnId"}); //$JL-I18N$
		}
	}

	// timing
	/**
	 * Starts the {@link SQLTracer} timer.
	 */
	public void startTimer() {
		// The start time is kept in two units: startTime in milliseconds (for example 1500000 µs
		// becomes 1500 ms) for the record, and startTimeStamp in microseconds for the duration.
		final long stamp = HighResTime.currentTimeMicros();
		startTime = stamp / 1000;
		startTimeStamp = stamp;
	}

	/**
	 * Stops the {@link SQLTracer} timer.
	 */
	public void stopTimer() {
		final long stopTimeStamp = HighResTime.currentTimeMicros();
		duration = new Duration();
		// startTime is zero when startTimer was not called since the last stop, so the duration is
		// marked as unknown (-1) and the stop time becomes the start.
		if (startTime == 0) // no accurate time information available
		{
			duration.setStartTime(stopTimeStamp / 1000);
			duration.setDuration(-1);
		} else {
			duration.setStartTime(startTime);
			duration.setDuration(stopTimeStamp - startTimeStamp);
			// Resetting to zero makes a second stopTimer without a new startTimer report -1
			// instead of a stale duration.
			startTime = 0;
		}
	}

	/**
	 * Adds an id to the trace record.
	 * 
	 * This id will be reset after a new trace entry is issued.
	 * 
	 * @param value
	 *            the id value.
	 * @param type
	 *            the id type.
	 */
	public void setId(final Object value, final Token type) {
		// A null type is ignored, because the id is keyed by its type. Setting the same type again
		// replaces the earlier value.
		if (type == null) {
			return;
		}
		if (tmpIds == null) {
			tmpIds = new HashMap<Token, Id>();
		}
		tmpIds.put(type, new Id(value, type));
	}

	/** Adds an input parameter */
	public void addInParam(final String param) {
		if (inParams == null) {
			inParams = new InParams();
		}
		inParams.add(param);
	}

	/**
	 * Adds a bind parameter - the position is the index in the
	 * bind list
	 */
	public void addBindParam(final int position, final String param) {
		if (bindParams == null) {
			bindParams = new BindParams();
		}
		bindParams.addParam(position, param);
	}

	/**
	 * clears the bind params for the current trace
	 */
	public void clearBindParams() {
		bindParams = null;
	}

	/**
	 * Sets the traceContext for the current trace
	 */
	public void setTraceContext(TraceContext traceContext) {
		this.traceContext = traceContext;
	}

	/**
	 * Adds an attribute (and it's value) to the trace record.
	 * 
	 * @param tagName
	 *            the tag name.
	 * @param value
	 *            the value for this tag.
	 */
	public void addAttribute(final Token tagName, final String value) {
		if (additionalAttributes == null) {
			additionalAttributes = new ArrayList<Attribute>();
		}
		additionalAttributes.add(new Attribute(tagName, value));
	}

	/**
	 * Assembles a trace entry and writes it to the trace file.
	 * 
	 * This method uses an existing {@link SQLTracer} instance. It retrieves the
	 * param lists and/or param line fragments or params (depending on the
	 * SqlTrace level), assembles them and writes it to the trace file.
	 * 
	 * @param methodName
	 *            the name of the traced method
	 * @param message
	 *            the trace messagee
	 */
	public void trace(final String methodName, final String message) {
		// When no trace is on, the collected per-record values are still dropped, so they do not
		// leak into a later record.
		if (!SQLTrace.isAnyOn()) {
			cleanUp();
			return;
		}

		// duration is not reset by cleanUp, so a record written without a new stopTimer repeats
		// the last measured duration.
		if (duration != null) {
			params.add(duration);
		}
		if (dbId != null) {
			params.add(dbId);
		}
		methodNameObj.setClassAndMethodName(className, methodName);
		params.add(methodNameObj);

		if (!ids.isEmpty()) {
			for (final Iterator<Id> it = ids.iterator(); it.hasNext();) {
				params.add(it.next());
			}
		}

		if (inParams != null) {
			params.add(inParams);
		}

		if (bindParams != null) {
			params.add(bindParams);
		}

		if (traceContext != null) {
			params.add(traceContext);
		}

		if (additionalAttributes != null && !additionalAttributes.isEmpty()) {
			for (final Iterator<Attribute> it = additionalAttributes.iterator(); it.hasNext();) {
				params.add(it.next());
			}
		}

		if (tmpIds != null) {
			for (final Iterator<Id> it = tmpIds.values().iterator(); it.hasNext();) {
				params.add(it.next());
			}
		}

		// Throwing and catching an exception here is how the current call stack is captured as
		// text. This happens only when some write filter matches the method and duration.
		if (isStackTrace(methodName)) {
			try {
				throw new FakeException();
			} catch (final FakeException e) {
				String stack = e.getStackTraceAsString();
				stack = Utils.processStackTrace(stack);
				params.addStackTrace(new Attribute(Token.STACKTRACE, stack));
			}
		}

		// After the write, cleanUp discards the per-record values. Values that were added while no
		// case was on never reached any list.
		writeRecord(methodName, className, message, params);
		cleanUp();
	}

	/** forwards to trace(methodName,methodName) */
	public void trace(final String methodName) {
		trace(methodName, methodName);
	}

	/**
	 * Assembles a trace entry and writes it to the trace file.
	 * 
	 * This method uses an existing {@link SQLTracer} instance. It retrieves the
	 * param lists and/or param line fragments or params (depending on the
	 * SqlTrace level), assembles them and writes it to the trace file.
	 * 
	 * @param result
	 *            the SQL result string.
	 */
	public void trace(final String methodName, final String message, final String result) {
		// This returns before the result is added and calls cleanUp, so the per-record values do
		// not stay for the next call.
		if (!SQLTrace.isAnyOn()) {
			cleanUp();
			return;
		}
		if (result != null) {
			params.add(new Results(result));
		}
		trace(methodName, message);
	}

	/**
	 * Traces a generated id.
	 * 
	 * @param id
	 *            the generated Id.
	 */
	public void trace(final String methodName, final Id id) {
		if (!SQLTrace.isAnyOn()) {
			cleanUp();
			return;
		}
		if (id != null) {
			params.add(id);
		}
		trace(methodName, methodName);
	}

	/**
	 * stopTimer is called first so the error record carries the duration up to the failure. The
	 * error code and SQL state go in ahead of the common fields.
	 */
	public void traceException(final SQLException e, final String methodName, final String message, final TraceContext myTraceContext) {
		stopTimer();
		params.add(new ErrCode(e.getErrorCode(), e.getSQLState()));
		if (myTraceContext != null) {
			setTraceContext(myTraceContext);
		}
		trace(methodName, EXCEPTION + ": " + message);
	}

	/**
	 * This method has a side effect: it sets the stack trace flag for every trace case whose
	 * filter matches, which is how addStackTrace later picks its targets. A missing duration is
	 * passed as null.
	 */
	private boolean isStackTrace(String methodName) {
		final Long methodDuration = (duration == null) ? null : duration.getDuration();

		boolean result = false;
		for (final TraceCase tcase : TraceCase.values()) {

			final WriteFilterValues filter = getWriteFiler(tcase);
			if (filter != null && filter.matchStackTrace(methodName, methodDuration)) {
				params.setStackTraceFlag(tcase);
				result = true;
			}
		}
		return result;
	}

	private void writeRecord(final String methodName, final String tracedClassName, final String message, final Parameters allParams) {
		SQLTraceImpl.writeRecord(methodName, tracedClassName, message, allParams.paramMap);
	}

	/**
	 * Per-record state is reset. The ids, dbId, className and duration stay for reuse of the
	 * tracer.
	 */
	private void cleanUp() {
		params.clear();

		// the following kinds of params should be reset
		inParams = null;
		bindParams = null;
		traceContext = null;
		additionalAttributes = null;
		tmpIds = null;
	}
}
