package com.sap.sql.trace;

import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A filename filter, to filter the SAT Files.
 */
public class OnlySqlTraceFiles implements FilenameFilter {

  private final static Location TRACE = Location.getLocation(OnlySqlTraceFiles.class);

  /**
   * Prefix of SAT files
   */
  private String prefix = null;

  /**
   * Flag only: files with suffix 0 are needed for calculation,
   * all other are already included
   */
  private boolean onlyFile0 = false;

  /**
   * Construct a SQLTraceFilenameFilter without prefix.
   */
  public OnlySqlTraceFiles() {
  }

  /**
   * Construct a SQLTraceFilenameFilter with given prefix.
   * @param prefix SAT file prefix 
   */
  public OnlySqlTraceFiles(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Constructor
   * @param onlyFile0 if set, only files with suffix 0 are taken
   */
  public OnlySqlTraceFiles(boolean onlyFile0) {
    this.onlyFile0 = onlyFile0;
  }

  /**
   * Accept a sql trace file.
   * 
   * A SQL trace file is of type "xxx.zzz.xml", where "xxx" must be a long value or the SAT prefix,
   * "zzz" must be an integer value.
   * 
   * @param inDir parent directory reference (not used)
   * @param fileName sql trace file name 
   * @see java.io.FilenameFilter#accept(File, String)
   */
  public boolean accept(File inDir, String fileName) {
    // With a prefix set, only names starting with it pass; without one, any name of the right
    // shape passes.
    if (prefix != null && !fileName.startsWith(prefix)) {
      return false;
    }
    // Only all-lowercase or all-uppercase extensions match; mixed case such as ".Xml" is rejected.
    if (!fileName.endsWith(".xml") && !fileName.endsWith(".XML")) {
      return false;
    }
    // Strips the four characters of the ".xml" extension; "123.4.xml" leaves "123.4".
    String restName = fileName.substring(0, fileName.length() - 4);
    int pos = restName.lastIndexOf(".");
    if (pos == -1) {
      return false;
    }
    try {
      String fnr = restName.substring(pos + 1, restName.length());
      // A suffix that is not an integer throws and is rejected in the catch block.
      Integer nr = new Integer(fnr);
      if (this.onlyFile0 && nr.intValue() != 0) {
        return false;
      }
      restName = restName.substring(0, pos);
      // The SAT prefix is accepted as the file stem even though it is not numeric.
      if (restName.equals(SQLTrace.getSATPrefix())) {
        return true;
      }
      // Used only as a check that the stem parses as a long; the value is discarded.
      new Long(restName);
    } catch (Exception e) {
      // Parse failures are the normal way to reject a name, so they are traced but not rethrown.
      TRACE.catching(e);
      return false;
    }
    return true;
  } // accept
} // OnlySqlTraceFiles
