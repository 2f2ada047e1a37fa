/*
 * Turns the records of one SQL trace into strings in the XML download format. The constructor
 * opens a ResultSetImpl for the trace with a fetch size of 5000. Each nextRecordTags call pulls
 * the next batch from it and turns every Record into one record element through
 * XmlHelper.getRecordXML. hasNext tells whether more batches remain. The header, DTD and end
 * strings come from XmlHelper and never touch the result set, while extractRecordId reads the
 * start time and id back out of one record tag.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;
import com.sap.sql.trace.RecordId;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.TraceResultSet;
import com.sap.sql.trace.XMLDownloadHelper;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of the {@link XMLDownloadHelper} interface to extract records from SQL trace files. 
 */
public class XMLDownloadHelperImpl 
implements XMLDownloadHelper {
    
    /**
     * Location for the entering and exiting path traces, which are written only when
     * TRACE.bePath() is true.
     */
    private static final Location TRACE = Location.getLocation(XMLDownloadHelperImpl.class.getName(), 
                                                        "opensqlkernel",
                                                        "BC-JAS-PER-SQL");

    /** Maximum number of records in a collection if no other is set */
    private static final int DEFAULT_FETCH_SIZE = 5000;
    
    /** result set is used to read records from trace */
    private final TraceResultSet rs;
    
    //======================================================================================
    //                                         METHODS
    //======================================================================================
    
    XMLDownloadHelperImpl(String path, String traceId) {
        this(path, traceId, null);
    }
    
    /**
     * A null traceId leaves rs null, so hasNext then gives false, nextRecordTags gives null and
     * setFetchSize is ignored; recId is passed to the result set unchanged.
     */
    XMLDownloadHelperImpl(String path, String traceId, RecordId recId) {
        if (traceId != null) {
            rs = new ResultSetImpl(path, traceId, recId, null, false);
            // Sets the default of 5000 records per batch, which setFetchSize can replace later.
            rs.setFetchSize(DEFAULT_FETCH_SIZE);
        } else {
        	rs = null;
        }
    }
    
    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#getDtd()
     */
    @Override
    public String getDtd() {
        String result = null;
        if (TRACE.bePath()) {
            TRACE.entering("getDtd()");
        }
        // true asks for the commented form of the DTD, while the document header embeds the
        // uncommented one.
        result = XmlHelper.getDtd(true);
        if (TRACE.bePath()) {
            TRACE.exiting(result);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#getDocumentEnd()
     */
    @Override
    public String getDocumentEnd() {
        String result = null;
        if (TRACE.bePath()) {
            TRACE.entering("getDocumentEnd()");
        }
        // The end string is the close tag of the root element whose name XmlHelper also uses in
        // the header.
        result = XmlHelper.getDocumentEnd();
        if (TRACE.bePath()) {
            TRACE.exiting(result);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#getDoucmentHeader()
     */
    @Override
    public String getDoucmentHeader() {
        String result = null;
        if (TRACE.bePath()) {
            TRACE.entering("getDoucmentHeader()");
        }
        result = XmlHelper.getDocumentHeader();
        if (TRACE.bePath()) {
            TRACE.exiting(result);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#hasNext()
     */
    @Override
    public boolean hasNext() {
        boolean result = false;
        if (TRACE.bePath()) {
            TRACE.entering("hasNext()");
        }
        try {
            if (rs == null) {
                return result;
            }
            return rs.hasNext();
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(Boolean.valueOf(result));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#nextRecordTags()
     */
    @Override
    public Collection<String> nextRecordTags() 
    throws SQLTraceException {
        Collection<String> result = null;
        if (TRACE.bePath()) {
            TRACE.entering("nextRecordTags()");
        }
        try {
            if (rs == null) {
                return result;
            }
            // Each call consumes the next batch, and a null batch returns null rather than an
            // empty collection.
            Collection<Record> recs = rs.nextRecords();
            if (recs == null) {
                return null;
            }
            
            result = new ArrayList<String>();
            try {
                for (Record rec : recs) {
                    result.add(XmlHelper.getRecordXML(rec));
                }
                return result;
            } catch (InternalTraceException ex) {
                // Turns the internal exception into the public SQLTraceException, keeping its
                // reason, message arguments and cause.
                throw new SQLTraceException(ex.getReason(), ex.getMsgArgs(), ex.getCause());
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(result);
            }
        }        
    }

    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#setFetchSize(int)
     */
    @Override
    public void setFetchSize(int fetchSize) {
        if (TRACE.bePath()) {
            TRACE.entering("setFetchSize(int)", new Object[]{Integer.valueOf(fetchSize)});
        }
        if (rs != null) {
            rs.setFetchSize(fetchSize);
        }
        if (TRACE.bePath()) {
            TRACE.exiting();
        }
    }
    
    /* (non-Javadoc)
     * @see com.sap.sql.trace.XMLDownloadHelper#extractRecordId(java.lang.String)
     */
	@Override
	public RecordId extractRecordId(String recordTag) {
		// The tags are built from the download names, so they match what getRecordXML writes; only
		// the first occurrence of each tag is used.
		final String TIME_BEGIN = "<" + SQLTraceParser.Token.STARTTIME.getDownloadName() + ">";
		final String TIME_END = "</" + SQLTraceParser.Token.STARTTIME.getDownloadName() + ">";
		final String ID_BEGIN = "<" + SQLTraceParser.Token.ID.getDownloadName() + ">";
		final String ID_END = "</" + SQLTraceParser.Token.ID.getDownloadName() + ">";
		
		int pos1 = recordTag.indexOf(TIME_BEGIN);
		int pos2 = recordTag.indexOf(TIME_END);
		
		// The fixed offsets 6 and 4 are used as the lengths of the opening start time and id tags.
		// For example, with the start tag at 10 and its end tag at 23, the value is characters 16
		// to 22, and an end tag at 16 or before gives null.
		if (pos1 == -1 || pos2 == -1 || pos2 <= pos1+6) {
			return null;
		}
		
		long timestamp;
		
		try {
			String ts = recordTag.substring(pos1+6, pos2);
			// Text that is not a decimal long makes Long.valueOf throw, and any such failure
			// returns null instead of an exception.
			timestamp = Long.valueOf(ts);
		} catch (Exception ex) {
			return null;
		}
		
		pos1 = recordTag.indexOf(ID_BEGIN);
		pos2 = recordTag.indexOf(ID_END);
		
		if (pos1 == -1 || pos2 == -1 || pos2 <= pos1+4) {
			return null;
		}
		
		String id = recordTag.substring(pos1+4, pos2);
		
		return RecordId.getInstance(id, timestamp);
	}
}
