/*
 * Tree node for an unmodified interface declaration; it only passes its id on.
 */
package com.sap.sql.sqlj.javac;

public class ASTUnmodifiedInterfaceDeclaration extends SimpleNode
{
	public ASTUnmodifiedInterfaceDeclaration(int id)
	{
		super(id);
	}
}
