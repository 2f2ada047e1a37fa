package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a ClassDeclaration (a class or interface of the source).
 */
public class ASTClassDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTClassDeclaration(int id)
    {
        super(id);
    }
}
