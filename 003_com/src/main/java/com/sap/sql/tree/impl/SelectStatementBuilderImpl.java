/*
 * Builder for SELECT statements that holds a required query and an optional ORDER BY list and
 * creates a SelectStatementImpl from them on build.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Query;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.builder.SelectStatementBuilder;

final class SelectStatementBuilderImpl implements SelectStatementBuilder {
	
	private QueryImpl m_query;
	private SortSpecificationImpl[] m_sortSpecifications;

	SelectStatementBuilderImpl(Query query) {
		setQuery(query);
	}

   /** {@inheritDoc} */ 
	public SelectStatementBuilder setQuery(Query query) {
		// The constructor calls this setter, so a null query fails already at construction.
		if (null == query)
			throw new IllegalArgumentException("query must not be null.");
		this.m_query = (QueryImpl)query;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectStatementBuilder setSortSpecifications(SortSpecification... sortSpecifications) {
		// Null or empty both store null; SelectStatementImpl then writes no ORDER BY clause.
		if (sortSpecifications == null || sortSpecifications.length <= 0)
		    m_sortSpecifications= null;
		else 
		    this.m_sortSpecifications= SortSpecificationImpl.castArray(sortSpecifications);
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectStatement build() { 
		return new SelectStatementImpl(m_query, m_sortSpecifications); 
	}	
}
