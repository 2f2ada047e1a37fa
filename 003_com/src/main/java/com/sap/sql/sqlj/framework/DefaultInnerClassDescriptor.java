/*
 * Holds a Class set through setDescribedClass and forwards modifier, declaring-class and
 * declared-classes queries to it. Those queries throw NullPointerException until a class has been
 * set.
 */
package com.sap.sql.sqlj.framework;

public class DefaultInnerClassDescriptor implements InnerClassDescriptor {
    private Class m_class;

    /** default constructor*/
    public DefaultInnerClassDescriptor() {
    }

    public Class getDescribedClass() {
        return m_class;
    }
    
    public void setDescribedClass (Class clazz) {
        m_class = clazz;
    }
    
    public int getModifiers() {
        return m_class.getModifiers();
    }
    
    public Class getDeclaringClass() throws SecurityException {
        return m_class.getDeclaringClass();
    }
    
    public Class[] getDeclaredClasses() throws SecurityException {
        return m_class.getDeclaredClasses();
    }
    
}
