/*
 * Keeps table descriptions in a cache region from the cache library, keyed by table name qualified
 * with the schema name when one is given. The constructor gets the class-wide region factory,
 * defines a region named after the buffer id with eviction thresholds derived from the requested
 * entry count, fetches that region and its facade, and registers the instance as the region's
 * invalidation listener. Reads, puts and removals all go through the facade, and puts, removals
 * and resets synchronize on the instance. When the cache reports a removed entry, the key is
 * forwarded to EventHandler.tableAltered together with the buffer id. After close the region and
 * facade fields are null, so any later call on the buffer throws NullPointerException.
 */
package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.Table;
import com.sap.sql.event.EventHandler;
import com.sap.tc.logging.Location;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;
import com.sap.util.cache.InvalidationListener;
import com.sap.util.cache.RegionConfigurationInfo;
import com.sap.util.cache.exception.CacheException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

class CMLBasedCatalogBuffer implements CatalogBuffer, InvalidationListener {

	private static final Location TRACE = 
		Location.getLocation(CMLBasedCatalogBuffer.class.getName(),
				"opensqlkernel", "BC-JAS-PER-SQL");


	/**
	 * Besides being reported by getId, the id prefixes the region name and is passed to
	 * EventHandler when an entry is removed.
	 */
	private String id;
	/**
	 * Kept exactly as requested and returned by getEntryCount, even when it selects the unlimited
	 * thresholds in initializeProperties.
	 */
	private long entryCount;
	/**
	 * Highest label accepted by resetBuffer(int); it starts at 0, so a label of 0 or below never
	 * triggers a reset.
	 */
	private int lastReset;

	/**
	 * Shared by all instances; the first constructor that finds it null fetches it, and later
	 * instances reuse it.
	 */
	private static CacheRegionFactory regionFactory = null;

	private String tableBufferRegionName;
	private CacheRegion tableBufferRegion;
	private CacheFacade tableBufferFacade;

	private static final String TABLE_BUFFER_REGION =
		"TABLE_DESCRIPTION_REGION";
	private static final String PROP_DESCRIPTION = "_DESCRIPTION";
	private static final String TABLE_BUFFER_DESCRIPTION =
		"Table Description Cache Region";
	private static final String PROP_OWNER = "_OWNER";
	private static final String REGION_OWNER = "OpenSQL";
	private static final String STORAGE_PLUGIN = "HashMapStorage";
	private static final String EVICTION_POLICY = "SimpleLRU";
	private static final byte REGION_SCOPE = 1;
	private static final byte INVALIDATION_SCOPE = 3;
	/**
	 * Assumed size per entry; it is multiplied by the entry count to derive the size thresholds.
	 */
	private static final int TABLE_BUFFER_ENTRY_SIZE = 1024;

	/**
	 * Percentages of the start-of-eviction threshold; for example, a count of 500 gives count
	 * thresholds of 500, 600 and 700.
	 */
	private static final int UPPER_LIMIT_FACTOR = 120;
	private static final int CRITICAL_LIMIT_FACTOR = 140;

	/** count used when no proper limit for the buffer size is given */
	private static final int UNLIMITED_COUNT = 1000000;

