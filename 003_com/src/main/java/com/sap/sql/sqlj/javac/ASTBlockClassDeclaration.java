package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a BlockClassDeclaration (a class or interface of the source).
 */
public class ASTBlockClassDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTBlockClassDeclaration(int id)
    {
        super(id);
    }
}
