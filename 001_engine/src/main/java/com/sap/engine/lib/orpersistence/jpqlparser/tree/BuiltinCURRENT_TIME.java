/*
 * Argument-less node for CURRENT_TIME, typed with the SQL time temporal type. The error collector
 * is passed in directly because there is no argument to take one from, and visitors reach it
 * through visitBuiltinCurrentTime.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class BuiltinCURRENT_TIME
extends BuiltinFunction
implements VisitableNode {

	public BuiltinCURRENT_TIME(Position pos, ErrorCollector errorCollector) {
		super(TemporalType.getTemporalTypeSqlTime(), pos, errorCollector);
	}

	public String toString() {
		return "CURRENT_TIME";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinCurrentTime(this);
	}

}
