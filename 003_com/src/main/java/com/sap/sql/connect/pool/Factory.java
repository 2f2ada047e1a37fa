package com.sap.sql.connect.pool;

public interface Factory<K, PR extends Props<K>, E extends Exception> {

	/**
	 * The result must satisfy props.match, and it must not equal an entity already created, or the
	 * pool rejects it.
	 */
	K create(PR props) throws E;

	/**
	 * Takes no checked exception; the pool frees the entity's slot even if this throws.
	 */
	void destroy(K entity);

	/**
	 * Initializes the entity.
	 * It is allowed to throw exception in case of a problem.
	 */
	void init(K entity) throws E;

	/**
	 * Cleans up the entity.
	 * It is allowed to throw exception in case of a problem.
	 */
	void cleanup(K entity) throws E;

	boolean validate(K entity);

	long getTimestamp(K entity);

	void setTimestamp(K entity, long newTimestamp);

	/**
	 * Interrupts execution currently running on this entity.
	 * @param entity to interrupt
	 */
	void interruptExecution(K entity);
}
