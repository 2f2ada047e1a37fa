/*
 * Represents a MEMBER OF condition that tests a value operand against a collection-valued path.
 * The constructor rejects null operands with IllegalArgumentException. initializeFrom then reports
 * semantic problems through error and stores both operands. The negation flag starts false, is
 * flipped by negate or set by setNegated, and is shown by toString. Visitors reach the node
 * through acceptJPQLNodeVisitor.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class CollectionMemberExpression extends ConditionalExpression implements VisitableNode {
    Expression value;
    PathExpression collectionValuedPath;
    boolean negated;

    public CollectionMemberExpression(Expression argument, PathExpression path, Position pos)  {
        // super must run first, so the error collector is picked before the null checks. It comes
        // from the argument, or from the path when the argument is null, and is null only when
        // both are null, in which case the next check throws.
        super(pos, argument == null ? (path == null ? null : path.errColl) : argument.errColl);
        if (argument == null) {
            throw new IllegalArgumentException("'val' not defined");
        }
        if (path == null) {
            throw new IllegalArgumentException("'path' not defined");
        }

        initializeFrom(argument, path);
    }

    public void negate() {
        negated = !negated;
    }

    public void setNegated(boolean neg) {
        negated = neg;
    }

    private void initializeFrom(Expression expression, PathExpression path) {
        // Only a path, an input parameter or an identification variable may be the left operand.
        // For anything else the error is reported and the method returns early, so value and
        // collectionValuedPath stay null unless error itself throws.
        if (!(expression.isPath() || expression.isInputParameter() || expression.isIdentificationVariable())) {
            error(expression.pos,
                "Argument '" + expression + "' is of wrong type (" + expression.getClass().getSimpleName () +
                "), must be 'single valued association path', 'identification variable' or 'input parameter'.");
            return;
        }

        if (expression.isPath()) {
            if (!((PathExpression) expression).isCmrPath()) {
                error(expression.pos,"Path '" + expression +"' does not denote a relation");
            }
            if (!((PathExpression) expression).isSingleValued()) {
                error(expression.pos,"Path '" + expression +"' is not single-valued");
            }
        }

        if (!path.isCollectionValued()) {
            error(path.pos, "Path '" + path + "' is not collection-valued");
        }

        // The mismatch check is skipped when either side is UNKNOWN, so unresolved types never
        // produce a type error here.
        if (!expression.type.equals(path.type) && expression.type != Type.UNKNOWN && path.type != Type.UNKNOWN) {
            error("Type of left hand side of MEMBER expression (" + expression.type +
                  ") different from type of collection elements (" + path.type + ")");
        }

        value = expression;
        collectionValuedPath = path;

        negated = false;
    }

    public Expression getValue() {
        return value;
    }

    public PathExpression getPath()  {
        return collectionValuedPath;
    }

    public boolean isNegated() {
        return negated;
    }

    @Override
    public String toString() {
        // Prints for example "o NOT MEMBER OF c.orders" when negated and "o MEMBER OF c.orders"
        // otherwise.
        return "" + value + (negated ? " NOT " : " ") + "MEMBER OF " + collectionValuedPath;
    }

	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitCollectionMemberExpression(this);
	}

	public boolean isCollectionMemberExpression() {
		return true;
	}
}
