/*
 * Tree node for a variable declarator with a package-visible initializer field that stays null
 * until set; the parser argument is ignored.
 */
package com.sap.sql.sqlj.javac;

public class ASTVariableDeclarator extends SimpleNode
{
    public ASTVariableDeclarator(int id)
    {
	super(id);
    }

    public ASTVariableDeclarator(JavaParserImpl p, int id)
    {
	this(id);
    }

    ExpressionNode initializer;

    ExpressionNode getInitializer()
    {
	return initializer;
    }

}
