/*
 * Builds quantified comparison predicates that compare a row value with ALL, ANY or SOME rows of a
 * subquery. The builder holds value, operator, quantifier and subquery; operator and quantifier
 * are rejected when null, both in the constructor and in the setters, while value and subquery may
 * be null. The built node visits value then subquery, writes its own text except for the subquery,
 * which goes through the expert, and does not support evaluation.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonQuantifier;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.QuantifiedComparisonPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class QuantifiedComparisonPredicateBuilderImpl implements QuantifiedComparisonPredicateBuilder {
	private RowValueImpl m_value;
	private ComparisonOperator m_operator;
	private ComparisonQuantifier m_quantifier;
	private QueryImpl m_query;

	QuantifiedComparisonPredicateBuilderImpl(
		RowValue value, 
		ComparisonOperator operator, 
		ComparisonQuantifier quantifier, 
		Query query
	){
		setValue(value);
		setOperator(operator);
		setQuantifier(quantifier);
		setQuery(query);
	}

	public QuantifiedComparisonPredicateBuilder setValue(RowValue value) {
		m_value = (RowValueImpl)value; 
		return this;
	}

	public QuantifiedComparisonPredicateBuilder setOperator(ComparisonOperator operator) {
		// Rejecting null here keeps toSqlTxt from failing later on comparisonOperator.getText()
		// and on the switch over the quantifier.
		if (null == operator) {
			throw new IllegalArgumentException("operator must not be null."); 
		}
		m_operator = operator; 
		return this;
	}

	public QuantifiedComparisonPredicateBuilder setQuantifier(ComparisonQuantifier quantifier) {
		if (null == quantifier) {
			throw new IllegalArgumentException("quantifier must not be null."); 
		}
		m_quantifier = quantifier;
		return this;
	}

	public QuantifiedComparisonPredicateBuilder setQuery(Query query) {
		m_query = (QueryImpl)query; 
		return this;
	}

	public QuantifiedComparisonPredicate build() {
		return new QuantifiedComparisonPredicateImpl(
			m_value, 
			m_operator, 
			m_quantifier, 
			m_query
		);
	}

	private static class QuantifiedComparisonPredicateImpl extends SearchConditionImpl implements QuantifiedComparisonPredicate {
		private RowValueImpl value;
		private ComparisonOperator comparisonOperator;
		private ComparisonQuantifier quantifier;
		private QueryImpl subquery;

		private QuantifiedComparisonPredicateImpl(
			RowValueImpl value, 
			ComparisonOperator comparisonOperator, 
			ComparisonQuantifier quantifier, 
			QueryImpl subquery
		){
			this.value = value;
			this.comparisonOperator = comparisonOperator;
			this.quantifier = quantifier;
			this.subquery = subquery;
		}

		public void accept(SQLVisitor visitor) {
			visitor.visitQuantifiedComparisonPredicateBefore(this);
			if (value != null) {
				value.accept(visitor);
			}
			if (subquery != null) {
				subquery.accept(visitor);
			}
			visitor.visitQuantifiedComparisonPredicate(this);
		}

		public RowValue getValue() {
			return value;
		}

		public ComparisonOperator getOperator() {
			return comparisonOperator;
		}

		public ComparisonQuantifier getQuantifier() {
			return quantifier;
		}

		public Query getSubquery() {
			return subquery;
		}

		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			// value is used without a check, so rendering needs a value even though accept skips a
			// null one.
			value.toSqlTxt(expert, strBuf);
			strBuf.append(' ');
			strBuf.append(comparisonOperator.getText());
			strBuf.append(' ');
			// Each quantifier string already carries spaces on both sides, so value a with
			// operator = gives "a =  ALL " with a doubled blank before the keyword.
			switch (quantifier) {
			case ALL:
				strBuf.append(" ALL ");
				break;
			case ANY:
				strBuf.append(" ANY ");
				break;
			case SOME:
				strBuf.append(" SOME ");
				break;
			}
			expert.toSubquery(subquery, strBuf);
		}

		/**
		 * Evaluation is not supported: supportsEvaluation returns false and evaluate always throws
		 * SQLException.
		 */
		public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
			throw new SQLException("tmp");
		}
		
		public boolean supportsEvaluation() {
			return false;
		}
	}
}
