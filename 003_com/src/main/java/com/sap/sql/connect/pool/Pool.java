package com.sap.sql.connect.pool;

import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.common.CommonConnectionImpl;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.pool.ConnectionPoolInternalListener;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Generic pool of entities: avail gates how many may be handed out, idle holds entities ready for
 * reuse and createdObjects tracks every created entity up to maxSize.
 */
public class Pool<K extends ConnectionPoolInternalListener, PR extends Props<K>, EE extends Exception>  {
	private static final Location TRACE = Location.getLocation(Pool.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");


	public enum State {
		ABSENT, IDLE, BUSY
	}



	/**
	 * Whether the driver connection is notified on get and release. Read from the general configuration properties
	 * when the pool is started.
	 */
	private boolean notifyDriverConnection = false;


	private static final State IDLE_VALUE = State.IDLE;
	/**
	 * When this general property is set, get and release notify the entity and get replaces an
	 * idle entity whose underlying connection is destroyed.
	 */
	private static final String NOTIFY_DRIVER_CONN = "com.sap.sql.connection.rac.transparent.failover";
	/**
	 * the available permits are the idlePermits and the creationPermits
	 */
	private final ResizableSemaphore avail;
	/**
	 * The idle entities. The size of this map is idleSize.
	 */
	private final Map<K, State> idle;

	/**
	 * The created entities, bounded by maxSize.
	 */
	private final CreatedObjectsPool<K, PR, EE> createdObjects;

	private volatile long idleTimeout;
	private volatile long period;
	private volatile ExecutorService executor;
	private final PR defaultProps;
	private ScheduledExecutorService timer;
	private ScheduledFuture<?> timerHandler;
	private ScheduledFuture<?> poolReconfigurationTimerHandler;
	

	/**
	 * Constructs a new instance of this class given the maxSize of the pool, the connection factory and a defaultProps
	 * object allowing to create connections without providing a Props object as argument to the get() method
	 * 
	 * @param maxSize
	 * @param fab
	 */
	public Pool(int maxSize, Factory<K, PR, EE> fab, PR defaultProps, boolean disablePool) {
		// Concurrent map, so getAnyIdle can iterate while other threads remove entries; remove
		// returning non-null decides which thread owns an entity.
		idle = new ConcurrentHashMap<K, State>();
		avail = new ResizableSemaphore(maxSize);
		this.defaultProps = defaultProps;
		AdminAction initialAdminAction;
		if(disablePool) {
			// A disabled pool starts with DESTROY_GRACEFULLY as its action, so released entities
			// are destroyed rather than kept idle.
			initialAdminAction = AdminAction.DESTROY_GRACEFULLY;
		} else {
			initialAdminAction = AdminAction.NO_ACTION;
		}
		createdObjects = new CreatedObjectsPool<K, PR, EE>(maxSize, fab, initialAdminAction);
	}

	public synchronized int start(int initialSize, long connIdleTimeout, long cleanupIntervall, int threadPoolSize) throws EE {
		if (TRACE.bePath()) {
			TRACE.entering("start(int initialSize, long connIdleTimeout, long cleanupIntervall, int threadPoolSize)", new Object[] {initialSize, connIdleTimeout, cleanupIntervall, threadPoolSize});
		}
		/* Notification of the driver connection is only switched when the property is configured */
		Properties props = ConfigurationStore.getGeneralProperties();
		String property = props.getProperty(NOTIFY_DRIVER_CONN);
		// Without the property the flag keeps its previous value, false on the first start.
		if(property != null) {
			notifyDriverConnection = Boolean.parseBoolean(property);
		}
		int createdEntities = 0;
		try {
			// With a thread pool size of 0 or less no executor exists and releaseAsync runs the
			// release on the calling thread.
			if (threadPoolSize > 0) {
				ExecutorService e = Executors.newFixedThreadPool(threadPoolSize);
				executor = e;
			}
			setIdleTimeout(connIdleTimeout, cleanupIntervall);
			// Runs after the timer is set up; the initial entities are taken with a zero timeout
			// and released at once so they end up idle.
			createdEntities = createIdleEntities(initialSize);
			return createdEntities;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(createdEntities);
			}
		}
	}
	/**
	 * Start or reset the idleTimeout
	 * @param connTimeout the idle timeout
	 */
	public synchronized void setIdleTimeout(long connTimeout, long cleanupInterval) {
		idleTimeout = connTimeout;
		period = cleanupInterval;
		// A cleanup interval of 0 or less only stores the values; a timer already running keeps
		// its old schedule.
		if (cleanupInterval > 0) {
			if (timer == null) {
				timer = Executors.newScheduledThreadPool(1);
			}
			startOrRestartTimer();
		}
	}

