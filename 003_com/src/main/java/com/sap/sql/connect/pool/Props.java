package com.sap.sql.connect.pool;

/**
 * Decides whether an existing entity can be reused for a request with these properties.
 */
public interface Props<K> {

	/**
	 * @return true if the entity matches these properties, otherwise false
	 */
	public boolean match(K k);
}
