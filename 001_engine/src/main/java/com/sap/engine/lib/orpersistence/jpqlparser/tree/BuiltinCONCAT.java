/*
 * Parse-tree node for CONCAT of two expressions, with result type Type.STRING. The constructor
 * rejects a null argument. For each argument that is not an input parameter, it checks the type
 * and form and reports any problem through error at that argument's position. It then stores both
 * arguments for the getters, toString and visitBuiltinConcat.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinCONCAT
extends BuiltinFunction
implements VisitableNode {

	Expression leftString;
	Expression rightString;

	public BuiltinCONCAT(Expression left, Expression right, Position pos) {
		// The error collector is taken from left, else right, else null. It is chosen inside the
		// super call because that call must come first, before the null checks below can run.
		super(Type.STRING, pos, left == null ? (right == null ? null : right.errColl) : left.errColl);
		if (left == null)
			throw new IllegalArgumentException("'left' not defined");
		if (right == null)
			throw new IllegalArgumentException("'right' not defined");
		// Input parameters skip both checks. Any other argument must have string type and be a
		// path, literal, function or aggregate, so an arithmetic expression, for example, gets the
		// "string primary expression" error.
		if (!left.isInputParameter()) {
			if (!left.type.isString())
				error(left.pos, "First argument of CONCAT not of string type ("+left.type+")");
			if (left.isPath() ||
				left.isLiteral() ||
				left.isInputParameter() ||
				left.isFunction() ||
				left.isAggregateExpression())
			{
				// ok
			} else
				error(left.pos, "First argument is wrong type ("+left.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		// Same two checks for the second argument, reported with "Second" in the message.
		if (!right.isInputParameter()) {
			if (!right.type.isString())
				error(right.pos, "Second argument of CONCAT not of string type ("+right.type+")");
			if (right.isPath() ||
				right.isLiteral() ||
				right.isInputParameter() ||
				right.isFunction() ||
				right.isAggregateExpression())
			{
				// ok
			} else
				error(right.pos, "Second argument is wrong type ("+right.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		this.leftString = left;
		this.rightString = right;
	}

	public Expression getLeftString() {
		return leftString;
	}

	public Expression getRightString() {
		return rightString;
	}

	public String toString() {
		return "CONCAT(" + leftString + ", " + rightString + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinConcat(this);
	}

}
