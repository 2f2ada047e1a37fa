package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;

/**
 * Base of all parse tree nodes; errors mark the node FAULTY and go to the collector or are thrown.
 */
public abstract class TreeNode {
    Position pos;

    private State state = State.INITIAL;
    private ArrayList errors;
    protected ErrorCollector errColl;

    /**
     * Typesafe enum of node states; instances are compared by identity.
     */
    public static class State {
        public final static State INITIAL = new State("<initial>");
        public final static State FAULTY = new State("<faulty>");
        public final static State SOUND = new State("<sound>");
        
        private String printableRepresentation;

        private State(String representation) {
            this.printableRepresentation = representation;
        }

        public String toString() {
            return printableRepresentation;
        }
    }

    /**
     * Copies position and collector from another node; a null node gives a node whose errors are
     * thrown.
     */
    protected TreeNode(TreeNode node) {
        this(
            node == null ? null : node.pos, 
            node == null ? null : node.errColl
        );
    }
    
    protected TreeNode(Position position, ErrorCollector collector) {
        this.pos = position;
        this.errColl = collector;
        this.errors = new ArrayList();
    }

    protected void error(String message) {
        error(pos, message);
    }

    protected void error(Position pos, String message) {
        error(pos, new TreeBuildException(message));
    }

    /**
     * Calls error(Position,TreeBuildException) with the assumption that
     * <code>pos</code>-argument is the default position of this TreeNode, that is
     * this.pos.
     * 
     * @see #error(Position, TreeBuildException)
     * @param exception
     */
    protected void error(TreeBuildException exception) {
        error(pos, exception);
    }
    
    /**
     * Calling this method puts the state of the current TreeNode to FAULTY.
     * Registers the argument <code>exception</code> in this TreeNode object.
     * If <code>errColl</code> is <code>null</code>, the method throws <code>exception</code>.
     * Otherwise uses errColl to collect this error.
     * 
     * @param pos the position where the error occurred.
     * @param exception the exception thrown as a consequence
     */
    protected void error(Position pos, TreeBuildException exception) {
        // State and error list are updated before throwing, so they record the error even when it
        // propagates.
        state = State.FAULTY;
        errors.add(exception);
        if (errColl == null) {
            throw exception;
        } else {
            errColl.logError(pos, exception, this);
        }
    }
    
    public Position getPosition() {
        return pos;
    }
    
    /**
     * Returns the default string representation inherited from Object.
     * 
     * @return a string representation for this TreeNode
     */
    public String toString() {
        return super.toString();
    }
}
