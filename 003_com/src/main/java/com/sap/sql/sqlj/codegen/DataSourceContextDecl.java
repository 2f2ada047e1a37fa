/*
 * Declares a connection-context class whose superclass is the DataSourceContextImpl type. It adds
 * two constructors, and each passes the expression "dataSource" through to the superclass; the
 * second also declares String parameters user and password.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CallthruMethod;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.Type;

/**
 * ContextDecl subclass for context that starts as DataSourceContext
 */
class DataSourceContextDecl extends ContextDecl
{
	public DataSourceContextDecl(Type classType, String className)
	{
		super(classType, className);
		
		superClass(JSClassType.DataSourceContextImpl_TYPE.name());
        CallthruMethod constructor = addConstructor();
        constructor.callthru().addParameter(new ObjectExpression("dataSource"));
        constructor = addConstructor();
        constructor.callthru().addParameter(new ObjectExpression("dataSource"));
        constructor.addParameter(JSClassType.String_TYPE, "user", true);
        constructor.addParameter(JSClassType.String_TYPE, "password", true);
	}
	
}
