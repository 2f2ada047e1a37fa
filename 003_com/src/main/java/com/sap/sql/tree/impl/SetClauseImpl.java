/*
 * Holds one assignment of a SET list, a column reference and its value, and serves it to visitors
 * and to SQL text output as column = value.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SetClause;

class SetClauseImpl implements SetClause {
	private ColumnReferenceImpl columnRef;
	private RowValueElementImpl value;

	SetClauseImpl(ColumnReferenceImpl aColumnRef, RowValueElementImpl aValue) {
		columnRef = aColumnRef;
		value = aValue;
	}

	/**
	 * Visits before and after the children, column then value, skipping a null child.
	 */
	public void accept(SQLVisitor visitor) {
		visitor.visitSetClauseBefore(this);
		if (columnRef != null) {
			columnRef.accept(visitor);
		}
		if (value != null) {
			value.accept(visitor);
		}
		visitor.visitSetClause(this);
	}

	public ColumnReference getColumnReference() {
		return columnRef;
	}

	public RowValueElement getValue() {
		return value;
	}

	/**
	 * Needs both parts non-null; a query value is written as a subquery by the expert.
	 */
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		columnRef.toSqlTxt(expert, strBuf);
		strBuf.append(" = ");
		if (value instanceof Query) {
			expert.toSubquery((QueryImpl) value, strBuf);
		} else {
			value.toSqlTxt(expert, strBuf);
		}
	}

	public Position getTokenPosition() {
		return columnRef.getTokenPosition();
	}

	/**
	 * Null input gives null; each element must be a SetClauseImpl or the cast fails.
	 */
	static SetClauseImpl[] castArray(SetClause[] ifs) {
		if (ifs == null) {
			return null;
		} else {
			SetClauseImpl[] impls = new SetClauseImpl[ifs.length];
			for (int i = 0; i < ifs.length; i++) {
				impls[i] = (SetClauseImpl) ifs[i];
			}
			return impls;
		}
	}
}
