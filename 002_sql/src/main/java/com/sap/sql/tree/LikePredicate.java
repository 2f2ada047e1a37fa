/*
 * Represents a LIKE or NOT LIKE test of a value against a pattern, with an optional escape
 * expression. accept visits the match value, the pattern and the escape in that order and skips
 * any that are null. toSqlTxt writes them itself as "value [NOT] LIKE pattern [ESCAPE e]".
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class LikePredicate extends SearchCondition {

  private final ValueExpression matchValue;
  private final ValueExpression patternValue;
  /**
   * May be null; then toSqlTxt omits the ESCAPE clause and accept skips it.
   */
  private final ValueExpression escapeValue;
  private final boolean notLike;

  public LikePredicate( ValueExpression aMatchValue, ValueExpression aPatternValue,
      ValueExpression anEscapeValue ) {
    this(aMatchValue, aPatternValue, anEscapeValue, false);
  }

  public LikePredicate( ValueExpression aMatchValue, ValueExpression aPatternValue,
      ValueExpression anEscapeValue, boolean isNotLike ) {
    this.matchValue = aMatchValue;
    this.patternValue = aPatternValue;
    this.escapeValue = anEscapeValue;
    this.notLike = isNotLike;
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitLikePredicateBefore(this);
    if ( this.matchValue != null ) {
      this.matchValue.accept(visitor);
    }
    if ( this.patternValue != null ) {
      this.patternValue.accept(visitor);
    }
    if ( this.escapeValue != null ) {
      this.escapeValue.accept(visitor);
    }
    visitor.visitLikePredicate(this);
  }

  public ValueExpression getMatchValue() {
    return this.matchValue;
  }

  public ValueExpression getPatternValue() {
    return this.patternValue;
  }

  public ValueExpression getEscapeValue() {
    return this.escapeValue;
  }

  public boolean isNotLike() {
    return this.notLike;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    // Unlike in accept, the match value and pattern are not null-checked here before toSqlTxt is
    // called on them.
    this.matchValue.toSqlTxt(expert, strBuf);
    if ( this.notLike ) {
      strBuf.append(" NOT");
    }
    strBuf.append(" LIKE ");
    this.patternValue.toSqlTxt(expert, strBuf);
    if ( this.escapeValue != null ) {
      strBuf.append(" ESCAPE ");
      this.escapeValue.toSqlTxt(expert, strBuf);
    }
  }

  public boolean evaluate( HostVariableValues values, ResultSet rs ) throws SQLException {
    throw new SQLException("tmp");
  }

  /**
   * Returns false; evaluate always throws SQLException and does no pattern matching.
   */
  public boolean supportsEvaluation() {
    return false;
  }

}
