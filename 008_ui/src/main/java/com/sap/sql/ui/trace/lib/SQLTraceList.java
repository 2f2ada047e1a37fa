/*
 * Pages through the SQL trace files of one prefix. Each getList call opens a fresh SQLTraceParser
 * and pulls records one by one, keeping those that pass the optional FilterValues until the page
 * holds maxNrOfRecordsInList. It then closes the parser's reader and wraps the page in a
 * PartialTraceList. The next page comes from passing the last record's id and start time to
 * getList(id, ts), and onlySimpleRecords chooses between single raw records and records merged by
 * nextTraceRecord.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.sql.trace.api.SQLTrace;

import java.io.Serializable;
import java.util.ArrayList;

public class SQLTraceList implements Serializable {
  static final long serialVersionUID = -8285924837717325167L;
  
  protected static int DEFAULT_NR_RECORDS = 50;

  protected int     maxNrOfRecordsInList;
  protected String  prefix;
  protected FilterValues filter;
  protected String traceFilePath;
  protected boolean onlySimpleRecords = false;
  
  protected ArrayList            records;
  /**
   * Transient and replaced on every getList call, so no parser state needs to survive
   * serialization.
   */
  protected transient SQLTraceParser parser;

  public SQLTraceList(int nr, String prefix, String traceFilePath) {
    // A size below 1, such as 0 or -5, becomes DEFAULT_NR_RECORDS.
    if (nr < 1) {
      nr = DEFAULT_NR_RECORDS;
    }
    this.maxNrOfRecordsInList = nr;
    this.prefix = prefix;
    // A null path means the path SQLTrace reports.
    if (traceFilePath == null) {
      this.traceFilePath = SQLTrace.getTraceFilePath();
    }
    else {
      this.traceFilePath = traceFilePath;
    }
  }
  
  public SQLTraceList(int nr, String prefix, String traceFilePath, FilterValues filter) {
    if (nr < 1) {
      nr = DEFAULT_NR_RECORDS;
    }
    this.maxNrOfRecordsInList = nr;
    this.prefix = prefix;
    this.filter = filter;
    if (traceFilePath == null) {
      this.traceFilePath = SQLTrace.getTraceFilePath();
    }
    else {
      this.traceFilePath = traceFilePath;
    }
  }
  
  public SQLTraceList(int nr, String prefix, String traceFilePath, boolean onlySimpleRecords) {
    this(nr, prefix, traceFilePath);
    this.onlySimpleRecords = onlySimpleRecords;
  }
  
  public SQLTraceList(int nr, String prefix, String traceFilePath, FilterValues filter, boolean onlySimpleRecords) {
    this(nr, prefix, traceFilePath, filter);
    this.onlySimpleRecords = onlySimpleRecords;
  }
  
  /**
   * Every filter field that is set must match, and with no filter everything passes. Text fields
   * match by substring, so user "ADM" accepts "XADM1". Records shorter than the minimum duration
   * are dropped, and thread names containing "System" are dropped or required according to the two
   * thread flags.
   */
  private boolean mayAdd(Record tr) {
    if (this.filter != null) {
      if (!isToBeShown(tr.getUser(), this.filter.getUser())) {
        return false;
      }
      if (!isToBeShown(tr.getApplication(), this.filter.getApplication())) {
        return false;
      }
      if (!isToBeShown(tr.getSession(), this.filter.getSessionId())) {
        return false;
      }
      if (!isToBeShown(tr.getDsrtransaction(), this.filter.getDsrTransaction())) {
        return false;
      }
      if (tr.getDuration() < this.filter.getMinDuration()) {
        return false;
      }
      if (this.filter.isSkipSystemThreads() && tr.getThread().indexOf("System") != -1) {
        return false;
      }
      if (this.filter.isOnlySystemThreads() && tr.getThread().indexOf("System") == -1) {
        return false;
      }
    }
    return true;
  }
  
  public FilterValues getFilter() {
    return this.filter;
  }
  
  public String getPrefix() {
    return this.prefix;
  }
  
  public PartialTraceList getList() throws Exception {
    this.parser = new SQLTraceParser(this.traceFilePath, this.prefix, false);
    return this.getListInternal(this.parser);
  }
  
  /**
   * Positions the parser at the given record and consumes it, so the list starts with the record
   * after it. Returns null when the record is not found.
   */
  public PartialTraceList getList(String id, long ts) throws Exception {
    this.parser = new SQLTraceParser(this.traceFilePath, this.prefix, false);
    if (!this.parser.prepareNext(ts, id)) {
      this.parser.reader.close();
      return null;
    }
    if (onlySimpleRecords) {
      this.parser.nextSimpleRecord();
    }
    else {
      this.parser.nextTraceRecord();
    }
    return this.getListInternal(this.parser);
  }

  /**
   * A null filter value matches anything; a null record value then fails any set filter.
   */
  private static boolean isToBeShown(String value, String filterValue) {
    if (filterValue == null) {
      return true;
    }
    if (value == null) {
      return false;
    }
    if (value.indexOf(filterValue) != -1) {
      return true;
    }
    return false;
  }
  
  /**
   * Records rejected by the filter do not count toward the page size, so reading goes on until the
   * page is full or the parser runs dry.
   */
  private PartialTraceList getListInternal(SQLTraceParser parser) throws Exception {
    records   = new ArrayList(this.maxNrOfRecordsInList);
    Record rec = null;
    do {
      if (onlySimpleRecords) {
        rec = parser.nextSimpleRecord();
      }
      else {
        rec = parser.nextTraceRecord();
      }
      if (rec == null) {
        break;
      }
      if (this.mayAdd(rec)) {
        records.add(rec);
      }
    }
    while (rec != null && records.size() < this.maxNrOfRecordsInList);
    parser.reader.close();
    return new PartialTraceList(records);
  }
  
  public class PartialTraceList implements Serializable {
    static final long serialVersionUID = -5727709635607873123L;
    
    public String  firstRecordGuid  = null;
    public long    firstRecordTs    = 0;
    public String  lastRecordGuid   = null; 
    public long    lastRecordTs     = 0; 
    public int     nrRecs           = 0;
    public boolean isTraceFinished  = false; 
    public ArrayList recList        = null;

    public PartialTraceList(ArrayList recList) {
      this.recList = recList;
      if (recList != null && recList.size() > 0) {
        Record rec      = (Record)recList.get(0);
        this.firstRecordGuid   = rec.getLogId();
        this.firstRecordTs     = rec.getStartTime().getTime();
        rec             = (Record)recList.get(recList.size() - 1);
        this.lastRecordGuid    = rec.getLogId();
        this.lastRecordTs      = rec.getStartTime().getTime();
        this.nrRecs     = recList.size();
        // The loop only stops short of a full page when the parser has no more records, so a
        // smaller or empty page marks the end. With a limit of 50, exactly 50 records leave
        // isTraceFinished false even if none follow.
        if (this.nrRecs < maxNrOfRecordsInList) {
          this.isTraceFinished  = true;
        }
      }
      else {
        this.isTraceFinished  = true;
      }
    }
  }
  
}
