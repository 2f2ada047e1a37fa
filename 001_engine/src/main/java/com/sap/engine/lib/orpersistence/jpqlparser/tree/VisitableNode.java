package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * A <code>VisitableNode</code> is a node of a JPQL query that can be visited by a
 * <code>JPQLNodeVisitor</code>. Implementations of
 * <code>acceptJPQLNodeVisitor(JPQLNodeVisitor visitor)</code> invoke the visitor's
 * visit method for their own node type, passing <code>this</code>.
 */
public interface VisitableNode {

    /**
     * Dispatches to the visitor method for this node's own type.
     */
    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor);
}
