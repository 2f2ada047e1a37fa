/*
 * Holds per-compilation-unit code-generation state, currently a sticky flag recording that some
 * error occurred.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.Parselet;

// Stores information and state about a compilation unit during code generation
class UnitInfo {

	public static UnitInfo getInfoFor(Elem e) {
		return getInfoFor(e.getScope());
	}
	/**
	 * The info object is created lazily and stored on the defining unit, so every parselet of one
	 * unit shares it.
	 */
	public static UnitInfo getInfoFor(Parselet p) {
		Parselet unit = p.getDefiningUnit();
		UnitInfo info = (UnitInfo)unit.getInfo();
		if (info == null) {
			info = new UnitInfo(unit);
			unit.setInfo(info);
		}
		return info;
	}
	
	private boolean m_wasError = false;
	private Parselet m_unit;

	private UnitInfo(Parselet unit) {
		m_unit = unit;
	}

	public void addError() {
		m_wasError = true;
	}
	
	public boolean wasError() {
		return m_wasError;
	}
}
