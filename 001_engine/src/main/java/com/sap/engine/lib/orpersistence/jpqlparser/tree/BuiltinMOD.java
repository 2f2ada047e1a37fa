/*
 * Node for MOD with a dividend and a divisor, with result type NumericType.INT. Both arguments are
 * required. Each argument that is not an input parameter must convert to NumericType.Integer and
 * be a path, literal, arithmetic expression, function or aggregate; otherwise an error is reported
 * at its position. The getters return the operands in call order, and visitors reach the node
 * through visitBuiltinMod.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinMOD
extends BuiltinFunction
implements VisitableNode {

	Expression dividend;
	Expression divisor;

	public BuiltinMOD(Expression arg1, Expression arg2, Position pos) {
		// The error collector comes from arg1, else arg2, else null. It is chosen before the null
		// checks because super must be the first statement.
		super(NumericType.INT, pos, arg1 == null ? (arg2 == null ? null : arg2.errColl) : arg1.errColl);
		if (arg1 == null)
			throw new IllegalArgumentException("'arg1' not defined");
		if (arg2 == null)
			throw new IllegalArgumentException("'arg2' not defined");
		if (!arg1.isInputParameter()) {
			if (!arg1.type.isConvertibleTo(NumericType.Integer))
				error(arg1.pos, "First parameter of MOD not of integer type ("+arg1.type+")");
			if (arg1.isPath() ||
				arg1.isLiteral() ||
				arg1.isArithmeticExpression() ||
				arg1.isInputParameter() ||
				arg1.isFunction() ||
				arg1.isAggregateExpression())
			{
				// ok
			} else
				error(arg1.pos, "First argument is wrong type ("+arg1.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		// The divisor gets the same checks, with "Second" in its messages.
		if (!arg2.isInputParameter()) {
			if (!arg2.type.isConvertibleTo(NumericType.Integer))
				error(arg2.pos, "Second parameter of MOD not of integer type ("+arg2.type+")");
			if (arg2.isPath() ||
				arg2.isLiteral() ||
				arg2.isArithmeticExpression() ||
				arg2.isInputParameter() ||
				arg2.isFunction() ||
				arg2.isAggregateExpression())
			{
				// ok
			} else
				error(arg2.pos, "Second argument is wrong type ("+arg2.getClass().getSimpleName()+"), it must be simple arithmetic expression.");
		}
		// Argument order fixes the roles: MOD(a, b) keeps a as getDividend() and b as
		// getDivisor().
		this.dividend = arg1;
		this.divisor = arg2;
	}

	public Expression getDividend() {
		return dividend;
	}
	
	public Expression getDivisor() {
		return divisor;
	}
	
	public String toString() {
		return "MOD(" + dividend + ", " + divisor + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinMod(this);
	}

}
