package com.sap.sql.jdbc.jts;

/**
 * The boolean result is returned to the caller of the event. This interface does not define what
 * it means.
 */
public interface VmcLifeCycleEventListener {
  /**
   * Called when pooling/unpooling is signaled.
   */
  boolean vmcPooledEventOccurred();
}
