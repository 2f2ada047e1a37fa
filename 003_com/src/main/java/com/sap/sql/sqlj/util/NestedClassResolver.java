package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.tc.logging.Location;

import java.util.HashSet;

/**
 * Implements Class resolution within a nested class.
 */
public class NestedClassResolver extends ClassNameResolverWrapper {
    private String m_enclosingClass;
    private int m_enclosingClassLen;
    private int m_blockCount = 0;
    private BaseJSClass m_thisClass;
    private static HashSet m_keywords = new HashSet();
    static {
        m_keywords.add("boolean");
        m_keywords.add("byte");
        m_keywords.add("char");
        m_keywords.add("short");
        m_keywords.add("int");
        m_keywords.add("long");
        m_keywords.add("float");
        m_keywords.add("double");
        m_keywords.add("void");
    }

    private static final Location LOCATION =
    Location.getLocation(NestedClassResolver.class);
    /**
     * New nested class resolver on top of another nested class
     * resolver.  (Inner class within an inner class.)
     */
    public NestedClassResolver(String simpleClassName, NestedClassResolver base) {
        this((ClassNameResolver)base, simpleClassName);
    }

    /**
     * New nested class resolver on top of a block class
     * resolver.  (Inner class within a block.)
     */
    public NestedClassResolver(String simpleClassName, BlockClassResolver base) {
        this(base.getWindow(), simpleClassName);
    }

    /**
     * New nested class resolver on top of a unit
     * resolver. (Top-level class within the unit.)
     */
    public NestedClassResolver(String simpleClassName, UnitClassResolver base) {
        this((ClassNameResolver)base, simpleClassName);
    }

    private NestedClassResolver(ClassNameResolver base, String simpleClassName) {
        super(base);

        // The qualification always ends in "$", so a nested name is appended directly; for base
        // qualification "pkg.Outer$" and name "Inner" this yields "pkg.Outer$Inner$".
        m_enclosingClass = base.getClassQualification()
            .append(simpleClassName).append("$").toString();
        m_enclosingClassLen = m_enclosingClass.length();
    }

    private BaseJSClass getKeyword(String name) {
        // Only the eight primitive names and void are answered here, before any nested-class
        // lookup can shadow them.
        if (m_keywords.contains(name)) {
            return ClassResolver.SYSTEM_CLASSES.
                getQualifiedClass(name);
        }
        return null;
    }

    /**
     * Conveniently constructs a NestedClassResolver for most any base
     * resolver.
     * @param simpleClassName Name of nested class
     * @param base Base resolver
     * @return Resolver
     */
    public static NestedClassResolver newInstance(String simpleClassName,
                                                  ClassNameResolver base) {
        if (base instanceof NestedClassResolver) {
            return new NestedClassResolver(simpleClassName,
                                           (NestedClassResolver) base);
        } else if (base instanceof BlockClassResolver) {
            return new NestedClassResolver(simpleClassName,
                                           (BlockClassResolver) base);
        } else if (base instanceof UnitClassResolver) {
            return new NestedClassResolver(simpleClassName,
                                           (UnitClassResolver) base);
        } else {
            throw new IllegalArgumentException("unknown base resolver type");
        }
    }

    /**
     * ClassResolver.getClass()
     */
    public BaseJSClass getClass(String name) throws ClassNotFoundException {
        BaseJSClass result;

        // "int", "long", etc
        result = getKeyword(name);
        if (result != null) {
            return result;
        }
        // int[], int[][], etc
        result = getArray(name);
        if (result != null) {
            return result;
        }
        // look up the name as a nested class of the enclosing class
        String runtimeName = name.replace('.','$');
        if ((result = getQualifiedClass(m_enclosingClass + runtimeName))
            != null) {
            return result;
        }
        // look for nested classes of the superclasses, e.g. MycodeUnit$Xyz
        // for a class MycodeUnit1 that extends MycodeUnit
        initThisClass();
        BaseJSClass superclass = m_thisClass;
        // The "$" is prefixed once here so each superclass name can be joined directly in the
        // loop.
        runtimeName = "$" + runtimeName;
        for (;(superclass = getSuperclass(superclass)) != null;) {
            if ((result = getQualifiedClass(superclass.getName() +
                                            runtimeName)) != null) {
                return result;
            }
        }
        // not found here, pass buck for next resolver up the chain
        return m_base.getClass( name);
    }

    /**
     * Get superclass of given subclass
     */
    private BaseJSClass getSuperclass(BaseJSClass subclass) {
        // A null superclass name ends the chain walk in the callers.
        String superName = subclass.getSuperclassName();
        if (superName == null) {
            return null;
        }
        try {
            return m_base.getClass(superName);
        } catch (ClassNotFoundException e) {
            LOCATION.catching(e);
        }
        return null;
    }

    /**
     * Initialize m_thisClass for getShortName()
     */
    private void initThisClass() {
        // Resolved lazily because the class may not yet be known to the resolver when this
        // resolver is built.
        if (m_thisClass == null) {
            // Dropping the trailing "$" gives this class's own name, e.g. "pkg.Outer$Inner$"
            // becomes "pkg.Outer$Inner".
            m_thisClass = getQualifiedClass
                ( m_enclosingClass.substring
                  ( 0, m_enclosingClassLen - 1));
            if (m_thisClass == null) {
                throw new Error("class not found in resolver");
            }
        }
    }

    /**
     * ClassResolver.getShortName()
     */
    public String getShortName( BaseJSClass cls) {
        String name = cls.getName();
        if (name.startsWith(m_enclosingClass)) {
            // Strips the whole qualification including the "$", so "pkg.Outer$Inner$X" becomes
            // "X".
            return name.substring(m_enclosingClassLen);
        }
        // see if nested in a superclass; the first match is selected
        initThisClass();
        BaseJSClass superclass = m_thisClass;
        for (;(superclass = getSuperclass(superclass)) != null;) {
            String superName = superclass.getName() + "$";
            if (name.startsWith( superName)) {
                return name.substring(superName.length());
            }
        }
        // pass buck
        return m_base.getShortName( cls);
    }

    /**
     * Access name of enclosing class qualifier
     */
    public StringBuffer getClassQualification() {
        // A new buffer each call, so callers may append to it without changing this resolver's
        // qualification.
        return new StringBuffer(m_enclosingClass);
    }

    /**
     * Increment block counter and return old value
     */
    int newBlockCount() {
        // Post-increment: the first call returns 0.
        return m_blockCount++;
    }
}
