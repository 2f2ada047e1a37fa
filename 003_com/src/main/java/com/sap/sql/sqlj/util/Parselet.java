package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;

/**
 * A piece of a parsed unit: it knows its scope (the enclosing piece), the class and unit it lies
 * in, describes itself by a TypeDescriptor and writes its translation.
 */
public interface Parselet
{
    public boolean generate(OutputContext ctx) throws IOException, ConfigurationException;

    /**
     * The enclosing piece; an implementation may answer getEnclosingClass, getDefiningUnit and
     * getClassResolver through it.
     */
    public void setScope(Parselet scope);

    public Parselet getScope();

    public Parselet getEnclosingClass();

    public Parselet getDefiningUnit();

    public void setInfo(Object info);

    public Object getInfo();

    public TypeDescriptor getDescriptor();

    public ClassNameResolver getClassResolver();
}
