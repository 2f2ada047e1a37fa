/*
 * Node for a monadic or dyadic arithmetic expression that lets a visitor walk its operands and
 * renders them as SQL text. A null left operand marks the monadic form. The int-based constructors
 * and getOperator translate between a one-based code and the operator enum, while the enum itself
 * is what the rest of the class uses.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;

public class ArithmeticExpressionImpl extends ValueExpressionImpl implements
        ArithmeticExpression {

    private ValueExpressionImpl leftOperand;

    private ValueExpressionImpl rightOperand;

    private ArithmeticExpressionOperator op;

    public ArithmeticExpressionImpl(ValueExpressionImpl theLeftOperand,
            int anOperator, ValueExpressionImpl theRightOperand, Position position) {
        // Maps a one-based code to the enum, e.g. code 1 selects values()[0]; a code below 1 or
        // above the number of constants throws ArrayIndexOutOfBoundsException.
        this(theLeftOperand,ArithmeticExpressionOperator.values()[anOperator-1],theRightOperand, position);
    }

    public ArithmeticExpressionImpl(ValueExpressionImpl theLeftOperand,
            int anOperator, ValueExpressionImpl theRightOperand) {
        this(theLeftOperand, anOperator, theRightOperand, null);
    }

    /**
     * Monadic form: the single operand goes to the right side and the left stays null.
     */
    public ArithmeticExpressionImpl(int anOperator, ValueExpressionImpl theOperand) {
        this(null, anOperator, theOperand, null);
    }

    public ArithmeticExpressionImpl(ValueExpressionImpl aLeftOperand,
            ArithmeticExpressionOperator operator,
            ValueExpressionImpl aRightOperand, Position position) {
        super(position);
        this.leftOperand = aLeftOperand;
        this.op = operator;
        this.rightOperand = aRightOperand;
    }

    @Override
    public void accept(SQLVisitor visitor) {
        // Visits left then right between the before and after callbacks, skipping any null
        // operand.
        visitor.visitArithmeticExpressionBefore(this);
        if (this.leftOperand != null)
            this.leftOperand.accept(visitor);
        if (this.rightOperand != null)
            this.rightOperand.accept(visitor);
        visitor.visitArithmeticExpression(this);
    }

    // ___________________________________________________________________________

    // Properties
    // ________

    public ValueExpression getLeftOperand() {
        return this.leftOperand;
    }
    
    public ArithmeticExpressionOperator getArithmeticExpressionOperator()
    {
        return op;
    }

    /**
     * @deprecated use getArithmeticExpressionOperator
     */
    @Deprecated
    public int getOperator() {
        // Inverse of the int constructors' mapping, so the first enum constant returns 1.
        return op.ordinal()+1;
    }

    public ValueExpression getRightOperand() {
        return this.rightOperand;
    }

    // ___________________________________________________________________________

    // SQL Text

    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // The left operand is omitted in the monadic form, so a minus with operand x renders as "
        // - x" with a leading space.
        if (this.leftOperand != null)
            operandToTxt(this.leftOperand, expert, strBuf);
        switch (op) {
        case PLUS:
            strBuf.append(" + ");
            break;
        case MINUS:
            strBuf.append(" - ");
            break;
        case TIMES:
            strBuf.append(" * ");
            break;
        case DIVIDE:
            strBuf.append(" / ");
            break;
        }
        operandToTxt(this.rightOperand, expert, strBuf);
    }

    private void operandToTxt(RowValueImpl operand, SqlTextExpert expert, StringBuilder strBuf) {

        // Subqueries go through the expert; nested arithmetic is always parenthesized whatever the
        // precedence, e.g. (a + b) * c and also a + (b * c).
        if (operand instanceof Query) {
            expert.toSubquery((QueryImpl) operand, strBuf);
        }
        //operator precedence *,/,+,-
        else if (operand instanceof ArithmeticExpression ) {
            strBuf.append("(");
            operand.toSqlTxt(expert, strBuf);
            strBuf.append(")");
        }
        else {
            operand.toSqlTxt(expert, strBuf);
        }
    }
}
