/*
 * Holds a fixed snapshot of one buffer's state and counters, taken once through the constructor,
 * and renders it for monitoring. The getters hand the stored values back unchanged, except that
 * the request total and the trace severity text are derived on each call. toString gives a single
 * comma-separated line. The paired HTML methods emit header cells and matching data cells, so a
 * monitor page can put one header above rows from many instances. Numbers in the HTML cells go
 * through one shared grouping formatter that appends straight into the row buffer.
 */
package com.sap.sql.buffer;

import com.sap.sql.buffer.monitor.BufferMonitorGlobalInfo;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.Properties;

public class TBJBufferInfo extends BufferInfo implements BufferMonitorGlobalInfo{

	/**
	 * Pattern of only optional digits with a group separator every three places, so 1234567 is
	 * written as 1,234,567; no locale is given, so the grouping symbol comes from the default
	 * locale's DecimalFormatSymbols.
	 */
	private static DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###,###");
	/**
	 * Shared field position for the format(long, StringBuffer, FieldPosition) calls below; it only
	 * receives the integer field's offsets and is not read afterwards in this class, because the
	 * text itself is appended to the buffer passed in.
	 */
	private static FieldPosition pos = new FieldPosition(0);
	
	private Date startUpDate; 
	private Date resetDate;
	private Date reinstallDate;
	private long resets;
	private long reinstalls;
	private long tableCount;
	private long objectCount;
	private long queueSize;
	private long bufferSize;
	private long maxRecordSize;
	private long maxLobSize;
	private long freeBytes;
	private boolean traceOn;
	private int traceSeverity;
	private boolean pathOn;
	private boolean debugOn;
	private long reloadDelay;
	private boolean displacementOn;
	private long displacements;
	private long displacedObjects;
	private long displacedData;
	private long displacedBytes;
	private long displacedTables;
	private long sumDisplacedObjects;
	private long sumDisplacedData;
	private long sumDisplacedBytes;
	private long sumDisplacedTables;
	private long txCount;
	private long modCount;
	private long hitReads;
	private long missedReads;

	/**
	 * Every argument is stored as given with no check, so null dates stay null and show as null in
	 * toString and the detail row. The id, properties and ready flag go to BufferInfo. The fields
	 * are private and have no setters, so the values do not change after construction.
	 */
	public TBJBufferInfo(String id, Properties props, boolean isReady, Date startUpDate, Date resetDate, Date reinstallDate, long resets, long reinstalls, int tableCount, int objectCount, int queueSize, long bufferSize, long freeBytes, long maxRecordSize, long maxLobSize, boolean traceOn, int traceSeverity, boolean pathOn, boolean debugOn, int reloadDelay, int txCount, long modCount, boolean displacementOn, long displacements, long displacedBytes, long displacedData, long displacedObjects, long displacedTables, long sumDisplacedBytes, long sumDisplacedData, long sumDisplacedObjects, long sumDisplacedTables, long hitReads, long missedReads) {
		super(id, props, isReady);
		this.startUpDate = startUpDate;
		this.resetDate = resetDate;
		this.reinstallDate = reinstallDate;
		this.resets = resets;
		this.reinstalls = reinstalls;
		// tableCount, objectCount, queueSize, reloadDelay and txCount arrive as int and are
		// widened into long fields, so their getters return long.
		this.tableCount = tableCount;
		this.objectCount = objectCount;
		this.queueSize = queueSize;
		this.bufferSize = bufferSize;
		this.freeBytes = freeBytes;
		this.maxRecordSize = maxRecordSize;
		this.maxLobSize = maxLobSize;
		this.traceOn = traceOn;
		this.traceSeverity = traceSeverity;
		this.pathOn = pathOn;
		this.debugOn = debugOn;
		this.reloadDelay = reloadDelay;
		this.txCount = txCount;
		this.modCount = modCount;
		this.displacementOn = displacementOn;
		this.displacements = displacements;
		// The displacement parameters come in the order bytes, data, objects, tables, which
		// differs from the field declaration order. Callers must follow the parameter list,
		// because all of these are long and a swap would compile without error.
		this.displacedBytes = displacedBytes;
		this.displacedData = displacedData;
		this.displacedObjects = displacedObjects;
		this.displacedTables = displacedTables;
		this.sumDisplacedBytes = sumDisplacedBytes;
		this.sumDisplacedData = sumDisplacedData;
		this.sumDisplacedObjects = sumDisplacedObjects;
		this.sumDisplacedTables = sumDisplacedTables;
		this.hitReads = hitReads;
		this.missedReads = missedReads;
	}
	/**
	 * @return Returns the startUpDate.
	 */
	public Date getStartDate() {
		return startUpDate;
	}
	/**
	 * @return Returns the resetDate.
	 */
	public Date getResetDate() {
		return resetDate;
	}

