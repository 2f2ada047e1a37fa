package com.sap.sql.tree;

/**
 * <p>
 * Node for an arithmetic expression, consisting of literal values and/or numeric
 * column references and a (mathematical) operator which can be one of
 * <code>PLUS, MINUS, TIMES or DIVIDE</code> (see constants in this class).
 * <p>
 *  A place holder could be replaced by a ValueExpression, that is a ResultColumn,
 *  Literal, Host Variable, or aggregate function for example. 
 * <p>
 *
 */
public class ArithmeticExpression extends ValueExpression {
    /**
     * Keyword for arithmetic expression: plus.
     */
    public static final int           PLUS      = 1;

    /**
     * Keyword for arithmetic expression: minus.
     */
    public static final int           MINUS     = 2;

    /**
     * Keyword for arithmetic expression: times.
     */
    public static final int           TIMES     = 3;

    /**
     * Keyword for arithmetic expression: divide.
     */
    public static final int           DIVIDE    = 4;

    // left/first operand
    private ValueExpression           leftOperand;

    // right/second operand
    private ValueExpression           rightOperand;

    // the operator
    private int                       op;

    /**
     * The constructor.
     * 
     * @param theLeftOperand the left operand
     * @param anOperator the operator, see constants in this class
     * @param theRightOperand the right operand
     */
    public ArithmeticExpression(final ValueExpression theLeftOperand, 
        final int anOperator,
        final ValueExpression theRightOperand) {
        super(null);
        leftOperand = theLeftOperand;
        op = anOperator;
        rightOperand = theRightOperand;
    }

    /**
     * Unary form, for example '-cost'. The left operand stays empty.
     * 
     * @param anOperator
     *            the operator, see constants in this class
     * @param theOperand
     *            the single operand
     */
    public ArithmeticExpression(final int anOperator, final ValueExpression theOperand) {
        // The left operand stays null, so toSqlTxt writes only the operator and the operand, for
        // example  - "COST".
        super(null);
        leftOperand = null;
        op = anOperator;
        rightOperand = theOperand;
    }

    public void accept(final SQLVisitor visitor) {
        visitor.visitArithmeticExpressionBefore(this);
        if (leftOperand != null) leftOperand.accept(visitor);
        if (rightOperand != null) rightOperand.accept(visitor);
        visitor.visitArithmeticExpression(this);
    }

    /**
     * Returns the left operand.
     * 
     * @return the left operand
     */
    public ValueExpression getLeftOperand() {
        return leftOperand;
    }

    /**
     * Returns the value of the operator.
     * 
     * @return the value of the operator.
     */
    public int getOperator() {
        return op;
    }

    /**
     * Returns the right operand.
     * 
     * @return the right operand.
     */
    public ValueExpression getRightOperand() {
        return rightOperand;
    }

    // Inherit JavaDoc.
    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
        // A null left operand produces the unary form.
        if (leftOperand != null) operandToTxt(leftOperand, expert, strBuf);
        // An unknown operator code writes nothing, so the two operands run together.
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
        // The right operand is required; a null one throws NullPointerException in operandToTxt.
        operandToTxt(rightOperand, expert, strBuf);
    }

    private void operandToTxt(final RowValue operand, final SqlTextExpert expert, final StringBuilder strBuf) {
        // Subqueries and nested arithmetic are parenthesized so that grouping survives regardless
        // of operator precedence. For example, a - (b - c) is kept distinct from a - b - c.
        if (operand instanceof Query)
            expert.toSubquery((Query) operand, strBuf);
        // nested arithmetic expressions are put in parentheses
        else if (operand instanceof ArithmeticExpression) {
        		strBuf.append("(");
        		operand.toSqlTxt (expert, strBuf);
        		strBuf.append(")");
        } 
        else
        		operand.toSqlTxt(expert, strBuf);
    }

}
