/*
 * Identifies a trace record by an id string and a long timestamp; both fields are final, so an
 * instance never changes after creation.
 */
package com.sap.sql.trace;

import java.io.Serializable;
import java.util.Date;

public class RecordId implements Serializable {
    private static final long serialVersionUID = -3646015344835294802L;
	private final String id;
	private final long ts; // timestamp
	
	private RecordId(String id, long ts) {
		this.id = id;
		this.ts = ts;
	}
	
	/**
	 * Returns null instead of an instance when id is null or ts is 0, so callers must check the
	 * result; every RecordId that exists therefore has a non-null id, which equals relies on.
	 */
	public static RecordId getInstance(String id, long ts) {
		if (id == null || ts == 0)
			return null;
		return new RecordId(id, ts);
	}
	
	public String getId() { return id; }
	public long getTimestamp() { return ts; }
	
	/**
	 * Renders ts through java.util.Date, so the text uses the JVM's default time zone.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append(" ");
		sb.append(new Date(ts).toString());
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object other) {
	    // Also returns false for null, because instanceof is false for null.
	    if (!(other instanceof RecordId))
	        return false;
	    RecordId rid = (RecordId)other;
	    if (!rid.getId().equals(this.id))
	        return false;
	    if (rid.getTimestamp() != this.ts)
	        return false;
	    return true;
	}
	
	@Override
	public int hashCode() {
	    int result = 17;
	    if (id != null)
	        result = 37*result + id.hashCode();
	    if (ts != 0)
	        result = 37*(int)(ts^(ts>>>32));
	    return result;
	}
}
