/*
 * Collects translator settings as string properties, together with an optional map of catalog
 * readers. Most setters put one key into the Properties object. The per-context setters append "@"
 * and the context name to the key, so one option can take a different value in each context.
 * getProps returns the live Properties object, and getCatalogReaders returns the map, which stays
 * null until the first reader is added. Translator's Options constructor reads both of them.
 */
package com.sap.sql.sqlj.framework.ide;

import com.sap.sql.catalog.CatalogReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Options 
{
    public static final int WARN_VERBOSE = 0x1;
    public static final int WARN_PRECISION = 0x2;
    public static final int WARN_NULLS = 0x4;
    public static final int WARN_PORTABLE = 0x8;
    public static final int WARN_STRICT = 0x10;

    public static final int WARN_NONE = 0x0;
    /**
     * Equals 0x1F, which sets all five flag bits.
     */
    public static final int WARN_ALL = WARN_VERBOSE | WARN_PRECISION |
        WARN_NULLS | WARN_PORTABLE | WARN_STRICT;

    private Properties m_props;
    private Map m_catalogReaders;

    public Options()
    {
        m_props = new Properties();
    }

    public void setWarn(int warn_flags)
        throws IllegalArgumentException
    {
        String key = "warn";
        // Starts with "none" and then names every flag as on or off in a fixed order. For example,
        // WARN_NULLS|WARN_STRICT (0x14) gives
        // "none,noverbose,noprecision,nulls,noportable,strict". Bits above 0x10 are ignored.
        String warn = "none,";
        warn += (warn_flags & WARN_VERBOSE) == WARN_VERBOSE ? "verbose,":"noverbose,";
        warn += (warn_flags & WARN_PRECISION) == WARN_PRECISION ? "precision,":"noprecision,";
        warn += (warn_flags & WARN_NULLS) == WARN_NULLS ? "nulls,":"nonulls,";
        warn += (warn_flags & WARN_PORTABLE) == WARN_PORTABLE ? "portable,":"noportable,";
        warn += (warn_flags & WARN_STRICT) == WARN_STRICT ? "strict":"nostrict";
        m_props.put(key, warn);
    }

    public void setDriver(String driver)
        throws IllegalArgumentException
    {
        // Properties rejects null values with a NullPointerException, both here and in the other
        // setters.
        m_props.put("driver", driver);
    }

    public void setEncoding(String enc)
        throws IllegalArgumentException
    {
        m_props.put("encoding", enc);
    }

    public void setUser(String user, String context)
        throws IllegalArgumentException
    {
        setKey("user", user, context);
    }

    public void setPassword(String pwd, String context)
        throws IllegalArgumentException
    {
        setKey("password", pwd, context);
    }

    public void setClasspath(String path)
        throws IllegalArgumentException
    {
        m_props.put("classpath", path);
    }

    public void setSource(String path)
        throws IllegalArgumentException
    {
        m_props.put("sourcepath", path);
    }
 
    public void setOffline(String offline, String context)
        throws IllegalArgumentException
    {
        setKey("offline", offline, context);
    }

    public void setOnline(String online, String context)
        throws IllegalArgumentException
    {
        setKey("online", online, context);
    }

    public void setCatalogReader(String name, String context)
        throws IllegalArgumentException
    {
        setKey("catalogReader", name, context);
    }

    public void addCatalogReader(CatalogReader catalogReader, String context)
        throws IllegalArgumentException
    {
        // A null context is stored under the empty string, and a second reader for the same
        // context replaces the first one.
        if (context == null) {
            context = "";
        }
        if (m_catalogReaders == null) {
            m_catalogReaders = new HashMap();
        }
        m_catalogReaders.put(context, catalogReader);
    }

    public void setForce(String force, String context)
        throws IllegalArgumentException
    {
        setKey("force", force, context);
    }

    public void setSapMode(boolean sapMode)
    {
        // Stored as the text "true" or "false", not as a Boolean.
        m_props.put("sapMode", sapMode ? "true" : "false");
    }

    public Properties getProps()
    {
        return m_props;
    }

    private void setKey(String key, String value, String context)
        throws IllegalArgumentException
    {
        if(context != null)
        {
            // Example: key "user" with context "c1" becomes "user@c1". An empty context gives
            // "user@", whereas a null context leaves the key plain.
            key += "@" + context;
        }
        m_props.put(key,value);
    }

    Map getCatalogReaders() {
        return m_catalogReaders;
    }
}
