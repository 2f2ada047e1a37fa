/*
 * Collects the parts of an aggregate set function (type, operand, DISTINCT flag and position)
 * through chained setters and turns them into a SetFunctionImpl on build.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.SetFunctionBuilder;

final class SetFunctionBuilderImpl implements SetFunctionBuilder
{
	private Position m_position;
	private SetFunctionType m_type;
	private ValueExpressionImpl m_operand;
	private boolean m_distinct;

	/**
	 * Going through setType makes a null type fail here already.
	 */
	SetFunctionBuilderImpl(SetFunctionType type, ValueExpression operand)
	{
		setType(type);
		setOperand(operand);
	}


	public SetFunctionBuilder setTokenPosition(Position position)
	{
		m_position = position;
		return this;
	}


	public SetFunctionBuilder setDistinct(boolean distinct)
	{
		m_distinct = distinct;
		return this;
	}


	/**
	 * A null operand is kept and is later written as *.
	 */
	public SetFunctionBuilder setOperand(ValueExpression operand)
	{
		m_operand = (ValueExpressionImpl) operand;
		return this;
	}


	public SetFunctionBuilder setType(SetFunctionType type)
	{
		if(null == type)
			throw new IllegalArgumentException("type must not be null.");

		m_type = type;
		return this;
	}

	/**
	 * Each call makes a new node from the current settings; DISTINCT defaults to false.
	 */
	public SetFunction build()
	{
		return new SetFunctionImpl(m_type, m_distinct, m_operand, m_position);
	}

}
