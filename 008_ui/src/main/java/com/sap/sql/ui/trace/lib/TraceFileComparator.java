/*
 * Orders SQLTraceFile objects by ascending getFrom() value; other object types raise
 * ClassCastException.
 */
package com.sap.sql.ui.trace.lib;

import java.util.Comparator;

public class TraceFileComparator implements Comparator{


  public TraceFileComparator(){}

  public int compare( Object traceFileObj1, Object traceFileObj2 ) {

    return ((SQLTraceFile)traceFileObj1).getFrom().compareTo(((SQLTraceFile)traceFileObj2).getFrom());
  }
}
