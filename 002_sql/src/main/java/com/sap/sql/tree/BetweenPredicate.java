package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A search condition of the form  <code>value BETWEEN lowValue AND highValue</code>,
 * or <code>value NOT BETWEEN lowValue AND highValue</code>.
 * </p>
 *
 */
public class BetweenPredicate extends SearchCondition {
    // a flag set for the NOT BETWEEN case, otherwise BETWEEN is assumed
    private boolean notBetween=false;

    // The value to be checked
    private RowValue value;

    // The lower bound of the specified range.
    private RowValue lowValue;

    // The upper bound of the specified range.
    private RowValue highValue;

    /**
     * The simple constructor. 
     * It assumes no negation of the BETWEEN.
     *     
     * @param aValue the value to be checked
     * @param theLowValue the lower bound of the range
     * @param theHighValue the upper bound of the range 
     */
    public BetweenPredicate(
      final RowValue aValue,
      final RowValue theLowValue,
      final RowValue theHighValue) {
        // This constructor leaves notBetween false, so the result is a plain BETWEEN.
        value = aValue;
        lowValue = theLowValue;
        highValue = theHighValue;
    }

    /**
     * The "complete" constructor allowing to specify the
     * negation of the BETWEEN predicate.
     *     
     * @param aValue the value to be checked
     * @param theLowValue the lower bound of the range
     * @param theHighValue the upper bound of the range
     * @param isNotBetween <code>true</code>, if NOT BETWEEN case, otherwise <code>false</code>
     */
    public BetweenPredicate(
      final RowValue aValue,
      final RowValue theLowValue,
      final RowValue theHighValue,
      final boolean isNotBetween) {
        value = aValue;
        lowValue = theLowValue;
        highValue = theHighValue;
        notBetween = isNotBetween;
    }
    /**
     * Accept the visitor.
     * @param visitor the visitor accepted
     */
    public void accept(final SQLVisitor visitor) {
        visitor.visitBetweenPredicateBefore(this);
        if (value != null) value.accept(visitor);
        if (lowValue != null) lowValue.accept(visitor);
        if (highValue != null) highValue.accept(visitor);
        visitor.visitBetweenPredicate(this);
    }

    /**
     * Returns the high expression.
     * 
     * @return the high expression.
     */
    public RowValue getHighValue() {
        return highValue;
    }
    /**
     * Returns the low expression.
     * 
     * @return the low expression.
     */
    public RowValue getLowValue() {
        return lowValue;
    }
    /**
     * Returns the value expression.
     * 
     * @return the value expression.
     */
    public RowValue getValue() {
        return value;
    }
    /**
     * Returns <code>true</code>, if NOT BETWEEN is modeled, otherwise <code>false</code>.
     * 
     * @return <code>true</code>, if NOT BETWEEN is modeled, otherwise <code>false</code>.
     * (<code>false</code>, if BETWEEN is modeled)
     */
    public boolean isNotBetween() {
        return notBetween;
    }

    /**
     * Returns the condition as an SQL-String.
     * @param expert the text expert for database specific operations
     * @param strBuf the string so far
     */
    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
        // All three operands must be non-null here, whereas accept skips nulls. Output looks like
        // X NOT BETWEEN 1 AND 5.
        value.toSqlTxt(expert, strBuf);
        if (notBetween) strBuf.append(" NOT");
        strBuf.append(" BETWEEN ");
        lowValue.toSqlTxt(expert, strBuf);
        strBuf.append(" AND ");
        highValue.toSqlTxt(expert, strBuf);
    }

    /**
     * Evaluation is not supported: this always throws, which matches supportsEvaluation()
     * returning false.
     */
    public boolean evaluate(HostVariableValues hvValues, ResultSet rs)
    								throws SQLException {
    	throw new SQLException("tmp");
    }

    public boolean supportsEvaluation() {
		return false;
	}

}
