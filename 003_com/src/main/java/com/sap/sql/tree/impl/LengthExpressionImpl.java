package com.sap.sql.tree.impl;

import com.sap.sql.tree.LengthExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * Reference implementation of the LENGTH expression.
 * 
 * @see LengthExpression
 */
public class LengthExpressionImpl extends ValueExpressionImpl implements LengthExpression{
	
	/**
	 * The operand of this string-length-expression
	 */
	private ValueExpressionImpl string;
	
	/**
	 * Constructs a new string-length expression.
	 * 
	 * @param string a value expression to get the length from
	 */
	public LengthExpressionImpl(ValueExpressionImpl string) {
		// Without a position; the operand may be null, which accept tolerates.
		this(string, null);
	}
	
	/**
	 * Constructs a new string-length expression.
	 * 
	 * @param string a value expression to get the length from
	 */
	public LengthExpressionImpl(ValueExpressionImpl string, Position position) {
		super(position);
		this.string = string;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void accept(SQLVisitor visitor) {
		visitor.visitLengthExpressionBefore(this);
		if (string != null) {
			string.accept(visitor);
		}
		visitor.visitLengthExpression(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ValueExpressionImpl getOperand() {
		return this.string;
	}

	/**
	 * {@inheritDoc}
	 */
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		// The SQL text form is left entirely to the expert, so this class fixes no function name
		// or syntax.
		expert.lengthExpressionToText(this, strBuf);
	}

}
