/*
 * Abstract base for condition nodes. Every is* predicate answers false here, and each concrete
 * subclass overrides the one that names its kind, as the comparison, collection-member and
 * combination classes do, so callers can test the kind without instanceof. acceptJPQLNodeVisitor
 * falls back to visitConditionalExpression unless a subclass dispatches to its own visit method.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public abstract class ConditionalExpression extends TreeNode implements VisitableNode {

    protected ConditionalExpression(Position p, ErrorCollector e) {
        super(p, e);
    }

    public boolean isComparisonExpression() {
        return false;
    }

    public boolean isLikeExpression() {
        return false;
    }

    public boolean isBetweenExpression() {
        return false;
    }

    public boolean isInExpression() {
        return false;
    }

    public boolean isNullComparisonExpression() {
        return false;
    }

    public boolean isConditionalCombination() {
        return false;
    }

    public boolean isCollectionMemberExpression() {
        return false;
    }

    public boolean isEmptyCollectionExpression() {
        return false;
    }

    public boolean isExistsExpression() {
        return false;
    }


	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitConditionalExpression(this);
	}
}
