/*
 * Represents a JPQL '[NOT] IN' condition whose left side must be a state field path and whose
 * right side is a list of literals or input parameters, or a single subquery. Each constructor
 * rejects null operands and passes the first right-side element to initializeFrom, which checks
 * the path and its type and creates the list; later elements arrive through addListElement. Each
 * element is type-checked against the path, and getExpressionList caches an array view that each
 * addition discards.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;

public class InExpression extends ConditionalExpression implements VisitableNode {
    PathExpression argument;
    ArrayList expressionList;
    boolean negated;
    
    /**
     * Array view of expressionList built lazily by getExpressionList and reset to null on each
     * addition, so it never lags behind the list.
     */
    private Expression[] cachedExpressionList;
    
    public InExpression(Expression source, Literal lit, Position pos) {
        // The error collector is chosen before the null checks because super must run first: the
        // source's if present, else the literal's, else none.
        super(pos, (source == null ? (lit == null ? null : lit.errColl) : source.errColl));
        
        if (source == null)
            throw new IllegalArgumentException("Source is null");
        if (lit == null)
            throw new IllegalArgumentException("Lit is null");
        
        initializeFrom(source, lit);
    }
    
    public InExpression(Expression source, InputParameter input, Position pos) {
        super(pos, (source == null ? (input == null ? null : input.errColl) : source.errColl));
        
        if (source == null)
            throw new IllegalArgumentException("Source is null");
        if (input == null)
            throw new IllegalArgumentException("Input is null");
            
        initializeFrom(source, input);
    }

    public InExpression(Expression source, SubQueryExpression subquery, Position pos) {
        super(pos, (source == null ? (subquery == null ? null : subquery.errColl) : source.errColl));
        
        if (source == null)
            throw new IllegalArgumentException("Source is null");
        if (subquery == null)
            throw new IllegalArgumentException("Subquery is null");
        
        initializeFrom(source, subquery);
    }
    
    public void addListElement(Literal lit) {
        if (lit == null)
            throw new IllegalArgumentException("'lit' not defined");
        
        this.addListElement((Expression)lit);
    }
    
    public void addListElement(InputParameter inp) {
        if (inp == null)
            throw new IllegalArgumentException("'inp' not defined");
        
        this.addListElement((Expression)inp);
    }
    
    public void negate() {
        this.negated = !this.negated;
    }
    
    public void setNegated(boolean neg) {
        this.negated = neg;
    }
    
    private void initializeFrom(Expression argument, Expression e) {
        // A non-path argument leaves argument and expressionList null, so later addListElement
        // calls return without adding anything.
        if (!argument.isPath()) {
            error(argument.pos, "Argument '" + argument + 
                  "' is of wrong type (" + argument.getClass().getSimpleName() + 
                  "), must be state field path expression.");
            return;
        }
        
        this.argument = (PathExpression)argument;
        
        if (!this.argument.isCmpPath()) {
            error(argument.pos, "Path '" + argument + "' is not a state field path expression.");
            this.argument = null;
            return;
        }
        
        // The left side must be numeric, string, enum or binary; an improper type is reported, but
        // the first element is still added.
        Type argumentType = argument.type;
        if (!argumentType.isNumeric() && !argumentType.isString() && !argumentType.isEnum() && !argumentType.isBinary()) {
        	error("Left hand side of IN expression is of improper type (" + argumentType + ") allowed types are 'string', 'numeric' or 'enum'.");
        }
        
        expressionList = new ArrayList();
        this.negated = false;
        
        this.addListElement(e);
    }

    /**
     * Silently drops elements when the left side was rejected, since argument is then null.
     */
    private void addListElement(Expression e) {
        if (argument == null) 
            return;
        
        Type argumentType = argument.type;
        Type eType = e.type;
        // An element is incompatible unless its type is the same object as the left side's, both
        // are numeric, both are enums with equal names, or either is UNKNOWN. Example: a numeric
        // path with a string literal fails every exemption and is reported, while two different
        // numeric types pass.
        if (eType != argumentType     && 
           (!argumentType.isNumeric() || !eType.isNumeric()) &&
           (!argumentType.isEnum()    || !eType.isEnum() || !((EnumType) argumentType).equals(eType)) &&
            eType != Type.UNKNOWN     && argumentType != Type.UNKNOWN)        
                error(e.pos, "Type of list element (" + eType + ") in IN expression is incompatible to type of left hand" +
                             " side (" + argumentType + ")");
        
        // Drops the cached array so the next getExpressionList call rebuilds it with the new
        // element.
        this.cachedExpressionList = null;
        expressionList.add(e);
    }
    
    public PathExpression getPath() {
        return this.argument;
    }
    
    /**
     * Returns the same array instance on repeated calls until another element is added, so callers
     * share it.
     */
    public Expression[] getExpressionList() {
        if (this.cachedExpressionList != null)
            return this.cachedExpressionList;
        
        this.cachedExpressionList = new Expression[this.expressionList.size()];
        this.expressionList.toArray(this.cachedExpressionList);
        return this.cachedExpressionList;
    }
    
    public boolean isNegated() {
        return this.negated;
    }
    
    public String toString() {
        StringBuffer str = new StringBuffer(256);
        int i, len;
        boolean isSubquery = false;
        
        str.append(this.argument.toString()).append(this.negated ? " NOT IN " : " IN ");
        
        len = this.expressionList.size();
        if (len > 0) {
            Expression head = (Expression)this.expressionList.get(0);
            // A subquery as the first element is printed without the parentheses a value list
            // gets, as in 'p IN (1, 2)' for two literals.
            if (head.isSubQueryExpression())
                isSubquery = true;
            else
                str.append('(');
            str.append(head);
        }
        for (i = 1; i < len; i++)
            str.append(", ").append(this.expressionList.get(i).toString());
        
        if (!isSubquery)
            str.append(")");
        
        return str.toString();
    }
    
    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    	visitor.visitInExpression(this);
    }
    
    public boolean isInExpression() {
        return true;
    }
}
