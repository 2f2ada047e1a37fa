package com.sap.sql.j2ee;

/**
 * Interface to handle associated timeout events.
 */
public interface TimeoutListener{

  /**
   * Called at most once per interval; the registry may stretch the interval but never shorten it.
   */
  void timeout();
  
  boolean check();
}