	/**
	 * Shutdown the Pool. Shutdown the underlying executor and stop the timer.
	 * 
	 * No new connection can be acquired by calling this method. However, already granted connections can be returned
	 * 
	 */
	public synchronized void shutdown() {
		if (TRACE.bePath()) {
			TRACE.entering("shutdown()");
		}
		// Shrinking to 0 leaves no permits, so get fails from now on while release still returns
		// entities.
		adjustMaxSize(0);
		if (executor != null) {
			executor.shutdown();
		}
		if (timer != null) {
			timer.shutdown();
		}
		if (TRACE.bePath()) {
			TRACE.exiting();
		}
	}

	/**
	 * Shutdown imediately. Try to stop all actively executing methods
	 */
	public synchronized void shutdownNow() {
		if (TRACE.bePath()) {
			TRACE.entering("shutdownNow()");
		}
		adjustMaxSize(0);
		if (executor != null) {
			executor.shutdownNow();
		}
		if (timer != null) {
			timer.shutdownNow();
		}
		if (TRACE.bePath()) {
			TRACE.exiting();
		}
	}


	/**
	 * Adjust the maxSize, start or reset the assoziated timer accordingly.
	 * 
	 * @param newMaxSize
	 */
	public synchronized void adjustMaxSize(int newMaxSize) {
		if (TRACE.bePath()) {
			TRACE.entering("adjustMaxSize(int newMaxSize", new Object[] {newMaxSize});
		}
		// excessNumber is how many created entities exceed the new limit; that many idle ones are
		// taken so they can be released and destroyed.
		int excessNumber = createdObjects.adjustMaxSize(newMaxSize);
		Collection<K> idleObjects = new ArrayList<>();
		for (int i = 0; i < excessNumber; i++) {
			K e = getIdleNoInit(null, null, false);
			if(e != null){
				//e is null if no idle entity could be taken
				idleObjects.add(e);
			}
		}
		// Permits are resized after the idle entities are taken, otherwise tryAcquire in
		// getIdleNoInit could already fail on the reduced count.
		avail.adjustMaxSize(newMaxSize);
		
		for(K e : idleObjects){
			// createdObjects is already over its limit, so release destroys each of these
			// entities.
			release(e);
		}

		// Permits at or below 0 mean busy entities still exceed the new size; the reduction timer
		// destroys them once they become idle.
		if (avail.availablePermits() <= 0) {
			if (TRACE.beInfo())
				TRACE.infoT("adjustMaxSize(): newMaxSize: " + newMaxSize, " availablePermits: " + avail.availablePermits());
			startOrRestartTimerForPoolSizeReduction();
		}
		if (TRACE.bePath()) {
			TRACE.exiting();
		}
	}

