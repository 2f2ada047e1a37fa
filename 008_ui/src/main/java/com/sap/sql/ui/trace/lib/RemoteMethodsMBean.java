package com.sap.sql.ui.trace.lib;

import java.util.List;
import java.util.Set;

/**
 * Management interface for the SQL trace tool; getters map to readable attributes and the other
 * methods to remotely invoked operations.
 */
public interface RemoteMethodsMBean {

	/** get status information about the tracing. The returned object contains
	 * onOff: true or false depending if tracing is one or off
	 * latestPrefix: the prefix of the current active trace, or null if tracing is off
	 * @return The object with the records.
	 */
	public Status getStatus();

	/** Turn on or off the generation of a trace.
	 * @param bOn if true then a trace will be written, if false then no trace will be written
	 * @param bStack
	 * @param mPat
	 * @param tr */
	public void setOnOff(Boolean bOn, Boolean bStack, String mPat, String tr);

	/** gets a list of records from the trace files with the given prefix.
	 * @param maxNrOfRecords indicates how many records we shall return at most, so 10 will return maximal 10 records
	 * @param prefix
	 * @param filter
	 * @param id
	 * @param lTs
	 * @param onlySimpleRecords
	 * @return Object with records, maximal maxNrOfRecords records will be returned
	 * @throws Exception */
	public SQLTraceList.PartialTraceList getTraceList(Integer maxNrOfRecords, String prefix, FilterValues filter, String id, Long lTs,
			Boolean onlySimpleRecords) throws Exception;

	/** gets a single trace record for the specified prefix, if isSimple is set to true only
	 * the simple fields of the trace record will be filled.
	 * @param prefix
	 * @param id
	 * @param lTs
	 * @param isSimple
	 * @return Null if not found, the SQLTraceRecord otherwise
	 * @throws Exception
	 */
	public Record getRecord(String prefix, String id, Long lTs, Boolean isSimple) throws Exception;

	/** returns a list of AdministrativeData objects which specify the available trace file groups.
	 * @return The object with the record groups.
	 */
	public List getTraceGroupData();

	/**
	 * Delete trace file groups. Specify the traces with the list of local trace ids. If the Set is null or empty,
	 * all traces except the currently active one will be deleted.
	 * @param localTraceIds
	 */
	public void deleteTraces(Set localTraceIds);
}
