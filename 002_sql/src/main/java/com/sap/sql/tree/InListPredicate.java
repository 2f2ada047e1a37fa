/*
 * Represents an IN or NOT IN test of one value against an explicit list of expressions. accept
 * walks the tested value first, then each non-null list entry in order, between the visitor's
 * before and after callbacks. toSqlTxt writes the value and keyword itself and hands each operand
 * to the given expert.
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class InListPredicate extends SearchCondition {

  private ValueExpression value;
  private ValueExpression[] valueList;
  /**
   * Defaults to false, so the two-argument constructor builds a plain IN.
   */
  private boolean notIn = false;

  public InListPredicate( ValueExpression aValue, ValueExpression[] aValueList ) {
    this.value = aValue;
    this.valueList = aValueList;
  }

  public InListPredicate( ValueExpression aValue, ValueExpression[] aValueList, boolean isNotIn ) {
    this.value = aValue;
    this.valueList = aValueList;
    this.notIn = isNotIn;
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitInListPredicateBefore(this);

    if ( this.value != null ) {
      this.value.accept(visitor);
    }
    if ( this.valueList != null ) {
      for ( int i = 0; i < this.valueList.length; i++ ) {
        if ( this.valueList[ i ] != null ) {
          this.valueList[ i ].accept(visitor);
        }
      }
    }

    visitor.visitInListPredicate(this);
  }

  public ValueExpression getValue() {
    return this.value;
  }

  public ValueExpression[] getValueList() {
    return this.valueList;
  }

  public boolean isNotIn() {
    return this.notIn;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    this.value.toSqlTxt(expert, strBuf);
    if ( this.notIn ) {
      strBuf.append(" NOT");
    }
    strBuf.append(" IN ");
    // Entries are comma-joined, so value x with list [1, 2] gives "x IN (1,2)". A null or empty
    // list writes nothing after " IN ", leaving "x IN ".
    if ( this.valueList != null && this.valueList.length > 0 ) {
      strBuf.append("(");
      this.valueList[ 0 ].toSqlTxt(expert, strBuf);
      for ( int expr_i = 1; expr_i < this.valueList.length; expr_i++ ) {
        strBuf.append(",");
        this.valueList[ expr_i ].toSqlTxt(expert, strBuf);
      }
      strBuf.append(")");
    }
  }

  public boolean evaluate( HostVariableValues values, ResultSet rs ) throws SQLException {
    throw new SQLException("tmp");
  }

  /**
   * Returns false; evaluate here always throws SQLException instead of computing a result.
   */
  public boolean supportsEvaluation() {
    return false;
  }

}
