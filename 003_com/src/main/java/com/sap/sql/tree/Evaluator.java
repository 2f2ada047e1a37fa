package com.sap.sql.tree;

/**
 * Implemented by nodes that can tell whether they support evaluation.
 */
public interface Evaluator {
    /**
     * False means evaluate must not be called on the node.
     */
    boolean supportsEvaluation();
}
