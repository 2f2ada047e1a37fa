/*
 * Builds an EXISTS predicate around a subquery. The nested predicate visits the subquery between
 * its own two callbacks and writes "EXISTS" followed by the subquery, as formatted by the
 * SqlTextExpert. It reports that it cannot be evaluated, and its evaluate method always throws.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.ExistsPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class ExistsPredicateBuilderImpl implements ExistsPredicateBuilder {
    private QueryImpl m_query;

    ExistsPredicateBuilderImpl(Query query) {
        setQuery(query);
    }

    @Override
    public ExistsPredicateBuilder setQuery(Query query) {
        // Null is accepted. A Query that is not a QueryImpl fails the cast.
        m_query = (QueryImpl)query;
        return this;
    }

    @Override
    public ExistsPredicate build() {
        return new ExistsPredicateImpl(m_query);
    }

    private static class ExistsPredicateImpl
    extends SearchConditionImpl
    implements ExistsPredicate {

        /** The subquery */
        private QueryImpl subquery;

        private ExistsPredicateImpl(QueryImpl aSubquery) {
            subquery = aSubquery;
        }

        @Override
        public void accept(SQLVisitor visitor) {
            visitor.visitExistsPredicateBefore(this);

            // A null subquery is skipped during the visit, and both callbacks still run.
            if (subquery != null) {
                subquery.accept(visitor);
            }

            visitor.visitExistsPredicate(this);
        }

        @Override
        public Query getSubquery() {
            return subquery;
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            strBuf.append("EXISTS ");
            // The expert decides how the subquery text is written after the keyword.
            expert.toSubquery(subquery, strBuf);
        }

        /**
         * {@inheritDoc }
         * @throws SQLException always, evaluation is not supported.
         */
        @Override
        public boolean evaluate(HostVariableValues hv, ResultSet rs)
        throws SQLException {
            throw new SQLException("tmp");
        }

        @Override
        public boolean supportsEvaluation() {
            return false;
        }
    }
}
