/*
 * Base for JPQL input parameter expressions: isInputParameter answers true, and subclasses report
 * their kind through getParameterType.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public abstract class InputParameter extends Expression {
    
    /**
     * Codes for the two parameter kinds, positional and named.
     */
    public static final int POSITIONAL  = 0;
    public static final int NAMED       = 1;
    
    public InputParameter(Type type, TreeNode node) {
        super(type, node);
    }
    
    public InputParameter(Type type, Position pos, ErrorCollector err) {
        super(type, pos, err);
    }
    
    public boolean isInputParameter() {
        return true;
    }

    public abstract int getParameterType();
}
