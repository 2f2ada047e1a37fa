/*
 * Tree node for a declared variable name; toString adds the name after the base node text, as in
 * "<node> : x".
 */
package com.sap.sql.sqlj.javac;

public class ASTVariableDeclaratorId extends SimpleNode {
	ASTVariableDeclaratorId(int id) {
		super(id);
	}
	public String toString() {
		return super.toString()+" : "+getName();
	}
}
