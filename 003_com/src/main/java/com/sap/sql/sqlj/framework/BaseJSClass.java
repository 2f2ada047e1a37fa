package com.sap.sql.sqlj.framework;

import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Light class descriptor with name, modifiers and superclass name. The full JSClass is built
 * lazily by createJSClass and cached. Classes that resolved this one are recorded so that
 * invalidation reaches them.
 */
public abstract class BaseJSClass {
    private static final int ARRAY_MODS = 0x410; //0x400 - ABSTRACT, 0x10 - FINAL
    private static final String OBJECT_NAME = "java.lang.Object";

    /** Creates a new <CODE>BaseJSClass</CODE> instance for a class or 
     * an interface for the given name.
     * For a class the superclass is initialized to <code>java.lang.Object</code>, if
     * <code>name</code> does not represent <code>java.lang.Object</code>.
     * Otherwise <code>null</code> is used.
     * @param name The fully qualified class name, for example <code>java.lang.String</code>.
     * @param modifiers The modifiers identifying how the new JSClass behaves
     * @param resolver A resolver that can find all classes referenced from this class
     */
    public BaseJSClass(String name, int modifiers, ClassResolver resolver) {
        this(name, modifiers, resolver, null);
    }

    /** Creates a new <CODE>BaseJSClass</CODE> instance for a class or 
     * an interface for the given name and the given superclass.
     * @param name The fully qualified class name, for example <code>java.lang.String</code>.
     * @param modifiers The modifiers identifying how the new JSClass behaves
     * @param resolver A resolver that can find all classes referenced from this class
     * @param superclassName The fully qualified name of the superclass or <code>null</code>
     */
    public BaseJSClass(String name, int modifiers, ClassResolver resolver, String superclassName) {
        this(name, modifiers, false, resolver, superclassName);
    }

    /** Creates a new <code>BaseJSClass</code> instance and registers it at the resolver.
     */
    BaseJSClass(String name, int modifiers, boolean isPrimitive, ClassResolver resolver, String superclassName) {
        // Registers only after name and modifiers are set, since the resolver reads getName(). A
        // null resolver throws NullPointerException.
        this(name, modifiers, isPrimitive, superclassName);
        m_componentType = null;
        m_resolver = resolver;
        m_resolver.addClass(this);
    }

    /** Creates a new <code>BaseJSClass</code> instance for an array class.
     */
    BaseJSClass(String name, JSClass componentType) {
        // Array descriptors always extend java.lang.Object and are registered with no resolver.
        // resolveClass(String) needs one.
        this(name, getArrayMods(componentType), false, OBJECT_NAME);
        m_componentType = componentType;
        m_resolver = null;
    }

    /** Returns the modifiers of an array JSClass, given its component type 
     * @param componentType The component 
     */
    private static int getArrayMods(JSClass componentType) {
        // Example: a public final component has 0x11. Clearing the access bits leaves 0x10, and OR
        // with 0x410 gives 0x410: abstract and final, with no access modifier.
        int mods = componentType.getModifiers();
        mods &= ~(Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED);
        mods |= ARRAY_MODS;
        return mods;
    }

    private BaseJSClass(String name, int modifiers, boolean isPrimitive, String superclassName) {
        m_modifiers = modifiers;
        m_isInterface = Modifier.isInterface(modifiers);
        m_isPrimitive = isPrimitive;
        m_name = name;
        // Primitives and interfaces keep a null superclass name. Classes default to
        // java.lang.Object, except java.lang.Object itself.
        if (m_isPrimitive) {
            if (superclassName != null) {
                throw new IllegalArgumentException(); //we don't have any
            }
        } else if (m_isInterface) {
            // superclass may be null or set to "java.lang.Object"
            if (!(superclassName == null || superclassName.equals(OBJECT_NAME))) {
                throw new IllegalArgumentException();
            }
        } else {
            if (superclassName == null) {
                if (name.equals(OBJECT_NAME)) {
                    // The java.lang.Object class has no superclass
                } else {
                    superclassName = OBJECT_NAME;
                }
            }
            m_superclassName = superclassName;
        }
    }
    
    private boolean m_isInterface;
    private int m_modifiers;
    private boolean m_isPrimitive;
    private String m_name;
    private JSClass m_componentType = null;
    private ClassResolver m_resolver = null;
    private String m_superclassName = null;

    /** true if this JSClass represents a Java interface.
     */
    public final boolean isInterface() {
        return m_isInterface;
    }

