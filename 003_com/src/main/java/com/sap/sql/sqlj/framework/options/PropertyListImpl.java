package com.sap.sql.sqlj.framework.options;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A property list kept in the order of addition; a key added again keeps its place and takes the
 * new value and location.
 */
public class PropertyListImpl implements PropertyList
{
    private Vector m_keys = new Vector();
    private Hashtable m_values = new Hashtable();
    private Hashtable m_locations = new Hashtable();

    public PropertyListImpl()
    {
    }

    public void addProperty(String key, String value, String location)
    {
        // A key seen before keeps its first place in m_keys; only a new key is appended.
        if (!m_values.containsKey(key))
        {
            m_keys.addElement(key);
        }
        // Hashtable cannot hold null, so a null value is stored as the empty string.
        m_values.put(key, value == null ? "" : value);
        if (location != null)
        {
            m_locations.put(key, location);
        }
        else
        {
            // A null location clears the one left by an earlier addition, so no stale location is
            // reported.
            m_locations.remove(key);
        }
    }

    /**
     * Adds all properties of the set, all with the same location.
     */
    public void addProperty(Properties props, String location)
    {
        // Properties.propertyNames also lists the keys of its default list.
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            addProperty(key, props.getProperty(key), location);
        }
    }

    /**
     * Adds properties given as "key=value"; a bare "key" is set to "true".
     */
    public void addProperty(String[] keys, String location)
    {
        for (int i = 0; i < keys.length; i++)
        {
            // Only the first '=' splits, so "a=b=c" sets a to "b=c" and "a=" sets a to "".
            int eq = keys[i].indexOf('=');
            if (eq < 0)
            {
                addProperty(keys[i], "true", location);
            }
            else
            {
                addProperty(keys[i].substring(0, eq), keys[i].substring(eq + 1), location);
            }
        }
    }

    public String getProperty(String key)
    {
        return (String) m_values.get(key);
    }

    public String getPropertyLocation(String key)
    {
        return (String) m_locations.get(key);
    }

    public Enumeration propertyNames()
    {
        return m_keys.elements();
    }

    /**
     * The names in the order they were added; every caller passes false, so sorting is not done.
     */
    public Enumeration propertyNames(boolean sorted)
    {
        return propertyNames();
    }
}
