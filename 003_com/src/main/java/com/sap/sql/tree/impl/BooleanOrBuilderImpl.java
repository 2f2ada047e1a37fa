/*
 * Builds immutable OR conditions. setOperands converts the given conditions to the implementation
 * type and stores them. build wraps the current array in a BooleanOrImpl, which serves visitors,
 * SQL text rendering and row evaluation. An empty argument list is stored as null, while a null
 * argument goes to SearchConditionImpl.castArray.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.builder.BooleanOrBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>SearchCondition</code>s connected by <code>OR</code>.
 */
final class BooleanOrBuilderImpl implements BooleanOrBuilder
{

  private static class BooleanOrImpl
    extends SearchConditionImpl
    implements BooleanOr
  {

    private SearchConditionImpl[] operands;


    private BooleanOrImpl(SearchConditionImpl[] operands)
    {
      super();
      this.operands = operands;
    }


    /**
     * Calls the before callback, then each operand in array order, then the after callback. A null
     * array and null entries are skipped, so a visitor sees the children between the two
     * callbacks.
     */
    public void accept(SQLVisitor visitor)
    {
      visitor.visitBooleanOrBefore(this);

      if (this.operands != null) {
        SearchConditionImpl condition;

        for (int i = 0; i < this.operands.length; i++) {
          condition = this.operands[i];

          if (condition != null) {
            condition.accept(visitor);
          }
        }
      }

      visitor.visitBooleanOr(this);
    }


    public SearchCondition[] getOperands()
    {
      return this.operands;
    }


    /**
     * Joins the operands with " OR ", so A, B, C gives "A OR B OR C". The first operand is written
     * without a separator, so at least one element is needed.
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
      operands[0].toSqlTxt(expert, strBuf);

      for (int op_i = 1; op_i < operands.length; op_i++) {
        strBuf.append(" OR ");
        operands[op_i].toSqlTxt(expert, strBuf);
      }
    }

    @Override
    public boolean evaluate(HostVariableValues hv, ResultSet rs)
        throws SQLException
    {
      // Returns true at the first operand that evaluates true, and the operands after it are not
      // evaluated. It returns false only when every operand evaluates false.
      for(int op_i=0; op_i<operands.length; op_i++) {
        if( true==operands[op_i].evaluate(hv, rs) ) {
          return true;
        }
      }
      return false;
    }

  }


  // attributes
  private SearchConditionImpl[] m_operands;


  // constructors
  BooleanOrBuilderImpl(SearchCondition... operands)
  {
    super();
    setOperands(operands);
  }

  // methods
  public BooleanOrBuilderImpl setOperands(SearchCondition... operands)
  {
    if (operands != null && operands.length == 0) {
      m_operands = null;
    } else {
      m_operands = SearchConditionImpl.castArray(operands);
    }
    return this;
  }


  public BooleanOr build()
  { // BooleanOrImpl is immutable
    // Each call creates a new node from the current m_operands. setOperands replaces the field
    // rather than writing into the array.
    return new BooleanOrImpl(m_operands);
  }

}
