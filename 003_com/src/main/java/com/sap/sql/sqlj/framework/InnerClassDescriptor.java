/*
 * Describes a class through its modifiers, declaring class and declared member classes; the
 * described class can be set and read back.
 */
package com.sap.sql.sqlj.framework;

public interface InnerClassDescriptor {
    public Class getDescribedClass();
    public void setDescribedClass(Class clazz);
    public int getModifiers();
    public Class getDeclaringClass() throws SecurityException;
    public Class[] getDeclaredClasses() throws SecurityException;
}
