/*
 * A select item naming an identification variable directly; its type is copied from the variable
 * only after check resolves it.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

public class SelectObject extends Select {
	IdentificationVariable idVar;

	public SelectObject(IdentificationVariable idvar) {
		this(idvar, null);
	}

	public SelectObject(IdentificationVariable idvar, Position pos) {
		// The error collector is read inline because the super call must come first, so the null
		// test can only follow it.
		super(pos, (idvar == null) ? null : idvar.errColl);

		if (idvar == null)
			throw new IllegalArgumentException("'idVar' not defined");

		idVar = idvar;
	}

	public IdentificationVariable getIdentificationVariable() {
		return idVar;
	}

	public void check(Map declarations) {
		idVar.check(declarations);
		type = idVar.type;
	}

	public void check(ArrayList declarations) {
		idVar.check(declarations);
		type = idVar.type;
	}

	public String toString() {
		return String.valueOf(idVar);
	}
}
