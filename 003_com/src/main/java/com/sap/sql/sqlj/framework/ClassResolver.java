/*
 * Maps fully qualified names to BaseJSClass instances. BaseJSClass constructors register through
 * addClass, and name resolution goes through getClass. getClass throws ClassNotFoundException
 * where getQualifiedClass returns null.
 */
package com.sap.sql.sqlj.framework;

import java.util.Hashtable;

/**
 * Resolves class names to <code>BaseJSClass</code> instances.
 *
 */
public interface ClassResolver {
    public BaseJSClass getClass( String className ) throws java.lang.ClassNotFoundException;
    public BaseJSClass getQualifiedClass( String className );
    public void addClass( BaseJSClass cls );
    public boolean isLoadedClass( String name );

    /**
     * Reflector for system classes.
     *
     */
    static class SystemClassResolver implements ClassResolver {
        private Hashtable m_classes = new Hashtable();
        SystemClassResolver() {
        }
        public BaseJSClass getClass( String className ) throws java.lang.ClassNotFoundException {
            BaseJSClass cls = getQualifiedClass( className );
            if (cls == null) {
                throw new ClassNotFoundException( className );
            }
            return cls;
        }
        public BaseJSClass getQualifiedClass( String className ) {
            // Calls JSClass.loadSystemClasses before each lookup and each registration.
            JSClass.loadSystemClasses();
            return (BaseJSClass) m_classes.get( className );
        }
        
        public void addClass( BaseJSClass cls ) {
            JSClass.loadSystemClasses();
            // Adding the same instance twice is allowed. A different instance under an existing
            // name throws ClassCircularityError, but only after put has already replaced the old
            // entry.
            Object old = m_classes.put( cls.getName(), cls );
            if (old != null && old != cls) {
                throw new ClassCircularityError( "class already exists with name " + cls.getName() );
            }
        }
        /**
         * Unlike the other methods, this does not call loadSystemClasses, so it sees only classes
         * already added.
         */
        public boolean isLoadedClass( String qualifiedName ) {
            return m_classes.containsKey( qualifiedName );
        }
    }
    
    
    /**
     * Shared resolver instance for system classes.
     */
    public static final ClassResolver SYSTEM_CLASSES = new SystemClassResolver();

    
}
