/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * the settings a region was defined with. Quota kinds: 0 start of eviction, 1 critical limit,
 * 2 upper limit.
 */
package com.sap.util.cache;

import java.util.Properties;

public class RegionConfigurationInfo {
    private static final String[] QUOTAS = {"START_OF_EVICTION", "CRITICAL_LIMIT", "UPPER_LIMIT"};

    private final Properties props;

    RegionConfigurationInfo(Properties props) {
        this.props = props;
    }

    public int getRegionScope() {
        return Integer.parseInt(props.getProperty("_REGION_SCOPE", "1"));
    }

    public int getInvalidationScope() {
        return Integer.parseInt(props.getProperty("_INVALIDATION_SCOPE", "1"));
    }

    /** Entry count of the threshold; Integer.MAX_VALUE when none is set. */
    public int getCountQuota(byte kind) {
        return quota("_COUNT_", kind);
    }

    public int getSizeQuota(byte kind) {
        return quota("_SIZE_", kind);
    }

    private int quota(String prefix, byte kind) {
        String value = props.getProperty(prefix + QUOTAS[kind] + "_THRESHOLD");
        return value == null ? Integer.MAX_VALUE : (int) Math.min(Long.parseLong(value), Integer.MAX_VALUE);
    }
}
