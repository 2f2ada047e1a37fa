/*
 * Argument-less node for CURRENT_TIMESTAMP, typed with the SQL timestamp temporal type. The error
 * collector is passed in directly because there is no argument to take one from, and visitors
 * reach it through visitBuiltinCurrenTimestamp.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class BuiltinCURRENT_TIMESTAMP
extends BuiltinFunction
implements VisitableNode {

	public BuiltinCURRENT_TIMESTAMP(Position pos, ErrorCollector errorCollector) {
		super(TemporalType.getTemporalTypeSqlTimestamp(), pos, errorCollector);
	}

	public String toString() {
		return "CURRENT_TIMESTAMP";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinCurrenTimestamp(this);
	}

}
