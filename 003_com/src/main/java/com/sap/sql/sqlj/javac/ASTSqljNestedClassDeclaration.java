package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a #sql clause standing as a SqljNestedClassDeclaration.
 */
public class ASTSqljNestedClassDeclaration extends SqljTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SqljTypeNode.
     */
    public ASTSqljNestedClassDeclaration(int id)
    {
        super(id);
    }
}
