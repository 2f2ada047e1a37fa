package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;

/**
 * A class name resolver that passes everything on to the resolver of the enclosing place; the
 * subclasses resolve the names that are special at their place first.
 */
public abstract class ClassNameResolverWrapper implements ClassNameResolver
{
    /**
     * The resolver of the enclosing place; every method a subclass does not override is passed on
     * to it unchanged.
     */
    protected ClassNameResolver m_base;

    public ClassNameResolverWrapper(ClassNameResolver base)
    {
        m_base = base;
    }

    public BaseJSClass getClass(String className) throws ClassNotFoundException
    {
        return m_base.getClass(className);
    }

    public BaseJSClass getQualifiedClass(String className)
    {
        return m_base.getQualifiedClass(className);
    }

    public void addClass(BaseJSClass cls)
    {
        m_base.addClass(cls);
    }

    public boolean isLoadedClass(String name)
    {
        return m_base.isLoadedClass(name);
    }

    public String getShortName(BaseJSClass cls)
    {
        return m_base.getShortName(cls);
    }

    public StringBuffer getClassQualification()
    {
        return m_base.getClassQualification();
    }

    /**
     * Resolves an array type name, written "int[][]" or "[[int"; the component type is resolved
     * by this resolver. Null if the name is no array name.
     */
    protected BaseJSClass getArray(String name) throws ClassNotFoundException
    {
        int dims = 0;
        String component = name;
        // Postfix form first: "int[][]" is cut down to "int" with dims 2. Blanks before each pair
        // of brackets are trimmed.
        while (component.endsWith("[]"))
        {
            component = component.substring(0, component.length() - 2).trim();
            dims++;
        }
        // Then the prefix form: "[[int" gives "int" with dims 2. The two forms may be mixed, and
        // their counts add up.
        while (component.startsWith("["))
        {
            component = component.substring(1);
            dims++;
        }
        if (dims == 0)
        {
            return null;
        }
        // Resolved through this object's getClass, so a subclass's own names also apply to the
        // component type.
        JSClass cls = getClass(component).getJSClass();
        for (int i = 0; i < dims; i++)
        {
            cls = JSClass.reflectArrayOf(cls);
        }
        return cls.getBaseJSClass();
    }
}
