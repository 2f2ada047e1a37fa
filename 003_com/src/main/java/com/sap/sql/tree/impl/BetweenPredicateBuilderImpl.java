/*
 * Builds a BETWEEN or NOT BETWEEN predicate from a tested value and its low and high bounds. The
 * builder takes all three values at construction, casting them to RowValueImpl, and lets only the
 * negation flag change afterwards; build copies them into an immutable nested node. That node
 * walks its parts for a visitor and renders them as SQL text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.BetweenPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

///////////////////////////////////////////////////////////////////////////////
//                          BetweenPredicateBuilderImpl

final
class BetweenPredicateBuilderImpl implements BetweenPredicateBuilder {

    private RowValueImpl    m_value;
    private RowValueImpl    m_lowValue;
    private RowValueImpl    m_highValue;
    /**
     * False by default, so build yields a plain BETWEEN unless setNotBetween(true) was called.
     */
    private boolean         m_notBetween = false;
    
    /**
     * The casts throw ClassCastException for RowValue types outside RowValueImpl; null values pass
     * through.
     */
    BetweenPredicateBuilderImpl(RowValue value, RowValue lowValue, RowValue highValue) {
        
        m_value     = (RowValueImpl)value;
        m_lowValue  = (RowValueImpl)lowValue;
        m_highValue = (RowValueImpl)highValue;
    }
    
    
    public BetweenPredicateBuilder setNotBetween(boolean notBetween) {
        m_notBetween = notBetween;
        return(this);
    }

    public BetweenPredicate build() {
        return(new BetweenPredicateImpl(m_value, m_lowValue, m_highValue, m_notBetween));
    }

    /**
     * Nested and private, so instances are created only through build.
     */
    private static class BetweenPredicateImpl extends SearchConditionImpl
                                              implements BetweenPredicate {
        
        ///////////////////////////////////////////////////////////////////////

        public BetweenPredicateImpl(RowValueImpl  aValue,
                                    RowValueImpl  theLowValue,
                                    RowValueImpl  theHighValue,
                                    boolean isNotBetween) {

            this.value        = aValue;
            this.lowValue     = theLowValue;
            this.highValue    = theHighValue;
            this.notBetween   = isNotBetween;
        }

        // _______________________________________________________________
        // Generel
        // _______________________________________________________________

        public void accept(SQLVisitor visitor) {
            // Parts are visited in SQL order, value then low then high, with null parts skipped.
            visitor.visitBetweenPredicateBefore(this);
            if (this.value != null)
                this.value.accept(visitor);
            if (this.lowValue != null)
                this.lowValue.accept(visitor);
            if (this.highValue != null)
                this.highValue.accept(visitor);
            visitor.visitBetweenPredicate(this);
        }
    

        // _______________________________________________________________
        // Properties 
        // _______________________________________________________________

        public RowValue getHighValue() {
            return this.highValue;
        }

        public RowValue getLowValue() {
            return this.lowValue;
        }

        public RowValue getValue() {
            return this.value;
        }

        public boolean isNotBetween() {
            return this.notBetween;
        }

        /**
         * Renders e.g. x NOT BETWEEN 1 AND 10 for a negated predicate with value x and bounds 1
         * and 10; unlike accept, this path has no null checks, so all three parts must be set.
         */
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {

            this.value.toSqlTxt(expert, strBuf);

            if (this.notBetween) {
                strBuf.append(" NOT");
            }

            strBuf.append(" BETWEEN ");

            this.lowValue.toSqlTxt(expert, strBuf);

            strBuf.append(" AND ");

            this.highValue.toSqlTxt(expert, strBuf);
        }
        
        /**
         * Reports that this predicate offers no in-memory evaluation; evaluate always throws
         * SQLException.
         */
        public boolean supportsEvaluation() {
            return false;
        }

        public boolean evaluate(HostVariableValues  hv, ResultSet rs)
            throws SQLException {
            throw new SQLException("tmp");
        }

        ///////////////////////////////////////////////////////////////////

        private final boolean notBetween;

        /**
         * The three values and the flag are final and set once in the constructor.
         */
        private final RowValueImpl  value;

        private final RowValueImpl  lowValue;

        private final RowValueImpl  highValue;
    }
}
