/*
 * Collects the parts of a CREATE VIEW statement through chained setters and turns them into a
 * CreateViewStatementImpl when build() is called. The constructor sends the view name and query
 * through the same null-checking setters, so a builder never holds a null name or query. Column
 * names and the check option are optional and default to null and false.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.builder.CreateViewStatementBuilder;

/**
 * @see CreateViewStatementBuilder
 *
 */
final class CreateViewStatementBuilderImpl implements CreateViewStatementBuilder {
    /**
     * Null means the view has no explicit column list; the array passed to setColumnNames is
     * stored as given.
     */
    private String[] m_columnNames;
    private String m_viewName;
    private QueryImpl m_query;
    private boolean m_checkOption;

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    CreateViewStatementBuilderImpl(String viewName, Query query) {
        setViewName(viewName);
        setQuery(query);
    }

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    public CreateViewStatementBuilder setCheckOption(boolean checkOption) {
        m_checkOption = checkOption;
        return this;
    }

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    public CreateViewStatementBuilder setColumnNames(String... columnNames) {
        // Both null and a zero-length varargs call such as setColumnNames() clear the list, so
        // build() passes null instead of an empty array.
        if (columnNames != null && columnNames.length > 0) {
            m_columnNames = columnNames;
        }
        else {
            m_columnNames = null;
        }
        return this;
    }

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    public CreateViewStatementBuilder setQuery(Query query) {
        if (null == query) {
            throw new IllegalArgumentException("query must not be null.");
        }
        // The cast requires a QueryImpl; any other Query implementation fails here with a
        // ClassCastException before anything is stored.
        m_query = (QueryImpl)query;
        return this;
    }

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    public CreateViewStatementBuilder setViewName(String viewName) {
        if (null == viewName) {
            throw new IllegalArgumentException("viewName must not be null.");
        }
        m_viewName = viewName;
        return this;
    }

    /**
     * @see CreateViewStatementBuilder
     * 
     */
    public CreateViewStatement build() {
        // Each call creates a new statement from the current field values, so the builder can be
        // changed and built again.
        return new CreateViewStatementImpl(m_viewName, m_columnNames, m_query, m_checkOption);
    }
}
