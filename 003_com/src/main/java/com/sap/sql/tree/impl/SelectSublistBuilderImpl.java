/*
 * Builder for one select-list entry, which is either a value expression with an optional alias or
 * a table reference. Setting one clears the other, and build picks whichever is set.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.SelectSublistBuilder;

final class SelectSublistBuilderImpl implements SelectSublistBuilder {

	private String m_aliasName;
	private TableReferenceImpl m_tableReference;
	private ValueExpressionImpl m_value;

   /** {@inheritDoc} */ 
	public SelectSublistBuilder setAliasName(String aliasName) {
		m_aliasName = aliasName;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectSublistBuilder setTableReference(TableReference tableReference) {
		if (null == tableReference)
			throw new IllegalArgumentException("tableReference must not be null.");
		m_tableReference = (TableReferenceImpl)tableReference;
		// Clearing the value makes the last setter win; otherwise build would still prefer a value
		// set earlier.
		m_value=null;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectSublistBuilder setValue(ValueExpression value) {
		if (null == value)
			throw new IllegalArgumentException("value must not be null.");
		m_value = (ValueExpressionImpl)value;
		m_tableReference= null;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectSublist build() {
		// The value is checked first; the alias is used only with a value, since the
		// table-reference constructor takes no alias. With neither set, build throws.
		if (m_value != null)
			return new SelectSublistImpl(m_value, m_aliasName); 
		if (m_tableReference != null)		
			return new SelectSublistImpl(m_tableReference);
		throw new IllegalArgumentException("either a value or a table reference must be specified");
	}
}