	/**
	 * @return Returns the reinstallDate.
	 */
	public Date getReinstallDate() {
		return reinstallDate;
	}
	/**
	 * @return Returns the reinstalls.
	 */
	public long getReinstalls() {
		return reinstalls;
	}
	/**
	 * @return Returns the resets.
	 */
	public long getResets() {
		return resets;
	}
	/**
	 * @return Returns the TableCount.
	 */
	public long getTableCount() {
		return tableCount;
	}
	/**
	 * @return Returns the ObjectCount.
	 */
	public long getObjectCount() {
		return objectCount;
	}
	/**
	 * @return Returns the LoadRequestQueueSize.
	 */
	public long getQueueSize() {
		return queueSize;
	}
	/**
	 * @return Returns the TransactionCount.
	 */
	public long getTxCount() {
		return txCount;
	}
	/**
	 * @return Returns the ModCount.
	 */
	public long getModCount() {
		return modCount;
	}




	public long getBufferSize() {
		return bufferSize;
	}

	public long getFreeBytes() {
		return freeBytes;
	}

	public boolean isDisplacementOn() {
		return displacementOn;
	}

	public long getDisplacements() {
		return displacements;
	}

	public long getDisplacedBytes() {
		return displacedBytes;
	}

	public long getDisplacedData() {
		return displacedData;
	}

	public long getDisplacedObjects() {
		return displacedObjects;
	}

	public long getDisplacedTables() {
		return displacedTables;
	}

	public long getSumDisplacedBytes() {
		return sumDisplacedBytes;
	}

	public long getSumDisplacedData() {
		return sumDisplacedData;
	}

	public long getSumDisplacedObjects() {
		return sumDisplacedObjects;
	}

	public long getSumDisplacedTables() {
		return sumDisplacedTables;
	}

	public long getMaxRecordSize() {
		return maxRecordSize;
	}

	public long getMaxLobSize() {
		return maxLobSize;
	}

	public long getReloadDelay() {
		return reloadDelay;
	}

	public boolean isTraceOn() {
		return traceOn;
	}

	public boolean isPathOn() {
		return pathOn;
	}

	public boolean isDebugOn() {
		return debugOn;
	}
	
	/**
	 * Converts the stored int level to text through TBJBuffer.printSeverity, so toString and the
	 * detail row show the text form rather than the number.
	 */
	public String getTraceSeverity() {
		return TBJBuffer.printSeverity(traceSeverity);
	}	
	
	/**
	 * Total reads, derived on each call as hits plus misses and not stored; for example, 90 hits
	 * and 10 missed reads give 100 requests.
	 */
	public long getRequests(){
		return hitReads + missedReads;
	}
	
