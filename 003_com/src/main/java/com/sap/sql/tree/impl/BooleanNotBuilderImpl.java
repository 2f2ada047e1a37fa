/*
 * Builds a negation of one search condition and provides the resulting node, which a visitor can
 * walk, which renders as SQL text and which evaluates to the opposite of its operand.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.builder.BooleanNotBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

///////////////////////////////////////////////////////////////////////////////
//                          BooleanNotBuilderImpl

final
class BooleanNotBuilderImpl implements BooleanNotBuilder {

    private SearchCondition m_operand;
    
    BooleanNotBuilderImpl(SearchCondition operand) {
        setOperand(operand);
    }
    
    public BooleanNotBuilder setOperand(SearchCondition operand) {
        m_operand = operand;
        return(this);
    }
        
    public BooleanNot build() {
        // The operand is cast here, so a SearchCondition outside SearchConditionImpl fails at
        // build with ClassCastException rather than when it is set.
        return(new BooleanNotImpl((SearchConditionImpl)m_operand));
    }


    private static class BooleanNotImpl extends SearchConditionImpl
                                        implements BooleanNot {

        ///////////////////////////////////////////////////////////////////////
                
        /**
         * Creates a negation for the given operand.
         */
        private BooleanNotImpl(SearchConditionImpl aCondition) {
            this.operand = aCondition;
        }
                    
        // _______________________________________________________________
        // Generel
        // _______________________________________________________________

        public void accept(SQLVisitor visitor) {
            visitor.visitBooleanNotBefore(this);
            // A null operand is skipped during traversal, but toSqlTxt and evaluate need it set.
            if (this.operand != null)
                this.operand.accept(visitor);
            visitor.visitBooleanNot(this);
        }

        // _______________________________________________________________
        // Properties 
        // _______________________________________________________________

        public SearchCondition getOperand() {
            return this.operand;
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            // Parentheses keep the negation over the whole operand: a multi-operand AND or OR
            // gives NOT (a AND b), a nested negation gives NOT (NOT a), and anything else, e.g. a
            // single comparison, is written as NOT a.
            boolean use_braces
                = ((this.operand instanceof BooleanAnd
                && ((BooleanAnd)this.operand).getOperands().length > 1)
                || (this.operand instanceof BooleanOr
                && ((BooleanOr)this.operand).getOperands().length > 1)
                || this.operand instanceof BooleanNotImpl);

            strBuf.append("NOT ");
            if (use_braces)
                strBuf.append("(");
            this.operand.toSqlTxt(expert, strBuf);
            if (use_braces)
                strBuf.append(")");
        }

        public boolean evaluate(HostVariableValues hv, ResultSet rs)
            throws SQLException {
            // Any SQLException from the operand passes through unchanged.
            return !this.operand.evaluate(hv,rs);
        }

        ///////////////////////////////////////////////////////////////////////
        
        private SearchConditionImpl operand;
    }
}
