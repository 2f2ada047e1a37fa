/*
 * Base for row value elements that also carry a result descriptor, set and read from outside
 * through final accessors. The static castArray turns interface arrays into Impl arrays for the
 * builders.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.RowValueElement;

public abstract class RowValueElementImpl extends RowValueImpl implements RowValueElement, Typable {
	RowValueElementImpl(Position position) {
		super(position);
	}
    
    public final ResultDescriptor getResultDescriptor() {
        return resultDescriptor;
    }
    
    public final void setResultDescriptor(ResultDescriptor aResultDescriptor) {
        resultDescriptor = aResultDescriptor;
    }
    
    /**
     * Transient, so Java serialization leaves it out; it stays null until setResultDescriptor is
     * called.
     */
    protected transient ResultDescriptor resultDescriptor = null;
    
    /**
     * Returns null for null input; otherwise it makes a new array of the same length with each
     * element downcast, keeps null elements as null, and throws ClassCastException for any element
     * that is not a RowValueElementImpl.
     */
    static RowValueElementImpl[] castArray(RowValueElement[] ifs) {
        if (ifs == null) return null;
        RowValueElementImpl[] impls = new RowValueElementImpl[ifs.length];
        for (int i = 0; i < ifs.length; i++) {
            impls[i] = (RowValueElementImpl) ifs[i];
        }
        return impls;
    }
}
