package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a NestedClassDeclaration (a class or interface of the source).
 */
public class ASTNestedClassDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTNestedClassDeclaration(int id)
    {
        super(id);
    }
}
