package com.sap.sql.connect.pool;

import java.util.concurrent.Semaphore;

/**
 * A semaphore whose maximum number of permits can be adjusted.
 */
public class ResizableSemaphore extends Semaphore {


  private static final long serialVersionUID = 1L;
  volatile int maxSize;

	public ResizableSemaphore(int maxSize) {
		super(maxSize);
		this.maxSize = maxSize;
	}

	/*
	 * Synchronized so that the read-modify-write of the volatile maxSize is atomic.
	 */
	synchronized void adjustMaxSize(int newMaxSize) {
		int delta = (newMaxSize - maxSize);
		if (delta > 0) {
			release(delta);
		} else {
			reducePermits(-delta); //Reduces the available permits, can become negative
		}
		maxSize = newMaxSize;
	}

	@Override
	public void reducePermits(int permit) {
		super.reducePermits(permit);
	}

	public final String getInfo() {
		int queueLength = getQueueLength();
		int permits = availablePermits();
		String info = "";
		info += "maxSize=" + maxSize + ", ";
		info += "queueLength=" + queueLength + ", ";
		info += "availablePermits=" + permits;
		return info;
	}
}
