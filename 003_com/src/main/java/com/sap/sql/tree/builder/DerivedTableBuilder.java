package com.sap.sql.tree.builder;

import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;

/**
 * The Builder of the <code>DerivedTable</code> e.g.
 * 
 * <pre>
 *   (SELECT a FROM b) as c (d)
 * </pre>
 * 
 *
 */
public interface DerivedTableBuilder {

    /**
     * Setters return this builder, so calls can be chained before build.
     */
    DerivedTableBuilder setTokenPosition(Position tokenPosition);

    DerivedTableBuilder setQuery(Query query);

    /**
     * 
     * @param correlationName
     *            the Alias of the derived table.
     */
    DerivedTableBuilder setCorrelationName(String correlationName);

    /**
     * In case that user defines the column name explicitely e.g.
     * 
     * <pre>
     *   (SELECT a FROM b) as c (d)
     * </pre>
     * 
     * Here this parameter will be "d".
     */
    DerivedTableBuilder setColumnNames(String... columnNames);

    /**
     * Builds the derived table from the query, correlation name and column names set so far.
     */
    DerivedTable build();
}
