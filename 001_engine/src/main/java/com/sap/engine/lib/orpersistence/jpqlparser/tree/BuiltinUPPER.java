/*
 * Node for UPPER of one expression, with result type Type.String. The constructor rejects a null
 * argument and checks a non-input-parameter argument for string type and for path, literal,
 * function or aggregate form. setArgument later replaces the argument without repeating those
 * checks.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinUPPER
extends BuiltinFunction
implements VisitableNode {

	Expression argument;

	public BuiltinUPPER(Expression arg, Position pos) {
		super(Type.String, pos, arg == null ? null : arg.errColl);
		if (arg == null)
			throw new IllegalArgumentException("'arg' not defined");
		if (!arg.isInputParameter()) {
			if (!arg.type.isString())
				error(arg.pos, "Argument of UPPER not of string type ("+arg.type+")");
			if (arg.isPath() ||
				arg.isLiteral() ||
				arg.isInputParameter() ||
				arg.isFunction() ||
				arg.isAggregateExpression())
			{
				// ok
			} else
				error(arg.pos, "Argument of UPPER is wrong type ("+arg.getClass().getSimpleName()+"), it must be string primary expression.");
		} else {
			// For an input-parameter argument, the node's type is assigned Type.String, the same
			// type given to the superclass constructor.
			this.type = Type.String;
		}
		this.argument = arg;
	}

	public Expression getArgument() {
		return argument;
	}

	public void setArgument(Expression argument) {
		this.argument = argument;
	}

	public String toString() {
		return "UPPER(" + argument + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinUpper(this);
	}

}
