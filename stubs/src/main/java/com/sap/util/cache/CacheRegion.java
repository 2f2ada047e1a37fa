/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * a region of this VM held in a map ("HashMapStorage") that evicts its least recently used
 * entries ("SimpleLRU") once the count passes the start-of-eviction threshold. Listeners hear of
 * every key removed or evicted.
 */
package com.sap.util.cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheRegion implements CacheFacade, CacheControl {
    private static final byte EVENT_REMOVAL = 1;

    private final CacheRegionFactory factory;
    private final String name;
    private final RegionConfigurationInfo info;
    private final LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);
    private final List listeners = new CopyOnWriteArrayList();

    CacheRegion(CacheRegionFactory factory, String name, RegionConfigurationInfo info) {
        this.factory = factory;
        this.name = name;
        this.info = info;
    }

    public CacheFacade getCacheFacade() {
        return this;
    }

    public CacheControl getCacheControl() {
        return this;
    }

    public RegionConfigurationInfo getRegionConfigurationInfo() {
        return info;
    }

    /** Drops the entries and the region's definition. */
    public void close() {
        synchronized (this) {
            entries.clear();
        }
        factory.undefineRegion(name);
    }

    public synchronized Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        List evicted = new ArrayList();
        synchronized (this) {
            entries.put(key, value);
            int limit = info.getCountQuota((byte) 0);
            for (Iterator it = entries.keySet().iterator(); entries.size() > limit && it.hasNext(); ) {
                evicted.add(it.next());
                it.remove();
            }
        }
        for (Iterator it = evicted.iterator(); it.hasNext(); ) {
            notifyRemoval(it.next());
        }
    }

    public void remove(Object key) {
        boolean removed;
        synchronized (this) {
            removed = entries.containsKey(key);
            entries.remove(key);
        }
        if (removed) {
            notifyRemoval(key);
        }
    }

    public synchronized Set keySet() {
        return new HashSet(entries.keySet());
    }

    public void registerInvalidationListener(InvalidationListener listener) {
        listeners.add(listener);
    }

    private void notifyRemoval(Object key) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((InvalidationListener) it.next()).invalidate(String.valueOf(key), EVENT_REMOVAL);
        }
    }
}
