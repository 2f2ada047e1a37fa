package com.sap.sql.trace;

import java.util.Collection;

/**
 * Reads trace records for an XML download. {@link #setFetchSize(int)} controls
 * how many trace records are read at once.
 */
public interface XMLDownloadHelper {
	/**
	 * Encoding the download document is declared with; it matches the encoding in the XML
	 * declaration that Format writes.
	 */
	public final static String XML_ENCODING = "UTF-8";

	/**
	 * Call before any other method, if it returns false skip calling any
	 * further method.
	 */
	public boolean hasNext();

	/**
	 * Sets the number of records read at once.
	 */
	public void setFetchSize(int fetchSize);

	/**
	 * @return All required tags for one trace download records.
	 */
	public Collection<String> nextRecordTags() throws SQLTraceException;

	/**
	 * @return Required header information.
	 */
	public String getDoucmentHeader();

	/**
	 * @return Required end information.
	 */
	public String getDocumentEnd();

	/**
	 * Returns the complete DTD.
	 */
	public String getDtd();

	/**
	 * Creates the record ID for a record line as it is returned by the method
	 * {@link #nextRecordTags()} and method {@link #getDoucmentHeader()}.
	 */
	public RecordId extractRecordId(String recordLine);
}
