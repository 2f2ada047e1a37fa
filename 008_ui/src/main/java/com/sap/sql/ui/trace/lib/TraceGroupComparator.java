package com.sap.sql.ui.trace.lib;

import com.sap.tc.logging.Location;

import java.util.Comparator;

public class TraceGroupComparator implements Comparator{


  private static final String className = "com.sap.sql.ui.trace.lib.TraceGroupComparator";
  private static final Location TRACE = Location.getLocation(className);

  public TraceGroupComparator(){
  }


  /**
   * 1. compares the "traceFrom" from FileGroup.administrativeData,
   * newest first.
   * 2. if equal, compares the prefix from FileGroup; the compare result
   * is negated.
   * Returns 1 if the comparison fails.
   */
  public int compare( Object obj1, Object obj2 ) {

    long l1, l2;
    int res = 0;
    try {

      TRACE.debugT("In: "+obj1+"  "+obj2);

      FileGroup fg1, fg2;
      fg1 = (FileGroup)obj1;
      fg2 = (FileGroup)obj2;

      l1 = fg1.getAdministrativeData().getTraceFrom().getTime();
      l2 = fg2.getAdministrativeData().getTraceFrom().getTime();

      TRACE.debugT(""+l1+"  "+l2);

      if( l1 > l2 ) {
        res = -1;
      }
      if( l1 == l2 ) {
        // On equal timestamps the prefixes are sorted in descending order.
        return -fg1.getPrefix().compareTo(fg2.getPrefix());
      }
      if( l1 < l2 ) {
        res = 1;
      }
    }
    catch (Exception e) {
      TRACE.infoT(e.getMessage());
      TRACE.catching(e);
      return 1;
    }

    return res;
  }
}
