/*
 * Prints a parsed SQL tree to standard output as an indented outline, one line per node. Each
 * Before hook starts a line at the current depth with the node's toString, appends node details
 * such as operators, NOT flags, names or literal values, ends the line, and raises the shared
 * indentation counter by INDENT. The matching hook without the suffix lowers the counter again, so
 * anything printed between the two calls appears two spaces deeper. For example, a BooleanAnd at
 * depth 0 prints at column 0, its operands at column 2 and their operands at column 4. The counter
 * is per instance, so one instance should serve one walk at a time.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;

public class DumpVisitor extends SQLVisitor {

	/**
	 * Spaces added per nesting level; every Before hook adds this and its matching hook subtracts
	 * it, so a balanced walk returns the counter to 0.
	 */
	private static final int INDENT = 2;

	// current indentation depth
	private int indentation = 0;

	/**
	 * Appends text plus one trailing space with no indentation and no newline; it only continues a
	 * line already started by print.
	 */
	private void _print(String what) {
		System.out.print(what + " ");
	}

	/**
	 * Ends the current line with the given text and no indentation, so it never starts a line of
	 * its own.
	 */
	private void _println(String what) {
		System.out.println(what);
	}

	private void _println() {
		System.out.println();
	}

	/**
	 * Appends a name for a comparison operator code: 1 to 6 print EQ, NE, LT, LE, GT and GE; any
	 * other code prints nothing, and the caller ends the line either way.
	 */
	private void _printComparisonOperator(int op) {
		switch (op) {
		case 1:
			_print("EQ");
			break;
		case 2:
			_print("NE");
			break;
		case 3:
			_print("LT");
			break;
		case 4:
			_print("LE");
			break;
		case 5:
			_print("GT");
			break;
		case 6:
			_print("GE");
			break;
		}
	}

	/**
	 * Writes one space per unit of depth; after two unmatched Before hooks the counter is 4, so
	 * four spaces are written.
	 */
	private void indent() {
		for (int i = 0; i < indentation; i++) {
			System.out.print(" ");
		}
	}

	/**
	 * Starts an output line at the current depth; later _print and _println calls add to the same
	 * line without indenting again.
	 */
	private void print(String what) {
		indent();
		_print(what);
	}

	/**
	 * Prints a full indented line with only the given text, for nodes that have no extra details
	 * to show.
	 */
	private void println(String what) {
		print(what);
		_println();
	}

	/**
	 * Builds a line such as "<node> +"; an operator outside these four prints no symbol and leaves
	 * the line open for the next output.
	 */
	public void visitArithmeticExpressionBefore(ArithmeticExpression x) {
		print(x.toString());
		switch (x.getOperator()) {
		case ArithmeticExpression.PLUS:
			_println("+");
			break;
		case ArithmeticExpression.MINUS:
			_println("-");
			break;
		case ArithmeticExpression.TIMES:
			_println("*");
			break;
		case ArithmeticExpression.DIVIDE:
			_println("/");
			break;
		}
		// Raising the depth after the header line is what makes the operands print one level
		// deeper than the expression.
		indentation += INDENT;
	}

	/**
	 * Must run once after the children for each Before call; a missing or extra call shifts every
	 * later line of the dump.
	 */
	public void visitArithmeticExpression(ArithmeticExpression x) {
		indentation -= INDENT;
	}

	public void visitBetweenPredicateBefore(BetweenPredicate x) {
		print(x.toString());
		// A negated predicate gets "NOT" on its line; otherwise the line just ends after the node
		// text.
		if (x.isNotBetween()) {
			_println("NOT");
		} else {
			_println();
		}
		indentation += INDENT;
	}

	public void visitBetweenPredicate(BetweenPredicate x) {
		indentation -= INDENT;
	}

	public void visitBigDecimalLiteralBefore(BigDecimalLiteral x) {
		print(x.toString());
		// Appends the literal's value using its own toString.
		_println(x.getValue().toString());
		indentation += INDENT;
	}

	public void visitBigDecimalLiteral(BigDecimalLiteral x) {
		indentation -= INDENT;
	}

	public void visitBooleanAndBefore(BooleanAnd x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitBooleanAnd(BooleanAnd x) {
		indentation -= INDENT;
	}

	public void visitBooleanNotBefore(BooleanNot x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitBooleanNot(BooleanNot x) {
		indentation -= INDENT;
	}

	public void visitBooleanOrBefore(BooleanOr x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitBooleanOr(BooleanOr x) {
		indentation -= INDENT;
	}

	public void visitColumnReferenceBefore(ColumnReference x) {
		print(x.toString());
		// Qualifies the column with its table when one is set, so table T and column C print
		// "T.C"; a null table name prints the bare column name.
		String tableName = x.getTableName();
		if (null != tableName) {
			_println(tableName + "."
					+ x.getColumnName());
		} else {
			_println(x.getColumnName());
		}
		indentation += INDENT;
	}

	public void visitColumnReference(ColumnReference x) {
		indentation -= INDENT;
	}

	public void visitComparisonOperatorBefore(ComparisonOperator x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitComparisonOperator(ComparisonOperator x) {
		indentation -= INDENT;
	}

	public void visitComparisonPredicateBefore(ComparisonPredicate x) {
		print(x.toString());
		// Operator name and newline are written separately, so an unknown operator code still ends
		// the line cleanly.
		_printComparisonOperator(x.getOperator());
		_println();
		indentation += INDENT;
	}

	public void visitComparisonPredicate(ComparisonPredicate x) {
		indentation -= INDENT;
	}

	public void visitConcatenationExpressionBefore(ConcatenationExpression x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitConcatenationExpression(ConcatenationExpression x) {
		indentation -= INDENT;
	}

	public void visitCountAllBefore(CountAll x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitCountAll(CountAll x) {
		indentation -= INDENT;
	}

	public void visitDefaultValueBefore(DefaultValue x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitDefaultValue(DefaultValue x) {
		indentation -= INDENT;
	}

	public void visitDeleteStatementBefore(DeleteStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitDeleteStatement(DeleteStatement x) {
		indentation -= INDENT;
	}

	public void visitDerivedTableBefore(DerivedTable x) {
		print(x.toString());
		// Appends the correlation name of the derived table on the same line.
		_println(x.getCorrelationName());
		indentation += INDENT;
	}

	public void visitDerivedTable(DerivedTable x) {
		indentation -= INDENT;
	}

	public void visitExistsPredicateBefore(ExistsPredicate x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitExistsPredicate(ExistsPredicate x) {
		indentation -= INDENT;
	}

	public void visitFloatLiteralBefore(FloatLiteral x) {
		print(x.toString());
		// Uses Float.toString, so a value of 1.5f prints as "1.5".
		_println(Float.toString(x.getValue()));
		indentation += INDENT;
	}

	public void visitFloatLiteral(FloatLiteral x) {
		indentation -= INDENT;
	}

	public void visitHostVariableBefore(HostVariable x) {
		print(x.toString());
		// Appends the host variable's position as a decimal integer.
		_println(Integer.toString(x.getPosition()));
		indentation += INDENT;
	}

	public void visitHostVariable(HostVariable x) {
		indentation -= INDENT;
	}

	public void visitInListPredicateBefore(InListPredicate x) {
		print(x.toString());
		if (x.isNotIn()) {
			_println("NOT");
		} else {
			_println();
		}
		indentation += INDENT;
	}

	public void visitInListPredicate(InListPredicate x) {
		indentation -= INDENT;
	}

	public void visitInsertStatementBefore(InsertStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitInsertStatement(InsertStatement x) {
		indentation -= INDENT;
	}

	public void visitInSubqueryPredicateBefore(InSubqueryPredicate x) {
		print(x.toString());
		if (x.isNotIn()) {
			_println("NOT");
		} else {
			_println();
		}
		indentation += INDENT;
	}

	public void visitInSubqueryPredicate(InSubqueryPredicate x) {
		indentation -= INDENT;
	}

	public void visitIntegerLiteralBefore(IntegerLiteral x) {
		print(x.toString());
		_println(x.getValue().toString());
		indentation += INDENT;
	}

	public void visitIntegerLiteral(IntegerLiteral x) {
		indentation -= INDENT;
	}

	public void visitJoinedTableBefore(JoinedTable x) {
		print(x.toString());
		// Each join-type constant prints its SQL spelling on the node's line.
		switch (x.getJoinType()) {
		case JoinedTable.CROSS_JOIN:
			_println("CROSS JOIN");
			break;
		case JoinedTable.UNION_JOIN:
			_println("UNION JOIN");
			break;
		case JoinedTable.INNER_JOIN:
			_println("INNER JOIN");
			break;
		case JoinedTable.NATURAL_INNER_JOIN:
			_println("NATURAL INNER JOIN");
			break;
		case JoinedTable.LEFT_OUTER_JOIN:
			_println("LEFT OUTER JOIN");
			break;
		case JoinedTable.NATURAL_LEFT_OUTER_JOIN:
			_println("NATURAL LEFT OUTER JOIN");
			break;
		case JoinedTable.RIGHT_OUTER_JOIN:
			_println("RIGHT OUTER JOIN");
			break;
		case JoinedTable.NATURAL_RIGHT_OUTER_JOIN:
			_println("NATURAL RIGHT OUTER JOIN");
			break;
		case JoinedTable.FULL_OUTER_JOIN:
			_println("FULL OUTER JOIN");
			break;
		case JoinedTable.NATURAL_FULL_OUTER_JOIN:
			_println("NATURAL FULL OUTER JOIN");
			break;
		}
		indentation += INDENT;
	}

	public void visitJoinedTable(JoinedTable x) {
		indentation -= INDENT;
	}

	public void visitLikePredicateBefore(LikePredicate x) {
		print(x.toString());
		if (x.isNotLike()) {
			_println("NOT");
		} else {
			_println();
		}
		indentation += INDENT;
	}

	public void visitLikePredicate(LikePredicate x) {
		indentation -= INDENT;
	}

	public void visitNonJoinQueryBefore(NonJoinQuery x) {
		print(x.toString());
		// Set operator codes 1 to 6 print UNION, UNION ALL, INTERSECT, INTERSECT ALL, EXCEPT and
		// EXCEPT_ALL.
		switch (x.getOperator()) {
		case 1:
			_println("UNION");
			break;
		case 2:
			_println("UNION ALL");
			break;
		case 3:
			_println("INTERSECT");
			break;
		case 4:
			_println("INTERSECT ALL");
			break;
		case 5:
			_println("EXCEPT");
			break;
		case 6:
			_println("EXCEPT_ALL");
			break;
		}
		indentation += INDENT;
	}

	public void visitNonJoinQuery(NonJoinQuery x) {
		indentation -= INDENT;
	}

	public void visitNullPredicateBefore(NullPredicate x) {
		print(x.toString());
		if (x.isNotNull()) {
			_println("NOT");
		} else {
			_println();
		}
		indentation += INDENT;
	}

	public void visitNullPredicate(NullPredicate x) {
		indentation -= INDENT;
	}

	public void visitNullValueBefore(NullValue x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitNullValue(NullValue x) {
		indentation -= INDENT;
	}

	public void visitQuantifiedComparisonPredicateBefore(
			QuantifiedComparisonPredicate x) {
		print(x.toString());
		// Operator and quantifier share one line; operator code 1 with quantifier 2 prints "EQ
		// ANY".
		_printComparisonOperator(x.getOperator());
		switch (x.getQuantifier()) {
		case 1:
			_println("ALL");
			break;
		case 2:
			_println("ANY");
			break;
		case 3:
			_println("SOME");
			break;
		}
		indentation += INDENT;
	}

	public void visitQuantifiedComparisonPredicate(
			QuantifiedComparisonPredicate x) {
		indentation -= INDENT;
	}

	public void visitQueryBefore(Query x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitQuery(Query x) {
		indentation -= INDENT;
	}

	public void visitQuerySpecificationBefore(QuerySpecification x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitQuerySpecification(QuerySpecification x) {
		indentation -= INDENT;
	}

	public void visitRowValueBefore(RowValue x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitRowValue(RowValue x) {
		indentation -= INDENT;
	}

	public void visitRowValueElementBefore(RowValueElement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitRowValueElement(RowValueElement x) {
		indentation -= INDENT;
	}

	public void visitRowValueElementListBefore(RowValueElementList x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitRowValueElementList(RowValueElementList x) {
		indentation -= INDENT;
	}

	public void visitSearchConditionBefore(SearchCondition x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitSearchCondition(SearchCondition x) {
		indentation -= INDENT;
	}

	public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitSelectForUpdate(SelectForUpdateStatement x) {
		indentation -= INDENT;
	}

	public void visitSelectStatementBefore(SelectStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitSelectStatement(SelectStatement x) {
		indentation -= INDENT;
	}

	public void visitSelectSublistBefore(SelectSublist x) {
		print(x.toString());
		// Appends the select item's alias name on the same line.
		_println(x.getAliasName());
		indentation += INDENT;
	}

	public void visitSelectSublist(SelectSublist x) {
		indentation -= INDENT;
	}

	public void visitSetClauseBefore(SetClause x) {
		print(x.toString());
		indentation += INDENT;
	}

	public void visitSetClause(SetClause x) {
		indentation -= INDENT;
	}

	public void visitSetFunctionBefore(
			SetFunction x) {
		print(x.toString());
		// Function type codes 1 to 5 print AVG, MIN, MAX, SUM and COUNT.
		switch (x.getSetFunctionType()) {
		case 1:
			_println("AVG");
			break;
		case 2:
			_println("MIN");
			break;
		case 3:
			_println("MAX");
			break;
		case 4:
			_println("SUM");
			break;
		case 5:
			_println("COUNT");
			break;
		}
		indentation += INDENT;
	}

	public void visitSetFunction(SetFunction x) {
		indentation -= INDENT;
	}

	public void visitSortSpecificationBefore(SortSpecification x) {
		print(x.toString());
		// Prints the sort column and then its direction, so a descending sort on column N ends
		// with "N DESC".
		_print(x.getColumnName());
		if (x.isDescending()) {
			_println("DESC");
		} else {
			_println("ASC");
		}
		indentation += INDENT;
	}

	public void visitSortSpecification(SortSpecification x) {
		indentation -= INDENT;
	}

	public void visitSQLStatementBefore(SQLStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitSQLStatement(SQLStatement x) {
		indentation -= INDENT;
	}

	public void visitStringLiteralBefore(StringLiteral x) {
		print(x.toString());
		_println(x.getValue());
		indentation += INDENT;
	}

	public void visitStringLiteral(StringLiteral x) {
		indentation -= INDENT;
	}

	public void visitTableReferenceBefore(TableReference x) {
		print(x.toString());
		// Prints the table name followed by its alias, so table T with alias A gives "T AS A".
		_print(x.getTableName());
		_println("AS " + x.getAliasName());
		indentation += INDENT;
	}

	public void visitTableReference(TableReference x) {
		indentation -= INDENT;
	}

	public void visitTableValueBefore(TableValue x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitTableValue(TableValue x) {
		indentation -= INDENT;
	}

	public void visitUpdateStatementBefore(UpdateStatement x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitUpdateStatement(UpdateStatement x) {
		indentation -= INDENT;
	}

	public void visitValueExpressionBefore(ValueExpression x) {
		println(x.toString());
		indentation += INDENT;
	}

	public void visitValueExpression(ValueExpression x) {
		indentation -= INDENT;
	}

}
