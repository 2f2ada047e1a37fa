package com.sap.sql.jdbc.jts;

/**
 * The boolean result is returned to the caller of the event. This interface does not define what
 * it means.
 */
public interface VmcCatalogRefreshEventListener {
  /**
   * Called when a catalog refresh event occurs.
   */
  boolean vmcCatalogRefreshEventOccurred();

}
