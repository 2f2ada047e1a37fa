package com.sap.sql.j2ee;

/**
 * Listener to receive memory shortage event notification.
 * 
 * Notification is done in several levels from VERY_LOW to CRITICAL.
 * The levels are ordered by urgency, whereas CRITICAL means the
 * memory will end soon (OutOfMemoryError might be thrown next). 
 */
public interface MemoryListener {

  /** Indicates that the level is no longer reached */
  public final static int VERY_LOW = 0;
  /** Indicates that the level is no longer reached */
  public final static int LOW = 1;
  /** Indicates that the level is no longer reached */
  public final static int NORMAL = 2; 
  /** Indicates that the level is reached */
  public final static int HIGH = 3;
  /** Indicates that the level is reached */
  public final static int VERY_HIGH = 4;
  /** Indicates that the level is reached */
  public final static int CRITICAL = 5;

  /**
   * Event notification callback.
   * 
   * @param level indicates the level of memory usage 
   *              (as one of the constants VERY_LOW - CRITICAL).
   * @param free additional flag supplied with the notification
   */
  public void notify(int level, boolean free);
}
