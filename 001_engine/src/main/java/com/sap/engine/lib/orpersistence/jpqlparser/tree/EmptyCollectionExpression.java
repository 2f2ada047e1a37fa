/*
 * Represents a JPQL 'path IS [NOT] EMPTY' condition and checks at construction that its operand is
 * a collection-valued path expression.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class EmptyCollectionExpression extends ConditionalExpression  {
    PathExpression collectionValuedPath;
    boolean negated;
    
    public EmptyCollectionExpression(Expression argument, Position pos) {
        // The error collector is taken from the argument before the null check because super must
        // run first; a null argument then throws IllegalArgumentException.
        super(pos, (argument == null ? null : argument.errColl));
        
        if (argument == null)
            throw new java.lang.IllegalArgumentException("'argument' not defined");
        
        if (!argument.isPath()) {
            error(argument.pos, "Argument '" + argument + 
                    "' is of wrong type (" + argument.getClass().getSimpleName() 
                    + "), must be collection valued path expression.");
            // Leaves collectionValuedPath null, so getPath returns null and toString prints 'null
            // IS EMPTY'.
            return;
        }
        
        this.collectionValuedPath = (PathExpression)argument;
        if (!this.collectionValuedPath.isCollectionValued())
            error(this.collectionValuedPath.pos, "Path '" + this.collectionValuedPath + "' is not collection-valued");
    }
    
    /**
     * Toggles rather than sets, so two calls restore the previous state; use setNegated for an
     * absolute value.
     */
    public void negate() {
        this.negated = !this.negated;
    }
    
    public void setNegated(boolean neg) {
        this.negated = neg;
    }
    
    public PathExpression getPath() {
        return this.collectionValuedPath;
    }
    
    public boolean isNegated() {
        return this.negated;
    }
    
    public String toString() {
        return "" + this.collectionValuedPath + (this.negated ? " IS NOT EMPTY" : " IS EMPTY");
    }
    
    public boolean isEmptyCollectionExpression() {
        return true;
    }
}
