/*
 * Argument-less node for CURRENT_DATE, typed with the SQL date temporal type. The error collector
 * is passed in directly because there is no argument to take one from, and visitors reach it
 * through visitBuiltinCurrentDate.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class BuiltinCURRENT_DATE
extends BuiltinFunction
implements VisitableNode {

	public BuiltinCURRENT_DATE(Position pos, ErrorCollector errorCollector) {
		super(TemporalType.getTemporalTypeSqlDate(), pos, errorCollector);
	}

	public String toString() {
		return "CURRENT_DATE";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinCurrentDate(this);
	}

}
