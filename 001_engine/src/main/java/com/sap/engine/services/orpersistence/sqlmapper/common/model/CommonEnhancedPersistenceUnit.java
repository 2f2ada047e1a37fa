package com.sap.engine.services.orpersistence.sqlmapper.common.model;

import com.sap.engine.services.orpersistence.log.Logger;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;
import com.sap.engine.services.orpersistence.provider.PersistenceProviderImpl;
import com.sap.engine.services.orpersistence.sqlmapper.EnhancedPersistenceUnit;
import com.sap.engine.services.orpersistence.sqlmapper.general.DevTrace;
import com.sap.engine.services.orpersistence.sqlmapper.model.BeanDescriptor;
import com.sap.engine.services.orpersistence.sqlmapper.model.BeanPerspective;

/**
 * This class is responsible for adorning a persistence unit with descriptors;
 * a descriptor is a low-level API to access a database table. This is a fast
 * and not memory consumptive implementation holding its data in a small buffer.
 * So it is kind of a 1-element cache.
 *
 */
class CommonEnhancedPersistenceUnit implements EnhancedPersistenceUnit {

	private static final Logger loc = PersistenceProviderImpl.createLog(CommonEnhancedPersistenceUnit.class);

	private static final String getBean = "getBean";

	// abstraction of the model of the persistence unit
	private PersistenceUnit persistenceUnit;

	// most recently added descriptors
	private BeanDescriptor[] recentBeanDescriptors;

	CommonEnhancedPersistenceUnit(PersistenceUnit pu) {
		this.persistenceUnit = pu;
		// The unit starts out empty, so every lookup misses until addBean is called for the first
		// time.
		this.recentBeanDescriptors = null;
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
	public synchronized BeanDescriptor[] getBean(BeanPerspective bean) {
		// A null perspective, or no stored descriptors, or an empty stored array, all count as a
		// miss rather than an error.
		if (bean == null) {
			loc.debug(getBean, "no entry avail.");
			loc.debug(getBean, "NOPE");
			return null;
		} else if (this.recentBeanDescriptors == null || this.recentBeanDescriptors.length == 0) {
			loc.debug(getBean, "no entry avail.");
			loc.debug(getBean, "NOPE");
			return null;
		} else if (this.matches(this.recentBeanDescriptors[0], bean)) {
			loc.debug(getBean, "entry matches.");
			return this.recentBeanDescriptors;
		} else {
			loc.debug(getBean, "entry missed.");
			return null;
		}
	}

	/**
	 * Add new descriptors.
	 *
	 * @param bean a collection of bean descriptors implementing
	 * the persistence of a certain bean in a specific view point
	 */
	public synchronized void addBean(BeanDescriptor[] bean) {
		// Each call replaces the previous array, so only one perspective is ever held. If callers
		// alternate between two perspectives, every lookup will miss.
		this.recentBeanDescriptors = bean;
	}

	private boolean matches(BeanDescriptor descriptor, BeanPerspective bean) {
		// A descriptor matches when its type is equal and both the polymorphic and the transitive
		// flags agree. A descriptor with a null type would cause an exception here.
		return (descriptor.getType().equals(bean.getType()))
		    && (descriptor.isPolymorphic() == bean.isPolymorphic())
		    && (descriptor.isTransitive() == bean.isTransitive());
	}

	public String toString() {
		StringBuilder strBuf = new StringBuilder("{ pu = ");
		strBuf.append(this.persistenceUnit.toString());
		strBuf.append(", curr descrs = ");
		DevTrace.representObject(strBuf, this.recentBeanDescriptors);
		strBuf.append(" }");
		return strBuf.toString();
	}
}
