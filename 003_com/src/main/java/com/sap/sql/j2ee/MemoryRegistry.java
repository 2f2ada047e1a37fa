package com.sap.sql.j2ee;

/**
 * Interface to be registered for shortage of
 * free memory notification callback.
 *
 * This Interface will be implemented by the
 * environment of the JVM (e.g. the J2EE Server).<br>
 * 
 * The implementation should trigger its
 * listeners when there is some kind
 * of free memory shortage.<br>
 */
public interface MemoryRegistry {

  /**
   * After this operation the listener will
   * receive memory shortage notifications.
   * 
   * @param listener the listener which wants to
   *                 receive memory shortage notifications.
   */
  public void addMemoryListener( MemoryListener listener );

  /**
   * Un-Registers a MemoryListener<br>
   * 
   * {@link #addMemoryListener(MemoryListener)} is paired by this operation.
   * The listener will not receive further memory shortage notifications.
   * 
   * @param listener the listener which wants to receive no further
   * shortage notifications 
   */
  public void removeMemoryListener( MemoryListener listener );

}
