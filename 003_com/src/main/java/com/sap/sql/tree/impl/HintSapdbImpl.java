/*
 * Hint node whose toSqlTxt passes itself to the expert's hintSapdbToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintSapdb;
import com.sap.sql.tree.Position;

public class HintSapdbImpl extends HintImpl implements HintSapdb
{
	public HintSapdbImpl(String aText)
	{
		super(aText);
	}

	public HintSapdbImpl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintSapdbToText(this, strBuf);
	}
}
