package com.sap.sql.connect.pool;

import com.sap.sql.jdbc.common.CommonConnectionImpl;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
* The class Pool controls the creation and assignment of objects of type K
* (keys). Each object has to be controlled by an external factory (e.g. a
* component in a JEE container). The factory is supposed to create objects of
* type K from a descriptor of type PR (i.e. properties descriptor) . The factory
* also validates, initializes, cleans up and destroys objects of type K.
* For each key contained in the pool there is only one corresponding object
* maintained in the factory at a given time. The management of keys and
* corresponding objects is delegated to the CreatedObjectsPool class.
* The pool maintains a set of idle keys, which are keys with an associated
* object available for delegation. The maxSize is maintained by avail.<br/>
* If no idle key matches and no new key can be created, an idle key that does
* not match is destroyed and replaced by a newly created one.<br/>
* The pool also governs the idle timeout destruction of objects.<br/>
* Related components:
* <ul>
* <li>{@link Factory}: implemented by the container of the peristence unit</li>
* <li>{@link CreatedObjectsPool}: manages a static set of keys and maintains
* and delegates a corresponding set of objects for each key</li>
* <li>{@link ResizableSemaphore}: semaphore with adjustable number of permits
* that limits the pool size</li>
* </ul>
* 
* Concurrency:
* <ul>
* <li>get() contains lock-free code</li>
* <li>setAndExecuteAdminAction() and start() are exclusive to each other and to
* adjustMaxSize()</li>
* </ul>
* 
**/
public class Pool<K, PR extends Props<K>, EE extends Exception> {
  /**
   * Trace location for entering/exiting and diagnostic output; every trace call is guarded by the
   * matching be...() check so message strings are only built when that level is on.
   */
  private static final Location TRACE = Location.getLocation(Pool.class.getName(),
      "opensqlkernel", "BC-JAS-PER-SQL");

  public enum State {ABSENT, IDLE, BUSY}
  private static final State IDLE_VALUE = State.IDLE; // the current assignement 

  /**
   * Holds one permit per key a caller may hold; a key in idle does not hold a permit, so taking a
   * key from idle costs a permit and putting one back releases it.
   */
  private final ResizableSemaphore avail; // token for maintaining the pool size
  /**
   * Keys present here are idle; a successful remove() is what hands a key to exactly one caller,
   * so concurrent get() calls never share a key.
   */
  private final Map<K/*key*/, State> idle = new ConcurrentHashMap<K, State>();
  private final CreatedObjectsPool<K, PR, EE> createdObjects;
  private final PR defaultProps;

  private volatile long period;
  private volatile ExecutorService executor;
  private volatile long idleTimeout;
  /**
   * Created lazily by setIdleTimeout() with a positive cleanup interval; it is shared by the
   * idle-timeout task and the pool-size-reduction task.
   */
  private ScheduledExecutorService timer;
  private ScheduledFuture<?> timerHandler;
  private ScheduledFuture<?> poolReconfigurationTimerHandler;
  
  
  /**
  * Constructor of the class.
  * 
  * @param maxSize
  *          pool should not contain more entries than this
  * @param factory
  *          provides the object to be pooled
  * @param defaultProps
  *          properties used by get() without explicit properties
  * @param disablePool
  *          if <code>true</code> pooling will be disabled (this flag does not
  *          have impact to the pool size)
  **/
  public Pool(int maxSize, Factory<K, PR, EE> factory, PR defaultProps,
      boolean disablePool) {
    // The semaphore and createdObjects both start at maxSize; adjustMaxSize() keeps them in step.
    avail = new ResizableSemaphore(maxSize);
    this.defaultProps = defaultProps;
    AdminAction initialAdminAction = null;
    // A disabled pool still accepts keys, but every key starts with DESTROY_GRACEFULLY, so
    // release() destroys it instead of keeping it idle.
    if (disablePool) {
      initialAdminAction = AdminAction.DESTROY_GRACEFULLY;
    } else {
      initialAdminAction = AdminAction.NO_ACTION;
    }
    this.createdObjects = new CreatedObjectsPool<K, PR, EE>(maxSize, factory,
        initialAdminAction);
  }

  
  /**
  * Creates the executor if threadPoolSize is greater than 0, sets the idle
  * timeout and cleanup interval and immediately creates initialSize idle keys
  * (with associated objects).
  * 
  * @param initialSize
  *          initial number of idle keys and objects
  * @param connIdleTimeout
  *          idle time in milliseconds after which an idle object is destroyed
  * @param cleanupIntervall
  *          period in milliseconds of the idle cleanup timer; if greater than 0
  *          the timer is started or restarted
  * @param threadPoolSize
  *          number of threads of the executor used for asynchronous releases
  * @return number of idle keys
  * @throws EE
  **/
  public synchronized int start(int initialSize, long connIdleTimeout,
      long cleanupIntervall, int threadPoolSize) throws EE {
    if (TRACE.bePath()) {
      TRACE.entering("start(int initialSize, long connIdleTimeout, long cleanupIntervall, int threadPoolSize)",
          new Object[]{Integer.valueOf(initialSize), Long.valueOf(connIdleTimeout),
          Long.valueOf(cleanupIntervall), Integer.valueOf(threadPoolSize)});
    }
    int createdEntities = 0;
    try {
      // executor
      if (threadPoolSize > 0) {
        // Core threads time out after 10 seconds because allowCoreThreadTimeOut(true) is set, so
        // an unused executor holds no threads.
        long coreThreadTimeout = 10;
        ThreadPoolExecutor e = new ThreadPoolExecutor(threadPoolSize,
            threadPoolSize, coreThreadTimeout, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
        e.allowCoreThreadTimeOut(true);
        executor = e;
      }
      // timer & idle timeout
      setIdleTimeout(connIdleTimeout, cleanupIntervall);
  
      // Keys are taken with get() and then released in one batch, so the pool ends up with up to
      // initialSize idle keys.
      createdEntities = createIdleEntities(initialSize);
      return createdEntities;
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(createdEntities);
      }
    }
  }


