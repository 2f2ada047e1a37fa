/*
 * Declares a generated connection context class that implements the ConnectionContext type and
 * gets two public constructors, one taking a Connection and one taking another ConnectionContext.
 * Each constructor comes from addConstructor, which makes it call super, declare SQLException and
 * register itself on the class before the caller adds its parameter.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CallthruMethod;
import com.sap.sql.sqlj.codegen.engine.ClassDecl;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.Type;

//=============================================================================
/**
*  ContextDecl
* 
*  Java code-generation class for Connection Context classes.
**/

class ContextDecl extends ClassDecl {


    private final static String CONTEXT_PARAM = "ctx";
    private final static String CONNECTION_NAME = "conn";

    public ContextDecl(Type classType, String className)
    {
        name(className);
        addImplements(JSClassType.ConnectionContext_TYPE.name());

        CallthruMethod constructor;
        constructor = addConstructor();
        constructor.addParameter(JSClassType.Connection_TYPE, CONNECTION_NAME, true);

        constructor = addConstructor();
        constructor.addParameter(JSClassType.ConnectionContext_TYPE, "other", true);
    }

// ----------------------------- Internal --------------------------------

    protected CallthruMethod addConstructor()
    {
        CallthruMethod constructor = new CallthruMethod("super");
        constructor.modifiers(Modifiers.PUBLIC);
        constructor.addException(JSClassType.SQLException_TYPE.name());

        // Puts a literal null into the super call's argument list before the caller adds any
        // parameter to the constructor.
        constructor.callthru().addParameter(new ObjectExpression("null"));

        addConstructor(constructor);
        return constructor;

    }
}