	public long getHits(){
		return hitReads;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Dates print through Date.toString, or as null when unset, and numbers print without
		// grouping, unlike in the HTML rows.
		StringBuffer buf = new StringBuffer();
		buf.append("Id" + " = " + id); 
		buf.append(", " + "isReady" + " = " + isReady); 
		buf.append(", " + "StartUpDate" + " = " + startUpDate);
		buf.append(", " + "ResetDate" + " = " + resetDate);
		buf.append(", " + "ReinstallDate" + " = " + reinstallDate); 
		buf.append(", " + "#resets" + " = " + resets); 
		buf.append(", " + "#reinstalls" + " = " + reinstalls); 
		buf.append(", " + "#Tables" + " = " + tableCount); 
		buf.append(", " + "#DefinedObjects" + " = " + objectCount); 
		buf.append("  " + "loadQueueSize" + " = " + queueSize); 
		buf.append(", " + "bufferSize" + " = " + bufferSize); 
		buf.append(", " + "freeBytes" + " = " + freeBytes );
		buf.append(", " + "hitReads" + " = " + hitReads )   ;
		buf.append(", " + "missedReads" + " = " + missedReads)   ;
		buf.append(", " + "maxRecordSize" + " = " + maxRecordSize); 
		buf.append(", " + "maxLobSize" + " = " + maxLobSize); 
		buf.append(", " + "traceOn" + " = " + traceOn); 
		buf.append(", " + "traceSeverity" + " = " + getTraceSeverity()); 
		buf.append(", " + "pathOn" + " = " + pathOn); 
		buf.append(", " + "debugOn" + " = " + debugOn); 
		buf.append(", " + "reloadDelay" + " = " + reloadDelay); 
		buf.append(", " + "txCount" + " = " + txCount); 
		buf.append(", " + "modCount" + " = " + modCount); 
		buf.append(", " + "displacementOn" + " = " + displacementOn); 
		buf.append(", " + "displacements" + " = " + displacements); 
		buf.append(", " + "displBytes" + " = " + displacedBytes); 
		buf.append(", " + "displData" + " = " + displacedData); 
		buf.append(", " + "displObjects" + " = " + displacedObjects); 
		buf.append(", " + "displTables" + " = " + displacedTables);
		buf.append(", " + "sumDisplBytes" + " = " + sumDisplacedBytes); 
		buf.append(", " + "sumDisplData" + " = " + sumDisplacedData); 
		buf.append(", " + "sumDisplObjects" + " = " + sumDisplacedObjects); 
		buf.append(", " + "sumDisplTables" + " = " + sumDisplacedTables);
		return buf.toString();
	}
	/**
	 * Seven header cells whose order must stay in step with the cells written by
	 * getHtmlOverviewRow.
	 */
	public String getHtmlOverviewHeader() {
		StringBuffer header = new StringBuffer();
		header.append("<th>Ready</th>");
		header.append("<th>Size</th>");
		header.append("<th>Free Bytes</th>");
		header.append("<th>Buffer Objects</th>");
		header.append("<th>Requests</th>");
		header.append("<th>Hits</th>");
		header.append("<th>Efficiency</th>");
		return header.toString();
	}

	public String getHtmlOverviewRow() {
		StringBuffer row = new StringBuffer();
		// Integer percentage of reads that hit, truncated: 2 hits out of 3 requests gives 200/3 =
		// 66. When there are no requests yet, the value is set to 100, which also avoids dividing
		// by zero.
		long efficiency = getRequests()==0? 100:getHits()*100/getRequests();
		
		row.append("<td>" + isReady + "</td>" + "<td>");
		// The formatter appends the grouped digits directly into row, so each format call must sit
		// between its opening and closing cell tags.
		formatter.format(bufferSize, row, pos);
		row.append("</td><td>");
		formatter.format(freeBytes, row, pos);
		row.append("</td><td>");
		formatter.format(objectCount, row, pos);
		row.append("</td><td>");
		formatter.format(getRequests(), row, pos);
		row.append("</td><td>");
		formatter.format(getHits(), row, pos);
		row.append("</td>");
		// Efficiency is written as a plain number with no grouping.
		row.append("<td>" + efficiency + "</td>");
		return row.toString();
	}
	
