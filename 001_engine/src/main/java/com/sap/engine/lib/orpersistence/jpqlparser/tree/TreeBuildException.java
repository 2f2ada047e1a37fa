package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

/**
 * The class TreeBuildException represents an exception that could be thrown,
 * due to improper use of the interface, or due to a mistake in code.
 * Normally, facing an TreeBuildException should bring the programmer
 * to correct the implementation of the person that is using the interface.
 * Please note that this class should only be used by the tree-building
 * framework and is an internal exception for it!
 */
public class TreeBuildException extends JPQLException {

    private static final long serialVersionUID = 3762813792320566073L;
    
    public TreeBuildException(String message) {
        super(message);
    }


}
