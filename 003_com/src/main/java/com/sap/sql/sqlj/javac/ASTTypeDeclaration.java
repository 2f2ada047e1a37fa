/*
 * Tree node for a type declaration; it only passes its id to SimpleNode.
 */
package com.sap.sql.sqlj.javac;

public class ASTTypeDeclaration extends SimpleNode
{
	public ASTTypeDeclaration(int id)
	{
		super(id);
	}
}
