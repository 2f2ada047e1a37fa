/*
 * Builds an AND over any number of search conditions and provides the resulting node, which a
 * visitor can walk, which renders as SQL text and which can be evaluated against host variable
 * values and a result set. Operands are converted to SearchConditionImpl once, in setOperands, and
 * the node keeps that array as is.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.builder.BooleanAndBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

///////////////////////////////////////////////////////////////////////////////
//                          BooleanAndBuilderImpl

final
class BooleanAndBuilderImpl implements BooleanAndBuilder {

    private SearchConditionImpl[] m_operands;
    
    BooleanAndBuilderImpl(SearchCondition... operands) {
        setOperands(operands);
    }
    
    public BooleanAndBuilder setOperands(SearchCondition... operands) {

        // An empty array is stored as null, so the node then has no operands; any other argument
        // goes through castArray.
        if (operands != null && operands.length == 0) {
            m_operands = null;
        } else {
            m_operands = SearchConditionImpl.castArray(operands);
        }
        return(this);
    }
        
    public BooleanAnd  build() {
        return(new BooleanAndImpl(m_operands));
    }


    private static class BooleanAndImpl extends SearchConditionImpl
                                        implements BooleanAnd {

        ///////////////////////////////////////////////////////////////////////
                
        /**
         * Creates a new AND expression for the given operands.
         */
        public BooleanAndImpl(SearchConditionImpl[] aConditionList) {
            this.operands = aConditionList;
        }
                    
        // _______________________________________________________________
        // Generel
        // _______________________________________________________________

        public void accept(SQLVisitor visitor) {
            visitor.visitBooleanAndBefore(this);
            // Tolerates a null array and null entries, visiting the rest in array order.
            if (this.operands != null) {
                for (int i = 0; i < this.operands.length; i++) {
                    if (this.operands[i] != null)
                        this.operands[i].accept(visitor);
                }
            }
            visitor.visitBooleanAnd(this);
        }

        // _______________________________________________________________
        // Properties 
        // _______________________________________________________________

        public SearchCondition[] getOperands() {
            // Returns the stored array itself, so changes to its entries change this node.
            return this.operands;
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            boolean use_braces;

            for (int op_i = 0; op_i < this.operands.length; op_i++) {
                // AND binds tighter than OR, so an OR with more than one operand is wrapped, e.g.
                // a AND (b OR c); a single-operand OR is written bare.
                use_braces = ( this.operands[op_i] instanceof BooleanOr
                               && ((BooleanOr)this.operands[op_i]).getOperands().length > 1);

                if (op_i > 0)
                    strBuf.append(" AND ");
                if (use_braces)
                    strBuf.append("(");
                this.operands[op_i].toSqlTxt(expert, strBuf);
                if (use_braces)
                    strBuf.append(")");
            }
        }

        public boolean evaluate(HostVariableValues hv, ResultSet rs) throws SQLException {

            // Stops at the first false operand without evaluating the rest; an SQLException from
            // any operand propagates.
            for (int op_i = 0; op_i < this.operands.length; op_i++)
                if (false == this.operands[op_i].evaluate(hv,rs))
                    return false;

            return true;
        }

        ///////////////////////////////////////////////////////////////////////
        
        private SearchConditionImpl[] operands;
    }
}
