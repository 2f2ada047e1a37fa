package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;

/**
 * Describes an expression that denotes a variable: a name, a field access or an array element.
 */
public class LValueDescriptor extends ExpressionDescriptor
{
    public LValueDescriptor(ExpressionMetaData metaData, BaseJSClass type, String name)
    {
        // Adds nothing to ExpressionDescriptor; only the class itself marks the expression as a
        // variable.
        super(metaData, type, name);
    }
}
