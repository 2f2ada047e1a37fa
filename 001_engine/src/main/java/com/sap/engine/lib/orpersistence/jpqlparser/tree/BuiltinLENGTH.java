/*
 * Node for LENGTH of one expression, with result type NumericType.INT. The constructor takes its
 * error collector from the argument and rejects a null argument. It checks a non-input-parameter
 * argument for string type and for path, literal, function or aggregate form, then stores it for
 * getArgument, toString and visitBuiltinLength.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinLENGTH
extends BuiltinFunction
implements VisitableNode {

	Expression argument;

	public BuiltinLENGTH(Expression arg, Position pos) {
		// arg.errColl is read only when arg is non-null, because this super call must precede the
		// null check.
		super(NumericType.INT, pos, arg == null ? null : arg.errColl);
		if (arg == null)
			throw new IllegalArgumentException("'arg' not defined");
		if (!arg.isInputParameter()) {
			if (!arg.type.isString())
				error(arg.pos, "Argument of LENGTH not of string type ("+arg.type+")");
			if (arg.isPath() ||
				arg.isLiteral() ||
				arg.isInputParameter() ||
				arg.isFunction() ||
				arg.isAggregateExpression())
			{
				// ok
			} else
				error(arg.pos, "Argument of LENGTH is wrong type ("+arg.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		this.argument = arg;
	}

	public Expression getArgument() {
		return argument;
	}

	public String toString() {
		return "LENGTH(" + argument + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinLength(this);
	}

}