	private synchronized void startOrRestartTimer() {
		long initialDelay = period;
		if (timerHandler != null) {
			// cancel(false) lets a running cleanup pass finish; only future runs are dropped.
			timerHandler.cancel(false);
			timerHandler = null;
		}
		if (period > 0 && timer != null) {
			Runnable timerTask = new Runnable() {
				public void run() {
					destroyIdlesExceedingTimeout();
				}
			};
			// The first run waits one period, so an idle timeout change takes effect no earlier
			// than that.
			timerHandler = timer.scheduleAtFixedRate(timerTask, initialDelay, period, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Runs on the timer thread; each entity is taken from idle again before destroying, so one
	 * taken by get in the meantime is skipped.
	 */
	void destroyIdlesExceedingTimeout() {
		Collection<K> idleObjects = peekIdleTimeout(idleTimeout);
		getAndReleaseIdles(idleObjects, AdminAction.DESTROY_GRACEFULLY);
	}
	
	/**
	 * Destroy idle objects if maxSize was reduced and there are not enough permits to fulfill the condition 
	 * availablePermits + idleSize = maxSize. Called when the pool size is reduced, but connections are still 
	 * in use.
	 */
	private synchronized void startOrRestartTimerForPoolSizeReduction() {
		if (timer == null) {
			return;
		}
		long initialDelay = 0;
		long execution_period = 1;
		// Only one reduction timer runs at a time; it cancels itself once the pool limit is met.
		if(poolReconfigurationTimerHandler != null) {
			return;
		}
		Runnable timerTask = new Runnable() {
			public void run() {
				destroyIdlesExceedingPoolSize();
			}
		};
		// Runs every second from now until exceedsPoolLimit becomes false.
		poolReconfigurationTimerHandler = timer.scheduleAtFixedRate(timerTask, initialDelay, execution_period, TimeUnit.SECONDS);
	}
	
	private final void destroyIdlesExceedingPoolSize() {
		
		if(createdObjects.exceedsPoolLimit()) {
			// availablePermits of createdObjects is negative when over the limit; for example -3
			// gives an overflow of 3 idle entities to destroy.
			int overflow = Math.abs(-createdObjects.availablePermits());
			Collection<K> idleObjects = peekIdle(overflow);
			Iterator<K> iterator = idleObjects.iterator();
			
			while(iterator.hasNext()) {
				K entity = iterator.next();
				// Force takes the entity even without a free permit, because permits are negative
				// while the pool is over its limit.
				if (getIdleForce(entity)) {
					releaseAsync(entity);
				} else {
					/* might happen, that the entity is not returned in the pool any more, but meanwhile was destroyed by another thread
					 * cf. method release;
					 */
				}
			}		
		} else {
			/* pool limit is satisfied, timer can be stopped */
			synchronized (this) {
				if(poolReconfigurationTimerHandler != null) {
					poolReconfigurationTimerHandler.cancel(false);
					poolReconfigurationTimerHandler = null;
				}
			}
		}
	}
	
	private void getAndReleaseIdles(Collection<K> idleObjects, AdminAction action) {
		Iterator<K> iterator = idleObjects.iterator();
		while (iterator.hasNext()) {
			K entity = iterator.next();
			// getIdle acquires a permit and removes the entity from idle; it fails if a get took
			// the entity first.
			if (getIdle(entity)) {
				if (TRACE.beDebug()) {
					TRACE.debugT("getAndReleaseIdles() releases: " + entity + " with action: " + action);
				}
				/* Connection was still idle, it can be destroyed */
				if (action != null) {
					createdObjects.adjustAdminAction(entity, action);
				}
				releaseAsync(entity);
			} else {
				/* Connection was taken from idle meanwhile. Nothing to do */
			}
		}
	}

	public void releaseAsync(final K entity) {
		if (TRACE.bePath()) {
			TRACE.entering("releaseAsync(K entity)", new Object[] {entity});
		}
		// Marks the logical connection before the release runs so it can see an asynchronous
		// destroy is in progress.
		if(entity instanceof CommonPooledConnection) {
			CommonConnectionImpl logicalConn = ((CommonPooledConnection)entity).getLogicalConn();
			if(logicalConn != null) {
				logicalConn.setIsAsyncDestroyInAction(true);
			}
		}
		try {
			Runnable task = new Runnable() {
				public void run() {
					release(entity);
				}
			};
			Future<?> f = null;
			try {
				if (executor != null) {
					f = executor.submit(task);
				}
			} catch (Throwable e) {
				if (TRACE.beWarning()) {
					TRACE.warningT("releaseAsync(K entity) failed for entity: " + entity);
				}
			} finally {
				// No executor, a rejected submit or any failure falls back to a synchronous
				// release, so the entity is never left without release.
				if (f == null) {
					task.run(); // called as last instruction
				}
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * A null admin action means the entity is not known to createdObjects, so nothing is done and
	 * no permit is returned.
	 */
	public void release(K entity) {
		if (TRACE.bePath()) {
			TRACE.entering("release(K entity)", new Object[] {entity});
		}
		try {
			AdminAction action = createdObjects.getAdminAction(entity);
			if (action != null) {
				boolean destroy = false;
				boolean alreadyDestroyedBefore = false;
				switch (action) {
					case DESTROY_GRACEFULLY: 
						destroy = true;
						break;
					case DESTROY_IMMEDIATELY:
						destroy = true;
						break;
					case VALIDATE:
						destroy = !createdObjects.validate(entity);
						break;
					/*
					 * Other actions leave destroy unchanged
					 */
					default:
				}
				// While over the limit every returned entity is destroyed, whatever its action.
				if (createdObjects.exceedsPoolLimit()) {
					destroy = true;
				}
				if (!destroy)
					try {
						createdObjects.cleanup(entity);
					} catch (Exception exc) {
						TRACE.traceThrowableT(500, "Pool.release(), Connection cannot be cleaned up and will be destroyed. Connection: " +  entity, exc);
						destroy = true;
						// A cleanup failure sets VALIDATE on every entity so the others are
						// checked as they come back.
						setAndExecuteAdminAction(AdminAction.VALIDATE);
					}

				if(notifyDriverConnection) {
					entity.notifyReleaseConnection();
				}
				
				boolean alreadyInIdleList = false;
				if (destroy) {
					Object state = createdObjects.destroy(entity);
					if (state == null) {
						alreadyDestroyedBefore = true;
					}
					state = idle.remove(entity);
					if (state != null) {
						// An entity destroyed while idle had its permit counted among the
						// available ones; removing that permit keeps the permit count and idle
						// size consistent.
						avail.reducePermits(1);
					} else {
						/*
						 * Connection was not in idle, e.g. because it was removed from idle during get or by the cleanup thread
						 */
					}
				} else {
					// put returning non-null means this is a second release of an idle entity.
					Object state = idle.put(entity, IDLE_VALUE);
					if (state != null) {
						/*
						 * The entity was already idle. The check prevents releasing the permit twice
						 */
						alreadyInIdleList = true;
					}
				}
				// A permit is returned only once per entity: not for one destroyed earlier, and
				// not for one already idle.
				if (!alreadyDestroyedBefore && !alreadyInIdleList) {
					avail.release();
				}
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	private int createIdleEntities(int createIdle) throws EE {
		if (createIdle < 0)
			throw new IllegalArgumentException("createIdle must be larger or equal 0");
		// Initial entities are created through get with defaultProps, so those props must exist.
		if (createIdle > 0 && defaultProps == null)
			throw new IllegalArgumentException("createIdle must be 0 if  defaultProps is null");
		Collection<K> list = new ArrayList<>(createIdle);
		try {
			for (int i = 0; i < createIdle; i++) {
				// A zero timeout fails at once without permits, so fewer entities than requested
				// may be created.
				K ini = get(0, TimeUnit.MILLISECONDS);
				if (ini != null) {
					list.add(ini);
				}
			}
		} catch (InterruptedException e) {
			if (TRACE.beDebug()) {
				TRACE.traceThrowableT(100, e.getMessage(), e);
			}
			// Restore the interrupted status 
			Thread.currentThread().interrupt();
			return idleSize();
		} finally {
			// Releasing in finally returns the permits even when creating an entity fails.
			for (K key : list) {
				release(key);
			}
		}
		return idleSize();
	}
	
	public final K get(long timeout, TimeUnit unit) throws InterruptedException, EE {
		return get(defaultProps, timeout, unit);
	}

	/**
	 * Acquire a permit from instance creation semaphore bounded by the timeout. If a permit was returned at this point
	 * the caller has a "valid" entity. In case no idleEntity is available, it will end up into a bottleneck and
	 * invocations will be delayed because of contention for locks in the Concurrent*Collections. However,
	 * totalInvocations are bounded by maxSize.
	 */
	public final K get(final PR props, final long timeout, final TimeUnit unit) throws InterruptedException, EE {
		if (TRACE.bePath()) {
			TRACE.entering("get(final PR props, final long timeout, final TimeUnit unit)", new Object[] {props, timeout});
		}
		K key = null;
		try {
			boolean allowAquisition;
			// A timeout of 0 uses the untimed tryAcquire, which does not wait at all.
			if (timeout == 0)
				allowAquisition = avail.tryAcquire();
			else
				allowAquisition = avail.tryAcquire(timeout, unit);
			if (allowAquisition) {
				boolean success = false;
				try {
					do {
						// Prefer an idle entity matching props, then create a new one; with no
						// room left, destroy a non-matching idle entity and create in its place.
						key = getAnyIdle(props, true);
						if (key == null)
							key = createdObjects.create(props);
						else if (notifyDriverConnection && (key.isConnectionUnderneathDestroyed() == true)) {
							createdObjects.destroy(key);
							key = createdObjects.create(props);
						}
						if (key == null) {
							key = getAnyIdle(props, false);
							if (key != null) {
								createdObjects.destroy(key);
								key = createdObjects.create(props);
							}
						}
						if (key != null) {
							createdObjects.init(key);
							success = true;
							if (notifyDriverConnection == true) {
								key.notifyGetConnection();
							}
							return key;
						}
					} while (!idle.isEmpty());
				} finally {
					// On any failure or exception the permit goes back and a partly made entity is
					// destroyed.
					if (!success) {
						// give back the permit and drop a half-initialized entity
						avail.release();
						if (key != null) {
							createdObjects.destroy(key);
							key = null;
						}
					} else {
						if (idle.get(key) != null && TRACE.beError()) {
							TRACE.errorT("get() does not remove the key from the idle list: " + key);
						}
						if (!createdObjects.contains(key) && TRACE.beError()) {
							TRACE.errorT("get() returns a key that does not exist in createdObjects: " + key);
						}
					}
				}
			}
			return key;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(key);
			}
		}
	}

	/**
	 * 
	 * @param condition if true, an idle entity matching props is taken, otherwise one not matching props
	 */
	private K getAnyIdle(PR props, boolean condition) {
		Iterator<K> it = idle.keySet().iterator();
		while (it.hasNext()) {
			K idleKey = it.next();
			// Null props match any entity; condition false selects entities that do not match.
			if (props == null || condition == props.match(idleKey)) {
				// Only the thread whose remove returns non-null owns the entity.
				State value = idle.remove(idleKey);
				if (value != null) {
					return idleKey;
				}
				/*
				 * Another thread has removed the entity from idle meanwhile.
				 */
				if (TRACE.beDebug()) {
					TRACE.debugT("Entity " + idleKey + " was meanwhile taken from idle by other thread. " + this.getInfo());
				}
			} else {
				continue;
			}
		}
		return null;
	}

	boolean getIdle(K key) {
		return null != getIdleNoInit(key, null, false);
	}

	/**
	 * Force version: takes the entity even when no permit is free, leaving permits negative until
	 * release.
	 */
	private final boolean getIdleForce(K key) {
		return null != getIdleNoInit(key, null, true);
	}

	/**
	 * Most efficient getIdle - avoids creation of K
	 * 
	 * @param idleKey
	 * @param props
	 * @param force
	 * @return the entity taken from idle, or null
	 */
	private final K getIdleNoInit(K idleKey, PR props, boolean force) {
		K entity = null;
		boolean allowAquisition;
		if (force) {
			// Forcing reduces permits instead of waiting, so it never blocks and may go below 0.
			avail.reducePermits(1);
			allowAquisition = true;
		} else {
			allowAquisition = avail.tryAcquire();
		}
		if (allowAquisition) {
			try {
				if (idleKey == null) {
					entity = getAnyIdle(props, true);
				} else if (idle.remove(idleKey) != null) {
					entity = idleKey;
				} else {
					if (force) {
						if (TRACE.beError()) {
							TRACE.traceThrowableT(500, "Entity is still not returned into the pool or another thread has already taken the entity.\n"
									+ "However we will proceed with destroy, Entity: " + idleKey + ", Info: " + this.getInfo(), new Exception(
									"Call stack:"));
						}
					} else
					/*
					 * Another thread has taken the entity from idle meanwhile.
					 */
					if (TRACE.beDebug()) {
						TRACE.debugT("Another thread has taken the entity, Entity: " + idleKey + ", Info: " + this.getInfo());
					}
				}
			} finally {
				if (entity == null) {
					// The permit goes back only when no entity was taken, including the forced
					// case, which then nets to no change.
					avail.release();
				}
			}
		}
		return entity;
	}

	public State getState(K entity) {
		if (createdObjects.contains(entity)) {
			if (idle.get(entity) != null) {
				return State.IDLE;
			}
			return State.BUSY;
		} else {
			if (idle.get(entity) != null) {
				// Every idle entity must also be in createdObjects; breaking this is reported as
				// an error.
				throw new IllegalStateException("Object in idle list, but not in createdObjects: " + entity);
			}
			return State.ABSENT;
		}
	}

	Collection<K> peekIdleTimeout(long maxIdleTime) {
		Collection<K> collection = new ArrayList<K>(idleSize());
		// Entities whose timestamp is before now minus maxIdleTime are selected, for example now
		// 10000 and timeout 3000 select timestamps below 7000.
		long timestamp = System.currentTimeMillis() - maxIdleTime;
		Iterator<K> iterator = idle.keySet().iterator();
		while (iterator.hasNext()) {
			K key = iterator.next();
			if (key != null){
				if (createdObjects.getTimestamp(key) < timestamp) {
					collection.add(key);
				}
			}
		}
		return collection;
	}
	
	/**
	 * Returns at most number idle entities without taking them; callers must still take each one
	 * before releasing.
	 */
	Collection<K> peekIdle(int number) {
		int counter = number;
		Collection<K> collection = new ArrayList<K>(idleSize());
		Iterator<K> iterator = idle.keySet().iterator();
		while (iterator.hasNext()) {
			K key = iterator.next();
			if (key != null){
				counter--;
				if (counter >= 0) {
					collection.add(key);
				} else {
					break;
				}
			}
		}
		return collection;
	}

	/**
	 * 
	 * @return The number of idle entities
	 */
	public int idleSize() {
		return idle.size();
	}

	/**
	 * Diagnostic method
	 * 
	 * @return The total number of entities including the idle
	 */
	public int totalSize() {
		return createdObjects.getSize();
	}

	public K peekEntity(String id) {
		if (id == null)
			return null;
		return createdObjects.peek(id);
	}

	public Set<K> peekAll() {
		return createdObjects.peekAll();
	}

	public int getQueueLength() {
		return avail.getQueueLength();
	}

	public int availablePermits() {
		return avail.availablePermits();
	}

	public Map<AdminAction, Integer> getActionStatistics() {
		return createdObjects.getActionStatistics();
	}

	/*
	 * Administrator interface methods. Might be called by an administrator.
	 */

	/**
	 * Sets the admin action of an entity and executes it. For DESTROY_IMMEDIATELY the execution of the entity is
	 * interrupted. In case the entity is idle, it is released asynchronously.
	 * 
	 * @param entity
	 *            The entity the action is applied to
	 */
	public synchronized boolean setAndExecuteAdminAction(K entity, AdminAction action) {
		if (TRACE.bePath()) {
			TRACE.entering("setAndExecuteAdminAction(K entity,AdminAction action)", new Object[] {entity, action});
		}
		boolean success = false;
		try {
			if (entity == null) {
				return success;
			}
			success = createdObjects.adjustAdminAction(entity, action);
			if (success) {
				switch (action) {
					case DESTROY_IMMEDIATELY:
						createdObjects.interruptExecution(entity);
						// The entity may be busy; the forced take can fail and releaseAsync
						// destroys it anyway.
						getIdleForce(entity);
						releaseAsync(entity);
						break;
					default:
						if (getIdleForce(entity)) {
							releaseAsync(entity);
						} else {
							if (TRACE.beDebug()) {
								TRACE.debugT("Entity " + entity + " cannot be released as not found in idle");
							}
						}
				}
			}
			return success;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
	}

	public synchronized boolean setAndExecuteAdminAction(AdminAction action) {
		if (TRACE.bePath()) {
			TRACE.entering("setAndExecuteAdminAction(AdminAction action)", new Object[] {action});
		}
		boolean success = false;
		try {
			if (action == null) {
				return success;
			}
			try {
				success = createdObjects.adjustAdminAction(action);
			} catch (InterruptedException e) {
				// Restore the interrupted status
				Thread.currentThread().interrupt();
				success = false;
			}
			// Runs even when adjusting the action failed or was interrupted.
			switch (action) {
				case DESTROY_IMMEDIATELY:
					ExtendedPooledConnection pooledConn = null;

					createdObjects.interruptExecution();
					for (K moriturus : createdObjects.peekAll()) {
						// Every created entity is destroyed, busy ones included; their handles are
						// closed so the holders see an admin close.
						getIdleForce(moriturus);
						if (!(moriturus instanceof ExtendedPooledConnection)) {
							TRACE.logT(500, "Pool.setAndExecuteAdminAction(), Expected ExtendedPooledConnection, but found: " + moriturus);
						} else {
							pooledConn = (ExtendedPooledConnection) moriturus;
							pooledConn.setHandleState(ResourceHandle.HandleState.CLOSED_ADMIN_ACTION);
						}
						releaseAsync(moriturus);
					}
					break;
				default:
					// Other actions are applied to idle entities only; busy ones get theirs when
					// they are released.
					Collection<K> idleObjects = peekIdle(Integer.MAX_VALUE);
					getAndReleaseIdles(idleObjects, null);
					break;
			}
			return success;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
	}

	public int getMaxSize() {
		return createdObjects.getMaxSize();
	}

	public final AdminAction getAdminAction(K entity){
		return createdObjects.getAdminAction(entity); 
	}
	
	public String getInfo() {
		int idleSize = idleSize();
		// With consistent counts this sum equals the number of permits avail can hand out.
		int idlePlusCreationPermits = idleSize + createdObjects.availablePermits();
		String info = "";
		info += "Pool: ";
		info += "maxSize=" + createdObjects.getMaxSize() + ", ";
		info += "idleSize= " + idleSize + ", ";
		info += "availableSemaphore= [" + avail.getInfo() + "], ";
		info += "idleSize + creationPermits = " + idlePlusCreationPermits + ", ";
		info += "createdObjects: [" + createdObjects.getInfo() + "], ";
		info += "idleTimeout=" + idleTimeout + ", ";
		info += "period=" + period + ", ";
		return info;
	}
}
