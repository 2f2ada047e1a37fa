/*
 * Abstract Select subtype whose two constructors only forward to Select; subclasses such as
 * ConstructorItemPath supply the behaviour.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public abstract class ConstructorItem extends Select {

    public ConstructorItem(TreeNode n) {
        super(n);
    }

    public ConstructorItem(Position p, ErrorCollector e) {
        super(p, e);
    }

}
