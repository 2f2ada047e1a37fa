package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;

/**
 * Resolves class names inside a block (method body) of a class: local classes declared in the
 * block are named after the enclosing class and the number of the block, as javac names them
 * (p.Outer$1Local); all other names are resolved by the enclosing class.
 */
public class BlockClassResolver extends ClassNameResolverWrapper
{
    private final String m_localPrefix;
    private final ClassNameResolver m_window;

    public BlockClassResolver(NestedClassResolver enclosing)
    {
        super(enclosing);
        // Prefix is the enclosing qualification plus newBlockCount() + 1, e.g. "p.Outer$" and 0
        // give "p.Outer$1".
        m_localPrefix = enclosing.getClassQualification().append(enclosing.newBlockCount() + 1).toString();
        // The view in which local classes of this block are declared: its qualification is the
        // enclosing class and the block number, without the trailing '$'.
        m_window = new ClassNameResolverWrapper(this)
        {
            public StringBuffer getClassQualification()
            {
                return new StringBuffer(m_localPrefix);
            }
        };
    }

    public ClassNameResolver getWindow()
    {
        return m_window;
    }

    public BaseJSClass getClass(String name) throws ClassNotFoundException
    {
        // Array names are resolved first, before any local-class lookup.
        BaseJSClass result = getArray(name);
        if (result != null)
        {
            return result;
        }
        // Only a simple name is tried as a local class, e.g. Local as "p.Outer$1Local"; a
        // qualified name goes straight to the enclosing class.
        if (name.indexOf('.') < 0 && (result = getQualifiedClass(m_localPrefix + name)) != null)
        {
            return result;
        }
        return m_base.getClass(name);
    }
}
