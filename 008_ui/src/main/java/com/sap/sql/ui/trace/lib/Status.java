/*
 * Serializable holder for trace settings: whether tracing is on, the current prefix, stack trace
 * capture, a method pattern and a threshold. isOn is fixed at construction, while the other values
 * also have setters.
 */
package com.sap.sql.ui.trace.lib;

import java.io.Serializable;

public class Status implements Serializable {

  static final long serialVersionUID = 2542787030358534561L;

  private boolean isOn;
  private String currentPrefix = null;
  private boolean isStackTrace = false;
  private String methodPattern = null;
  /**
   * Fields not passed to a constructor keep these defaults: no prefix, no stack trace, a null
   * pattern and threshold 0.
   */
  private int threshold = 0;


  public Status( boolean isOn ) {
    this.isOn = isOn;
  }

  public Status( boolean isOn, String prefix ) {
    this.isOn = isOn;
    this.currentPrefix = prefix;
  }

  public Status( boolean isOn, String prefix,
                 boolean isStacktrace, String methodPattern, int threshold ) {

    this.isOn = isOn;
    this.currentPrefix = prefix;

    this.isStackTrace = isStacktrace;
    this.methodPattern = methodPattern;
    this.threshold = threshold;
  }


  public String getCurrentPrefix() {
    return currentPrefix;
  }

  public boolean isOn() {
    return isOn;
  }

  public void setCurrentPrefix( String prefix ) {
    currentPrefix = prefix;
  }

  public boolean isStackTrace() {
    return isStackTrace;
  }

  public String getMethodPattern() {
    // A null pattern is reported as "", so callers never receive null from this getter.
    return (methodPattern == null ? "" : methodPattern );
  }


  public void setStackTrace( boolean b ) {
    isStackTrace = b;
  }

  public void setMethodPattern( String mPat ) {
    methodPattern = mPat;
  }

  public int getThreshold() {
    return threshold;
  }

  public void setThreshold( int i ) {
    threshold = i;
  }

}
