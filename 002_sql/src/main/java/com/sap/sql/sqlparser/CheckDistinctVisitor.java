/*
 * Counts DISTINCT uses per query specification and logs an error when one query has more than one.
 * A stack holds one counter per open query. The before-hook pushes zero. Each distinct set
 * function raises the top counter. The after-hook pops it, adds one for SELECT DISTINCT and checks
 * the total. Only the outermost query's total sets hasDistinct, and nested counts never reach the
 * enclosing query.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SetFunction;

import java.util.Stack;
import java.util.Vector;

public class CheckDistinctVisitor extends CheckVisitor {
	private boolean checked = false;
	private boolean hasDistinct = false;
	private Stack stack = null;
	private final static Integer ZERO = new Integer(0);
	public CheckDistinctVisitor(Vector anErrorLog) {
		super(anErrorLog);
		stack = new Stack();
	}
	public boolean isChecked() {
		return checked;
	}
	public boolean hasDistinct() {
		// Stays false until at least one query specification has been completed.
		return checked && hasDistinct;
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitQuerySpecificationBefore
     */
	public void visitQuerySpecificationBefore(QuerySpecification aQuery) {
		stack.push(ZERO);
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitQuerySpecification
     */
	public void visitQuerySpecification(QuerySpecification aQuery) {
		int count = ((Integer) stack.pop()).intValue();
		if(aQuery.isDistinct()) {
			count++;
		}
		checked = true;
		// Example: SELECT DISTINCT COUNT(DISTINCT a) gives one from the set function plus one
		// here, so the total is two and an error is logged.
		if (count > 1)  {
			// error 'duplicate distinct'
			log("duplicateDistinct", aQuery.getTokenPosition());
		}
		if (stack.empty()) {
			if (count > 0) {
				hasDistinct = true;
			}
		}
	}
    /**
     * @see com.sap.sql.tree.SQLVisitor#visitSetFunction
     */
	public void visitSetFunction(SetFunction aSetFunction) {
		if (aSetFunction.isDistinct()) {
			// Assumes an enclosing query specification has already pushed a counter.
			stack.push(new Integer(((Integer) stack.pop()).intValue() + 1));
		}
	}
	/* (non-Javadoc)
	 * @see com.sap.sql.sqlparser.CheckVisitor#acceptsStatement(com.sap.sql.tree.SQLStatement)
	 */
	public boolean acceptsStatement(SQLStatement tree) {
		return true;
	}
}
