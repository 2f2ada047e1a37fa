/*
 * Builds a derived table: a subquery used as a table, with a correlation name, an optional list of
 * column names and an optional token position. build() passes these to a nested node that extends
 * QueryImpl, so the result can stand wherever a query node is expected. The node writes
 * "(subquery) name" plus an optional column list, and visits only its subquery.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.DerivedTableBuilder;

final class DerivedTableBuilderImpl implements DerivedTableBuilder {
    /**
     * Stays null unless setTokenPosition is called. build passes it to the node as it is and does
     * not fall back to the subquery's position.
     */
    private Position m_position;
    
    private QueryImpl m_query;
    
    private String m_correlationName;
    
    /**
     * Null or empty means no column list is written after the correlation name.
     */
    private String[] m_columnNames;

    /**
     * Neither the query nor the name is checked for null here or in build.
     */
    DerivedTableBuilderImpl(Query query, String name) {
        setQuery(query);
        setCorrelationName(name);
    }

    @Override
    public DerivedTableBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    @Override
    public DerivedTableBuilder setColumnNames(String... columnNames) {
        m_columnNames = columnNames;
        return this;
    }

    @Override
    public DerivedTableBuilder setCorrelationName(String name) {
        m_correlationName = name;
        return this;
    }

    @Override
    public DerivedTableBuilder setQuery(Query query) {
        // A Query that is not a QueryImpl fails this cast.
        m_query = (QueryImpl)query;
        return this;
    }

    @Override
    public DerivedTable build() {
        // Uses the four-argument constructor, so the builder's position is used even when it is
        // null.
        return new DerivedTableImpl(m_query, m_correlationName, m_columnNames, m_position);
    }

    private static class DerivedTableImpl
    extends QueryImpl
    implements DerivedTable {

        /** The subquery */
        private QueryImpl subquery;

        /** The correlation name */
        private String correlationName;

        /** The optional list of derived column names */
        private String[] columnNames = null;

        /**
         * Hands the position to QueryImpl and stores the other three values as they are given.
         */
        public DerivedTableImpl(
            QueryImpl query,
            String aCorrelationName,
            String[] aColumnNameList,
            Position position)
        {
            super(position);
            subquery = query;
            correlationName = aCorrelationName;
            columnNames = aColumnNameList;
        }

        /**
         * Takes the position from the subquery, so the subquery must not be null.
         */
        public DerivedTableImpl(
            QueryImpl aSubquery,
            String aCorrelationName,
            String[] aColumnNameList)
        {
            this(aSubquery, aCorrelationName, aColumnNameList, aSubquery.getTokenPosition());
        }

        /**
         * Same as the three-argument form with no column list, so only "(subquery) name" is
         * written.
         */
        public DerivedTableImpl(QueryImpl aSubquery, String aCorrelationName)
        {
            this(aSubquery, aCorrelationName, null);
        }

        @Override
        public void accept(SQLVisitor visitor) {
            visitor.visitDerivedTableBefore(this);

            // A null subquery is skipped during the visit, and both callbacks still run.
            if (subquery != null) {
                subquery.accept(visitor);
            }

            visitor.visitDerivedTable(this);
        }

        @Override
        public String[] getColumnNames() {
            return columnNames;
        }

        @Override
        public String getCorrelationName() {
            return correlationName;
        }

        @Override
        public Query getSubquery() {
            return subquery;
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            strBuf.append("(");
            subquery.toSqlTxt(expert, strBuf);

            strBuf.append(") ");
            // The correlation name is written as a delimited identifier, as are the column names
            // below.
            SQLIdentifier.toDelimitedIdentifier(strBuf, correlationName);

            // Example: columns {"A","B"} give "(subquery) \"X\" (\"A\",\"B\")"; null or empty writes no
            // list.
            if (columnNames != null && (columnNames.length > 0)) {
                strBuf.append(" (");
                SQLIdentifier.toDelimitedIdentifier(strBuf, columnNames[0]);
                // The first name is written before the loop so that each later name gets a leading
                // comma. For three columns A, B, C the loop adds ",B" and then ",C" after A.
                for (int col_i = 1; col_i < columnNames.length; col_i++) {
                    strBuf.append(",");
                    SQLIdentifier.toDelimitedIdentifier(strBuf, columnNames[col_i]);
                }
                strBuf.append(")");
            }
        }
    }
}
