/*
 * Describes a stored trace by id: its time span, file count and size in bytes.
 */
package com.sap.sql.trace;

import java.io.Serializable;

public interface TraceMetaData extends Serializable {
	
	public String getTraceId();
	public long getTimestampFrom();
	public long getTimestampTo();
	public int getNumberOfFiles();
	public long getSizeInBytes();

}
