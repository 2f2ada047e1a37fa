/*
 * Serves as a parselet that adds no code and no type: generate succeeds at once, the descriptor is
 * null, and the questions about enclosing class, defining unit and class resolver are passed to
 * the scope.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;

/**
 * A parselet that takes enclosing class, defining unit and class resolver from its scope and
 * writes nothing.
 */
public class DefaultParselet implements Parselet
{
    /**
     * Null until setScope is called; before that getEnclosingClass, getDefiningUnit and
     * getClassResolver throw NullPointerException.
     */
    private Parselet m_scope = null;
    private Object m_info = null;

    public DefaultParselet()
    {
    }

    public boolean generate(OutputContext ctx) throws IOException, ConfigurationException
    {
        // Returns true with nothing written to ctx.
        return true;
    }

    public void setScope(Parselet scope)
    {
        m_scope = scope;
    }

    public Parselet getScope()
    {
        return m_scope;
    }

    public Parselet getEnclosingClass()
    {
        return m_scope.getEnclosingClass();
    }

    public Parselet getDefiningUnit()
    {
        return m_scope.getDefiningUnit();
    }

    public void setInfo(Object info)
    {
        m_info = info;
    }

    public Object getInfo()
    {
        return m_info;
    }

    public TypeDescriptor getDescriptor()
    {
        return null;
    }

    public ClassNameResolver getClassResolver()
    {
        return m_scope.getClassResolver();
    }
}
