package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;

/**
 * Resolves class names as written at one place of a unit (imports, enclosing classes), and gives
 * the name under which a class can be written there.
 */
public interface ClassNameResolver extends ClassResolver
{
    /**
     * The shortest name that denotes the class at this place, e.g. "Emp" for "p.Emp" in package
     * p; else the fully qualified name.
     */
    public String getShortName(BaseJSClass cls);

    /**
     * The prefix of the names of classes declared here: "p." in package p, "p.Outer$" inside
     * class p.Outer.
     */
    public StringBuffer getClassQualification();
}
