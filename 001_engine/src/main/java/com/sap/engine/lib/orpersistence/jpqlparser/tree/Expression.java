/*
 * Base node for JPQL expressions: it gives each expression a type and a set of is* predicates that
 * return false here and that subclasses override. Callers test the kind of node with them before
 * casting, as EmptyCollectionExpression does with isPath before casting to PathExpression.
 * Visiting dispatches to visitExpression unless a subclass overrides acceptJPQLNodeVisitor.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public abstract class Expression extends TreeNode implements VisitableNode {
    Type type;
    
    public Expression(Type type, TreeNode node) {
        super(node);
        // A null type becomes Type.UNKNOWN, which other nodes compare against to skip type checks,
        // as InExpression does for list elements.
        if (type == null) 
            this.type = Type.UNKNOWN;
        else
            this.type = type;
    }

    /**
     * Same null-to-UNKNOWN defaulting as the other constructor.
     */
    public Expression(Type type, Position pos, ErrorCollector err) {
        super(pos, err);
        if (type == null)
            this.type = Type.UNKNOWN;
        else
            this.type = type;
    }
    
    public Type getType() {
        return this.type;
    }
    
    public boolean isPath() {
        return false;
    }
    
    public boolean isIdentificationVariable() {
        return false;
    }
    
    public boolean isInputParameter() {
        return false;
    }
    
    public boolean isFunction() {
        return false;
    }
    
    public boolean isLiteral() {
        return false;
    }
    
    public boolean isAllOrAnyExpression() {
        return false;
    }
    
    public boolean isArithmeticExpression() {
        return false;
    }
    
    public boolean isSubQueryExpression() {
        return false;
    }
    
    public boolean isAggregateExpression() {
        return false;
    }
    
    public boolean isNullExpression() {
    	return false;
    }
    
    public boolean isNamedInputParameter() {
        return false;
    }
    
    public boolean isPositionalInputParameter() {
        return false;
    }
    
    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    	visitor.visitExpression(this);
    }
}
