/*
 * Hint node whose toSqlTxt passes itself to the expert's hintSybToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintSyb;
import com.sap.sql.tree.Position;

public class HintSybImpl extends HintImpl implements HintSyb
{
	public HintSybImpl(String aText)
	{
		super(aText);
	}

	public HintSybImpl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}
	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintSybToText(this, strBuf);
	}
}
