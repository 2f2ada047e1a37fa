package com.sap.sql.sqlj.javac;

/**
 * Parse tree node of a #sql clause standing as a SqljStatementExpression.
 */
public class ASTSqljStatementExpression extends SqljTypeNode
{
    /**
     * Adds no state of its own; the id goes unchanged to SqljTypeNode.
     */
    public ASTSqljStatementExpression(int id)
    {
        super(id);
    }
}
