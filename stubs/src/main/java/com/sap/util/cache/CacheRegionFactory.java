/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * defines the regions of this VM by name.
 */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CacheRegionFactory {
    private static final CacheRegionFactory INSTANCE = new CacheRegionFactory();

    private final Map regions = new HashMap();

    public static CacheRegionFactory getInstance() {
        return INSTANCE;
    }

    /** Only the "HashMapStorage" storage plugin and the "SimpleLRU" eviction policy are here. */
    public synchronized void defineRegion(String name, String storagePlugin, String evictionPolicy,
                                          Properties props) throws CacheException {
        if (!"HashMapStorage".equals(storagePlugin)) {
            throw new CacheException("Unknown storage plugin " + storagePlugin);
        }
        if (!"SimpleLRU".equals(evictionPolicy)) {
            throw new CacheException("Unknown eviction policy " + evictionPolicy);
        }
        if (regions.containsKey(name)) {
            throw new CacheException("Cache region " + name + " is already defined");
        }
        regions.put(name, new CacheRegion(this, name, new RegionConfigurationInfo(props)));
    }

    public synchronized CacheRegion getCacheRegion(String name) {
        return (CacheRegion) regions.get(name);
    }

    synchronized void undefineRegion(String name) {
        regions.remove(name);
    }
}
