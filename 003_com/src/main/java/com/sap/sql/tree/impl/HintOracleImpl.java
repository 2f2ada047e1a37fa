/*
 * Hint node whose toSqlTxt passes itself to the expert's hintOracleToText, so the chosen
 * SqlTextExpert decides how the hint is written out.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HintOracle;
import com.sap.sql.tree.Position;

public class HintOracleImpl extends HintImpl implements HintOracle
{
	public HintOracleImpl(String aText)
	{
		super(aText);
	}

	public HintOracleImpl(String aText, Position tokenPosition)
	{
		super(aText, tokenPosition);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
	{
		expert.hintOracleToText(this, strBuf);
	}
}
