/*
 * Base node for unary operators, in prefix or postfix form depending on which constructor is used.
 * A prefix node takes its position from the operator token, and a postfix node takes it from the
 * operand. getTextTo writes the operator and the operand in that same order.
 */
package com.sap.sql.sqlj.javac;

public abstract class UnaryOperatorNode extends ExpressionNode {
	String          operatorText;
	ExpressionNode  operand;
	boolean			prefix = true;
	int row;
	int col;
	
	UnaryOperatorNode(JavaParserImpl p, Token t, ExpressionNode e)
										{ super(p);
										  // getText includes special tokens that precede the
										  // operator, so the rebuilt text keeps them.
										  operatorText = t.getText();
										  		      operand = e;
										  row = t.beginLine;
										  col = t.beginColumn; }

	UnaryOperatorNode(JavaParserImpl p, ExpressionNode e, Token t)
										{ super(p);
										  operand = e;
										  operatorText = t.getText();
										  		      prefix = false;
										  row = e.getRow();
										  col = e.getColumn(); }
	int getRow()                        { return row; }
	int getColumn()                     { return col; }

	public final void getTextTo(StringBuffer b) {
		if (prefix) {
			b.append(operatorText);
			operand.getTextTo(b);
		} else {
			operand.getTextTo(b);
			b.append(operatorText);
		}
	}
	void scopeChanged()
		{ operand.setScope(getScope()); }
}
