/*
 * Collects a vendor code, hint text and token position, then build() picks the HintImpl subclass
 * that matches the vendor code. The position defaults to Position.FIRST_POSITION, and the text is
 * stored as given, including null.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.HintBuilder;

final class HintBuilderImpl implements HintBuilder
{
	private int m_vendor;
	private String m_text;
	private Position m_position = Position.FIRST_POSITION;

	HintBuilderImpl(int databaseVendor, String hintText)
	{
		setVendor(databaseVendor);
		setText(hintText);
	}

	public HintBuilder setTokenPosition(Position position)
	{
		m_position = position;
		return this;
	}

	public HintBuilder setText(String hintText)
	{
		m_text = hintText;
		return this;
	}

	public HintBuilder setVendor(int databaseVendor)
	{
		m_vendor = databaseVendor;
		return this;
	}

	public Hint build()
	{
		// The vendor is checked only here and not in setVendor, so an unknown code fails at build
		// time with IllegalArgumentException; e.g. code 2 builds a HintDb2Impl.
		switch (m_vendor) {
		case 0:
			return new HintDb6Impl(m_text, m_position);
		case 99:
			return new HintSapImpl(m_text, m_position);
		case 1:
			return new HintDb4Impl(m_text, m_position);
		case 2:
			return new HintDb2Impl(m_text, m_position);
		case 5:
			return new HintOracleImpl(m_text, m_position);
		case 4:
			return new HintMssImpl(m_text, m_position);
		case 6:
			return new HintSapdbImpl(m_text, m_position);
		case 10:
			return new HintSybImpl(m_text, m_position);
		default:
			throw new IllegalArgumentException("Vendor " + m_vendor + " is unknown.");
		}
	}


}
