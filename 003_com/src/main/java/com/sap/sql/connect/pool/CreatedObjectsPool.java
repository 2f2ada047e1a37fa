package com.sap.sql.connect.pool;

import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class CreatedObjectsPool<K, PR extends Props<K>, EE extends Exception> {
	private static final Location TRACE = Location.getLocation(CreatedObjectsPool.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	private final ResizableSemaphore creation;
	private final ConcurrentHashMap<K, AdminAction> createdObjects;

	private final ReentrantReadWriteLock readWriteLock;
	private final ReentrantReadWriteLock.ReadLock shareLock;
	private final ReentrantReadWriteLock.WriteLock exclusiveLock;

	private volatile int maxSize;
	private final Factory<K, PR, EE> factory;
	private final AdminAction initialAdminAction;

	CreatedObjectsPool(int maxSize, Factory<K, PR, EE> factory,
			AdminAction initialAdminAction) {
		if (factory == null) {
			throw new IllegalArgumentException("Factory is null");
		}
		if (maxSize < 0) {
			throw new IllegalArgumentException("maxSize is negative: " + maxSize);
		}
		this.maxSize = maxSize;

		this.factory = factory;
		createdObjects = new ConcurrentHashMap<K, AdminAction>();
		creation = new ResizableSemaphore(maxSize);
		readWriteLock = new ReentrantReadWriteLock();
		shareLock = readWriteLock.readLock();
		exclusiveLock = readWriteLock.writeLock();
		this.initialAdminAction = initialAdminAction;
	}

	final K create(final PR props) throws EE {
		if (TRACE.bePath()) {
			TRACE.entering("create(final PR props)", new Object[] { props });
		}
		K entity = null;
		// The read lock lets creates and destroys run together but keeps them out while the bulk
		// adjustAdminAction holds the write lock.
		shareLock.lock();
		try {
			// Never blocks; when no permit is left the method returns null instead of waiting.
			boolean allowCreation = creation.tryAcquire();
			if (allowCreation) {
				try {
					entity = factory.create(props);
					if (!props.match(entity)) { // check the consistency of Props
						throw new IllegalArgumentException("Props is inconsistent");
					}
					if (entity != null) {
						// putIfAbsent rejects an entity the map already holds, so the same key is
						// never counted against two permits.
						if (createdObjects.putIfAbsent(entity, initialAdminAction) != null) {
							final K duplicate = entity;
							entity = null;
							throw new IllegalStateException("Factory has returned an entity that already exists :" + duplicate);
						}
					}
				} finally {
					// Returns the permit on every path that leaves no registered entity: null from
					// the factory, a Props mismatch, a duplicate or a factory exception.
					if (entity == null) {
						// no entity was created by the Factory --> we are no longer going to create one
						creation.release();
					} else if (createdObjects.get(entity) == null) {
						// the entity we just created was not registered
						creation.release();
					}
				}
			}
		} finally {
			shareLock.unlock();
			if (TRACE.bePath()) {
				TRACE.exiting(entity);
			}
		}
		return entity;
	}

	final AdminAction destroy(final K entity) {
		if (TRACE.bePath()) {
			TRACE.entering("destroy(K entity)", new Object[] { entity });
		}
		AdminAction action = null;
		try {
			try {
				// The factory destroys first; the finally still removes the entry and frees its
				// permit if destroy throws.
				factory.destroy(entity);
			} finally {
				shareLock.lock();
				try {
					action = createdObjects.remove(entity);
					// Only a removal that found an entry releases a permit, so destroying an
					// unknown or already destroyed entity never adds capacity.
					if (action != null) {
						// the entity was already there and now gone --> one free place in the pool
						creation.release();
					}
				} finally {
					shareLock.unlock();
				}
			}
			return action;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(action);
			}
		}
	}

	final AdminAction getAdminAction(final K entity) {
		return createdObjects.get(entity);
	}

	/**
	 * Adjust administrative action for all pool entities to the action passed.
	 * @param action administrative action that overrides all entities current administrative actions.
	 * @return does the operation succeeded in overriding all entities administrative action
	 * @throws InterruptedException if interrupted while waiting for the lock
	 */
	final boolean adjustAdminAction(final AdminAction action) throws InterruptedException {
		boolean success = false;
		// Lock to prevent creation/destruction
		boolean getLock = exclusiveLock.tryLock(2000L, TimeUnit.MILLISECONDS);
		if (getLock) {
			try {
				// over all entities
				success = true;
				for (K entity : createdObjects.keySet()) {
					if (!adjustAdminAction(entity, action)) {
						success = false;
					}
				}
			} finally {
				exclusiveLock.unlock();
			}
		}
		return success;
	}

	/**
	 * Adjust administrative action for one entity to desired.
	 *
	 * @param entity object we want to administer
	 * @param action desired action
	 * @return true if the entity administrative action is/was lifted to this one
	 */
	final boolean adjustAdminAction(final K entity, final AdminAction action) {
		if (action == null || entity == null) {
			return false;
		}
		while (true) {
			final AdminAction oldAction = createdObjects.get(entity);
			// Severity may only rise or stay equal: a VALIDATE request on a DESTROY_GRACEFULLY
			// entity returns false and changes nothing.
			if (oldAction == null || action.getSeverity() < oldAction.getSeverity()) {
				return false;
			} else if (createdObjects.replace(entity, oldAction, action)) {
				//atomic thread safe update
				return true;
			}
		}
	}

	private final AdminAction initializeAdminAction(final K entity) {
		// replace only touches a key still present, so an entity destroyed meanwhile is not added
		// back.
		return createdObjects.replace(entity, initialAdminAction);
	}

	final boolean exceedsPoolLimit() {
		// there are more created objects than max allowed size
		return creation.availablePermits() < 0;
	}

	final K peek (final String id) {
		for (final Iterator<K> it = createdObjects.keySet().iterator(); it.hasNext();) {
			final K entity = it.next();
			// Linear scan matching by toString; returns the first hit, or null when nothing
			// matches.
			if (id.equals(entity.toString())) {
				return entity;
			}
		}
		return null;
	}

	final boolean contains(final K entity) {
		return createdObjects.get(entity) != null;
	}

	final int getSize() {
		return createdObjects.size();
	}

	final Map<AdminAction, Integer> getActionStatistics() {
		int total = 0;
		int no_action = 0;
		int validate = 0;
		int destroy_gracefully = 0;
		int destroy_immediately = 0;
		AdminAction adminAction;
		for (Iterator<AdminAction> it = createdObjects.values().iterator(); it.hasNext();) {
			adminAction = it.next();
			total++;
			// No default branch: a new constant would be counted in total but appear in no bucket.
			switch (adminAction) {
				case DESTROY_IMMEDIATELY:
					destroy_immediately++;
					break;
				case DESTROY_GRACEFULLY:
					destroy_gracefully++;
					break;
				case VALIDATE:
					validate++;
					break;
				case NO_ACTION:
					no_action++;
					break;
			}
		}
		Map<AdminAction, Integer> admMap = new HashMap<AdminAction, Integer>();
		admMap.put(AdminAction.DESTROY_IMMEDIATELY, destroy_immediately);
		admMap.put(AdminAction.DESTROY_GRACEFULLY, destroy_gracefully);
		admMap.put(AdminAction.VALIDATE, validate);
		admMap.put(AdminAction.NO_ACTION, no_action);
		return admMap;
	}

	/**
	 * Adjust the maximum size of the pool.
	 * @param newMaxSize New maximum size
	 * @return Number of entities that need to be destroyed because the
	 * pool size has been decreased.
	 */
	public final synchronized int adjustMaxSize(final int newMaxSize) {
		if (newMaxSize < 0) {
			throw new IllegalArgumentException("newMaxSize is negative: " + newMaxSize);
		}
		int avail;
		creation.adjustMaxSize(newMaxSize);
		maxSize = newMaxSize;
		// Example: 5 entities, max lowered to 3 leaves -2 permits, so 2 entities must be
		// destroyed.
		avail = creation.availablePermits(); //may return negative value, that means number of entities we have to destroy
		if (avail < 0) {
			return -avail;
		}
		return 0;
	}

	public int getMaxSize() {
		return maxSize;
	}

	final void setTimestamp(final K entity, final long timestamp) {
		factory.setTimestamp(entity, timestamp);
	}

	final long getTimestamp(final K entity) {
		return factory.getTimestamp(entity);
	}

	final void init(final K entity) throws EE {
		factory.init(entity);
		factory.setTimestamp(entity, System.currentTimeMillis());
	}

	final void cleanup(final K entity) throws EE {
		factory.cleanup(entity);
		factory.setTimestamp(entity, System.currentTimeMillis());
		// Applies initialAdminAction even when it is lower in severity than the current one,
		// unlike adjustAdminAction.
		initializeAdminAction(entity); // reset to the initial admin action
	}

	final boolean validate(final K entity) {
		return factory.validate(entity);
	}

	final Set<K> peekAll() {
		// Returns the live key view, so later creates and destroys show through it.
		return createdObjects.keySet();
	}

	final void interruptExecution() {
		for (Iterator<K> it = createdObjects.keySet().iterator(); it.hasNext(); ) {
			final K entity = it.next();
			factory.interruptExecution(entity);
		}
	}

	final void interruptExecution(final K entity) {
		factory.interruptExecution(entity);
	}

	final String getInfo() {
		final int size = createdObjects.size();
		final int queueLength = readWriteLock.getQueueLength();
		// Adds size and free permits; this should equal maxSize unless a create or destroy is in
		// progress.
		final int sizePlusPermits = size + creation.availablePermits();
		final String info = //
		new StringBuilder().append("maxSize=").append(this.maxSize).append(", ").//
				append("size + permits = ").append(sizePlusPermits).append(", ").//
				append("createdObjectsSize=").append(size).append(", ").//
				append("readWriteLockQueueLength=").append(queueLength).append(", ").//
				append("createdObjectsSemaphore: [").append(creation.getInfo()).append("]").//
				toString();
		return info;
	}

	final int availablePermits() {
		return creation.availablePermits();
	}
}
