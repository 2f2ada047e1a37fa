/*
 * Represents a JPQL '[NOT] EXISTS subquery' condition: it holds the subquery and a negation flag,
 * and it dispatches to visitExistsExpression when visited.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class ExistsExpression extends ConditionalExpression implements VisitableNode {
    boolean negated;
    SubQueryExpression subQuery;
    
    public ExistsExpression(SubQueryExpression subQry) {
        // Built with no position and no error collector; the subquery can also be replaced later
        // through setSubQuery.
        super(null, null);
        this.subQuery = subQry;
    }
    
    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    	visitor.visitExistsExpression(this);
    }
    
    public SubQueryExpression getSubQuery() {
        return this.subQuery;
    }
    
    public void setSubQuery(SubQueryExpression subQuery) {
        this.subQuery = subQuery;
    }
    
    /**
     * Flips the flag, so two calls cancel out; while it is set, toString prefixes 'NOT '.
     */
    public void negate() {
        this.negated = !this.negated;
    }
    
    public void setNegated(boolean neg) {
        this.negated = neg;
    }
    
    public boolean isNegated() {
        return this.negated;
    }
    
    public String toString() {
        return (this.negated ? "NOT " : "") + "EXISTS " + this.subQuery;
    }
    
    public boolean isExistsExpression() {
        return true;
    }
}
