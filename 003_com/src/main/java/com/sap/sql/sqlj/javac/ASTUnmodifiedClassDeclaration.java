/*
 * Tree node for an unmodified class declaration; it only passes its id on.
 */
package com.sap.sql.sqlj.javac;

public class ASTUnmodifiedClassDeclaration extends SimpleNode
{
	public ASTUnmodifiedClassDeclaration(int id)
	{
		super(id);
	}
}
