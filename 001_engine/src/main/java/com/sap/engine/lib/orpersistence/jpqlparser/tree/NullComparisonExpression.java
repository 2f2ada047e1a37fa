package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Null comparison expression for input parameter or path to single valued
 * CMR or CMP field.
 */
public class NullComparisonExpression extends ConditionalExpression implements VisitableNode {
  
  Expression value;
  boolean negated;
  
  /**
   * Create a new 'is null' expression.
   * @param expression refers to path expression (single valued CMR/CMP field)
   *    or input parameter 
   */
  public NullComparisonExpression(Expression expression, Position pos) {
    super(pos, expression == null ? null : expression.errColl);
    if (expression == null) {
      throw new IllegalArgumentException("'expression' not defined");
    }
    // Returning early here leaves value null, so getValue and toString must handle a null operand.
    if ( ! expression.isPath() && ! expression.isInputParameter()) {
      error(expression.pos, "Argument '" + expression + "' is of wrong type (" + expression.getClass().getSimpleName() + "), must be single valued path or input parameter.");
      return;
    }
    // Collection-valued paths are recorded as errors but still stored.
    if ( (expression instanceof PathExpression) && ! ((PathExpression)expression).isSingleValued()) {
      error(expression.pos, "Path '" + expression + "' is not single-valued");
    }
    
    value = expression;
  }

  /**
   * Negates current instance
   */
  public void negate() {
    negated = !negated;
  }

  public void setNegated(boolean neg) {
    negated = neg;
  }

  public Expression getValue() {
    return value;
  }
  
  public boolean isNegated() {
    return negated;
  }

  public String toString() {
    return "" + value + ( negated? " IS NOT NULL" : " IS NULL");
  }

  public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    visitor.visitNullComparisonExpression(this);      
  }  

  public boolean isNullComparisonExpression() {
    return true;
  }
}
