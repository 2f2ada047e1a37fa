package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a BlockInterfaceDeclaration (a class or interface of the source).
 */
public class ASTBlockInterfaceDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTBlockInterfaceDeclaration(int id)
    {
        super(id);
    }
}
