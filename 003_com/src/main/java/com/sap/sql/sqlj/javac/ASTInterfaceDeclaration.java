package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a InterfaceDeclaration (a class or interface of the source).
 */
public class ASTInterfaceDeclaration extends SimpleTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SimpleTypeNode.
     */
    public ASTInterfaceDeclaration(int id)
    {
        super(id);
    }
}
