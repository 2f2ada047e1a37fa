/*
 * Hint node whose toSqlTxt passes itself to the expert's hintDb2ToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintDb2;
import com.sap.sql.tree.Position;

public class HintDb2Impl extends HintImpl implements HintDb2
{
	public HintDb2Impl(String aText)
	{
		super(aText);
	}

	public HintDb2Impl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintDb2ToText(this, strBuf);
	}
}
