/*
 * Hint node whose toSqlTxt passes itself to the expert's hintMssToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintMss;
import com.sap.sql.tree.Position;

public class HintMssImpl extends HintImpl implements HintMss
{
	public HintMssImpl(String aText)
	{
		super(aText);
	}

	public HintMssImpl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintMssToText(this, strBuf);
	}
}
