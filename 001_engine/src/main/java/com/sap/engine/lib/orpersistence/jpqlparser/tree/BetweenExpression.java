package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Represents comparison expression with BETWEEN-operator.
 * 
 *
 */
public class BetweenExpression extends ConditionalExpression implements
		VisitableNode {

	/**
	 * Stores value to be tested. This field is initialized in every valid
	 * <code>BetweenExpression</code>.
	 */
	Expression value;

	/**
	 * Stores the lower bound of the allowed value interval. This field is
	 * initialized in every valid <code>BetweenExpression</code>.
	 */
	Expression lowerBound;

	/**
	 * Stores the upper bound of the allowed value interval. This field is
	 * initialized in every valid <code>BetweenExpression</code>.
	 */
	Expression upperBound;

	/**
	 * Stores if this is a 'not between' or a normal 'between' expression. If
	 * <code>negated<code> is true, the operator '<code>NOT BETWEEN</code> is used.
	 */
	boolean negated;

	/**
	 * Create a <code>BetweenExpression</code> of the form
	 * <pre><code> value          BETWEEN lowerBound AND upperBound </code></pre>
	 * @param arg The value to be tested.
	 * @param lbd The lower bound
	 * @param ubd The upper bound
	 */
	public BetweenExpression(Expression arg, Expression lbd, Expression ubd, Position pos) {
		// The error collector is taken from the first non-null argument, in the order arg, lbd,
		// ubd.
		super(pos, arg == null ? lbd == null ? ubd == null ? null : ubd.errColl 
				                             : lbd.errColl
				               : arg.errColl);
		if (arg == null) {
			throw new IllegalArgumentException("'path' not defined");
		}
		if (lbd == null) {
			throw new IllegalArgumentException("'lbd' not defined");
		}
		if (ubd == null) {
			throw new IllegalArgumentException("'ubd' not defined");
		}
		// Only path arguments must be CMP paths; other expressions are checked by type alone.
		if (arg.isPath()) {
			PathExpression tempPath = (PathExpression) arg;
			if (!tempPath.isCmpPath()) {
				error(arg.pos, "Path '" + arg + "' is not a CMP path");
			}
		}
		initializeFrom(arg, lbd, ubd);
	}

	/**
	 * Negates this comparison.
	 */
	public void negate() {
		negated = !negated;
	}

	public void setNegated(boolean neg) {
		negated = neg;
	}

	/**
	 * Performs consistency checks on components of the expression.
	 */
	private void initializeFrom(Expression v, Expression lbd, Expression ubd) {
		Type vType = v.type;
		Type lbdType = lbd.type;
		Type ubdType = ubd.type;

		// Only numeric, string and date values may be tested; UNKNOWN passes so later resolution
		// can decide.
		if (vType != Type.UNKNOWN
				&& !vType.isNumeric()
				&& !vType.isString()
				&& !vType.isDate()) {
			error("Left hand side of BETWEEN expression is of improper type ("
					+ vType + ")");
		}

		// The lower bound is not checked
		if (lbdType != vType && !(lbdType.isDate() && vType.isDate())
				&& lbdType.isNumeric() && vType.isNumeric()) {
		}

		// Do not allow 'ubdType.isNumeric() && vType.isDate()'
		if (ubdType != vType && !(ubdType.isNumeric() && vType.isNumeric())) {
			// A mismatch is reported only when both types are known; differing numeric types are
			// accepted.
			if (vType != Type.UNKNOWN && ubdType != Type.UNKNOWN) {
				error("Type of upper bound (" + ubdType + ") in BETWEEN "
						+ "expression" + " is incompatible to type of"
						+ " left hand side (" + vType + ")");
			}
		}
		value = v;
		lowerBound = lbd;
		upperBound = ubd;
		// Resets any negation, so negate() or setNegated must come after construction.
		negated = false;
	}

	/**
	 *	@return The expression to be tested
	 */
	public Expression getValue() {
		return value;
	}

	/**
	 *	@return The lower bound
	 */
	public Expression getLowerBound() {
		return lowerBound;
	}

	/**
	 *	@return The upper bound
	 */
	public Expression getUpperBound() {
		return upperBound;
	}

	/**
	 * @return <code>true</code> if this is a 'not between' expression.
	 */
	public boolean isNegated() {
		return negated;
	}

	public String toString() {
		return "" + value + (negated ? " NOT " : " ") + "BETWEEN "
				+ lowerBound + " AND " + upperBound;
	}

	// inherit doc comment
	public boolean isBetweenExpression() {
		return true;
	}

	// inherit doc comment
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBetweenExpression(this);
	}
}
