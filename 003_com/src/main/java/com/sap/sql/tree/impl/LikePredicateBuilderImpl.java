/*
 * Builds LIKE predicates and writes them as SQL text. The builder stores a match value, a pattern
 * value, an optional escape value and a NOT flag, and each build() call copies them into a new
 * predicate node. The node sends visitors through the match, pattern and escape values in that
 * order, skipping nulls, and writes match [NOT] LIKE pattern [ESCAPE escape].
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.LikePredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class LikePredicateBuilderImpl implements LikePredicateBuilder {

	private ValueExpressionImpl m_matchValue;
	private ValueExpressionImpl m_patternValue;
	private ValueExpressionImpl m_escapeValue;
	private boolean m_notLike;

	/**
	 * The constructor requires only the match and pattern values. The escape value stays null and
	 * the NOT flag stays false until their setters are called.
	 */
	LikePredicateBuilderImpl(ValueExpression matchValue, ValueExpression patternValue) {
		setMatchValue(matchValue);
		setPatternValue(patternValue);
	}
	
	public LikePredicateBuilder setMatchValue(ValueExpression matchValue) {
		// Values must be the package's ValueExpressionImpl types or null. Any other
		// ValueExpression implementation fails this cast with ClassCastException.
		m_matchValue = (ValueExpressionImpl)matchValue;
		return this;
	}

	public LikePredicateBuilder setPatternValue(ValueExpression patternValue) {
		m_patternValue = (ValueExpressionImpl)patternValue;
		return this;
	}

	public LikePredicateBuilder setEscapeValue(ValueExpression escapeValue) {
		m_escapeValue = (ValueExpressionImpl)escapeValue;
		return this;
	}

	public LikePredicateBuilder setNotLike(boolean notLike) {
		m_notLike = notLike;
		return this;
	}

	public LikePredicate build() {
		return new LikePredicateImpl(m_matchValue, m_patternValue, m_escapeValue, m_notLike);
	}

  /**
   * Describes a like-predicate.
   *
   * A like predicate consists of a match-value, a pattern-value and a escape-value,
   * The escape value can be null (it is an optional argument).
   */
  private class LikePredicateImpl extends SearchConditionImpl implements LikePredicate {

	  /**
	   * The fields are final, so a built predicate never changes. Because this is a non-static
	   * inner class, each predicate also holds a reference to the builder that made it.
	   */
	  private final ValueExpressionImpl matchValue;
	  private final ValueExpressionImpl patternValue;
	  private final ValueExpressionImpl escapeValue;
	  private final boolean notLike;

	  private LikePredicateImpl(ValueExpressionImpl aMatchValue, ValueExpressionImpl aPatternValue, ValueExpressionImpl anEscapeValue, boolean isNotLike) {
		  matchValue = aMatchValue;
		  patternValue = aPatternValue;
		  escapeValue = anEscapeValue;
		  notLike = isNotLike;
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public void accept(SQLVisitor visitor) {
		  visitor.visitLikePredicateBefore(this);
		  if(matchValue!=null) {
			  matchValue.accept(visitor);
		  }
		  if(patternValue!=null) {
			  patternValue.accept(visitor);
		  }
		  if(escapeValue!=null) {
			  escapeValue.accept(visitor);
		  }
		  visitor.visitLikePredicate(this);  
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public ValueExpression getMatchValue() {
		  return matchValue;
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public ValueExpression getPatternValue() {
		  return patternValue;
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public ValueExpression getEscapeValue() {
		  return escapeValue;
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public boolean isNotLike() {
		  return notLike;
	  }

	@Override
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		// The match and pattern values must be non-null here. For example, a, 'x%' and a true NOT
		// flag give a NOT LIKE 'x%'.
		matchValue.toSqlTxt(expert, strBuf);

		if(notLike){
			strBuf.append(" NOT");
		}
		strBuf.append(" LIKE ");
		
		patternValue.toSqlTxt(expert, strBuf);
		// ESCAPE and its value are written only when an escape value was set.
		if(escapeValue!=null){
			strBuf.append(" ESCAPE ");
			escapeValue.toSqlTxt(expert, strBuf);
		}
	}
	
	public boolean evaluate(HostVariableValues values, ResultSet rs)
			throws SQLException {
		throw new SQLException("tmp");
	}
	
	public boolean supportsEvaluation() {
		return false;
	}
  }
}
