/*
 * Reads the sorted trace files of one FileGroup as a single stream. It cuts out the text between
 * "<record>" and "</record>" lines and turns it into Record objects through
 * SQLTrace.parseFromString and RecordFactory. nextTraceRecord merges successive raw records into a
 * ComposedRecord and keeps one record of lookahead in currRec. prepareNext moves the reader just
 * before an indexed record, so the next call returns that record.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.trace.api.SQLTrace;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class SQLTraceParser {
  private static final Location TRACE = Location.getLocation(SQLTraceParser.class);

  protected static final String FILSEP = System.getProperty("file.separator");
  protected BufferedReader reader;
  protected Record currRec;
  /**
   * True when currRec holds a record already parsed but not yet returned.
   */
  boolean isNextAlreadyParsed = false;
  
  protected FileGroup fileGroup;
  protected Iterator fileIterator;
  protected SQLTraceFile currentFile;
  protected StringBuffer rawRecord;
  protected String currFileName = null;
  protected String path;
  protected String prefix;
  protected boolean isDetail = false; 

  public SQLTraceParser(String path, String prefix, boolean isDetail) throws Exception {
    this.path = preparePath(path);
    if (this.path == null) {
      throw new BaseRuntimeException(TRACE, new SQLTraceResourceAccessor(), "0000", 
        new Object[] {"Wrong trace file path "+path});
    }
    this.prefix = prefix;
    this.isDetail = isDetail;
    this.fileGroup = new FileGroup(this.path, this.prefix);
    // A group without files is rejected, so afterwards the reader is open on the first sorted
    // file.
    if (this.fileGroup.getAdministrativeData().getNrFiles() == 0) {
      throw new SQLTraceException(TRACE, "0010", new Object[] {this.path, this.prefix});
    }
    fileIterator = fileGroup.getSortedFilesIterator();
    currentFile = (SQLTraceFile)fileIterator.next();
    reader = new BufferedReader(new FileReader(currentFile.getFile()));
  }

  public Record nextTraceRecord() throws IOException {
    // A pending non-composed lookahead is returned without reading; at end of input a pending
    // lookahead is still returned before null.
    if (isNextAlreadyParsed && !(this.currRec instanceof ComposedRecord)) {
      isNextAlreadyParsed = false;
      return this.currRec;
    }
    if (!getNextRawRecord()) {
      if (isNextAlreadyParsed) {
        isNextAlreadyParsed = false;
        return this.currRec;
      }
      return null;
    }
    Map recMap = SQLTrace.parseFromString(rawRecord.toString());
    RecordFactory.Result res = RecordFactory.getRecord(isDetail, recMap, isNextAlreadyParsed ? currRec : null);
    // A new result either displaces the pending lookahead, which is then returned, or is returned
    // at once when it is not composed; any other result must be a ComposedRecord.
    if (res.isNewRecord()) {
      if (isNextAlreadyParsed) {
        isNextAlreadyParsed = true;
        Record tmpRec = this.currRec;
        this.currRec = res.getRecord();
        return tmpRec;
      }
      else if (!(res.getRecord() instanceof ComposedRecord)) {
        isNextAlreadyParsed = false;
        this.currRec = res.getRecord();
        return this.currRec;
      }
    }
    if (!(res.getRecord() instanceof ComposedRecord)) {
      throw new BaseRuntimeException(TRACE, new SQLTraceResourceAccessor(), "0070",  new Object[] {"ComposedRecord", res.getRecord().getClass().getName()});
    }
    Record tmpRec = res.getRecord();
    // Further raw records go to RecordFactory with tmpRec as the record to extend until one yields
    // a new record, which becomes the lookahead; end of input returns tmpRec as it is.
    do {
      if (!getNextRawRecord()) {
        isNextAlreadyParsed = false;
        return tmpRec;
      }
      recMap = SQLTrace.parseFromString(rawRecord.toString());
      res = RecordFactory.getRecord(isDetail, recMap, tmpRec);
      if (!res.isNewRecord()) continue;
      this.currRec = res.getRecord();
      isNextAlreadyParsed = true;
      return tmpRec;
    }
    while (true);
  }
  
  public Record nextSimpleRecord() throws IOException {
    if (getNextRawRecord()) {
      Map recMap = SQLTrace.parseFromString(rawRecord.toString());
      return RecordFactory.getRecord(isDetail, recMap, null).getRecord();
    }
    return null;
  }
  
  public Record getSimpleRecord(long ts, String id) {
    if (ts != 0 && id != null) {
      String rawRec = fileGroup.getRawRecord(ts, id);
      if (rawRec != null) {
        Map recMap = SQLTrace.parseFromString(rawRec);
        return RecordFactory.getRecord(isDetail, recMap, null).getRecord();
      }
      return null;
    }
    return null;
  }

  public boolean prepareNext(long ts, String id) throws Exception {
    FileGroup.FileAndIndex indexData = this.fileGroup.getIndexData(ts, id);
    if (indexData == null) {
      return false;
    }
    fileIterator = this.fileGroup.getSortedFilesIterator();
    boolean found = false;
    SQLTraceFile sf = null;
    do  {
      sf = (SQLTraceFile)fileIterator.next();
      if (sf.getFile().getCanonicalFile().equals(indexData.sqlTraceFile.getFile().getCanonicalFile())) {
        found = true;
        break;
      }
      if (fileIterator.hasNext()) continue;
      break;
    }
    while (true);
    if (!found) {
      return false;
    }
    currentFile = sf;
    reader.close();
    reader = new BufferedReader(new FileReader(currentFile.getFile()));
    long lineNr = indexData.indexRow.fromLine;
    if (lineNr <= 1) {
      return false;
    }
    for (long i = 1; i < lineNr; ++i) {
      reader.readLine();
    }
    isNextAlreadyParsed = false;
    return true;
  }

  protected boolean nextFile() {
    if (fileIterator.hasNext()) {
      try {
        reader.close();
        currentFile = (SQLTraceFile)fileIterator.next();
        reader = new BufferedReader(new FileReader(currentFile.getFile()));
        return true;
      } catch (Exception ex) {
        TRACE.infoT(new StringBuffer().append("Exception ").append(ex.getMessage()).append(" occurred in SQLTraceParser.nextFile().").toString());
        TRACE.catching(ex);
      }
    }
    return false;
  }

  /**
   * Skips to a trimmed "<record>" line, then joins trimmed lines without separators up to but not
   * including "</record>". At a file's end it moves on to the next file, so a record may span two
   * files, and the end of the last file returns false.
   */
  protected boolean getNextRawRecord() throws IOException {
    String line = "";
    do {
      line = this.reader.readLine();
      if (line == null) {
        if (!this.nextFile()) {
          return false;
        }
        line = "";
      }
      else {
        line = line.trim();
      }
    }
    while (!line.equals("<record>"));
    rawRecord = null;
    rawRecord = new StringBuffer();
    do {
      rawRecord.append(line);
      line = this.reader.readLine();
      if (line == null) {
        if (!this.nextFile()) {
          return false;
        }
        line = "";
      }
      else {
        line = line.trim();
      }
    }
    while (!line.equals("</record>"));
    return true;
  }

  /**
   * Returns the canonical directory path ending in a separator, or null when path is not a
   * directory; if canonicalization fails, "/" is appended to the path as given.
   */
  protected String preparePath(String path) {
    File dir = new File(path);
    if (!dir.isDirectory()) {
      return null;
    }
    try {
      return new StringBuffer().append(dir.getCanonicalPath()).append(File.separatorChar).toString();
    }
    catch (IOException ioE) {
      return new StringBuffer().append(path).append("/").toString();
    }

  }

}
