/*
 * Public substring expression node that holds string, start and length operands and a token
 * position. It visits and renders exactly like the node nested in SubstringExpressionBuilderImpl,
 * but its public constructor lets code build it without the builder.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SubstringExpression;

@SuppressWarnings({
      "JavaDoc"
}
)
public class SubstringExpressionImpl extends ValueExpressionImpl implements SubstringExpression
{

   private ValueExpressionImpl string;
   private ValueExpressionImpl start;
   private ValueExpressionImpl length;

   public SubstringExpressionImpl(ValueExpressionImpl string, ValueExpressionImpl start,
                                  ValueExpressionImpl length, Position position)
   {
      super(position);
      this.string = string;
      this.start = start;
      this.length = length;
   }

   @Override
   public void accept(SQLVisitor visitor)
   {
      // A visitor sees each non-null operand, in string, start, length order, between its before
      // hook and its after hook.
      visitor.visitSubstringExpressionBefore(this);
      if (string != null)
         string.accept(visitor);
      if (start != null)
         start.accept(visitor);
      if (length != null)
         length.accept(visitor);
      visitor.visitSubstringExpression(this);
   }

   @Override
   public ValueExpressionImpl getFirstOperand()
   {
      return this.string;
   }

   @Override
   public ValueExpressionImpl getSecondOperand()
   {
      return this.start;
   }

   @Override
   public ValueExpressionImpl getThirdOperand()
   {
      return this.length;
   }

   @Override
   void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
   {
      // The vendor expert decides the text; the Sybase expert, for example, throws when any of the
      // three operands is null.
      expert.substringExpressionToText(this, strBuf);
   }
}