	/**
	 * Each failure to obtain the factory, define the region or get it back ends construction with
	 * UnsupportedOperationException, so no half-built buffer is returned.
	 */
	CMLBasedCatalogBuffer(String identifier, int size) {
		this.id = identifier;

		// region name and entry count
		tableBufferRegionName = this.id + "_" + TABLE_BUFFER_REGION;
		entryCount = size;

		// get CacheRegionFactory
		if (regionFactory == null) {
			regionFactory = CacheRegionFactory.getInstance();
			if (regionFactory == null) {
				TRACE.errorT("CMLBasedCatalogBuffer", 
						"Can not get CacheRegionFactory instance");
				throw new UnsupportedOperationException(
						"CMLBasedCatalogBuffer did not get a CacheRegionFactory " +
						"instance. CMLBasedCatalogBuffer is therefore not usable.");
			}
		}

		// define table buffer region
		Properties tableBufferProps = new Properties();
		// The region properties must be complete before defineRegion, because the region is
		// configured from them when it is defined.
		initializeProperties(tableBufferProps, entryCount, TABLE_BUFFER_ENTRY_SIZE);
		tableBufferProps.setProperty(PROP_DESCRIPTION, TABLE_BUFFER_DESCRIPTION);
		try {
			regionFactory.defineRegion(tableBufferRegionName, STORAGE_PLUGIN,
					EVICTION_POLICY, tableBufferProps);
		}
		catch (CacheException ex) {
			TRACE.errorT("CMLBasedCatalogBuffer",
					"Can not define CacheRegion for " + tableBufferRegionName
					+ " with " + STORAGE_PLUGIN
					+ " as storage plugin and with " + EVICTION_POLICY
					+ " as eviction policy; reason: " + ex.getMessage());
			throw new UnsupportedOperationException(
					"CMLBasedCatalogBuffer was not able to define cache region "
					+ tableBufferRegionName + " because of CacheException: "
					+ ex.getMessage() 
					+ ". CMLBasedCatalogBuffer is therefore not usable.");
		}

		// get table buffer region
		tableBufferRegion = regionFactory.getCacheRegion(tableBufferRegionName);
		// The region is looked up by the same name it was just defined under; a null result means
		// it cannot be used.
		if (tableBufferRegion == null) {
			throw new UnsupportedOperationException(
					"CMLBasedCatalogBuffer: previously defined CacheRegion " +
					"is not returned by regionFactory.getCacheRegion(" +
					tableBufferRegionName + 
					"). CMLBasedCatalogBuffer is therefore not usable.");
		}

		// trace region informations
		traceCacheRegionInfo(tableBufferRegionName, tableBufferRegion);

		// get cache facade
		tableBufferFacade = tableBufferRegion.getCacheFacade();

		// register invalidation listener
		tableBufferRegion.getCacheControl().registerInvalidationListener(this);

		if (TRACE.beDebug()) {
			TRACE.debugT("CMLBasedCatalogBuffer",
					"CML based catalog buffer created (id = " + id + ", "
					+ ((entryCount == NO_DISPLACEMENT) ? "no displacement"
					: ("entryCount = " + entryCount)) + ").");
		}
	}

