package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class represents a nullpredicate, that is, a predicate for testing
 * whether a value is <code>null</code>.
 * It contains a value expression.
 * @see SearchCondition
 */
public class NullPredicate extends SearchCondition {
    /**
     * The value expression that is checked for
     * <code>null</code>.
     */
    private final ValueExpression value;
    /**
     * <code>true</code> if a not null predicate should be generated.
     */
    private final boolean notNull;

    /**
     * Creates a new <code>NullPredicate</code> with the given
     * value expression on which the predicate operates.
     */
    public NullPredicate(ValueExpression aValue) {
        this(aValue, false);
    }

    /**
     * Creates a new <code>NullPredicate</code> with the given
     * value expression on which the predicate operates.
     */
    public NullPredicate(ValueExpression aValue, boolean isNotNull) {
        super();
        value = aValue;
        notNull = isNotNull;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.tree.SqlNode#accept(com.sap.sql.tree.SQLVisitor)
     */
    @Override
    public void accept(SQLVisitor visitor) {
        visitor.visitNullPredicateBefore(this);
        if (value != null) {
            value.accept(visitor);
        }
        visitor.visitNullPredicate(this);
    }

    /**
     * Returns the value expression on which the null predicate operates.
     */
    public ValueExpression getValue() {
        return value;
    }

    /**
     * Returns true if a not null predicate should be generated.
     */
    public boolean isNotNull() {
        return notNull;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // The value must not be null here, although accept tolerates a null value.
        value.toSqlTxt(expert, strBuf);
        if (notNull) {
            strBuf.append(" IS NOT NULL");
        } else {
            strBuf.append(" IS NULL");
        }
    }

    // evaluation is not supported, see supportsEvaluation()
    @Override
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
    	// Callers are expected to check supportsEvaluation first, since this always fails.
    	throw new SQLException("tmp");
    }

    @Override
    public boolean supportsEvaluation() {
    	return false;
    }

}
