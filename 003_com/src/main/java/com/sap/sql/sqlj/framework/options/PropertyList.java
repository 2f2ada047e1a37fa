package com.sap.sql.sqlj.framework.options;

import java.util.Enumeration;

/**
 * Option values by name, each remembering where it was set (its location, e.g. the command
 * line).
 */
public interface PropertyList
{
    /**
     * The value last set for the key, or null if the key was never set.
     */
    public String getProperty(String key);

    /**
     * Where the value was set; null when no location was given.
     */
    public String getPropertyLocation(String key);

    /**
     * The names of all properties, in the order they were added.
     */
    public Enumeration propertyNames();

    /**
     * The names of the properties, in the order they were added (callers pass <code>sorted</code> false).
     */
    public Enumeration propertyNames(boolean sorted);
}
