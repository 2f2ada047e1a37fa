/*
 * Node for SUBSTRING with a source string, a start and a length, with result type Type.STRING; all
 * three arguments are required. The source is checked as a string primary. Start and length must
 * each convert to NumericType.Integer and be a path, literal, arithmetic expression, function or
 * aggregate. Input-parameter arguments skip these checks.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinSUBSTRING
extends BuiltinFunction
implements VisitableNode {

	Expression sourceString;
	Expression start;
	Expression length;

	/**
	 * Delegates with a null position, so the node carries no position of its own; argument errors
	 * still use each argument's position.
	 */
	public BuiltinSUBSTRING(Expression arg1, Expression arg2, Expression arg3) {
		this(arg1, arg2, arg3, null);
	}

	public BuiltinSUBSTRING(Expression arg1, Expression arg2, Expression arg3, Position pos) {
		// The error collector comes from the first non-null argument among arg1, arg2 and arg3. It
		// is chosen in the super call, which must run before the null checks.
		super(Type.STRING, pos, arg1 == null ? (arg2 == null ? (arg3 == null ? null : arg3.errColl) : arg2.errColl) : arg1.errColl);
		if (arg1 == null)
			throw new IllegalArgumentException("'arg1' not defined");
		if (arg2 == null)
			throw new IllegalArgumentException("'arg2' not defined");
		if (arg3 == null)
			throw new IllegalArgumentException("'arg3' not defined");
		if (!arg1.isInputParameter()) {
			// For the source, the form check runs before the type check, so an argument failing
			// both gets the form error first; the other two arguments are checked in the reverse
			// order.
			if (arg1.isPath() ||
				arg1.isLiteral() ||
				arg1.isInputParameter() ||
				arg1.isFunction() ||
				arg1.isAggregateExpression())
			{
				// ok
			} else
				error(arg1.pos, "First argument is wrong type ("+arg1.getClass().getSimpleName()+"), it must be string primary expression.");
			if (!arg1.type.isString())
				error(arg1.pos, "First parameter of SUBSTRING not of string type ("+arg1.type+")");
		}
		if (!arg2.isInputParameter()) {
			if (!arg2.type.isConvertibleTo(NumericType.Integer))
				error(arg2.pos, "Second parameter of SUBSTRING not of integer type ("+arg2.type+")");
			if (arg2.isPath() ||
				arg2.isLiteral() ||
				arg2.isArithmeticExpression() ||
				arg2.isFunction() ||
				arg2.isAggregateExpression())
			{
				// ok
			} else
				error(arg2.pos, "Second argument is wrong type ("+arg2.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		if (!arg3.isInputParameter()) {
			if (!arg3.type.isConvertibleTo(NumericType.Integer))
				error(arg3.pos, "Third parameter of SUBSTRING not of integer type ("+arg3.type+")");
			if (arg3.isPath() ||
				arg3.isLiteral() ||
				arg3.isArithmeticExpression() ||
				arg3.isFunction() ||
				arg3.isAggregateExpression())
			{
				// ok
			} else
				error(arg3.pos, "Third argument is wrong type ("+arg3.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		// The fields map in call order: arg1 is the source, arg2 the start and arg3 the length.
		this.sourceString = arg1;
		this.start = arg2;
		this.length = arg3;
	}

	public Expression getSourceString() {
		return sourceString;
	}

	public Expression getStart() {
		return start;
	}

	public Expression getLength() {
		return length;
	}

	public String toString() {
		return "SUBSTRING(" + sourceString + ", " + start + ", " + length + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinSubstring(this);
	}

}
