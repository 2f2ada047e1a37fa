/*
 * Parse-tree node for an aggregate function such as COUNT or SUM over an optional argument. accept
 * calls the visitor's before-hook, then the argument, then the after-hook. toSqlTxt writes the
 * name, the parentheses, an optional DISTINCT, and the argument or *.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.ValueExpression;

class SetFunctionImpl extends ValueExpressionImpl implements SetFunction {
	private final SetFunctionType setFunctionType;

	private final ValueExpressionImpl argument;

	private final boolean distinct;

	public SetFunctionImpl(SetFunctionType aSetFunctionType,
			boolean isDistinct, ValueExpressionImpl anArgument, Position pos)
	{
		super(pos);
		setFunctionType = aSetFunctionType;
		argument = anArgument;
		distinct = isDistinct;
	}

	public void accept(SQLVisitor visitor) {
		visitor.visitSetFunctionBefore(this);
		if (argument != null) {
			argument.accept(visitor);
		}
		visitor.visitSetFunction(this);
	}

	public SetFunctionType getFunctionType() {
		return setFunctionType;
	}

	public ValueExpression getArgument() {
		return argument;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * MAX with DISTINCT and argument x gives MAX(DISTINCT x); COUNT without argument gives
	 * COUNT(*).
	 */
	@Override
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
	{
    // Any type not listed appends no name, leaving only the parenthesized part.
    switch (setFunctionType)
    {
		case AVG:
			strBuf.append("AVG");
			break;
		case MIN:
			strBuf.append("MIN");
			break;
		case MAX:
			strBuf.append("MAX");
			break;
		case SUM:
			strBuf.append("SUM");
			break;
		case COUNT:
			strBuf.append("COUNT");
			break;
		default:
    }

		strBuf.append("(");

		if (distinct) {
			strBuf.append("DISTINCT ");
		}

		// A null argument denotes all rows, as accept also tolerates.
		if (argument == null) {
			strBuf.append("*");
		} else {
			argument.toSqlTxt(expert, strBuf);
		}

		strBuf.append(")");
	}

	/**
	 * Numeric code is the ordinal plus one, so the constant declared first maps to 1; reordering
	 * the enum changes the codes.
	 */
	@Deprecated
	public int getSetFunctionType()
	{
	  return getFunctionType().ordinal() + 1;
	}

}
