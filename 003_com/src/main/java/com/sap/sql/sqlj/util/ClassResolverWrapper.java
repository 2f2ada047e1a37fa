/*
 * Forwards each of the four ClassResolver calls unchanged to the resolver given at construction;
 * subclasses can override single calls and reach the rest through m_resolver.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;

/**
 * A class resolver that passes everything on to another one.
 */
public class ClassResolverWrapper implements ClassResolver
{
    protected ClassResolver m_resolver;

    public ClassResolverWrapper(ClassResolver resolver)
    {
        m_resolver = resolver;
    }

    public BaseJSClass getClass(String className) throws ClassNotFoundException
    {
        // This call reports a miss by ClassNotFoundException, while getQualifiedClass reports one
        // by returning null.
        return m_resolver.getClass(className);
    }

    public BaseJSClass getQualifiedClass(String className)
    {
        return m_resolver.getQualifiedClass(className);
    }

    public void addClass(BaseJSClass cls)
    {
        m_resolver.addClass(cls);
    }

    public boolean isLoadedClass(String name)
    {
        return m_resolver.isLoadedClass(name);
    }
}
