/*
 * Builds a RowValueElementListImpl from one or more elements. The constructor runs the same
 * validating setter, so every build has a non-empty element array.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.builder.RowValueElementListBuilder;

final class RowValueElementListBuilderImpl implements
        RowValueElementListBuilder
{

    RowValueElementListBuilderImpl(RowValueElement... elements)
    {
        this.setRowValueElements(elements);
    }

    public RowValueElementListBuilder setRowValueElements(
            RowValueElement... elements)
    {
        // At least one element is required because RowValueElementListImpl takes its token
        // position from element 0, and toSqlTxt reads element 0.
        if (null == elements || elements.length < 1) throw new IllegalArgumentException("A RowValueElementList must contain at least one element."); 
        m_elements = RowValueElementImpl.castArray(elements);
        return this;
    }

    public final RowValueElementList build()
    {
        // Every call creates a new list node, but each node gets the same stored array.
        return new RowValueElementListImpl(m_elements);
    }

    private RowValueElementImpl[] m_elements;

}
