/*
 * Builds cast expression nodes. The constructor and setters collect the operand, a JDBC type code
 * and a token position. build checks the operand and creates a CastExpressionImpl. That node
 * passes its SQL rendering to the SqlTextExpert and visits the casted expression between its
 * before and after callbacks.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.CastExpressionBuilder;

/**
 * Implementation of {@link CastExpressionBuilder}.
 */
final class CastExpressionBuilderImpl implements CastExpressionBuilder {

  /**
   * Implementation of {@link CastExpression}.
   */
  private class CastExpressionImpl extends ValueExpressionImpl
    implements CastExpression {

    /**
     * Constructor.
     */
    private CastExpressionImpl(int castType,
                               ValueExpressionImpl castedExpression,
                               Position tokenPos) {
      super(tokenPos);
      this.castType = castType;
      this.castedExpression = castedExpression;
    }

    // attributes;
    private int castType;

    private ValueExpressionImpl castedExpression;

  /**
   * The before callback runs first, then the casted expression if it is non-null, then the after
   * callback.
   */
  public void accept(SQLVisitor visitor) {
    visitor.visitCastExpressionBefore(this);

    if (this.castedExpression != null) {
      this.castedExpression.accept(visitor);
    }

    visitor.visitCastExpression(this);
  }

  public ValueExpressionImpl getCastedExpression() {
    return this.castedExpression;
  }

  public int getCastType() {
    return this.castType;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.castExpressionToText(this, strBuf);
  }

}

/**
 * The type code is stored as given, with no checks. If it is never set it stays 0, and build uses
 * that value.
 */
public CastExpressionBuilder setType(int type) {
    this.m_jdbcType = type;
    return this;
  }

public CastExpressionBuilder setOperand(ValueExpression operand) {
    // The operand must be a ValueExpressionImpl, or the cast throws ClassCastException. A null
    // operand passes here and is rejected later by build.
    this.m_operand = (ValueExpressionImpl) operand;
    return this;
  }

public CastExpressionBuilder setTokenPosition(Position tokenPos) {
    m_position = tokenPos;
    return this;
  }

public CastExpression build() {
    // Only the operand is checked, so the position may still be null when the node is created.
    if( m_operand==null ) {
      throw new IllegalArgumentException("Operand may not be null.");
    }
    return new CastExpressionImpl(m_jdbcType, m_operand, m_position);
  }


  // Attributes

  private Position m_position;

  private ValueExpressionImpl m_operand;

  private int m_jdbcType;


	// constructor
  CastExpressionBuilderImpl(ValueExpression operand) {
    super();
    this.m_operand = (ValueExpressionImpl) operand;
  }

}
