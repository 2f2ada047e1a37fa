/*
 * Tree node for a variable initializer whose expression field starts as null and is read through
 * getInitializer; the second constructor ignores its parser.
 */
package com.sap.sql.sqlj.javac;

public class ASTVariableInitializer extends SimpleNode
{
    public ASTVariableInitializer(int id)
    {
	super(id);
    }

    public ASTVariableInitializer(JavaParserImpl p, int id)
    {
	this(id);
    }

    ExpressionNode initializer = null;

    ExpressionNode getInitializer()
    {
	return initializer;
    }
}