	/**
	 * Thirty-two header cells. getHtmlDetailRow writes one cell per header in the same order, so a
	 * column added or moved here must be added or moved there too.
	 */
	public String getHtmlDetailHeader() {
		StringBuffer header = new StringBuffer();
		
		header.append("<th>Ready</th>");
		header.append("<th>Startup Date</th><th>Reset Date</th><th>Reinstall Date</th>");
		header.append("<th>Size</th><th>Free</th><th>#Resets</th><th>#Reinstalls</th><th>#Tables</th><th>#Objects</th><th>#Requests</th><th>#Hits</th>");
		header.append("<th>LoadQueueSize</th>");
		header.append("<th>maxRecordSize</th><th>maxLobSize</th>" );
		header.append("<th>ReloadDelay</th><th>TxCount</th><th>ModCount</th>" );
		header.append("<th>DisplacementOn</th><th>#Displacements</th><th>DisplBytes</th><th>DisplData</th><th>DisplObjects</th><th>DisplTables</th>");
		header.append("<th>sumDisplBytes</th><th>sumDisplData</th><th>sumDisplObjects</th><th>sumDisplTables</th>");
		header.append("<th>TraceOn</th><th>TraceSeverity</th><th>PathOn</th><th>DebugOn</th>" );
		return header.toString();
	}
	public String getHtmlDetailRow() {
		StringBuffer row = new StringBuffer();
		row.append("<td>" + isReady + "</td>" );
		// Dates are concatenated as text, giving Date.toString output or null, while the numeric
		// cells that follow go through the grouping formatter.
		row.append("<td>" + startUpDate + "</td>" );
		row.append("<td>" + resetDate + "</td>" );
		row.append("<td>" + reinstallDate + "</td>" + "<td>" );
		formatter.format(bufferSize, row, pos);
		row.append("</td><td>");
		formatter.format(freeBytes, row, pos);
		row.append("</td><td>" );
		formatter.format(resets, row, pos);
		row.append("</td><td>" );
		formatter.format(reinstalls, row, pos);
		row.append("</td><td>" );
		formatter.format(tableCount, row, pos);
		row.append("</td><td>" );
		formatter.format(objectCount, row, pos);
		row.append("</td><td>" );
		// Requests and hits are recomputed here from hitReads and missedReads rather than read
		// from a field.
		formatter.format(getRequests(), row, pos);
		row.append("</td><td>" );
		formatter.format(getHits(), row, pos);
		row.append("</td><td>" );
		formatter.format(queueSize, row, pos);
		row.append("</td><td>" );
		formatter.format(maxRecordSize, row, pos);
		row.append("</td><td>" );
		formatter.format(maxLobSize, row, pos);
		row.append("</td><td>" );
		// reloadDelay started as an int and is formatted like the other counters.
		formatter.format(reloadDelay, row, pos);
		row.append("</td><td>" );
		formatter.format(txCount, row, pos);
		row.append("</td><td>" );
		formatter.format(modCount, row, pos);
		row.append("</td><td>" );
		row.append(displacementOn); //boolean will not get a format
		row.append("</td><td>" );
		formatter.format(displacements, row, pos);
		row.append("</td><td>" );
		formatter.format(displacedBytes, row, pos);
		row.append("</td><td>" );
		formatter.format(displacedData, row, pos);
		row.append("</td><td>" );
		formatter.format(displacedObjects, row, pos);
		row.append("</td><td>" );
		formatter.format(displacedTables, row, pos);
		row.append("</td><td>" );
		formatter.format(sumDisplacedBytes, row, pos);
		row.append("</td><td>" );
		formatter.format(sumDisplacedData, row, pos);
		row.append("</td><td>" );
		formatter.format(sumDisplacedObjects, row, pos);
		row.append("</td><td>" );
		formatter.format(sumDisplacedTables, row, pos);
		row.append("</td>" );
		row.append("<td>" + traceOn + "</td>" );
		// The trace settings close the row and match the last four header cells; the severity
		// appears in its text form.
		row.append("<td>" + getTraceSeverity() + "</td>" );
		row.append("<td>" + pathOn + "</td>" );
		row.append("<td>" + debugOn + "</td>" );
		return row.toString();
	}	
}