  /* sets the new idle timeout and cleanup period and (re-)starts the timer
   * if the cleanup period is greater than 0
   */
  public synchronized void setIdleTimeout(long connTimeout, long cleanupInterval) {
    // timer
    idleTimeout = connTimeout;
    period = cleanupInterval;
    // A period of 0 or less leaves any running timer task in place.
    if (cleanupInterval > 0) {
      if (timer == null) {
        timer = Executors.newScheduledThreadPool(1);
      }
      startOrRestartTimer();
    }
  }


  /**
  * Wrappers for executor / timer termination
  * 
  * The timer can only be terminated and hence not be restarted.
  **/
  public synchronized void shutdown() {
    if (TRACE.bePath()) {
      TRACE.entering("shutdown()");
    }
    // first adjust maxSize to zero in order to not end up pool.idle with
    // blocked waiting timeout threads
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


  public synchronized void shutdownNow() {
    if (TRACE.bePath()) {
      TRACE.entering("shutdownNow()");
    }
    // first adjust maxSize to zero in order to not end up pool.idle with
    // blocked waiting timeout threads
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
  * Adjusts the maximum pool size.
  * 
  * Excess idle entities are released at once; if no permits are left, a timer
  * is started that destroys idle entities exceeding the pool size.
  * 
  * @param newMaxSize
  *          new max size
  **/
  public synchronized void adjustMaxSize(int newMaxSize) {
    if (TRACE.bePath()) {
      TRACE.entering("adjustMaxSize(int newMaxSize", new Object[]{Integer.valueOf(newMaxSize)});
    }
    // The excess is taken from idle before the semaphore shrinks, so the permits taken here are
    // still available.
    int excessNumber = createdObjects.adjustMaxSize(newMaxSize);
    Collection<K> idleObjects = new ArrayList<K>();
    for (int i = 0; i < excessNumber; i++) {
      K e = getIdleNoInit(null, null, false);
      if (e != null) {
        idleObjects.add(e);
      }
    }
    // The keys collected above are released only after the new size is set, so release() sees
    // exceedsPoolLimit() and destroys them.
    avail.adjustMaxSize(newMaxSize);
    for (K e : idleObjects) {
      release(e);
    }
    // No free permit means more keys are held than the new size allows; the reduction task keeps
    // destroying keys as they become idle.
    if (avail.availablePermits() <= 0) {
      if (TRACE.beInfo()) {
        TRACE.infoT("adjustMaxSize(): newMaxSize: " + newMaxSize, " availablePermits: " + avail.availablePermits());
      }
      startOrRestartTimerForPoolSizeReduction();
    }
    if (TRACE.bePath()) {
      TRACE.exiting();
    }
  }

  /*
   * Cancels a running idle timeout task and schedules a new one at the
   * current period.
   */
  private synchronized void startOrRestartTimer() {
    // The first run waits one full period; scheduleAtFixedRate then repeats it every period
    // milliseconds.
    long initialDelay = period;
    if (timerHandler != null) {
      // cancel(false) lets a cleanup run that has already started finish.
      timerHandler.cancel(false);
      timerHandler = null;
    }
    if (period > 0 && timer != null) {
      Runnable timerTask = new Runnable() {
        @Override
        public void run() {
          destroyIdlesExceedingTimeout();
        }
      };
      timerHandler = timer.scheduleAtFixedRate(timerTask, initialDelay,
          period, TimeUnit.MILLISECONDS);
    }
  }

  
  void destroyIdlesExceedingTimeout() {
    // Keys whose last-use timestamp is older than now minus idleTimeout are destroyed; for example
    // with idleTimeout 60000, a key last used 90 s ago is picked.
    Collection<K> idleObjects = peekIdleTimeout(this.idleTimeout);
    getAndReleaseIdles(idleObjects, AdminAction.DESTROY_GRACEFULLY);
  }
  
  
  /**
  * Called by adjustMaxSize() to start a specific timer that destroys objects
  * before the timeout in order to react on a reducing pool size.
  **/
  private synchronized void startOrRestartTimerForPoolSizeReduction() {
    if (timer == null)
      return; // no cleanup interval was given, so there is no timer
    long initialDelay = 0;   //start immediately
    // The unit is seconds, so a 1 here means a repeat every second; running again is harmless
    // because it only acts on keys that are still idle.
    long execution_period = 1;  //exec ev. again by 1s (action is idempotent)
    // At most one reduction task runs; it cancels itself once the pool is back within its limit.
    if (poolReconfigurationTimerHandler != null) 
      return;
    Runnable timerTask = new Runnable() {
      @Override
      public void run() {
        destroyIdlesExceedingPoolSize();
      }
    };
    poolReconfigurationTimerHandler = timer.scheduleAtFixedRate(timerTask,
        initialDelay, execution_period, TimeUnit.SECONDS);
  }

  private final void destroyIdlesExceedingPoolSize() {
    if (createdObjects.exceedsPoolLimit()) {
      // availablePermits() is negative while the pool is over its limit; for example -3 gives an
      // overflow of 3.
      int overflow = Math.abs(-createdObjects.availablePermits());
      Collection<K> idleObjects = peekIdle(overflow);
      for (K entity : idleObjects) {
      // TODO collect all idle entities that 'contains' force==true and  release them
      // at once to the executor
        if (getIdleForce(entity)) {
          releaseAsync(entity);
        }
      }
    } else 
      if (poolReconfigurationTimerHandler != null) {
        // This runs on the timer thread without holding the pool lock, so it may race with
        // startOrRestartTimerForPoolSizeReduction().
        poolReconfigurationTimerHandler.cancel(false);
        poolReconfigurationTimerHandler = null;
    }
  }
  
      
  /**
  * Loops over the given objects; each one that can still be taken from idle
  * gets the given AdminAction (if not null) and is released asynchronously.
  **/
  private void getAndReleaseIdles(Collection<K> idleObjects, AdminAction action) {
    for (K entity : idleObjects) {
      // attempt to get idle
      if (getIdle(entity)) {
        if (TRACE.beDebug()) {
          TRACE.debugT("getAndReleaseIdles() releases: " + entity + " with action: " + action);
        }
        if (action != null) {
          createdObjects.adjustAdminAction(entity, action);
        }
        releaseAsync(entity);
      }
    }
  }

  /**
  * Calls release in an asynchronous mode using the thread pool executor.
  * 
  * @param entity
  *          entity to be fed in release
  */
  public void releaseAsync(final K entity) {
    if (TRACE.bePath()) {
      TRACE.entering("releaseAsync(K entity)", new Object[]{entity});
    }
    // mark the logical connection, so in case the connection gets closed, it's
    // really destroyed asynchronously and not just returned to the pool
    if (entity instanceof CommonPooledConnection) {
      CommonConnectionImpl logicalConn = ((CommonPooledConnection)entity).getLogicalConn();
      if (logicalConn != null) {
        logicalConn.setIsAsyncDestroyInAction(true);
      }
    }
    try {
      Runnable task = new Runnable() {
        @Override
        public void run() {
          Pool.this.release(entity);
        }
      };
      Future<?> f = null;
      try {
        if (executor != null)
          f = executor.submit(task);
      } catch (final Throwable e) {
        if (TRACE.beWarning()) {
          TRACE.warningT("releaseAsync(K entity) failed for entity: " + entity);
        }
      } finally {
        // If there is no executor or the submit failed, the release runs on the calling thread so
        // the permit is not lost.
        if (f == null) {
          task.run();
        }
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
  * Releases entity and wakes up a waiting get thread if no permit is available
  * at this moment, unless the entity was already destroyed before or is
  * already in the idle list.
  * 
  * Applies AdminActions:
  * <ul>
  * <li>DESTROY_GRACEFULLY, DESTROY_IMMEDIATELY: cause an unconditional
  * destruction</li>
  * <li>VALIDATE: calls validate() and destroys the entity if validation yields
  * false</li>
  * </ul>
  * Entities that are not destroyed are cleaned up and put into the idle list.
  * 
  * @param key
  *          element to be released
  */
  public void release(K key) {
    if (TRACE.bePath()) {
      TRACE.entering("release(K entity)", new Object[]{key});
    }
    try {
      boolean destroy = false;
      // A null action means the key is not in createdObjects, for example because it was already
      // destroyed; then nothing is done and no permit is returned.
      AdminAction action = createdObjects.getAdminAction(key);
      
      if (action != null) {   // key has an associated value
        boolean alreadyDestroyedBefore = false;
        switch (action) {
          case DESTROY_GRACEFULLY:
            destroy = true;
            break;
          case DESTROY_IMMEDIATELY:
            destroy = true;
            break;
          case VALIDATE:
            destroy = !createdObjects.validate(key);
            break;
          default:
        }
        // determine upper threshold on idle size
        if (createdObjects.exceedsPoolLimit()) {
          destroy = true;
        }
        if (!destroy) {
          try {
            createdObjects.cleanup(key);
          } catch (Exception exc) {
            if (TRACE.bePath()) {  // be gentle with exceptions and just trace log
              TRACE.traceThrowableT(Severity.PATH, "in release(), the following exception was caught: ", exc);
            }
            destroy = true;  // connection cannot be cleaned up cleanly -> destroy
            // One cleanup failure marks every key for validation on its next release.
            setAndExecuteAdminAction(AdminAction.VALIDATE);  // validate all entities on their next release
          }
        }
        boolean alreadyInIdleList = false;
        if (destroy) {
          if (createdObjects.destroy(key) == null) {
            alreadyDestroyedBefore = true;
          }
          // A key destroyed while still idle held no permit, so the permit released below is
          // offset here.
          if (idle.remove(key) != null) {  
            avail.reducePermits(1);
          } // else nothing to be done as not in idle list
        } else {
          if (idle.put(key, IDLE_VALUE) != null) {
            alreadyInIdleList = true;
          }
        }
        // A permit is returned only once per key: a repeated release of a key that is already
        // destroyed or already idle changes nothing.
        if (!(alreadyDestroyedBefore || alreadyInIdleList)) {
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
    if (createIdle < 0) {
      throw new IllegalArgumentException(
          "createIdle must be larger or equal 0");
    }
    // Initial keys are created from defaultProps, so they cannot be created without it.
    if (createIdle > 0 && defaultProps == null) {
      throw new IllegalArgumentException(
          "createIdle must be 0 if  defaultProps is null");
    }
    Collection<K> list = new ArrayList<K>(createIdle);
    try {
      K ini;
      for (int i = 0; i < createIdle; i++) {
        // A timeout of 0 only tries the semaphore, so a full pool creates fewer keys instead of
        // blocking.
        ini = get(0, TimeUnit.MILLISECONDS);
        if (ini != null) {
          list.add(ini);
        }
      }
    } catch (InterruptedException e) {
      if (TRACE.beDebug()) {
        TRACE.traceThrowableT(Severity.DEBUG, e.getMessage(), e);
      }
      Thread.currentThread().interrupt();
      // An interrupt stops creation early; the keys collected so far are still released by the
      // finally block.
      return idleSize();
    } finally {
      // Releasing here puts the new keys into idle and returns the permits taken by get().
      for (K key : list) {
        release(key);
      }
    }
    return idleSize();
  }


  /**
  * Aquires new or existing entity.
  * 
  * @param timeout
  *          maximum timeout for aquiring resource
  * @param unit
  *          unit for timeout
  * @return new or existing entity
  * @throws InterruptedException
  * @throws EE
  * 
  *           when the entity was not created
  **/
  public final K get(long timeout, TimeUnit unit) throws InterruptedException, EE {
    return get(defaultProps, timeout, unit);
  }


  /**
  * Aquires resources from an existing entity.
  * 
  * @param timeout
  *          maximum timeout for aquiring resource
  * @param unit
  *          unit for timeout
  * @return new or existing entity
  * @throws InterruptedException
  * 
  *           when the thread was interrupted
  * @throws EE
  * 
  *           when the entity was not created
  **/
  public final K get(final PR props, final long timeout, final TimeUnit unit)
      throws InterruptedException, EE {
    if (TRACE.bePath()) {
      TRACE.entering("get(final PR props, final long timeout, final TimeUnit unit)",
          new Object[]{props, Long.valueOf(timeout)});
    }
    K key = null;
    boolean allowAquisition;
    try {
      // Zero calls the non-waiting tryAcquire(); any other timeout waits up to that long for a
      // permit.
      if (timeout == 0) { // other than that one could get stuck with a days
                          // timeout.
        allowAquisition = avail.tryAcquire();
      } else {
        allowAquisition = avail.tryAcquire(timeout, unit);
      }
      if (allowAquisition) {
        boolean success = false;
        try {
          // look for idle entity
          do {
            key = getAnyIdle(props, true);
            if (key == null) {
              key = createdObjects.create(props);
            }
            // Neither a matching idle entity nor a new one could be obtained:
            // destroy an idle entity that does not match props and create a
            // new one in its place.
            if (key == null) {
              // A non-matching idle key is taken only after create() returned null, so when the
              // pool is full the permit goes to a new key instead of waiting.
              K idleKey = getAnyIdle(props, false);
              if (idleKey != null) {
                createdObjects.destroy(idleKey);
                key = createdObjects.create(props);
              }
            }
            if (key != null) {
              // initialize the entity before handing it out
              createdObjects.init(key);
              success = true;
              break;
            } // else retry while idle entities remain
          } while (!idle.isEmpty());
        } catch (final Throwable e) {
          // If no key was handed out, the permit is returned and any half-made key is destroyed,
          // so a failed get() never holds a permit.
          if (!success) { // success can only fail in cases where a valid
                          // permit may have been aquired
            avail.release();
            if (key != null) {
              createdObjects.destroy(key);
              key = null;
            }
          } else {
            // These checks only trace an error: a key returned by get() must be out of idle and
            // still in createdObjects.
            if (idle.get(key) != null) {
              if (TRACE.beError()) {
                TRACE.errorT("get() does not remove the key from the idle list: " + key);
              }
            }
            if (!createdObjects.contains(key)) {
              if (TRACE.beError()) {
                TRACE.errorT("get() returns a key that does not exist in createdObjects: " + key);
              }
            }
          }
          throw e;
        }
        // The loop can end with no key once idle is empty; then the permit is returned and null is
        // given back.
        if (!success) {
          // success can only fail in cases where a valid permit may have been
          // aquired
          avail.release();
          if (key != null) {
            createdObjects.destroy(key);
            key = null;
          }
        } else {
          if (idle.get(key) != null) {
            if (TRACE.beError()) {
              TRACE.errorT("get() does not remove the key from the idle list: " + key);
            }
          }
          if (!createdObjects.contains(key)) {
            if (TRACE.beError()) {
              TRACE.errorT("get() returns a key that does not exist in createdObjects: " + key);
            }
          }
        }
      } // allowAquisition
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(key);
      }
    }
    return key;
  }

  /**
  * Aquires element without calling init if it exists in idle.
  * 
  * @param props
  *          properties the element has to match (or must not match if
  *          condition is false); null accepts any element
  * @param condition
  *          expected result of props.match()
  * @return the element taken from idle or null if none was found
  **/
  private K getAnyIdle(PR props, boolean condition) {
    for (K idleKey : idle.keySet()) {
      // condition false selects keys that do not match props; a null props takes any key.
      if (props == null || condition == props.match(idleKey)) {
        // Only the thread whose remove() gets a value owns the key; the others move on to the next
        // key.
        State value = idle.remove(idleKey);
        if (value != null) {
          return idleKey;
        }
        // race condition: some other get() has taken this entity from idle
        // just in this moment
        if (TRACE.beDebug()) {
          TRACE.debugT("Entity " + idleKey + " was meanwhile taken from idle by other thread. " + getInfo());
        }
      }
    }
    return null;
  }


  /**
  * Aquires the element specified by key from idle, if it is in idle.
  * 
  * @param key
  *          element to be taken from idle
  * @return false when the element is not in idle
  **/
  boolean getIdle(K key) {
    return null != getIdleNoInit(key, null, false);
  }


  private final boolean getIdleForce(K key) {
    return null != getIdleNoInit(key, null, true);
  }


  /**
  * Calls tryAcquire() before doing the job. Avoids init() and cleanup().
  * 
  * @param idleKey
  *          the element to take from idle, or null to take any matching one
  * @param props
  *          properties to match if idleKey is null; null matches any element
  * @param force
  *          if true, a permit is taken unconditionally instead of tryAcquire()
  * @return entity
  **/
  private final K getIdleNoInit(K idleKey, PR props, boolean force) {
    K entity = null;
    boolean allowAquisition;
    if (force) {
      // reducePermits() can make the count negative; the finally block only gives the permit back
      // when no key was taken.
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
        } else if (TRACE.beDebug()) {
          TRACE.debugT("Another thread has taken the entity: " + idleKey + getInfo());
        }
      } finally {
        if (entity == null) {
          avail.release();
        }
      }
    }
    return entity;
  }


  /**
  * Classifies the status of entity.
  * 
  * @return state of entity: BUSY (hold by project), IDLE (inactive but ready to
  *         use), ABSENT (not contained in the pool)
  **/
  public State getState(K entity) {
    if (createdObjects.contains(entity)) {
      // This reads two maps without a lock, so the answer holds only as long as neither map
      // changes.
      if (idle.get(entity) != null) {
        // this relies very much on the order of updates in the concurrent places adding/removing to idle and createdobjects.
        return State.IDLE;
      } else {
        return State.BUSY;
      }
    } else {
      if (idle.get(entity) != null) {
        // with this simple lock-free mechanism this condition can theoretically be met
        throw new IllegalStateException("Object in idle list, but not in createdObjects: " + entity);
      } else {
        return State.ABSENT;
      }
    }
  }


  /**
  * Peeks entities that are idle for time longer than maxIdelTime.
  * 
  * @param maxIdleTime
  *          number of milliseconds counted from the last get till now
  * @return collection of elements that have not been accessed since maxIdleTime
  **/
  Collection<K> peekIdleTimeout(long maxIdleTime) {
    Collection<K> collection = new ArrayList<K>(idleSize());
    // Example: maxIdleTime 30000 at time 100000 gives a cutoff of 70000; keys last used before
    // that are returned.
    long timestamp = System.currentTimeMillis() - maxIdleTime;
    for (K key : idle.keySet()) {
      if (key != null && createdObjects.getTimestamp(key) < timestamp) {
        collection.add(key);
      }
    }
    return collection;
  }


  /**
  * Retrieves a collection of (probably not all) idle elements.
  * 
  * @param number
  *          requested number of elements
  * @return collection of elements
  **/
  Collection<K> peekIdle(int number) {
    // The counter runs from number down to 0, so at most number keys are collected; the keys stay
    // in idle.
    int counter = number; // first considered element is at number 0
    Collection<K> collection = new ArrayList<K>(idleSize());
    for (K key : idle.keySet()) {
      if (key == null) {
        continue;
      }
      counter--;
      if (counter < 0) {
        break;
      } else {
        collection.add(key);
      }
    }
    return collection;
  }


  /**
  * Calculates current number of maintained entries using value returned by the
  * size method of underlying set.
  **/
  public int idleSize() {
    return idle.size();
  }

  /**
  * Returns current pool size.
  **/
  public int totalSize() {
    return createdObjects.getSize();
  }

  /**
  * Returns reference to the entity with the specified id, if it is maintained
  * by the pool.
  * 
  * @param id
  *          id of the entity
  * @return a specific entity maintained by the pool
  **/
  public K peekEntity(String id) {
    if (id == null) {
      return null;
    } else {
      return createdObjects.peek(id);
    }
  }


  /**
  * Returns all maintained entities, independent to their availability.
  * 
  * TODO: this must deliver a copy
  * 
  * @return entity set
  **/
  public Set<K> peekAll() {
    return createdObjects.peekAll();
  }

  /**
  * The number of threads waiting for a permit from avail.
  **/
  public int getQueueLength() {
    return avail.getQueueLength();
  }

  /**
  * Returns the number of permits currently available from avail.
  **/
  public int availablePermits() {
    return avail.availablePermits();
  }

  /**
  * Returns a map AdminAction/#Entites of the AdminAction statistics of all
  * managed entities in the created objects map.
  * @return map of each admin action and the number of entities having this admin action.
  */
  public Map<AdminAction, Integer> getActionStatistics() {
    return createdObjects.getActionStatistics();
  }
  
  
  /**
  * Adjusts the associated AdminAction of entity and, if successful, releases
  * it asynchronously: with DESTROY_IMMEDIATELY unconditionally after
  * interrupting its execution, otherwise only if it is in idle.
  * 
  * @param entity
  * @param action
  * @return true if the AdminAction was adjusted
  **/
  public synchronized boolean setAndExecuteAdminAction(K entity, AdminAction action) {
    if (TRACE.bePath()) {
      TRACE.entering("setAndExecuteAdminAction(K entity,AdminAction action)", new Object[]{entity, action});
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
            // The key may be busy; it is released anyway so that release() destroys it and returns
            // its permit.
            getIdleForce(entity); //attempt to get from idle (but ignore if we dont get it.)
            releaseAsync(entity); 
            break;
          default: // all other actions
            // For other actions only an idle key is released now; a busy key gets the action on
            // its own later release.
            if (getIdleForce(entity)) {
              releaseAsync(entity); // entity was idle
            } else {
              if (TRACE.beDebug()) {
                TRACE.debugT("Entity " + entity + " cannot be released as not found in idle");
              }
            }
            break;
        }
      }
      return success;
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(success);
      }
    }
  }


  /**
  * Adjusts the AdminAction of all entities. With DESTROY_IMMEDIATELY the
  * execution of all entities is interrupted and all of them are released
  * asynchronously; otherwise all idle entities are released asynchronously.
  * 
  * @param action
  * @return boolean value indicating success
  **/
  public synchronized boolean setAndExecuteAdminAction(AdminAction action) {
    if (TRACE.bePath()) {
      TRACE.entering("setAndExecuteAdminAction(AdminAction action)", new Object[]{action}); 
    }
    boolean success = false;
    try {
      if (action == null) {
        return success;
      }
      try {
        // A failed adjustment still runs the switch below; only the return value reports it.
        success = createdObjects.adjustAdminAction(action);
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
        success = false;
      }
      switch (action) {
        case DESTROY_IMMEDIATELY:
          createdObjects.interruptExecution();
          // Every key is released, busy or idle; getIdleForce() removes idle ones first so they
          // are not counted twice.
          for (K moriturus : createdObjects.peekAll()) {
            // race Condition with an async getIdle that is already during the idle removal
            getIdleForce(moriturus);
            releaseAsync(moriturus);
          }
          break;
        default: // all other actions
          // Integer.MAX_VALUE takes every idle key that exists at this moment.
          Collection<K> idleObjects = peekIdle(Integer.MAX_VALUE);
          getAndReleaseIdles(idleObjects, null);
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


  public final AdminAction getAdminAction(K key) {
    return createdObjects.getAdminAction(key);
  }

  public String getInfo() {
    int idleSize = idleSize();
    // Idle keys plus free creation permits give how many get() calls could still succeed without
    // waiting.
    int idlePlusCreationPermits = idleSize + createdObjects.availablePermits();
    String info = "", maxSizeString = "";
    info += "Pool: ";
    maxSizeString = "maxSize=" + createdObjects.getMaxSize() + ", ";
    info += maxSizeString;
    info += "idleSize= " + idleSize + ", ";
    info += "availableSemaphore= [" + avail.getInfo() + "], ";
    info += "idleSize + creationPermits = " + idlePlusCreationPermits + ", ";
    info += "createdObjects: [" + createdObjects.getInfo() + "], ";
    info += "idleTimeout=" + idleTimeout + ", ";
    info += "period=" + period + ", ";
    return info;
  }
}
