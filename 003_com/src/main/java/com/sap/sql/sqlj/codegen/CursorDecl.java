/*
 * Describes a generated cursor class that extends the result-set iterator implementation and whose
 * public constructor passes a result set parameter on to the superclass constructor. Each column
 * added becomes a public getter reading that result set, but only when attributes are enabled.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.BaseMethodDecl;
import com.sap.sql.sqlj.codegen.engine.CallthruMethod;
import com.sap.sql.sqlj.codegen.engine.ClassDecl;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ReturnStatement;

abstract class CursorDecl extends ClassDecl
{

	public CursorDecl(final String name,final boolean hasAttributes)
	{
		this.hasAttributes_ = hasAttributes;

		this.name(name);
		this.superClass(JSClassType.ResultSetIterImpl_TYPE.name());
		this.constructor_ = this.newConstructor("super");
		this.constructor_.addParameter(JSClassType.RTResultSet_TYPE,resultSetName_,true);
	}

	private CallthruMethod newConstructor(final String callthru)
	{
		final CallthruMethod constructor = new CallthruMethod(callthru);
		constructor.modifiers(Modifiers.PUBLIC);
		constructor.addException(JSClassType.SQLException_TYPE.name());
		this.addConstructor(constructor);
		return constructor;
	}

	/**
	 * With hasAttributes_ false, columns add nothing, so the class keeps only its constructor.
	 */
	public void addColumn(final JSClassType type,final String name)
	{
		if (this.hasAttributes_)
		{
			this.addBodyDecl(this.newGetMethod(type,name));
		}
	}

	private BaseMethodDecl newGetMethod(final JSClassType type,final String name)
	{
		final BaseMethodDecl getMethod = new BaseMethodDecl(false);
		getMethod.name(name);
		getMethod.modifiers(Modifiers.PUBLIC);
		getMethod.type(type);
		getMethod.addException(JSClassType.SQLException_TYPE.name());
		// The getter returns a JDBC read of the resultSet parameter at the index expression the
		// subclass supplies for this column.
		getMethod.addStatement(new ReturnStatement(JDBCGetCall.forResult(new ObjectExpression(resultSetName_),type,this.getColumnIndex(name))));
		return getMethod;
	}

	/**
	 * Subclasses decide how a column name maps to an index expression.
	 */
	protected abstract Expression getColumnIndex(String columnName);

	protected CallthruMethod constructor_;

	protected boolean hasAttributes_;

	/**
	 * One name links the constructor parameter to every getter body that reads it.
	 */
	protected static final String resultSetName_ = "resultSet";
}
