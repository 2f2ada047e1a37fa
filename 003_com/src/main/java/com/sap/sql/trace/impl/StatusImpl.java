package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceStatus;
import com.sap.sql.trace.WriteFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Implementation of the <code>SQLTrace</code> status interface.
 */
class StatusImpl implements TraceStatus {
	/** Serial version UID. */
	private static final long serialVersionUID = -5267275354198322607L;

	/** The on/off flag. */
	private boolean isOn;
	/** The last date when the trace was switched off. */
	private Date lastOff;
	/** The last date when the trace was switched on. */
	private Date lastOn;
	/** The last trace ID. */
	private String lastTraceId;
	/** The path for saving the trace files. */
	private String traceFilePath;
	/** The trace level. */
	private SQLTrace.TraceLevel traceLevel;
	/** The write filter settings. */
	private WriteFilter filter;

	/**
	 * Constructs a new status object.
	 *
	 * @param isOn
	 *            a boolean value specifying the on/off state of the
	 *            <code>SQLTrace</code>.
	 * @param lastOff
	 *            the date of the last on-off-on switching of the trace.
	 * @param lastOn
	 *            the date of the last off-on-off switching of the trace.
	 * @param lastTraceId
	 *            the last trace ID.
	 * @param traceFilePath
	 *            the path to the trace files.
	 * @param traceLevel
	 *            the trace level.
	 * @param filter
	 *            the write filter settings.
	 */
	StatusImpl(final boolean isOn, final Date lastOff, final Date lastOn, final String lastTraceId,
			final String traceFilePath, final SQLTrace.TraceLevel traceLevel, final WriteFilter filter) {
		// The dates and the filter are stored as given, without copies, so the caller's objects
		// are shared.
		this.isOn = isOn;
		this.lastOff = lastOff;
		this.lastOn = lastOn;
		this.lastTraceId = lastTraceId;
		this.traceFilePath = traceFilePath;
		this.traceLevel = traceLevel;
		this.filter = filter;
	}

	/**
	 * Returns the date of the last off-on-off of the <code>SQLTrace</code>.
	 *
	 * @return the date of the last off-on-off.
	 */
	@Override
	public Date getLastOff() {
		return lastOff;
	}

	/**
	 * Returns the date of the last on-off-on of the <code>SQLTrace</code>.
	 *
	 * @return the date of the last on-off-on.
	 */
	@Override
	public Date getLastOn() {
		return lastOn;
	}

	/**
	 * Returns the last trace ID.
	 *
	 * @return the last trace ID.
	 */
	@Override
	public String getLastTraceId() {
		return lastTraceId;
	}

	/**
	 * Returns the path for saving the trace files.
	 *
	 * @return the trace file path.
	 */
	@Override
	public String getTraceFilePath() {
		return traceFilePath;
	}

	/**
	 * Returns the level of tracing specified.
	 *
	 * @return the <code>SQLTrace</code> level.
	 */
	@Override
	public SQLTrace.TraceLevel getTraceLevel() {
		return traceLevel;
	}

	/**
	 * Returns the <code>WriteFilter</code> describing the write filter settings
	 * specified when the <code>SQLTrace</code> was activated.
	 *
	 * @return the <code>WriteFilter</code> object.
	 * @see WriteFilter
	 */
	@Override
	public WriteFilter getWriteFilter() {
		return filter;
	}

	/**
	 * Returns <code>true</code> if the trace is active.
	 *
	 * @return <code>true</code> if the trace is active
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean isOn() {
		return isOn;
	}

	/**
	 * Custom serializer.
	 *
	 * @param out the <code>ObjectOutputStream</code> to serialize to
	 * @throws IOException if the serialization fails
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		// A fixed format marker is written before the default fields; readObject must read and
		// discard exactly one object in the same position, or the stream goes out of step.
		out.writeObject("1.1.0");
		out.defaultWriteObject();
	}

	/**
	 * Custom deserializer.
	 *
	 * @param in the <code>ObjectInputStream</code> to deserialize from
	 * @throws IOException if the deserialization fails
	 * @throws ClassNotFoundException if some class description is not found
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// This reads back the marker written by writeObject. Its value is not checked.
		in.readObject();
		in.defaultReadObject();
	}
}
