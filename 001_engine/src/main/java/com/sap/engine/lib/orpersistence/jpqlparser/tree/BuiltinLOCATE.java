/*
 * Node for LOCATE with a searched string, a containing string and an optional start, with result
 * type NumericType.Integer. The first two arguments are required and checked as string primaries
 * unless they are input parameters. The third argument, when present and not an input parameter,
 * must convert to NumericType.Integer and be a path, literal, arithmetic expression, function or
 * aggregate. Errors are reported at the offending argument's position.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinLOCATE
extends BuiltinFunction
implements VisitableNode {

	Expression containedString;
	Expression containerString;
	Expression start;

	public BuiltinLOCATE(Expression arg1, Expression arg2, Expression arg3, Position pos) {
		// The error collector comes from the first non-null argument in the order arg1, arg2,
		// arg3, or is null. It is picked here because super must run before the null checks.
		super(NumericType.Integer, pos, (arg1 == null ? (arg2 == null ? (arg3 == null ? null : arg3.errColl) : arg2.errColl) : arg1.errColl));
		if (arg1 == null)
			throw new IllegalArgumentException("'arg1' not defined");
		if (arg2 == null)
			throw new IllegalArgumentException("'arg2' not defined");
		if (!arg1.isInputParameter()) {
			if (!arg1.type.isString())
				error(arg1.pos, "First argument of LOCATE not of string type ("+arg1.type+")");
			// Accepted string forms are path, literal, function or aggregate; anything else, such
			// as an arithmetic expression, is reported at arg1's position.
			if (arg1.isPath() ||
				arg1.isLiteral() ||
				arg1.isFunction() ||
				arg1.isAggregateExpression())
			{
				// ok
			} else
				error(arg1.pos, "First argument is wrong type ("+arg1.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		if (!arg2.isInputParameter()) {
			if (!arg2.type.isString())
				error(arg2.pos, "Second argument of LOCATE not of string type ("+arg2.type+")");
			if (arg2.isPath() ||
				arg2.isLiteral() ||
				arg2.isFunction() ||
				arg2.isAggregateExpression())
			{
				// ok
			} else
				error(arg2.pos, "Second argument is wrong type ("+arg2.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		// A null start is allowed and skips all checks, so LOCATE with two arguments is valid.
		if (arg3 != null && !arg3.isInputParameter()) {
			if (arg3 != null && !arg3.type.isConvertibleTo(NumericType.Integer)) {
				error(arg3.pos, "Third argument of LOCATE not of integer type ("+arg3.type+")");
			}
			if (arg3 != null &&
					    (arg3.isPath() ||
						arg3.isLiteral() ||
						arg3.isArithmeticExpression() ||
						arg3.isFunction() ||
						arg3.isAggregateExpression()))
			{
				// ok
			} else if (arg3 != null)
				error(arg3.pos, "Third argument is wrong type ("+arg3.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		this.containedString = arg1;
		this.containerString = arg2;
		// start stays null for the two-argument form, so callers of getStart must handle null.
		this.start = arg3;
	}

	public Expression getContainedString() {
		return containedString;
	}

	public Expression getContainerString() {
		return containerString;
	}

	public Expression getStart() {
		return start;
	}

	public String toString() {
		// The start part is printed only when present; for example, with arguments a, s and no
		// start this yields LOCATE(a, s).
		return "LOCATE(" + containedString + ", " + containerString + (start != null ? (", " + start) : "") + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinLocate(this);
	}

}
