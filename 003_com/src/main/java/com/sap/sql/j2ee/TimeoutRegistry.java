package com.sap.sql.j2ee;

/**
 * Interface to be registered for timeout notification callback.
 * This Interface will be implemented by the environment
 * of the JVM (e.g. the J2EE Server).
 * 
 * The interval may be longer as specified, but never shorter.
 **/

public interface TimeoutRegistry {

  /**
   * After this operation the listener 
   * will receive periodic timeout notifications. 
   *
   * @param listener the listener which want 
   *                 to receive timeout notifications
   * @param delay initial delay to start the timer in ms
   * @param interval interval between timeout 
   *                 notifications in ms
   */
  public void addTimeoutListener(TimeoutListener listener, long delay,
      long interval);

  /**
   * Removes a listener.
   * 
   * {@link #addTimeoutListener(TimeoutListener, long, long)}
   *  is paired by this operation.
   * The listener will not receive further timeout notifications.
   *
   * @param listener the listener which wants to 
   * receive no further timeout notifications
   */
  public void removeTimeoutListener(TimeoutListener listener);
}
