/*
 * Tree node for a position expression with a contained string, a container string and an optional
 * start. accept visits them in that order between the visitor's before and after callbacks, and
 * text rendering goes to the expert's positionExpressionToText.
 */
package com.sap.sql.tree;

public class PositionExpression extends ValueExpression {

    private ValueExpression containedString;
    private ValueExpression containerString;
    private ValueExpression start;

    public PositionExpression(ValueExpression containedString, ValueExpression containerString, ValueExpression start) {
        // No source position is recorded for this node.
        super(null);

        this.containedString = containedString;
        this.containerString = containerString;
        this.start = start;
    }

    public PositionExpression(ValueExpression containedString, ValueExpression containerString) {
        this(containedString, containerString, null);

    }

    public void accept(SQLVisitor visitor) {
        visitor.visitPositionExpressionBefore(this);

        if (containedString != null) {
            containedString.accept(visitor);
        }
        if (containerString != null) {
            containerString.accept(visitor);
        }
        if (start != null) {
            start.accept(visitor);
        }
        visitor.visitPositionExpression(this);
    }

    /**
     * The operand getters follow constructor order: first is the contained string, second the
     * container, third the start.
     */
    public ValueExpression getFirstOperand() {
        return containedString;
    }

    public ValueExpression getSecondOperand() {
        return containerString;
    }

    public ValueExpression getThirdOperand() {
        return start;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        expert.positionExpressionToText(this, strBuf);
    }
}
