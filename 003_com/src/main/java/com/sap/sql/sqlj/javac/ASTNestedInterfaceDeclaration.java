package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a NestedInterfaceDeclaration (a class or interface of the source).
 */
public class ASTNestedInterfaceDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTNestedInterfaceDeclaration(int id)
    {
        super(id);
    }
}
