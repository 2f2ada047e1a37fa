/*
 * Node for SQRT of one expression, with result type NumericType.DOUBLE. A non-input-parameter
 * argument must convert to NumericType.Double and be a path, literal, arithmetic expression,
 * function or aggregate. Problems are reported at the argument's position, and the argument is
 * kept for getArgument, toString and visitBuiltinSqrt.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinSQRT
extends BuiltinFunction
implements VisitableNode {

	Expression argument;

	public BuiltinSQRT(Expression arg, Position pos) {
		// arg.errColl is guarded against null here because this call precedes the null check.
		super(NumericType.DOUBLE, pos, arg == null ? null : arg.errColl);
		if (arg == null)
			throw new IllegalArgumentException("'arg' not defined");
		if (!arg.isInputParameter()) {
			if (!arg.type.isConvertibleTo(NumericType.Double))
				error(arg.pos, "Argument of SQRT not of double type ("+arg.type+")");
			if (arg.isPath() ||
				arg.isLiteral() ||
				arg.isArithmeticExpression() ||
				arg.isInputParameter() ||
				arg.isFunction() ||
				arg.isAggregateExpression())
			{
				// ok
			} else
				error(arg.pos, "Argument of SQRT is wrong type ("+arg.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		this.argument = arg;
	}

	public Expression getArgument() {
		return argument;
	}

	public String toString() {
		return "SQRT(" + argument + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinSqrt(this);
	}

}
