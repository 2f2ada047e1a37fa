/*
 * Reports host variables placed where the statement may not use them. Each visited host variable
 * is held in lastHostVariable until an enclosing construct's after-hook inspects it. Some hooks
 * log an error for any pending variable, others only when a specific operand is itself a host
 * variable, and each hook then clears the pending variable. Arithmetic expressions and query
 * specifications save the pending variable on a stack on entry and restore it on exit. Variables
 * inside them are therefore judged there and do not reach outer constructs.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;

import java.util.Stack;
import java.util.Vector;

public class CheckHostVariableVisitor extends CheckVisitor {
	private final Stack stack = new Stack();

	/**
	 * The most recently visited host variable not yet consumed by an enclosing predicate or
	 * expression.
	 */
	private HostVariable lastHostVariable = null;

	public CheckHostVariableVisitor(Vector errorLog) {
		super(errorLog);
	}

	/**
	 * Hides the pending variable from the nested construct about to be visited.
	 */
	private final void pushCount() {
		stack.push(lastHostVariable);
		lastHostVariable = null;
	}

	private final void popCount() {
		lastHostVariable = ((HostVariable) stack.pop());
	}

	public void visitArithmeticExpressionBefore(ArithmeticExpression x) {
		pushCount();
	}

	/**
	 * Any host variable still pending inside the arithmetic expression is an error. popCount then
	 * discards it and restores the value saved on entry.
	 */
	public void visitArithmeticExpression(ArithmeticExpression x) {
		if (lastHostVariable != null) {
			log("hostVarArithmeticNotAllowed", toText(x), lastHostVariable
					.getTokenPosition());
		}
		popCount();
	}

	public void visitBetweenPredicate(BetweenPredicate x) {
		// Only a host variable as the tested value is an error, but the logged position is that of
		// the latest pending variable. x BETWEEN ? AND ? leaves a pending variable yet is
		// accepted.
		if (lastHostVariable != null) {
			if (x.getValue() instanceof HostVariable)
				log("hostVarBetweenNotAllowed", toText(x), lastHostVariable
						.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitComparisonPredicate(ComparisonPredicate x) {
		if (lastHostVariable != null) {
			// WHERE ? = col is logged. WHERE col = ? is accepted and the pending variable cleared.
			if (x.getLeftOperand() instanceof HostVariable)
				log("hostVarComparisonLeftNotAllowed", toText(x),
						lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitConcatenationExpression(ConcatenationExpression x) {
		if (lastHostVariable != null) {
			log("hostVarConcatNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitHostVariable(HostVariable x) {
		lastHostVariable = x;
	}

	public void visitInListPredicate(InListPredicate x) {
		if (lastHostVariable != null) {
			if (x.getValue() instanceof HostVariable)
				log("hostVarInNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitInSubqueryPredicate(InSubqueryPredicate x) {
		if (lastHostVariable != null) {
			if (x.getValue() instanceof HostVariable)
				log("hostVarInNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitLikePredicate(LikePredicate x) {
		if (lastHostVariable != null) {
			if (x.getMatchValue() instanceof HostVariable)
				log("hostVarLikeNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitNullPredicate(NullPredicate x) {
		if (lastHostVariable != null) {
			log("hostVarIsNullNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitQuantifiedComparisonPredicate(
			QuantifiedComparisonPredicate x) {
		// Uses the same message as a host variable on the left side of a plain comparison.
		if (lastHostVariable != null) {
			if (x.getValue() instanceof HostVariable)
				log("hostVarComparisonLeftNotAllowed", toText(x),
						lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}

	public void visitQuerySpecificationBefore(QuerySpecification x) {
		pushCount();
	}

	public void visitQuerySpecification(QuerySpecification x) {
		// A variable still pending when its query ends was consumed by none of the handled
		// constructs, so it is logged without a position.
		if (lastHostVariable != null) {
			log("unknownHostVarLocation", (Position)null);
			lastHostVariable = null;
		}
		popCount();
	}

	public void visitSelectSublist(SelectSublist x) {
		if (lastHostVariable != null) {
			log("hostVarSelectListNotAllowed", lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}		
	}
	
	public void visitSetClause(SetClause x) {
		// Host variables in a set clause are allowed, so the pending one is dropped.
		lastHostVariable = null;
	}	

	public void visitSetFunction(SetFunction x) {
		if (lastHostVariable != null) {
			log("hostVarSetFunctionNotAllowed", toText(x), lastHostVariable.getTokenPosition());
			lastHostVariable = null;
		}
	}
	/* non-Javadoc
	 * @see com.sap.sql.sqlparser.CheckVisitor#acceptsStatement(com.sap.sql.tree.SQLStatement)
	 */
	public boolean acceptsStatement(SQLStatement tree) {
		return true;
	}
}
