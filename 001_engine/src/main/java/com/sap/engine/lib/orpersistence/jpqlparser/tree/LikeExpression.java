package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class LikeExpression extends ConditionalExpression implements VisitableNode {

  Expression value;
  Expression patternValue;
  Expression escapeCharacter;
  boolean negated;
  
  /**
   * Create a new like expression.
   * @param source is the value
   * @param pattern is the value for pattern matching
   */
  public LikeExpression(Expression source, Literal pattern, Position pos) {
    // Errors go to the source's collector, falling back to the pattern's; initializeFrom then
    // rejects either one being null.
    super(pos, source != null? source.errColl : pattern == null? null : pattern.errColl);
    initializeFrom(source, pattern);
  }

  /**
   * Create a new like expression.
   * @param source is the value
   * @param pattern is the value for pattern matching
   */
  public LikeExpression(Expression source, InputParameter pattern, Position pos) {
    super(pos, source != null? source.errColl : pattern == null? null : pattern.errColl);
    initializeFrom(source, pattern);
  }

  public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    visitor.visitLikeExpression(this);
  }

  /**
   * Set escape character
   * @param escape
   */
  public void setEscape(Literal escape) {
    if (escape == null) {
      throw new IllegalArgumentException("'escape' not defined");
    }
    // Input parameters skip the check because their value is unknown until execution; a string
    // literal must be exactly one character, e.g. '\\'.
    if ( ! escape.isInputParameter()) {
      if ( ! escape.type.isString()) {
        error(escape.pos, "Escape literal is not of string type (" + escape.type + ")");
      } else if (escape.value.length() != 1) {
        error(escape.pos, "Escape literal not of length 1");
      }
    }
    escapeCharacter = escape;
  }
  
  /**
   * No type or length check here, since the parameter value is bound later.
   */
  public void setEscape(InputParameter escape) {
    if (escape == null) {
      throw new IllegalArgumentException("'escape' not defined");
    }
    escapeCharacter = escape;
  }
  
  /**
   * Negates current instance
   */
  public void negate() {
    // Toggles rather than sets, so two calls restore the original sense.
    negated = !negated;
  }

  public void setNegated(boolean neg) {
    negated = neg;
  }

  /**
   * Initializes the instance from the argument and the pattern,
   * checking that both are strings or input parameters.
   * 
   * @param argument
   * @param pattern
   */
  private void initializeFrom(Expression argument, Expression pattern) {
    if (argument == null) {
      throw new IllegalArgumentException ("'argument' not defined");
    }
    if (pattern == null) {
      throw new IllegalArgumentException ("'pattern' not defined");
    }
    // Input parameters pass without a type check; any other operand must be string typed or an
    // error is recorded, though the node is still built.
    if (! argument.isInputParameter() && ! argument.type.isString()) {
      error(argument.pos, "Argument '" + argument + "' is of wrong type (" + argument.type + "), must be (java.lang.String)");
    }
    if (! pattern.isInputParameter() && ! pattern.type.isString()) {
      error(pattern.pos, "Pattern is of wrong type (" + pattern.type + "), must be (java.lang.String)");
    }

    this.value = argument;
    this.patternValue = pattern;
    // Resets the escape and negation, so setEscape and negate must come after construction.
    this.escapeCharacter = null;
    negated = false;
  }
  
  public Expression getSourceValue() {
    return value;
  }
  
  public Expression getPattern() {
    return patternValue;
  }
  
  public Expression getEscapeCharacter() {
    return escapeCharacter;
  }
  
  public boolean isNegated() {
    return negated;
  }
  
  
  public String toString() {
    return "" + value + (negated? " NOT " : " ") + "LIKE " + patternValue + ( escapeCharacter != null? " ESCAPE " + escapeCharacter : "" );
  }
  
  
  public boolean isLikeExpression() {
    return true;
  }
}
