/*
 * Gathers the trace files of one directory whose names pass OnlySqlTraceFiles for the given
 * prefix, keeping their count, total byte size and the earliest and latest timestamps they report.
 * The same object then serves as a read cursor: prepareMetaData or prepareNext opens a file and
 * sets fileIterator, nextLine reads from the open reader, nextFile moves on to the next file in
 * sorted order, and close releases the reader. Lookups by timestamp and id go through each file's
 * index, trying files whose range contains the timestamp first. Only prefix and the summary values
 * are serialized; the file list and cursor fields are transient and come back null.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.TraceMetaData;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MetaDataImpl implements TraceMetaData {

  private static final long   serialVersionUID = 5441235997959067868L;

  private static final Location TRACE          = Location.getLocation(MetaDataImpl.class.getName(),
                                                                      "opensqlkernel",
                                                                      "BC-JAS-PER-SQL");

  private String              prefix;

  /**
   * Sum of File.length() over every added file, in bytes.
   */
  private long                size             = 0;

  /**
   * Earliest nonzero from-timestamp of any added file; zero means none was reported. toTs holds
   * the matching latest value.
   */
  private long                fromTs           = 0;
                               
  private long                toTs             = 0;                
  
  private int                 nrOfFiles        = 0;

  /**
   * Shared by every lookup; getSortedFilesIterator sorts it in place.
   */
  private transient List<TraceFile>         files;

  /**
   * Together with fileIterator and currentFile this forms the cursor; nextLine and nextFile expect
   * it to be set by prepareMetaData or prepareNext.
   */
  private transient BufferedReader          reader;

  private transient Iterator<TraceFile>     fileIterator;

  private transient TraceFile               currentFile;

  /**
   * Starts with no files; addFile fills the list and the summary values.
   */
  MetaDataImpl(String prefix) {
    files = new ArrayList<TraceFile>();
    this.prefix = prefix;
  }

  MetaDataImpl(String path, String prefix) throws InternalTraceException {
    files = new ArrayList<TraceFile>();
    // Null when path is not a directory; otherwise the canonical path with a trailing separator,
    // so init can append bare file names.
    String tracePath = preparePath(path);
    if(tracePath == null) {
        throw new InternalTraceException(TRACE, SQLTraceException.Reason.NULL_NOT_ALLOWED, new Object[]{"path"} );
    }
    this.prefix = prefix;
    init(tracePath);
  }

  public int getNumberOfFiles() {
    return nrOfFiles;
  }

  public long getSizeInBytes() {
    return size;
  }

  public long getTimestampFrom() {
    return fromTs;
  }

  public long getTimestampTo() {
    return toTs;
  }

  public String getTraceId() {
    return prefix;
  }

  // --- internal use -------------------------

  void prepareMetaData() throws InternalTraceException {
    if(nrOfFiles == 0) {
      // this should never be reached
      throw new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED, 
            new Object[] {"Some trace files", "no trace files"});
    }
    // nextFile continues from this iterator, so reading starts with the first file in sorted order
    // and proceeds through the rest.
    fileIterator = getSortedFilesIterator();
    currentFile = fileIterator.next();
    try {
      reader = new BufferedReader(new FileReader(currentFile.getFile()));
    }
    catch(IOException ex) {
      throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, 
            new Object[] {"IOException occurred."} , ex);
    }
  }
  
  
  /**
   * Detects the current position of this metadata context as the first line of the record
   * with specified <code>id</code> and <code>ts</code>.
   * 
   * @param ts
   * @param id
   * @return false if record with specified <code>id</code> and <code>ts</code> could 
   *              not be found 
   * @throws InternalTraceException 
   */
  boolean prepareNext(long ts, String id) throws InternalTraceException { 
    RecordIndex indexData = getIndexData(ts, id);
    if(indexData == null) {
      return false;
    }
    // The index names a file, but the cursor needs fileIterator positioned just after that file in
    // this list, so the sorted list is walked again and compared by canonical path.
    fileIterator = getSortedFilesIterator();
    TraceFile sf = null;
    boolean found = false;
    try {
      while(fileIterator.hasNext()) {
        sf = fileIterator.next();
        if(sf.getFile().getCanonicalFile().equals(indexData.getFile().getFile().getCanonicalFile())) {
          found = true;
          break;
        }
      }
      if(!found) {
        if (TRACE.beDebug()) {
            TRACE.debugT("prepareNext: Record with id = " + id + " and ts = " + ts + " not found.");
        }
        return false;
      }
      currentFile = sf; 
      // Closes the reader of an earlier prepare call before a new one replaces it.
      if(reader != null) {
        reader.close(); // if reader was not close before  
      }
      reader = new BufferedReader(new FileReader(currentFile.getFile()));
      long lineNr = indexData.getFromLine();
      // A from-line of 1 or less returns false, with the new reader left open at the start of the
      // file.
      if(lineNr <= 1) {
        if (TRACE.beDebug()) {
            TRACE.debugT("prepareNext: lineNr <= 1.");
        }
        return false;
      }
      for(long i=1;i<lineNr;i++) {
        reader.readLine();
      }
    }
    catch(IOException ex) {
      throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR,
                    new Object[] { ex.getMessage() }, ex);
    }
    return true;
  }  
    
  
  /**
   * Returns the next line.
   * 
   * @return the next line
   * @throws IOException 
   */
  String nextLine() throws IOException {
    // Returns null at the end of the current file; the caller then moves on with nextFile.
    return reader.readLine();
  }
  

  /**
   * Returns false when no file remains or the next one cannot be opened; an open failure is
   * traced, not thrown, and by then the old reader is already closed.
   */
  boolean nextFile() {
    if(fileIterator.hasNext()) {
      try {
        reader.close();
        currentFile = fileIterator.next();
        reader = new BufferedReader(new FileReader(currentFile.getFile()));
      }
      catch(Exception e1) {
       InternalTraceException.traceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, 
                                              new Object[]{e1.getMessage()});
        return false;
      }
      return true;
    } 
    return false;
  }

  Iterator<TraceFile> getSortedFilesIterator() {
    // Sorts the shared list in place with TraceFileComparator, so each call also fixes the order
    // that later iterations see.
    Collections.sort(files, new TraceFileComparator());
    return files.iterator();
  }

  void addFile(String fullFileName) throws InternalTraceException {
    TraceFile f = new TraceFile(new File(fullFileName));
    // File.length() gives 0 for a file that does not exist, which leaves size unchanged while the
    // file is still counted.
    size += f.getFile().length();
    files.add(f);
    nrOfFiles++;
    setDates(f.getFrom(), f.getTo());
  }
  
  String getRawRecord(long ts, String id) throws InternalTraceException {
    String rawRecord = null;
    TraceFile traceFile;
    for(Iterator<TraceFile> it = getSortedFilesIterator(); it.hasNext(); ) {
      traceFile = it.next();
      // Only files whose range contains ts are searched; the first non-null raw record in sorted
      // order wins, and null means no such file had the id.
      if(traceFile.containsTs(ts)) {
        rawRecord = traceFile.getRawRecordUsingIndex(id);
        if(rawRecord != null) {
          return rawRecord;
        }
      }
    }
    if (TRACE.beDebug()) {
        TRACE.debugT("getRawRecord: Raw record with id = " + id + " and ts = " + ts + " not found.");
    }
    return rawRecord;    
  }

  
  RecordIndex getIndexData(long ts, String id) throws InternalTraceException {
    RecordIndex row = null;
    TraceFile traceFile;
    for(Iterator<TraceFile> it = getSortedFilesIterator(); it.hasNext(); ) {
      traceFile = it.next();
      if(traceFile.containsTs(ts)) {
        row = traceFile.getIndexData(id);
        if(row != null) {
          return row;
        }
      }
    }
    // A second pass asks every file regardless of timestamp, so a record is still found when ts
    // lies outside the range its file reports.
    for(Iterator<TraceFile> it = getSortedFilesIterator(); it.hasNext(); ) {
      traceFile = it.next();
      row = traceFile.getIndexData(id);
      if(row != null) {
        return row;
      }
    }
    if (TRACE.beDebug()) {
        TRACE.debugT("getIndexData: Record with id = " + id + " and ts = " + ts + " not found.");
    }
    return null;    
  }
  
  void close() throws InternalTraceException {
    // Close failures are traced, not thrown; the field keeps its closed reader.
    if(reader != null) {
      try {
        reader.close();
      }
      catch(Exception e1) {
        InternalTraceException.traceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, 
                                              new Object[]{e1.getMessage()});
      }
    }
  }
  
  // -- private ---------------------------------------------

  private void setDates(long oldest, long youngest) {
    // Zero counts as unknown and never replaces a bound. Example: files reporting (100, 200) and
    // then (50, 0) give fromTs 50 and toTs 200.
    if(oldest != 0) {
      if(fromTs == 0 || fromTs > oldest) {
        fromTs = oldest;
      }
    }
    if(youngest != 0) {
      if(toTs == 0 || toTs < youngest) {
        toTs = youngest;
      }
    }
    return;
  }

  private void init(String path) throws InternalTraceException {
    File dir = new File(path);
    // File.list returns null when the path is not a directory or cannot be read, and then no file
    // is added.
    String[] fileNames = dir.list(new OnlySqlTraceFiles(prefix));
    if(fileNames == null || fileNames.length == 0) {
      return;
    }
    for(String fileName : fileNames) {
      addFile(path + fileName);
    }
  }
  
  private String preparePath(String path) {
    File dir = new File(path);
    if(!dir.isDirectory()) { 
      return null;
    }
    try {
      return dir.getCanonicalPath() + File.separatorChar;
    }
    catch(IOException ioE) {
      // If the canonical form cannot be built, the given path is used with a forward slash
      // appended.
      return path + "/";
    }
  }
  
  
  // overwritten methods ---------------
  
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("from ts  : " + new Date(fromTs));
    sb.append(", to ts    : " + new Date(toTs));
    sb.append(", nrOfFiles: " + nrOfFiles);
    sb.append(", nrOfBytes: " + size);
    return sb.toString();
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    // A version string precedes the default fields; readObject reads and discards it first, so
    // both methods must keep this order.
    out.writeObject("1.1.0");
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
    in.readObject(); //version of serialized class
    in.defaultReadObject();
  }

}
