package com.sap.sql.tree;

/**
 * Represents the operator of a {@link ComparisonPredicate} or a
 * {@link QuantifiedComparisonPredicate}.
 * <p>
 * The declaration order gives the deprecated integer codes (ordinal plus 1):
 * 1 <code>=</code>, 2 <code>&lt;&gt;</code>, 3 <code>&lt;</code>, 4 <code>&lt;=</code>,
 * 5 <code>&gt;</code>, 6 <code>&gt;=</code>.
 */
public enum ComparisonOperator {

	/**
	 * Keep this order: the ordinal plus 1 is the deprecated code, so LESS_THAN is 3. A new
	 * constant goes at the end.
	 */
	EQUAL("="), NOT_EQUAL("<>"), LESS_THAN("<"), LESS_OR_EQUAL("<="), GREATER_THAN(">"),
	GREATER_OR_EQUAL(">=");

	private final String m_text;

	private ComparisonOperator(String text) {
		this.m_text = text;
	}

	/**
	 * @return the operator as written in SQL, e.g. <code>&lt;=</code>
	 */
	public String getText() {
		return m_text;
	}
}
