/*
 * Hint node whose toSqlTxt passes itself to the expert's hintDb6ToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintDb6;
import com.sap.sql.tree.Position;

public class HintDb6Impl extends HintImpl implements HintDb6
{
	public HintDb6Impl(String aText)
	{
		super(aText);
	}

	public HintDb6Impl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}
	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintDb6ToText(this, strBuf);
	}
}
