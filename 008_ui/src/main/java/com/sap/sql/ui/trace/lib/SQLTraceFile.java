/*
 * Wraps one SQL trace file. It reads the first and last <starttime> values as the time range the
 * file covers, and notes whether the tail holds "</log>". It also keeps a binary index next to the
 * file (the trace path plus ".idx") that maps each record id to the record's byte and line range.
 * A lookup by id first checks that the index is current and rebuilds it with mkIndex when it is
 * missing or older than the trace file. It then scans the index in getIndexData, and
 * getRawRecordUsingIndexImpl reads the record's bytes straight from the trace file.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.trace.api.SQLTrace;
import com.sap.tc.logging.Location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Date;

public class SQLTraceFile implements Serializable {
  static final long serialVersionUID = -2669752494098762496L;
  
  /**
   * One index entry. fromBytes is the offset where the <record> line starts and toBytes the offset
   * just past the </record> line and its delimiter; fromLine and toLine are the 1-based numbers of
   * those two lines.
   */
  public class IndexRow {
    public String id;
    public long   fromBytes;
    public long   toBytes;
    public int    fromLine;
    public int    toLine;
    
    public IndexRow(String id, long fromBytes, long toBytes, int fromLine, int toLine) {
      this.id        = id;
      this.fromBytes = fromBytes;
      this.toBytes   = toBytes;
      this.fromLine  = fromLine;
      this.toLine    = toLine;
    }
  }

  private static final String timeTag_s = "<starttime>";
  private static final String timeTag_e = "</starttime>";
  private static final String id_b      = "<id>";
  private static final String id_e      = "</id>";
  private static final String indexExt  = ".idx";
  
  private static Location TRACE = Location.getLocation(SQLTraceFile.class);
  /**
   * Being transient, file is null after deserialization until setFile is called, and checkIndex
   * and mkIndex then return false instead of touching the disk.
   */
  private transient File file;
  private String         idxFileName = null; 
  private Date from;
  private Date to;
  private boolean isClosed;
  /**
   * Bytes per line ending, 2 for CRLF and 1 otherwise; mkIndex adds it to every line's length, so
   * it must be set before an index is built.
   */
  private int lineDelimiterLength;

  public SQLTraceFile(File f) throws SQLTraceException {
    this.file = f;
    this.from = parseHead(); 
    this.to   = parseTail();
    // When both times are missing, FROM is the one reported.
    if (this.from == null || this.to == null) {
      String str = "TO";
      if (this.from == null) {
        str = "FROM";
      }
      throw new SQLTraceException(TRACE, "0060", new Object[] {str});
    }
    this.lineDelimiterLength = getLineDelimiterLenght(f);
    this.idxFileName         = new StringBuffer().append(file.getAbsolutePath()).append(indexExt).toString();
  }

  public File getFile() {
    return this.file;
  }

  /**
   * Recomputes everything the constructor derives from the file, but unlike the constructor it
   * does not reject a file whose times cannot be parsed, leaving from or to null.
   */
  public void setFile(File f) {
    this.file = f;
    this.from = parseHead(); 
    this.to   = parseTail();
    this.lineDelimiterLength = getLineDelimiterLenght(f);
    this.idxFileName         = new StringBuffer().append(file.getAbsolutePath()).append(indexExt).toString();
  }

  public Date getFrom() {
    return this.from;
  }

  public Date getTo() {
    return this.to;
  }

  public boolean isClosed() {
    return this.isClosed;
  }

  /**
   * Returns true exactly when the index file exists.
   */
  public boolean hasIndex() {
    File idxFile = new File(idxFileName);
    if (!idxFile.exists()) {
      return false;
    }
    return true;
  }

  public String getIndexFileName() {
    return this.idxFileName;
  }
  
  protected void refreshStatus() {
    this.from = parseHead(); 
    this.to   = parseTail();
    this.lineDelimiterLength = getLineDelimiterLenght(file);
    this.idxFileName         = new StringBuffer().append(file.getAbsolutePath()).append(indexExt).toString();
  }

  /**
   * Both bounds are inclusive: with from 1000 and to 2000, ts 2000 matches and 2001 does not.
   */
  protected boolean containsTs(long ts) {
    if (this.from.getTime() <= ts && ts <= this.to.getTime()) {
      return true;
    }
    return false;
  }

  protected int containsId(String id) {
    IndexRow idxData = this.getIndexData(id);
    if (idxData == null) {
      return -1;
    }
    return idxData.fromLine;
  }

  /**
   * The time range is checked first, so the index is only read or built for a file whose range
   * covers ts.
   */
  protected int contains(long ts, String id) {
    if (!this.containsTs(ts)) {
      return -1;
    }
    return this.containsId(id);
  }

  public String getRawRecordUsingIndex(String id) {
    if (id == null) {
      return null;
    }
    // While tracing is on, a file whose name starts with the current prefix has its index deleted,
    // so checkIndex fails and mkIndex rebuilds it from the file's present content.
    if (SQLTrace.isOn()) {
      if (file.getName().startsWith(SQLTrace.getLastPrefix())) {
        try {
          deleteIndex();
        }
        catch (Exception ex) {
          TRACE.catching(ex);
        }
      }
    }
    if (!checkIndex()) {
      if (!mkIndex()) {
        return null;
      }
    }
    return this.getRawRecordUsingIndexImpl(id);
  }
  
  protected boolean hasValidIndex() {
    return this.checkIndex();
  }
  
  /**
   * Returns the index file name when a current index exists or could be built; after a failed
   * build any partial index file is removed and null is returned.
   */
  protected String createIndex() {
    TRACE.pathT("Entering createIndex().");
    String res = null;
    if (this.checkIndex()) {
      res = idxFileName;
    }
    else {
     if (this.mkIndex()) {
       res = idxFileName; 
     }
     else {
        try {
          File idxF = new File(idxFileName);
          if (idxF.exists()) {
            idxF.delete();
          }
        }
        catch (Exception ex) {
          TRACE.catching(ex);
        }
     }
    }
    TRACE.pathT(new StringBuffer().append("Exiting createIndex() with ").append(res).append(".").toString());
    return res;
  }
  
  /**
   * Entries are scanned in file order and the first one with the requested id wins. An id that is
   * not in the index runs the scan into end of file; the EOFException path then closes and deletes
   * the index and returns null, so the next lookup rebuilds it.
   */
  public IndexRow getIndexData(String id) {
    if (!this.checkIndex()) {
      if (!this.mkIndex()) {
        return null;
      }
    }
    DataInputStream idx = null;
    try {
      idx = new DataInputStream(new BufferedInputStream(new FileInputStream(idxFileName)));
    }
    catch (FileNotFoundException ffe) {
      throw new BaseRuntimeException(ffe);
    }
    boolean found = false;
    try {
      String idRead = null;
      long   fromBytes;
      long   toBytes;
      int    fromLine;
      int    toLine;
      while (true) {
        idRead   = idx.readUTF();
        fromBytes = idx.readLong();
        toBytes   = idx.readLong();
        fromLine  = idx.readInt();
        toLine    = idx.readInt();
        if (idRead.equals(id)) {
          found = true;
        }
        else if (idRead != null && !idRead.equals(id)) {
          continue;
        }
        break;
      }
      idx.close();
      if (found) {
        return new IndexRow(id, fromBytes, toBytes, fromLine, toLine);
      }
      return null;
    }
    catch (EOFException eofE) {
      try {
        idx.close();
        this.deleteIndex();
      }
      catch (Exception ex) {
        TRACE.catching(ex);
      }
      TRACE.catching(eofE);
      return null;
    }
    catch (IOException ioE) {
      try {
        idx.close();
        this.deleteIndex();
      }
      catch (Exception ex) {
        TRACE.catching(ex);
      }
      throw new BaseRuntimeException(TRACE, ioE);
    }
  }


  /**
   * Takes the first trimmed line starting with <starttime>, drops the opening tag and as many
   * characters as the closing tag from the end, and parses the rest as epoch milliseconds; a
   * missing tag or any error gives null.
   */
  private Date parseHead() {
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        line = line.trim();
        if (line.startsWith(timeTag_s)) {
          line = line.substring(timeTag_s.length(), line.length() - timeTag_e.length());
          Long l = new Long(line);
          in.close();
          return new Date(l.longValue());
        }
      }
      in.close();
    }
    catch (Exception ex) {
      TRACE.catching(ex);
    }
    return null;
  }

  private Date parseTail() {
    // Only the last 10 KB are searched; a shorter file, say 4000 bytes, is read whole from offset
    // 0.
    int BYTES = 10 * 1024;
    int bytesToRead = BYTES;
    try {
      RandomAccessFile f = new RandomAccessFile(file, "r");
      long len = f.length();
      if (len < BYTES) {
        bytesToRead = (int)len;
      }
      f.seek(len - bytesToRead);
      byte[] ba = new byte[bytesToRead];
      f.readFully(ba);
      String line = new String(ba);
      if (line.indexOf("</log>") != -1) {
        this.isClosed = true;
      }
      // The last closing tag must come after the last opening tag; otherwise the end time is null.
      int pos1 = line.lastIndexOf(timeTag_s);
      int pos2 = line.lastIndexOf(timeTag_e);
      if (pos1 == -1 || pos2 == -1 || pos2 <= pos1) {
        f.close();
        return null;
      }
      line = line.substring(pos1 + timeTag_s.length(), pos2);
      Long l = new Long(line);
      f.close();
      return new Date(l.longValue());
    }
    catch (Exception ex) {
      TRACE.catching(ex);
    }
    return null;
  }

  private boolean checkIndex() {
    if (file == null) {
      return false;
    }
    File idxFile = new File(idxFileName);
    // The index counts as current only when it was modified no earlier than the trace file.
    if (!idxFile.exists() && !idxFile.canRead()) {
      return false;
    }
    long traceTs = file.lastModified();
    long idxTs   = idxFile.lastModified();
    if (idxTs < traceTs) {
      return false;
    }
    return true;
  }

  /**
   * Byte offsets are rebuilt from the encoded byte length of each line plus the delimiter length.
   * For example, a 10-byte line with CRLF advances off by
   * 12.
   */
  private boolean mkIndex() {
    TRACE.pathT("Entering mkIndex().");
    if (file == null) {
      TRACE.pathT("mkIndex: this.file is null. Returning false.");
      return false;
    }
    try {
      LineNumberReader in = new LineNumberReader(new FileReader(file));
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(idxFileName)));
      String line = in.readLine();
      long pos_b = 0;
      long off   = 0;
      int line_b = 0;
      int line_e = 0;
      StringBuffer sb  = null;
      while (line != null) {
        // getBytes encodes with the platform default charset, the same one FileReader decodes
        // with; off is the offset just past this line.
        long len = line.getBytes().length + this.lineDelimiterLength;
        off += len;
        line = line.trim();
        if (line.equalsIgnoreCase("<record>")) {
          // The record starts at the beginning of its tag line. If that line plus its delimiter is
          // 10 bytes and brings off to 310, pos_b is 300. getLineNumber then gives the 1-based
          // number of the line just read.
          pos_b  = off - len;
          line_b = in.getLineNumber();
        }
        else if (line.equalsIgnoreCase("</record>")) {
          long pos_e = off;
          line_e = in.getLineNumber();
          // The entry takes the id from the most recent <id> line; nothing is written before any
          // <id> has been seen.
          if (sb != null) {
            out.writeUTF(sb.toString());
            out.writeLong(pos_b);
            out.writeLong(pos_e);
            out.writeInt(line_b);
            out.writeInt(line_e);
          }
        }
        else if (line.startsWith(id_b) && line.endsWith(id_e)) {
          sb = new StringBuffer(line);
          sb.delete(0, id_b.length());
          sb.delete(sb.length() - id_e.length(), sb.length());
        }
        line = in.readLine();
      }
      out.close();
      in.close();
    }
    catch (FileNotFoundException fnfE) {
      // A missing trace file escapes as an unchecked exception, while other I/O errors make
      // mkIndex return false.
      throw new BaseRuntimeException(TRACE, fnfE);
    }
    catch (IOException ioe) {
      TRACE.catching(ioe);
      return false;
    }
    TRACE.pathT("Leaving mkIndex() returning \'true\'.");
    return true;
  }

  private String getRawRecordUsingIndexImpl(String id) {
    IndexRow idx = this.getIndexData(id);
    if (idx == null) {
      return null;
    }
    RandomAccessFile traceFile = null;
    try {
      traceFile = new RandomAccessFile(file, "r");
    }
    catch (FileNotFoundException e) {
      throw new BaseRuntimeException(e);
    }
    // The byte range is cast to int, and the bytes are decoded with the platform charset.
    int len = (int)(idx.toBytes - idx.fromBytes);
    byte[] b = new byte[len];
    try {
      traceFile.seek(idx.fromBytes);
      traceFile.readFully(b);
      traceFile.close();
    }
    catch (IOException ioe) {
      throw new BaseRuntimeException(ioe);
    }
    return new String(b);
  }

  /**
   * Treats the first line's character count as its byte count, skips that many bytes and inspects
   * the next two: "\r\n" gives 2, anything else gives 1. An empty file falls back to the platform
   * line separator length.
   */
  private int getLineDelimiterLenght(File f) {
    int len = System.getProperty("line.separator").length();
    try {
      //read header
      BufferedReader in1 = new BufferedReader(new FileReader(f));
      String s = in1.readLine();
      in1.close();
      if (s == null) {
        return len;
      }
      len = s.length();
      //reread it to find out how many bytes really
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
      in.skipBytes(len);
      int first  = in.read();
      int second = in.read();
      in.close();
      if (first == (int)'\r' && second == (int)'\n') {
        return 2;
      }
      return 1;
    }
    catch (FileNotFoundException fnf) {
      throw new BaseRuntimeException(fnf);
    }
    catch (IOException io) {
      TRACE.catching(io);
    }
    return len;
  }

  private void deleteIndex() throws Exception {
    File f = new File(idxFileName);
    f.delete();
  }

}
