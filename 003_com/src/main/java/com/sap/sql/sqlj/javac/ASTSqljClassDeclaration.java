package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a #sql clause standing as a SqljClassDeclaration.
 */
public class ASTSqljClassDeclaration extends SqljTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SqljTypeNode.
     */
    public ASTSqljClassDeclaration(int id)
    {
        super(id);
    }
}
