/*
 * Represents an UPPER or LOWER call on one argument; the operator code indexes FOLD_OPERATOR, e.g.
 * LOWER (1) maps to LOWER, and rendering is delegated to the expert's foldExpressionToText so each
 * dialect controls the text.
 */
package com.sap.sql.tree;

public class FoldExpression extends ValueExpression
{
  public static final int	UPPER  = 0 ;
  public static final int	LOWER  = 1 ;
  static final String[]	  FOLD_OPERATOR = {"UPPER","LOWER"} ;

  private int               operator ;
  private ValueExpression	argument ;

  public FoldExpression(int foldOperator, ValueExpression argument)
  {
    super(null) ;

    // The operator code is stored without checking it against UPPER or LOWER.
    this.operator = foldOperator ;
    this.argument = argument ;
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitFoldExpressionBefore(this);
    if (argument != null)
      argument.accept(visitor);
    visitor.visitFoldExpression(this);
  }

  public int getOperator()
  {
    return operator ;
  }

  public ValueExpression getArgument()
  {
    return argument ;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
  {
    expert.foldExpressionToText(this,strBuf) ;
  }

}
