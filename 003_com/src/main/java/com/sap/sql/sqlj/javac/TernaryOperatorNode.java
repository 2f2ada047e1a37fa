/*
 * An expression node for the conditional operator. It keeps the three operands and the two
 * operator texts as they were parsed. Its position is taken from the first operand. Its text is
 * rebuilt in source order as operand, operator, operand, operator, operand. A scope change is
 * pushed down to all three operands.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class TernaryOperatorNode extends ExpressionNode {
	ExpressionNode  operand1;
	String      operatorText1;
	ExpressionNode  operand2;
	String      operatorText2;
	ExpressionNode  operand3;
	
	TernaryOperatorNode(JavaParserImpl p, 
	                   ExpressionNode e1, Token t1,
	                   ExpressionNode e2, Token t2,
	                   ExpressionNode e3)
	                                    { super(p);
	                                      operand1      = e1;
	                                      // getText prepends any special tokens that precede the
	                                      // operator, so getTextTo reproduces them as well.
	                                      operatorText1 = t1.getText();
	                                      operand2      = e2;
	                                      operatorText2 = t2.getText();
	                                      operand3      = e3; }
	
	int getRow()                        { return operand1.getRow();}
	int getColumn()                     { return operand1.getColumn(); }

	public final void getTextTo(StringBuffer b) {
		operand1.getTextTo(b);
		b.append(operatorText1);
		operand2.getTextTo(b);
		b.append(operatorText2);
		operand3.getTextTo(b);
	}
	void scopeChanged() 
		{ 	
		operand1.setScope(getScope()); 
		operand2.setScope(getScope());
		operand3.setScope(getScope());
		}
		
	/**
	 * The condition must be boolean. Two numeric branches are promoted together, and two boolean
	 * branches give boolean. Otherwise the type to which the other branch is assignable wins.
	 * Anything else reports an error and yields null.
	 */
	JSClass getType() {
		if (operand1.isBooleanType()) {
			if (operand2.isNumericType() && operand3.isNumericType()) {
				return operand2.getType().promoteBinaryNumeric(operand3.getType());
			}
			if (operand2.isBooleanType() && operand3.isBooleanType()) {
				return JSClass.boolean_TYPE;
			} 
			if (operand2.getType() != null && operand3.getType() != null) {
				// operand2 is checked first, so when each type is assignable from the other, for
				// example when both branches have the same class, operand2's type is returned.
				if (operand2.getType().isAssignableFrom(operand3.getType())) {
					return operand2.getType();
				}
				if (operand3.getType().isAssignableFrom(operand2.getType())) {
					return operand3.getType();
				}
			}
			Error(23); // operands of ?: have incompatible types
			return null;
		}
		Error(22); // ?: operator must start with boolean expression
		return null;
	}
}
