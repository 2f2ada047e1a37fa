/*
 * Reads trace records one at a time while fetching them in blocks. The blocks come from a remote
 * node through RemoteHelper or, in standalone mode, from a trace file through SQLTraceList. Each
 * constructor validates its arguments and calls init, which loads the first block. hasNextRecord
 * and nextRecord then walk that block's iterator. When the iterator runs out they request the next
 * block, keyed by the last record's guid and timestamp. A block holding exactly maxFetchedRecords
 * records signals that more may follow. The filter's maximum record count caps the total returned.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.tc.logging.Location;

import java.util.Iterator;

public class TraceLister {

  /**
   * Default block size, kept unless the standalone constructor receives a valid override.
   */
  protected static final int MAX_RECORDS_PER_FETCH = 50;

  protected RemoteHelper rh                    = new RemoteHelper();
  private static final Location TRACE = Location.getLocation((TraceLister.traceListerClass == null) ? 
                                           (TraceLister.traceListerClass = loadClass("com.sap.sql.ui.trace.lib.TraceLister")) : TraceLister.traceListerClass);
  private String nodeToGetTlFrom      = null;
  private String prefix               = null;
  private FilterValues filter         = null;

  private Record currentRecord;
  protected SQLTraceList.PartialTraceList currentList = null;
  protected Iterator currentListIterator = null;
  /**
   * Starts true so that an empty or missing first block leaves no further block to fetch.
   */
  protected boolean isLastBlock = true;
  protected int maxFetchedRecords = MAX_RECORDS_PER_FETCH;

  protected boolean isJ2EE = true;
  protected String traceFilePath = null;
  protected SQLTraceList standaloneList = null;
  protected int nrRecords = 0;


  protected boolean onlySimpleRecords = false;

  public TraceLister( String nodeToGetTlFrom, String prefix, FilterValues filter ) throws Exception {
    this(nodeToGetTlFrom, prefix, filter, false);
  }

  public TraceLister( String nodeToGetTlFrom, String prefix, FilterValues filter, boolean onlySimpleRecords ) throws Exception {

    this.nodeToGetTlFrom = nodeToGetTlFrom;
    if( nodeToGetTlFrom == null ) {
      throw new SQLTraceException(TRACE, "0030", new Object [] {"nodeToGetTlFrom"});
    }

    this.prefix = prefix;
    if( prefix == null ) {
      throw new SQLTraceException(TRACE, "0030", new Object [] {"prefix (trace id)"});
    }

    this.filter = filter;


    this.onlySimpleRecords = onlySimpleRecords;

    init();
  }

  public TraceLister( String globalTraceId, FilterValues filter ) throws Exception {
    this(globalTraceId, filter, false);
  }

  public TraceLister( String globalTraceId, FilterValues filter, boolean onlySimpleRecords ) throws Exception {

    if( globalTraceId == null ) {
      throw new SQLTraceException(TRACE, "0030", new Object [] {"globalTraceId"});
    }

    // The id has the form prefix?node and is split at the first "?": "T1?n2" gives prefix "T1" and
    // node "n2".
    int pos = globalTraceId.indexOf("?");
    if( pos == -1 ) {
      throw new SQLTraceException(TRACE, "0040", new Object [] {"globalTraceId", globalTraceId, "No delimiting \"?\" found."});
    }

    this.prefix = globalTraceId.substring(0, pos);
    this.nodeToGetTlFrom = globalTraceId.substring(pos+1);

    this.filter = filter;

    this.onlySimpleRecords = onlySimpleRecords;

    init();
  }


  /**
   *Only usable within standalone context
   */
  public TraceLister(String prefix, String traceFilePath, boolean onlySimpleRecords, int maxFetchedRecords) throws Exception {

    isJ2EE = false;

    this.prefix = prefix;
    if( prefix == null ) {
      throw new SQLTraceException(TRACE, "0030", new Object [] {"globalTraceId"});
    }
    this.traceFilePath = traceFilePath;
    if( traceFilePath == null ) {
      throw new SQLTraceException(TRACE, "0030", new Object [] {"globalTraceId"});
    }
    // Only values from 1 to 999999 replace the default of 50; zero, negatives and larger values
    // are ignored.
    if( maxFetchedRecords > 0 && maxFetchedRecords < 1000000 ) {
      this.maxFetchedRecords = maxFetchedRecords;
    }

    this.onlySimpleRecords = onlySimpleRecords;

    init();
  }

  /**
   * Checks the filter cap first, then the current block, then fetches at most one further block;
   * an empty fetched block makes it return false.
   */
  public boolean hasNextRecord() throws Exception {

    if( isReachedMaxRecords() ) {
      return false;
    }

    if( hasNextRecordFromCurrentList() ) {
      return true;
    }
    else {
      // hasNextBlock is true only after a full block was loaded, so currentList is non-null when
      // its last guid and timestamp are read.
      if( hasNextBlock() && nextBlock(currentList.lastRecordGuid, currentList.lastRecordTs) ) {
        return hasNextRecordFromCurrentList();
      }
      else {
        return false;
      }
    }
  }


  /**
   * Returns the next Record, fetching the next block of records if needed.
   * @return com.sap.sql.ui.trace.lib.Record next Record, or null if there is none
   */
  public Record nextRecord() throws Exception {

    if( hasNextRecord() ) {
      // isReachedMaxRecords compares this count, raised only after a successful check, against the
      // filter limit.
      nrRecords++;
      return (Record)currentListIterator.next();
    }
    else {
      return null;
    }
  }

  public FilterValues getFilter() {
    return this.filter;
  }

  public boolean isReachedMaxRecords() {

    // Without a filter the number of records is not capped.
    if( filter == null ) {
      return false;
    }
    else {
      return ( nrRecords >= filter.getMaxNumberOfRecords() );
    }
  }


  private void init() throws Exception {

    if( isJ2EE ) {
      this.currentList = rh.getTraceList(nodeToGetTlFrom, this.maxFetchedRecords, this.prefix, filter, null, 0, onlySimpleRecords);
    }
    else {
      this.standaloneList = new SQLTraceList(this.maxFetchedRecords, this.prefix, this.traceFilePath, this.onlySimpleRecords);
      this.currentList = standaloneList.getList();
    }

    if( currentList != null && currentList.recList.size() != 0 ) {
      this.currentListIterator = currentList.recList.iterator();
      // A full block means more records may exist, while a short block ends the listing: 50 of 50
      // allows another fetch, 37 of 50 does not. If the first block is null or empty, the iterator
      // stays null and no block is requested.
      if( currentList.nrRecs == this.maxFetchedRecords ) {
        isLastBlock = false;
      }
      else {
        isLastBlock = true;
      }
    }
  }



  private boolean nextBlock( String lastGuid, long lastTs ) throws Exception {

    TRACE.debugT("Entering nextBlock("+lastGuid+", "+lastTs+")");
    if( isLastBlock ) {
      return false;
    }

    if( isJ2EE ) {
      currentList = rh.getTraceList(nodeToGetTlFrom, this.maxFetchedRecords, prefix, filter, lastGuid, lastTs, onlySimpleRecords);
    }
    else {
      currentList = this.standaloneList.getList(lastGuid,lastTs);
    }


    // A null result keeps the old, exhausted iterator, so hasNextRecord returns false.
    if( currentList != null ) {
      if( currentList.nrRecs == this.maxFetchedRecords ) {
        isLastBlock = false;
      }
      else {
        isLastBlock = true;
      }
      currentListIterator = currentList.recList.iterator();
      return true;
    }
    else {
      return false;
    }
  }


  private boolean hasNextBlock() {

    return( ! isLastBlock );
  }


  private boolean hasNextRecordFromCurrentList() {

    // The iterator is null when init found no records.
    if( currentListIterator == null ) {
      return false;
    }
    else {    
      return currentListIterator.hasNext();
    }
  }

  static Class traceListerClass;
  static Class loadClass( String className ){

try{
    return Class.forName(className);
}
catch (ClassNotFoundException e){
    throw new NoClassDefFoundError(e.getMessage());
}
  }
}
