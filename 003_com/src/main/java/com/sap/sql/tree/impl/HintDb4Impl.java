/*
 * Hint node whose toSqlTxt passes itself to the expert's hintDb4ToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintDb4;
import com.sap.sql.tree.Position;

public class HintDb4Impl extends HintImpl implements HintDb4
{
	public HintDb4Impl(String aText)
	{
		super(aText);
	}

	public HintDb4Impl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintDb4ToText(this, strBuf);
	}
}
