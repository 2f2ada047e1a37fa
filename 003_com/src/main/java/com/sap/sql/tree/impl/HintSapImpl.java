/*
 * Hint node whose toSqlTxt passes itself to the expert's hintSapToText, so the chosen
 * SqlTextExpert decides how the hint is written.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintSap;
import com.sap.sql.tree.Position;

public class HintSapImpl extends HintImpl implements HintSap
{

	public HintSapImpl(String text)
	{
		super(text);
	}
	public HintSapImpl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}
	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintSapToText(this, strBuf);
	}   

}
