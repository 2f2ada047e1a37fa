/*
 * Builds IS NULL and IS NOT NULL predicates on a value expression. The builder holds the tested
 * value and a flag, and build passes both to a private static predicate class that writes its SQL
 * text and supports visitor traversal but not in-memory evaluation. Each build call creates a new
 * predicate from the values held at that moment.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.NullPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class NullPredicateBuilderImpl implements NullPredicateBuilder {
		
    private ValueExpressionImpl    m_value;
    /**
     * Defaults to false, so a predicate built without calling setNotNull renders IS NULL.
     */
    private boolean                m_notNull;
		
    NullPredicateBuilderImpl(ValueExpression value) {
        setValue(value);
    }
		 	
    /**
	 * @see com.sap.sql.tree.builder.NullPredicateBuilder#setValue
	 */
    public NullPredicateBuilder setValue(ValueExpression value) {
        // The cast requires a ValueExpressionImpl; other ValueExpression implementations throw
        // ClassCastException.
        m_value = (ValueExpressionImpl) value;
        return this;
    }

    /**
         * @see com.sap.sql.tree.builder.NullPredicateBuilder#setNotNull
         */
        public NullPredicateBuilder setNotNull(boolean notNull) {
        m_notNull = notNull;
        return this;
    }

    /**
	 * @see com.sap.sql.tree.builder.NullPredicateBuilder#build
	 */
	public NullPredicate build() {
		return new NullPredicateImpl(m_value, m_notNull);
	}
		
	// ------------------------------------------------------------------------------------------------------------------------------------------------
		
	/**
	 * Implementation of a null predicate
	 */
	private static class NullPredicateImpl
        extends SearchConditionImpl
        implements NullPredicate
    {
		// ---------------------------------------------------------------------------------------------------------------
		// Fields
		// ---------------------------------------------------------------------------------------------------------------
		private final ValueExpressionImpl   value;
		/**
		 * Fixed at construction; true selects IS NOT NULL and false selects IS NULL.
		 */
		private final boolean               notNull;
		
		/**
		 * Creates a new instance of NullPredicateImpl.
         * @param aValue
         * @param isNotNull
		 */
		private NullPredicateImpl(ValueExpressionImpl aValue, boolean isNotNull) {
			value = aValue;
			notNull = isNotNull;
		}

        // ---------------------------------------------------------------------------------------------------------------
		// Public methods
		// ---------------------------------------------------------------------------------------------------------------

		/**
		 * @see com.sap.sql.tree.SQLObject#accept
		 */
		public void accept(SQLVisitor visitor) {
			// Calls the before hook, then visits the tested value if present, then calls the main
			// hook.
			visitor.visitNullPredicateBefore(this);
			if (value != null) {
                value.accept(visitor);
            }
			visitor.visitNullPredicate(this);
		}
	
		/**
		 * @see com.sap.sql.tree.NullPredicate#getValue
		 */
		public ValueExpression getValue() {
			return value;
		}
		
		/**
		 * @see com.sap.sql.tree.NullPredicate#isNotNull
		 */
		public boolean isNotNull() {
			return this.notNull;
		}
		
		/**
		 * Writes the value's text followed by the test, so a column COL with notNull true gives
		 * COL IS NOT NULL; the value must be non-null here.
		 */
		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			value.toSqlTxt(expert,strBuf);
			if (this.notNull)
				strBuf.append(" IS NOT NULL");
			else
				strBuf.append(" IS NULL");
		}

        /**
         * @see com.sap.sql.tree.SearchCondition#evaluate
         */
        public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
            // Throws SQLException on every call, so evaluate never yields a result;
            // supportsEvaluation reports false to match.
            throw new SQLException("tmp");
        }

        /**
         * @see com.sap.sql.tree.SearchCondition#supportsEvaluation
         */
        public boolean supportsEvaluation() {
            return false;
        }
	}
}
