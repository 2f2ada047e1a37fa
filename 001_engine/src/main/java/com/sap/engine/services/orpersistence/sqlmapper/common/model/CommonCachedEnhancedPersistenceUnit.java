package com.sap.engine.services.orpersistence.sqlmapper.common.model;

import com.sap.engine.services.orpersistence.cache.GenericCacheImpl;
import com.sap.engine.services.orpersistence.log.Logger;
import com.sap.engine.services.orpersistence.log.Trace;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;
import com.sap.engine.services.orpersistence.monitor.MonitorableCache;
import com.sap.engine.services.orpersistence.provider.PersistenceProviderImpl;
import com.sap.engine.services.orpersistence.sqlmapper.EnhancedPersistenceUnit;
import com.sap.engine.services.orpersistence.sqlmapper.general.DevTrace;
import com.sap.engine.services.orpersistence.sqlmapper.model.BeanDescriptor;
import com.sap.engine.services.orpersistence.sqlmapper.model.BeanPerspective;

/**
 * This class is responsible for adorning a persistence unit with descriptors;
 * a descriptor is a low-level API to access a database table.
 *
 */
class CommonCachedEnhancedPersistenceUnit implements EnhancedPersistenceUnit, MonitorableCache {

	private final static Trace trace = PersistenceProviderImpl.createTrace(CommonCachedEnhancedPersistenceUnit.class);
	private final static Logger log = PersistenceProviderImpl.createLog(CommonCachedEnhancedPersistenceUnit.class);

	/**
	 * The method name and parameter names below are passed to the tracing and logging calls so
	 * that entries are reported under "getBean".
	 */
	private final static String getBean = "getBean";
	private final static String[] getBeanParms = { "bean" };

	// abstraction of the model of the persistence unit
	private final PersistenceUnit persistenceUnit;

	private GenericCacheImpl<BeanPerspective, BeanDescriptor[]> cachedDescriptors;

	CommonCachedEnhancedPersistenceUnit(PersistenceUnit pu) {
		this.persistenceUnit = pu;
		// Descriptor arrays are cached per bean perspective, with 100 as the initial maximum size;
		// the limit can later be changed through setMaxCacheSize.
		this.cachedDescriptors = new GenericCacheImpl<BeanPerspective, BeanDescriptor[]>(CacheType.SQL_MAPPING_METADATA, 100);
	}

	/**
	 * Return the persistence unit.
	 *
	 * @return the persistence unit
	 */
	public PersistenceUnit getPersistenceUnit() {
		return this.persistenceUnit;
	}

	/**
	 * Returns a descriptor for a bean in a specific perspective.
	 * If this method returns <tt>null</tt> the caller in all probability
	 * will call this persistence unit the method {@link #addBean(BeanDescriptor[])} to add new descriptors.
	 *
	 * @param bean a bean in a specific perspective
	 *
	 * @return bean descriptors for the bean in a specific perspective if they are already present
	 * or <tt>null</tt> otherwise
	 */
	public BeanDescriptor[] getBean(BeanPerspective bean) {

		// The argument array is only built when path tracing is enabled, so untraced lookups
		// allocate nothing for tracing.
		if (trace.isPath()) {
			Object[] inputValues = { bean };
			DevTrace.entering(trace, getBean, getBeanParms, inputValues);
		}

		// A null result means the perspective has not been added yet, or is no longer held by the
		// cache; callers are expected to build the descriptors and call addBean.
		BeanDescriptor[] beanDescr = this.cachedDescriptors.getEntry(bean);
		log.debug(getBean, (beanDescr == null ? "entry missed." : "entry matches."));

		DevTrace.exiting(trace, getBean, beanDescr);
		return beanDescr;
	}

	/**
	 * Add new descriptors.
	 *
	 * @param bean a collection of bean descriptors implementing
	 * the persistence of a certain bean in a specific view point
	 */
	public void addBean(BeanDescriptor[] bean) {
		// The cache key is derived from the first descriptor alone, so all descriptors in the
		// array must share its type, polymorphism and transitivity. An empty array fails here with
		// an index error, and a null array fails with a null pointer error.
		BeanPerspective perspective = new BeanPerspective(bean[0].getType(), bean[0].isPolymorphic(), bean[0].isTransitive());
		// Adding an array for a perspective that is already cached goes to the same key as the
		// earlier entry, because both keys are built from the same type and flags.
		this.cachedDescriptors.putEntry(perspective, bean);
	}


	/**
	 * Returns the accumulated access accounted on this
	 * cache entry.
	 *
	 * @return number of accesses
	 */
	public long getAccessCount() {
		return this.cachedDescriptors.getAccessCount();
	}

	/**
	 * Returns the related cache type of this Object.
	 *
	 * @return cache type
	 */
	public CacheType getCacheType() {
		return this.cachedDescriptors.getCacheType();
	}

	/**
	 * Returns the current size of the cache entry counted by the cache
	 * system.
	 *
	 * @return current cache entry size
	 */
	public int getCurrentCacheSize() {
		return this.cachedDescriptors.getCurrentCacheSize();
	}

	/**
	 * Returns accumulated hit accounted on this cache entry.
	 *
	 * @return number of hits
	 */
	public long getHitCount() {
		return this.cachedDescriptors.getHitCount();
	}

	/**
	 * Returns the related hit ratio to access counts.
	 *
	 * @return hit ratio
	 */
	public float getHitRatio() {
		return this.cachedDescriptors.getHitRatio();
	}

	/**
	 * Gets the related assigned max cache size to this Object.
	 *
	 * @return max cache size
	 */
	public int getMaxCacheSize() {
		return this.cachedDescriptors.getMaxCacheSize();
	}

	/**
	 * Sets the max cache size of this Object.
	 *
	 * @param maxCacheSize max cache size.
	 */
	public void setMaxCacheSize(int maxCacheSize) {
		this.cachedDescriptors.setMaxCacheSize(maxCacheSize);
	}

	public int getDefaultMaxCacheSize() {
		return this.cachedDescriptors.getDefaultMaxCacheSize();
	}

	/**
	 * The flag is forwarded unchanged to the cache, which decides whether only the statistics or
	 * also the entries are cleared.
	 */
	public void reset(boolean resetCacheEntries) {
		this.cachedDescriptors.reset(resetCacheEntries);
	}

	public String toString() {
		// The unit's toString is called without a null check, so this requires a non-null
		// persistence unit.
		StringBuilder strBuf = new StringBuilder("{ pu = ");
		strBuf.append(this.persistenceUnit.toString());
		strBuf.append(", curr descrs = ");
		DevTrace.representObject(strBuf, this.cachedDescriptors);
		strBuf.append(" }");
		return strBuf.toString();
	}
}
