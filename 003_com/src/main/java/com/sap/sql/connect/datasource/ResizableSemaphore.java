package com.sap.sql.connect.datasource;

import java.util.concurrent.Semaphore;

/**
 * <p>A counting semaphore that supports dynamic resizing.
 * It is specialized version of {@link java.util.concurrent.Semaphore}.</p>
 * 
 * <p>In {@link java.util.concurrent.Semaphore} the maximum number of permits cannot be
 * changed dynamically.</p>
 * 
 *
 */
public class ResizableSemaphore extends Semaphore {

  private static final long serialVersionUID = 1L;

  /**
   * Volatile so readers see the current maximum without locking; updates go through the
   * synchronized adjustMaxSize.
   */
  volatile int maxSize;

  public ResizableSemaphore(int maxSize) {
    super(maxSize);
    this.maxSize = maxSize;
  }

  /**
   * Applies only the difference, so permits already held stay valid. For example going from 10 to
   * 7 removes 3 permits; available permits may turn negative until holders release.
   */
  synchronized void adjustMaxSize(int newMaxSize) {
    // Calculate the difference between the current and new maxSize
    int delta = newMaxSize - this.maxSize;

    if (delta > 0) {
      // If the new maxSize is bigger - increase the number of permits by the 'delta'
      this.release(delta);        
    } else {
      // Otherwise - reduce the number of permits by the 'delta'
      this.reducePermits(-delta);
    }
    this.maxSize = newMaxSize;
  }
  
  /**
   * Widened from protected to public so package code outside the subclass can shrink the permit
   * count.
   */
  @Override
  public void reducePermits(int permit) {
    super.reducePermits(permit);
  }
}
