/*
 * Public IS NULL / IS NOT NULL predicate node over a value expression, with the same text output
 * and visitor order as the builder's private predicate class. It can be created directly, and the
 * one-argument constructor defaults to an IS NULL test.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * NullPredicateImpl implements {@link NullPredicate}.
 */
public class NullPredicateImpl
    extends SearchConditionImpl
    implements NullPredicate
{
	// ---------------------------------------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------------------------------------
	private final ValueExpressionImpl   value;
	private final boolean               notNull;
	
	/**
	 * Creates a new instance of NullPredicateImpl. Status is "NULL".
     * @param aValue
	 */
	public NullPredicateImpl(ValueExpressionImpl aValue) {
        // Delegates with notNull false, so this form always tests IS NULL.
        this(aValue, false);
    }
	
	/**
	 * Creates a new instance of NullPredicateImpl.
     * @param aValue
     * @param isNotNull
	 */
	public NullPredicateImpl(ValueExpressionImpl aValue, boolean isNotNull) {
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
		// Calls the before hook, then visits the value when it is non-null, then calls the main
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
     * Requires a non-null value; appends IS NOT NULL when notNull is true and IS NULL otherwise.
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    	this.value.toSqlTxt(expert,strBuf);
		if (this.notNull)
			strBuf.append(" IS NOT NULL");
		else
			strBuf.append(" IS NULL");
    }

    /**
     * @see com.sap.sql.tree.SearchCondition#evaluate
     */
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
        // Throws SQLException on every call; supportsEvaluation returns false to report that
        // evaluate cannot produce a result.
        throw new SQLException("tmp");
    }
    
    /**
     * @see com.sap.sql.tree.SearchCondition#supportsEvaluation
     */
    public boolean supportsEvaluation() {
        return false;
    }   
}
