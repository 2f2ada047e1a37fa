package com.sap.sql.tree;

/**
 * <p>
 * The node representing an absolute value expression in an SQL
 * statement's parse tree.  The only child is the number to be evaluated. 
 * </p>
 *
 */
public class AbsoluteValueExpression extends ValueExpression
{
    private ValueExpression number;

    public AbsoluteValueExpression (ValueExpression theNumber) {
        super(null);
        number = theNumber;
    }

    /**
     * The operand is visited between the Before and after callbacks. A null operand is skipped
     * here, but absoluteValueExpressionToText rejects it.
     */
    public void accept(SQLVisitor visitor) {
        visitor.visitAbsoluteValueExpressionBefore(this);
        if (number != null)
            number.accept (visitor);
        visitor.visitAbsoluteValueExpression(this);
    }

    public ValueExpression getOperand() { return number; }

    void toSqlTxt (SqlTextExpert expert, StringBuilder strBuf) {
        expert.absoluteValueExpressionToText(this, strBuf);
    }

}
