/*
 * Accepts directory entries named <base>.<n>.xml or .XML, where n parses as an Integer and base
 * either equals the SAT trace prefix or is the SQL trace prefix followed by text that parses as a
 * Long; when a prefix is given, the name must also start with it. A parse failure is caught,
 * traced, and rejects the name.
 */
package com.sap.sql.trace.impl;

import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for sql trace file names.
 */
class OnlySqlTraceFiles implements FilenameFilter {

  private static final Location TRACE          = Location.getLocation(OnlySqlTraceFiles.class.getName(),
                                                                      "opensqlkernel",
                                                                      "BC-JAS-PER-SQL");
  
  /**
   * Null, as set by the no-argument constructor, skips the prefix test.
   */
  private String prefix = null;
  
  OnlySqlTraceFiles() {
  }
  
  OnlySqlTraceFiles(String prefix) {
    this.prefix = prefix;
  }

  public boolean accept(File inDir, String fileName) {
    if(prefix != null) {
      if(!fileName.startsWith(prefix)) {
        return false;
      }
    }
    if((!fileName.endsWith(".xml")) && (!fileName.endsWith(".XML"))) {
      return false;
    }
    // Drops the four-character extension; the text after the last remaining dot is the file
    // number.
    String restName = fileName.substring(0 , fileName.length() - 4);
    int pos = restName.lastIndexOf(".");
    if(pos==-1) {
      return false;
    }
    try {
      String fnr = restName.substring(pos + 1 , restName.length());
      // throws if the file number is not numeric
      new Integer(fnr);
      restName = restName.substring(0, pos);
      
      if(restName.equals(SQLTraceImpl.getFilePrefix(SQLTraceImpl.TraceCase.SQL_TRACE_FOR_SAT))) {
        return true;
      }

      // Names with the plain SQL trace prefix need a numeric remainder, e.g. <prefix>42.3.xml
      // passes when 42 and 3 both parse.
      if(!restName.startsWith(SQLTraceImpl.getFilePrefix(SQLTraceImpl.TraceCase.SQL_TRACE))) {
        return false;
      }

      pos = SQLTraceImpl.getFilePrefix(SQLTraceImpl.TraceCase.SQL_TRACE).length();
      restName = restName.substring(pos, restName.length());
      // throws if the rest of the name is not numeric
      new Long (restName);
        
      return true;
    }
    catch(Exception e) {
    	// Number parse errors land here as well, so a non-numeric part rejects the file instead of
    	// failing the listing.
    	TRACE.catching(e);
      return false;
    }
  }

}