	/*****************************************************************************
	 * 
	 * Implementation of CatalogBuffer interface
	 * 
	 *****************************************************************************/

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getTable(java.lang.String, java.lang.String)
	 */
	public Table getTable(String schemaName, String tableName) {
		// A null schema gives the bare table name as key, so "S.T" and "T" are separate entries
		// even when they describe the same table.
		String qualifiedName = ((schemaName != null) ? schemaName + "." + tableName : tableName);
		return (Table) tableBufferFacade.get(qualifiedName);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#setTable(java.lang.String, java.lang.String, com.sap.sql.catalog.Table)
	 */
	public synchronized void setTable(String schemaName, String tableName, Table tableDescription) {
		String qualifiedName = ((schemaName != null) ? schemaName + "." + tableName : tableName);
		// An existing entry is kept and never replaced. A failed put is only traced, so the caller
		// is not told and the next getTable simply misses.
		if (tableBufferFacade.get(qualifiedName) == null) {
			try {
				tableBufferFacade.put(qualifiedName, tableDescription);
				if (TRACE.beDebug()) {
					TRACE.debugT("setTable",
							"Table Description for key " + qualifiedName
							+ " has been put into cache region "
							+ tableBufferRegionName + ".");
				}
			}
			catch (CacheException ex) {
				TRACE.errorT("CMLBasedCatalogBuffer",
						"Can not put table description for key " + qualifiedName 
						+ " into cache region " + tableBufferRegionName
						+ ". Reason: CacheException occured: " + ex.getMessage());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getEntryCount()
	 */
	public long getEntryCount() {
		return entryCount;
	}

	/**
	 * Returns the label last accepted by resetBuffer(int), or 0 if none was accepted.
	 */
	public int getLastResetLabel() {
		return lastReset;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getDisplacementCount()
	 */
	public long getDisplacementCount() {
		// Always returns NO_DISPLACEMENT (0), whatever the cache evicts.
		return NO_DISPLACEMENT;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getNumberOfEntries()
	 */
	public long getNumberOfEntries() {
		// Counts the keys currently held by the facade, which can be fewer than were put once the
		// cache has evicted or removed entries.
		return tableBufferFacade.keySet().size();
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#getTableBufferKeySet()
	 */
	public Set getTableBufferKeySet() {
		return tableBufferFacade.keySet();
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#invalidateTable(java.lang.String, java.lang.String)
	 */
	public void invalidateTable(String schemaName, String tableName) {
		String qualifiedName = ((schemaName != null) ? schemaName + "." + tableName : tableName);
		if (TRACE.beDebug()) {
			TRACE.debugT("invalidateTable", "remove " + qualifiedName + ".");
		}
		// Removal is done under the same monitor as setTable, so it cannot interleave with that
		// method's check-then-put.
		synchronized (this) {
			tableBufferFacade.remove(qualifiedName);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#resetBuffer()
	 */
	public void resetBuffer() {
		if (TRACE.beDebug()) {
			TRACE.debugT("resetBuffer", "reset catalog buffer (id = " + id + ").");
		}

		synchronized (this) {
			// The key set is read under the lock, and each key is removed one at a time through
			// the facade; a null set means there is nothing to remove.
			Set keySet = tableBufferFacade.keySet();
			if (keySet != null) {
				Iterator iter = keySet.iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					tableBufferFacade.remove(key);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#resetBuffer(int)
	 */
	public void resetBuffer(int reset) {
		// Only a strictly higher label resets: with lastReset at 5, resetBuffer(5) does nothing,
		// while resetBuffer(6) stores 6 and empties the buffer.
		if (lastReset < reset) {
			if (TRACE.beDebug()) {
				TRACE.debugT("resetBuffer", "setting new last reset label (last reset = " + reset + ").");
			}

			synchronized (this) {
				lastReset = reset;
				// resetBuffer takes the same monitor again, which Java permits because intrinsic
				// locks are reentrant.
				resetBuffer();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.impl.CatalogBuffer#close()
	 */
	public void close() {
		// Entries are removed before the region is closed; the fields are then cleared.
		resetBuffer();

		tableBufferRegion.close();
		tableBufferRegion = null;
		tableBufferFacade = null;

		if (TRACE.beDebug()) {
			TRACE.debugT("close", "catalog buffer (id = " + id + ") closed.");
		}
	}

	/**
	 * Only reason 1 is acted on; every other reason is ignored.
	 */
	public void invalidate(String removedKey, byte reason) {
		// reason 1 signals the removal of an entry
		if (reason == 1) {
			if (TRACE.beDebug()) {
				TRACE.debugT("MyInvalidationListener:invalidate",
						"EVENT_REMOVAL " + removedKey + ".");
			}

			// Lets listeners elsewhere react to the table whose description was removed from this
			// buffer.
			EventHandler.tableAltered(this.id, removedKey);
		}
	}

	/**
	 * Attribute invalidations are deliberately ignored.
	 */
	public void invalidate(String invalidatedKey, Object attributes) {
		// do nothing
	}

	/**
	 * Logs at info level, regardless of the debug setting, the scopes and the count and size
	 * quotas that the region reports back after it is defined.
	 */
	private static void traceCacheRegionInfo(String regionName, CacheRegion cache) {
		RegionConfigurationInfo regionInfo = cache.getRegionConfigurationInfo();
		TRACE.infoT("CMLBasedCatalogBuffer",
				"CacheRegion for " + regionName
				+ " defined (storage plugin: " + STORAGE_PLUGIN
				+ ", eviction policy: " + EVICTION_POLICY
				+ ", region scope: " + regionInfo.getRegionScope()
				+ ", invalidation scope: " + regionInfo.getInvalidationScope()
				+ ", count quotas (start, upper, critical): ("
				+ regionInfo.getCountQuota((byte) 0) + ", "
				+ regionInfo.getCountQuota((byte) 2) + ", "
				+ regionInfo.getCountQuota((byte) 1)
				+ "), size quotas (start, upper, critical): ("
				+ regionInfo.getSizeQuota((byte) 0) + ", "
				+ regionInfo.getSizeQuota((byte) 2) + ", "
				+ regionInfo.getSizeQuota((byte) 1)
				+ ")).");
	}

	/**
	 * Fills the region properties: the owner, the two scopes, four modes all set to false, and
	 * three count thresholds and three size thresholds.
	 */
	private static void initializeProperties(Properties props, long count, int size) {
		// set owner
		props.setProperty(PROP_OWNER, REGION_OWNER);

		// set scopes
		props.setProperty("_REGION_SCOPE", new Integer(REGION_SCOPE)
				.toString());
		props.setProperty("_INVALIDATION_SCOPE",
				new Integer(INVALIDATION_SCOPE).toString());

		// set logging mode to "false"
		props.setProperty("_LOGGING_MODE", "false");

		// set synchronous mode to "false"
		props.setProperty("_SYNCHRONOUS", "false");

		// set direct invalidation mode to "false"
		props.setProperty("_DIRECT_INVALIDATION_MODE", "false");

		// set sender is receiver mode to "false"
		props.setProperty("_SENDER_IS_RECEIVER_MODE", "false");

		//  set thresholds according to expected table buffer number of entries
		// or set to defaults if expected value is not reasonable
		if ((count == NO_DISPLACEMENT) || (count >= UNLIMITED_COUNT)) {
			// A count of NO_DISPLACEMENT or at least UNLIMITED_COUNT gives the same threshold at
			// every level: 1000000 entries and 1000000 * 1024 = 1024000000 bytes, which still fits
			// in an int.
			props.setProperty("_COUNT_START_OF_EVICTION_THRESHOLD", UNLIMITED_COUNT + "");
			props.setProperty("_COUNT_UPPER_LIMIT_THRESHOLD", UNLIMITED_COUNT + "");
			props.setProperty("_COUNT_CRITICAL_LIMIT_THRESHOLD", UNLIMITED_COUNT + "");
			props.setProperty("_SIZE_START_OF_EVICTION_THRESHOLD", (UNLIMITED_COUNT * size) + "");
			props.setProperty("_SIZE_UPPER_LIMIT_THRESHOLD", (UNLIMITED_COUNT * size) + "");
			props.setProperty("_SIZE_CRITICAL_LIMIT_THRESHOLD", (UNLIMITED_COUNT * size) + "");
		}
		else {
			// For example, a count of 200 gives count thresholds of 200, 240 and 280.
			props.setProperty("_COUNT_START_OF_EVICTION_THRESHOLD", new Long(count).toString());
			props.setProperty("_COUNT_UPPER_LIMIT_THRESHOLD", new Long((count * UPPER_LIMIT_FACTOR) / 100).toString());
			props.setProperty("_COUNT_CRITICAL_LIMIT_THRESHOLD", new Long((count * CRITICAL_LIMIT_FACTOR) / 100).toString());
			// The long count makes this a long multiplication: 200 entries give size thresholds of
			// 204800, 245760 and 286720.
			long bufferSize = count * size;
			props.setProperty("_SIZE_START_OF_EVICTION_THRESHOLD", new Long(bufferSize).toString());
			props.setProperty("_SIZE_UPPER_LIMIT_THRESHOLD", new Long((bufferSize * UPPER_LIMIT_FACTOR) / 100).toString());
			props.setProperty("_SIZE_CRITICAL_LIMIT_THRESHOLD", new Long((bufferSize * CRITICAL_LIMIT_FACTOR) / 100).toString());
		}
	}
}
