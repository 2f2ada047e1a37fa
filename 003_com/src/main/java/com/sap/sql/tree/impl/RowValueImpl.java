/*
 * Common base for row values: it keeps a fixed token position and turns a node into SQL text.
 * toSqlString picks a vendor-specific SqlTextExpert and lets the subclass's toSqlTxt append into
 * one buffer.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;

public abstract class RowValueImpl implements RowValue {
	RowValueImpl(Position position) {
		this.position = position;
	}
	
	public abstract void accept(SQLVisitor visitor);
	
    abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

	public final Position getTokenPosition() {
		return position;
	}
    
	public final String toSqlString(int databaseVendor) {
		// The vendor code chooses the text expert, so the same tree can render differently per
		// database; the buffer starts at 32 characters and grows as needed.
		SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
		StringBuilder builder = new StringBuilder(32);
		toSqlTxt(expert, builder);
		return builder.toString();
	}
	
	/**
	 * Same contract as the other castArray helpers: null gives null, and any element that is not a
	 * RowValueImpl throws ClassCastException.
	 */
	static RowValueImpl[] castArray(RowValue[] ifs) {
	    if (ifs == null) return null;
	    RowValueImpl[] impls = new RowValueImpl[ifs.length];
	    for (int i = 0; i < ifs.length; i++) {
	        impls[i] = (RowValueImpl) ifs[i];
	    }
	    return impls;
	}
	
	private final Position position;
}
