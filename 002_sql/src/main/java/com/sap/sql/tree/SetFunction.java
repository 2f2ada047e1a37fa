/*
 * An aggregate call such as AVG or COUNT over one argument, optionally DISTINCT. The type code is
 * one of the constants below and selects the function name when rendering. Constructors without a
 * position use PositionImpl.FIRST_POSITION.
 */
package com.sap.sql.tree;

public class SetFunction extends ValueExpression
{

	/**
	 * Type codes run from 1 to 5. The constructors do not check the code, so any other value is
	 * stored as is.
	 */
	public static final int AVG = 1;

	public static final int MIN = 2;

	public static final int MAX = 3;

	public static final int SUM = 4;

	public static final int COUNT = 5;

	private final int setFunctionType;

	private final ValueExpression argument;

	private final boolean distinct;

	public SetFunction(int aSetFunctionType, ValueExpression anArgument, Position pos)
	{
		this(aSetFunctionType, false, anArgument, pos);
	}

	public SetFunction(int aSetFunctionType, boolean isDistinct, ValueExpression anArgument, Position pos)
	{
		super(pos);
		this.setFunctionType = aSetFunctionType;
		this.argument = anArgument;
		this.distinct = isDistinct;
	}

	public SetFunction(int aSetFunctionType, ValueExpression anArgument)
	{
		this(aSetFunctionType, anArgument, PositionImpl.FIRST_POSITION);
	}
	
	public SetFunction(int aSetFunctionType, boolean isDistinct, ValueExpression anArgument)
	{
		this(aSetFunctionType, isDistinct, anArgument, PositionImpl.FIRST_POSITION);
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.visitSetFunctionBefore(this);
		// A null argument is allowed; only the two hooks are then called.
		if (this.argument != null)
			this.argument.accept(visitor);
		visitor.visitSetFunction(this);
	}

	public int getSetFunctionType()
	{
		return this.setFunctionType;
	}

	public ValueExpression getArgument()
	{
		return this.argument;
	}
	
	public boolean isDistinct()
	{
		return this.distinct;
	}

	void toSqlTxt(SqlTextExpert sqlTxtExpert, StringBuilder strBuf)
	{
		// An unknown type code writes no function name, so the output starts directly with "(".
		// A null argument, which accept also allows, denotes all rows. For example SUM with
		// DISTINCT over x produces SUM(DISTINCT x).
		switch (this.setFunctionType)
		{
		case AVG:
			strBuf.append("AVG");
			break;
		case COUNT:
			strBuf.append("COUNT");
			break;
		case SUM:
			strBuf.append("SUM");
			break;
		case MIN:
			strBuf.append("MIN");
			break;
		case MAX:
			strBuf.append("MAX");
			break;
		}
		// For example, COUNT without DISTINCT and with a null argument produces COUNT(*).
		strBuf.append("(");
		if (distinct) strBuf.append("DISTINCT ");
		if (this.argument == null) strBuf.append("*");
		else this.argument.toSqlTxt(sqlTxtExpert, strBuf);
		strBuf.append(")");
	}

}
