/*
 * Declares a generated context class whose superclass is the UrlContextImpl type and gives it
 * three constructors with parameters (url, user, password, autoCommit), (url, info, autoCommit)
 * and (url, autoCommit).
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CallthruMethod;
import com.sap.sql.sqlj.codegen.engine.Type;

class UrlContextDecl extends ContextDecl
{
    public UrlContextDecl(Type classType, String className)
    {
        super(classType, className);
        superClass(JSClassType.UrlContextImpl_TYPE.name());

        // Each addConstructor call starts a new constructor and parameters are appended in call
        // order, so reordering these lines changes the generated signatures.
        CallthruMethod constructor = addConstructor();
        constructor.addParameter(JSClassType.String_TYPE,  "url", true);
        constructor.addParameter(JSClassType.String_TYPE,  "user", true);
        constructor.addParameter(JSClassType.String_TYPE,  "password", true);
        constructor.addParameter(JSClassType.boolean_TYPE, "autoCommit", true);

        constructor = addConstructor();
        constructor.addParameter(JSClassType.String_TYPE,     "url", true);
        constructor.addParameter(JSClassType.Properties_TYPE, "info", true);
        constructor.addParameter(JSClassType.boolean_TYPE,    "autoCommit", true);

        constructor = addConstructor();
        constructor.addParameter(JSClassType.String_TYPE,  "url", true);        
        constructor.addParameter(JSClassType.boolean_TYPE, "autoCommit", true);
    }
}
