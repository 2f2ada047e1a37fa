/*
 * Node for LOWER of one expression, with result type Type.String. The constructor rejects a null
 * argument and checks a non-input-parameter argument for string type and for path, literal,
 * function or aggregate form. It then stores the argument for getArgument, toString and
 * visitBuiltinLower.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinLOWER
extends BuiltinFunction
implements VisitableNode {

	Expression argument;

	public BuiltinLOWER(Expression arg, Position pos) {
		// The error collector is read from arg before the null check below, since super must come
		// first.
		super(Type.String, pos, arg == null ? null : arg.errColl);
		if (arg == null)
			throw new IllegalArgumentException("'arg' not defined");
		if (!arg.isInputParameter()) {
			if (!arg.type.isString())
				error(arg.pos, "Argument of LOWER not of string type ("+arg.type+")");
			if (arg.isPath() ||
				arg.isLiteral() ||
				arg.isInputParameter() ||
				arg.isFunction() ||
				arg.isAggregateExpression())
			{
				// ok
			} else
				error(arg.pos, "Argument of LOWER is wrong type ("+arg.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		this.argument = arg;
	}

	public Expression getArgument() {
		return argument;
	}

	/**
	 * The replacement is stored as given, without the null, type or form checks the constructor
	 * applies.
	 */
	public void setArgument(Expression argument) {
		this.argument = argument;
	}

	public String toString() {
		return "LOWER(" + argument + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinLower(this);
	}

}