    /** true if this JSClass represents a Java array class.
     */
    public final boolean isArray() {
        return m_componentType != null;
    }

    /** true if this JSClass represents a Java primitive type.
     */
    public final boolean isPrimitive() {
        return m_isPrimitive;
    }
    
    /** returns the fully qualified name of this JSClass.
     */
    public final String  getName() {
        return m_name;
    }

    /** Returns the fully qualified name of this JSClass.
     * @see #getName
     */
    public String toString() {
        return getName();
    }

    /** Returns the component type of this Java array class.
     * @return the class instance representing the component type of this
     *         array class, null if this class is not an array.
     */
    public final JSClass getComponentType() {
        return m_componentType;
    }
    
    /** Returns the modifiers of this class.
     */
    public final int getModifiers() {
        return m_modifiers;
    }

    /** Returns the name of the superclass of this class if present, <br>
     * <code>null</code> otherwise.<br>
     * Note, that this method returns <code>null</code> 
     * in case of a primitive or an interface.
     * @return the name of the superclass 
     */
    public final String getSuperclassName() {
        return m_superclassName;
    }

    final void setJSClass(JSClass fullClass) {
        // Binding happens once. Setting the same instance again is a no-op, and a different one
        // throws.
        if (m_fullClass == null) {
            m_fullClass = fullClass;
        } else if (m_fullClass != fullClass) {
            throw new IllegalArgumentException("JSClass for this BaseJSClass already exists");
        }
    }

    private JSClass m_fullClass = null;
    private Hashtable m_referringClasses = new Hashtable();
    private ClassNotFoundException m_error = null;

    /**
     * The cache is cleared before the recursion, so a cycle of referring classes stops at one
     * already cleared.
     */
    private void invalidateJSClass() {
        if (m_fullClass != null) {
            m_fullClass = null;
            Enumeration refs = m_referringClasses.elements();
            while (refs.hasMoreElements()) {
                BaseJSClass ref = (BaseJSClass) refs.nextElement();
                ref.invalidateJSClass();
            }
            m_referringClasses.clear();
        }
    }

    /**
     * Returns the JSClass represented by this BaseJSClass, creating it on first use.
     *
     * @throws ClassNotFoundException if the class or a referenced class is not found;
     *         the error is remembered and thrown again on later calls
     */
    public final JSClass getJSClass(  ) throws ClassNotFoundException {
        // A failure is permanent. The same exception object is rethrown, and creation is never
        // retried.
        if (m_error != null) {
            throw m_error;
        }
        if (m_fullClass == null) {
            try {
                // The return value is not used. createJSClass must bind the result through
                // setJSClass, or a ClassNotFoundException with this name follows.
                createJSClass();
                if (m_fullClass == null) {
                    throw new ClassNotFoundException(getName());
                }
            } catch (ClassNotFoundException e) {
                // Dependents are invalidated before the error is recorded.
                invalidateJSClass();
                m_error = e;
                throw e;
            }
        }
        return m_fullClass;
    }
    
/**
 * This create methods should resolve all class references;
 * for this purpose it can call {@link #getJSClass} recursively.
 *
 */
    protected abstract JSClass createJSClass() throws ClassNotFoundException;
        
    
    /**
     * Resolves a referenced class.
     * Create method should use this method to resolve companion classes
     * of a com.sap.sql.sqlj.framework.JSClass.
     * The referring class is recorded, so that it is invalidated
     * together with the referenced class.
     *
     * @throws java.lang.ClassNotFoundException if no class with this name can be found
     */
    JSClass resolveClass( String name ) throws java.lang.ClassNotFoundException {
        // Looks the name up in this class's own resolver, then records this class as a referrer.
        return resolveClass( m_resolver.getClass( name ) );
    }


    JSClass resolveClass( BaseJSClass cls ) throws java.lang.ClassNotFoundException {
        return cls.getJSClass( this );
    }
    

    
    private JSClass getJSClass( BaseJSClass referringClass ) throws java.lang.ClassNotFoundException {
        // A referrer is recorded only after a successful resolution. Referrers are keyed by name,
        // so a later one with the same name replaces the earlier one.
        JSClass cls = getJSClass();
        m_referringClasses.put( referringClass.getName(), referringClass );
        return cls;
    }
    
    
    ClassResolver getClassResolver() {
        return m_resolver;
    }
}
