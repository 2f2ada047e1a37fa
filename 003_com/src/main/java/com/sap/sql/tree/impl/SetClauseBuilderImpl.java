/*
 * Builder for a SET clause that pairs a required column reference with a row value element and
 * creates a SetClauseImpl from them on build.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.builder.SetClauseBuilder;

final class SetClauseBuilderImpl implements SetClauseBuilder {
	
	private ColumnReferenceImpl m_column;
	private RowValueElementImpl m_value;

	SetClauseBuilderImpl(ColumnReference column, RowValueElement value) {
		setColumnReference(column);
		setValue(value);
	}

   /** {@inheritDoc} */ 
	public SetClauseBuilder setColumnReference(ColumnReference column) {
		if (null == column)
			throw new IllegalArgumentException("column must not be null.");
		m_column = (ColumnReferenceImpl)column;
		return this;
	}

   /** {@inheritDoc} */ 
	public SetClauseBuilder setValue(RowValueElement value) {
		// Unlike the column, a null value is not rejected and is passed to SetClauseImpl; an
		// argument that is not a RowValueElementImpl throws ClassCastException.
		m_value = (RowValueElementImpl) value;
		return this;
	}

   /** {@inheritDoc} */ 
	public SetClause build() { 
		return new SetClauseImpl(m_column, m_value);
	}	
}
