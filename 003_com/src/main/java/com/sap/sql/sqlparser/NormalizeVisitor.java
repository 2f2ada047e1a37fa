/*
 * Turns a parsed SQL tree back into SQL text by treating a stack of StringBuffers like a postfix
 * evaluator. Each visit method expects its children's text to be on the stack already, pushed left
 * to right, so it pops them in reverse order. It then joins them with keywords, operators, quotes
 * and parentheses and pushes one buffer back for its parent. Leaf nodes such as literals, column
 * references and host variables push text without popping, and host variables become "?". Popped
 * buffers are mostly extended in place rather than copied, and getString reads the finished text
 * from the top of the stack.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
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

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class NormalizeVisitor extends SQLVisitor {

	/**
	 * Writes name as a double-quoted SQL identifier and doubles each embedded double quote so the
	 * quoting stays balanced; for example ab"c becomes "ab""c". The name must not be null, since
	 * its length is read.
	 */
	private void toDelimitedIdentifier(String name, StringBuffer strBuf) {
		strBuf.append('"');
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			strBuf.append(c);
			if (c == '"')
				strBuf.append('"');
		}
		strBuf.append('"');
	}

	/**
	 * Working stack of partial SQL texts; only StringBuffers are pushed, which the cast in pop
	 * relies on.
	 */
	private Stack stack;

	public NormalizeVisitor() {
		stack = new Stack();
	}

	/**
	 * Only the length of arr is used, because the element texts come off the stack, where the
	 * children's visits left them. Returns null for a null or empty array, which callers treat as
	 * an absent clause.
	 */
	private StringBuffer listToStringBuffer(Object[] arr, String sep) {
		if (arr == null) return null;
		int count = arr.length;
		if (count <= 0) return null;
		StringBuffer buffer = new StringBuffer();
		appendListToBuffer(count, sep, buffer);
		return buffer;
	}

	private void appendListToBuffer(int count, String sep, StringBuffer buffer) {
		if (count <= 0) return;
		
		// Each popped item is inserted at the front, which undoes the stack's reverse order; with
		// a, b, c pushed and count 3, the list becomes a, b, c and the buffer gets "a,b,c" for
		// separator ",".
		List list = new LinkedList();
		for (int i = 0; i < count; i++)
			list.add(0, pop());

		Iterator iter = list.iterator();

		buffer.append((StringBuffer) iter.next());
		while (iter.hasNext()) {
			buffer.append(sep);
			buffer.append((StringBuffer) iter.next());
		}
	}

	private void push(StringBuffer buffer) {
		stack.push(buffer);
	}

	private void push(String string) {
		push(new StringBuffer(string));
	}

	private StringBuffer pop() {
		return ((StringBuffer) stack.pop());
	}

	/**
	 * Maps operator codes 1 to 6 onto SQL comparison symbols and yields null for any other code.
	 * The quantified comparison passes an enum ordinal plus one, so that enum's order must match
	 * these codes.
	 */
	private String printComparisonOperator(int op) {
		switch (op) {
			case 1 :
				return "=";
			case 2 :
				return "<>";
			case 3 :
				return "<";
			case 4 :
				return "<=";
			case 5 :
				return ">";
			case 6 :
				return ">=";
			default :
				return null;
		}
	}

	public void visitArithmeticExpression(ArithmeticExpression x) {
		ValueExpression left = x.getLeftOperand();
		ValueExpression right = x.getRightOperand();
		// A missing left operand marks a unary expression. Only unary minus changes the text; any
		// other unary operator leaves the operand's buffer on the stack untouched.
		if (left != null) {
			StringBuffer rhs = pop();
			StringBuffer lhs = pop();

			// Any operand that is itself an arithmetic expression gets parentheses regardless of
			// precedence, so a tree for (a + b) * c prints as "(a + b) * c" and a + (b * c) prints
			// as "a + (b * c)".
			if (right instanceof ArithmeticExpression) {
				rhs.insert(0, '(');
				rhs.append(')');
			}
			if (left instanceof ArithmeticExpression) {
				lhs.insert(0, '(');
				lhs.append(')');
			}

			StringBuffer result = lhs;
			switch (x.getOperator()) {
				case ArithmeticExpression.PLUS :
					result.append(" + ");
					break;
				case ArithmeticExpression.MINUS :
					result.append(" - ");
					break;
				case ArithmeticExpression.TIMES :
					result.append(" * ");
					break;
				case ArithmeticExpression.DIVIDE :
					result.append(" / ");
					break;
			}
			// Append rhs in all cases
			result.append(rhs);
			push(result);
		} else if (x.getOperator() == ArithmeticExpression.MINUS) {
			StringBuffer result = pop();
			if (right instanceof ArithmeticExpression) {
				// Unary minus keeps a leading space, so -x becomes " - x" and -(a+b) becomes " -
				// (a + b)".
				result.insert(0, " - (");
				result.append(')');
			} else
				result.insert(0, " - ");
			push(result);
		}
	}

	public void visitBetweenPredicate(BetweenPredicate x) {

		// The three operands were pushed as value, low, high, so they come off in reverse.
		StringBuffer high = pop();
		StringBuffer low = pop();
		StringBuffer value = pop();

		// combine them
		StringBuffer result = value;
		if (x.isNotBetween())
			result.append(" NOT BETWEEN ");
		else
			result.append(" BETWEEN ");

		result.append(low);
		result.append(" AND ");
		result.append(high);
		push(result);
	}

	public void visitBigDecimalLiteral(BigDecimalLiteral x) {
		push(x.toString());
	}

	public void visitBooleanAnd(BooleanAnd x) {
		SearchCondition[] operands = x.getOperands();
		List operandList = new LinkedList();

		// One buffer is popped per operand and inserted at the front, which restores left-to-right
		// order. The operand array must be non-empty, since operands[0] and the first next() are
		// read unconditionally.
		for (int i = 0; i < operands.length; i++)
			operandList.add(0, pop());

		Iterator iter = operandList.iterator();

		StringBuffer result = (StringBuffer) iter.next();

		// OR operands are wrapped because AND binds tighter, so a AND (b OR c) keeps its meaning,
		// while nested ANDs are left bare.
		if (operands[0] instanceof BooleanOr) {
			result.insert(0, '(');
			result.append(')');
		}

		for (int i = 1; i < operands.length; i++) {
			result.append(" AND ");
			StringBuffer element = (StringBuffer) iter.next();
			if (operands[i] instanceof BooleanOr) {
				result.append('(');
				result.append(element);
				result.append(')');
			} else
				result.append(element);
		}
		push(result);
	}

	public void visitBooleanNot(BooleanNot x) {

		StringBuffer operand = pop();

		StringBuffer result = operand;
		// The parentheses go inside NOT, giving NOT (a AND b); this follows from the two inserts
		// at index 0 in this order.
		if (x.getOperand() instanceof BooleanAnd
			|| x.getOperand() instanceof BooleanOr) {
			result.insert(0, "(");
			result.append(')');
		}
		result.insert(0, "NOT ");
		push(result);
	}

	public void visitBooleanOr(BooleanOr x) {
		// OR binds loosest, so its operands are joined with no added parentheses; an AND operand
		// prints as a AND b OR c, which still parses as (a AND b) OR c.
		push(listToStringBuffer(x.getOperands(), " OR "));
	}

	public void visitColumnReference(ColumnReference x) {
		push(x.toString());
	}

	public void visitComparisonPredicate(ComparisonPredicate x) {
		StringBuffer right = pop();
		StringBuffer left = pop();

		StringBuffer result = left;
		// Subquery operands need parentheses to form valid SQL, so each side is wrapped only when
		// its tree node is a Query.
		if (x.getLeftOperand() instanceof Query) {
			result.insert(0, '(');
			result.append(')');
		}

		result.append(' ');
		result.append(printComparisonOperator(x.getOperator()));

		result.append(' ');
		if (x.getRightOperand() instanceof Query) {
			result.append('(');
			result.append(right);
			result.append(')');
		} else
			result.append(right);
		push(result);
	}

	public void visitConcatenationExpression(ConcatenationExpression x) {
		push(listToStringBuffer(x.getOperands(), " || "));
	}

	public void visitCountAll(CountAll x) {
		push("COUNT(*)");
	}

	public void visitDefaultValue(DefaultValue x) {
		push("DEFAULT");
	}

	public void visitDeleteStatement(DeleteStatement x) {

		StringBuffer where = null;
		// The WHERE text was pushed after the table text, so it sits on top and must be popped
		// first, and only when the clause exists; popping it unconditionally would take the table
		// text instead.
		if (x.getWhereClause() != null)
			where = pop();

		StringBuffer table = pop();

		StringBuffer result = table;
		result.insert(0, "DELETE FROM ");

		if (where != null) {
			result.append(" WHERE ");
			result.append(where);
		}
		push(result);
	}

	public void visitDerivedTable(DerivedTable x) {
		// Produces "(query ) alias", plus an optional column list such as ("c1","c2"). The
		// correlation name is always quoted, so it must not be null.
		StringBuffer query = pop();

		StringBuffer result = query;
		result.insert(0, '(');
		result.append(" ) ");

		toDelimitedIdentifier(x.getCorrelationName(), result);

		String[] columnNames = x.getColumnNames();
		if (columnNames != null && columnNames.length > 0) {
			result.append(" (");
			toDelimitedIdentifier(columnNames[0], result);
			for (int col_i = 1; col_i < columnNames.length; col_i++) {
				result.append(",");
				toDelimitedIdentifier(columnNames[col_i], result);
			}
			result.append(")");
		}

		push(result);
	}

	public void visitExistsPredicate(ExistsPredicate x) {
		StringBuffer existQuery = pop();

		StringBuffer result = existQuery;
		result.insert(0, "EXISTS (");
		result.append(')');
		push(result);
	}

	public void visitFloatLiteral(FloatLiteral x) {
		push(x.toString());
	}

	public void visitHostVariable(HostVariable x) {
		push("?");
	}

	public void visitInListPredicate(InListPredicate x) {

		// The IN list values were pushed after the tested value, so they are popped into this
		// buffer first. For x IN (1,2), the stack x, 1, 2 yields " IN (1,2)" and then "x IN
		// (1,2)", or "x NOT IN (1,2)" when negated; an empty value list gives " IN ()".
		StringBuffer inClause = new StringBuffer(" IN (");
		appendListToBuffer(x.getValueList().length, ",", inClause);
		inClause.append(')');

		StringBuffer testValue = pop();

		StringBuffer result = testValue;
		if (x.isNotIn())
			result.append(" NOT");

		result.append(inClause);
		push(result);
	}

	public void visitInsertStatement(InsertStatement x) {

		// get last item from the stack
		StringBuffer source = pop();

		// The column list texts lie between the table and the source on the stack, so the pops run
		// source, columns, table; with columns a and b this prints "INSERT INTO t (a,b) " followed
		// by the source.
		StringBuffer columns =
			listToStringBuffer(x.getColumnList(), ",");

		StringBuffer table = pop();

		StringBuffer result = table;
		result.insert(0, "INSERT INTO ");
		result.append(' ');

		if (columns != null) {
			result.append('(');
			result.append(columns);
			result.append(") ");
		}
		result.append(source);
		push(result);
	}

	public void visitInSubqueryPredicate(InSubqueryPredicate x) {

		StringBuffer query = pop();
		StringBuffer value = pop();

		StringBuffer result = value;
		if (x.isNotIn())
			result.append(" NOT IN (");
		else
			result.append(" IN (");

		result.append(query);

		result.append(')');

		push(result);
	}

	public void visitIntegerLiteral(IntegerLiteral x) {
		push(x.toString());
	}

	public void visitJoinedTable(JoinedTable x) {

		String[] columns = x.getNamedColumns();

		// Pops run in reverse of push order: the join condition if present, then the right
		// operand, then the left.
		StringBuffer on;
		if (x.getJoinCondition() != null)
			on = pop();
		else
			on = null;

		StringBuffer right = pop();

		// A right operand that is itself a join or a set query is wrapped. On the left only set
		// queries are wrapped, so a left-nested join chain prints flat, as a INNER JOIN b INNER
		// JOIN c.
		if (x.getRightOperand() instanceof JoinedTable
			|| x.getRightOperand() instanceof NonJoinQuery) {
			right.insert(0, '(');
			right.append(')');
		}

		StringBuffer left = pop();

		if (x.getLeftOperand() instanceof NonJoinQuery) {
			left.insert(0, '(');
			left.append(')');
		}

		String op;
		switch (x.getJoinType()) {
			case JoinedTable.CROSS_JOIN :
				op = " CROSS JOIN ";
				break;
			case JoinedTable.UNION_JOIN :
				op = " UNION JOIN ";
				break;
			case JoinedTable.INNER_JOIN :
				op = " INNER JOIN ";
				break;
			case JoinedTable.NATURAL_INNER_JOIN :
				op = " NATURAL INNER JOIN ";
				break;
			case JoinedTable.LEFT_OUTER_JOIN :
				op = " LEFT OUTER JOIN ";
				break;
			case JoinedTable.NATURAL_LEFT_OUTER_JOIN :
				op = " NATURAL LEFT OUTER JOIN ";
				break;
			case JoinedTable.RIGHT_OUTER_JOIN :
				op = " RIGHT OUTER JOIN ";
				break;
			case JoinedTable.NATURAL_RIGHT_OUTER_JOIN :
				op = " NATURAL RIGHT OUTER JOIN ";
				break;
			case JoinedTable.FULL_OUTER_JOIN :
				op = " FULL OUTER JOIN ";
				break;
			case JoinedTable.NATURAL_FULL_OUTER_JOIN :
				op = " NATURAL FULL OUTER JOIN ";
				break;
			default :
				// This is not possible
				throw new IllegalStateException("should not be reached");
		}

		StringBuffer result = left;
		result.append(op);
		result.append(right);

		// An ON condition takes precedence. Otherwise named join columns produce a USING list of
		// quoted identifiers, and with neither, nothing follows the right operand.
		if (on != null) {
			result.append(" ON ");
			result.append(on);
		} else if (columns != null && columns.length > 0) {
			result.append(" USING (");
			toDelimitedIdentifier(columns[0], result);
			for (int i = 1; i < columns.length; i++) {
				result.append(',');
				toDelimitedIdentifier(columns[i], result);
			}
			result.append(')');
		}
		push(result);
	}

	public void visitLikePredicate(LikePredicate x) {
		StringBuffer escape;
		// The escape text was pushed last, so it is popped first, and only when an escape value
		// exists.
		escape = x.getEscapeValue() == null ? null : pop();

		StringBuffer pattern = pop();
		StringBuffer value = pop();

		StringBuffer result = value;
		if (x.isNotLike())
			result.append(" NOT LIKE ");
		else
			result.append(" LIKE ");

		result.append(pattern);

		if (escape != null) {
			result.append(" ESCAPE ");
			result.append(escape);
		}
		push(result);
	}

	public void visitNonJoinQuery(NonJoinQuery x) {

		StringBuffer rhs = pop();
		StringBuffer lhs = pop();

		// A bare table operand in a set query is written with the TABLE keyword, while nested set
		// queries are wrapped in parentheses on either side.
		if (x.getRightOperand() instanceof TableReference)
			rhs.insert(0, "TABLE ");
		else if (x.getRightOperand() instanceof NonJoinQuery) {
			rhs.insert(0, '(');
			rhs.append(')');
		}

		String op = null;

		// The operator enum's ordinal plus one selects the keyword, with codes 1 to 6 mapping to
		// UNION, UNION ALL, INTERSECT, INTERSECT ALL, EXCEPT, EXCEPT ALL.
		switch (x.getOperator().ordinal() + 1) {
			case 1 :
				op = " UNION ";
				break;
			case 2 :
				op = " UNION ALL ";
				break;
			case 3 :
				op = " INTERSECT ";
				break;
			case 4 :
				op = " INTERSECT ALL ";
				break;
			case 5 :
				op = " EXCEPT ";
				break;
			case 6 :
				op = " EXCEPT ALL ";
				break;
		}

		StringBuffer result = lhs;
		if (x.getLeftOperand() instanceof TableReference)
			result.insert(0, "TABLE ");
		else if (x.getLeftOperand() instanceof NonJoinQuery) {
			result.insert(0, '(');
			result.append(')');
		}

		result.append(op);
		result.append(rhs);

		push(result);
	}

	public void visitNullPredicate(NullPredicate x) {

		StringBuffer value = pop();

		StringBuffer result = value;
		if (x.isNotNull())
			result.append(" IS NOT NULL");
		else
			result.append(" IS NULL");

		push(result);
	}

	public void visitNullValue(NullValue x) {
		push("NULL");
	}

	public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {
		StringBuffer query = pop();
		StringBuffer value = pop();

		StringBuffer result = value;
		result.append(' ');
		// Operator and quantifier both come from enum ordinals plus one, so their declaration
		// orders must match the codes used here; quantifier codes 1 to 3 select ALL, ANY, SOME.
		result.append(printComparisonOperator(x.getOperator().ordinal() + 1));
		result.append(' ');

		switch (x.getQuantifier().ordinal() + 1) {
			case 1 :
				result.append(" ALL ");
				break;
			case 2 :
				result.append(" ANY ");
				break;
			case 3 :
				result.append(" SOME ");
				break;
		}

		result.append('(');
		result.append(query);
		result.append(')');

		push(result);
	}

	public void visitQuerySpecification(QuerySpecification x) {
		StringBuffer result = new StringBuffer();

		// Clause texts are popped in reverse of their pushed order: HAVING, GROUP BY items, WHERE,
		// FROM items, then select items. The optional HAVING and WHERE are popped only when
		// present.
		StringBuffer having = (x.getHavingClause() == null ? null : pop());

		StringBuffer group = listToStringBuffer(x.getGroupByList(), ", ");
		StringBuffer where = (x.getWhereClause() == null ? null : pop());
		StringBuffer from = listToStringBuffer(x.getFromClause(), ", ");
		StringBuffer select = listToStringBuffer(x.getSelectList(), ",");

		// An empty or missing select list prints as "*", giving for example "SELECT * FROM t WHERE
		// a = 1".
		if (select == null)
			select = new StringBuffer("*");

		result.append("SELECT ");
		if (x.isDistinct())
			result.append("DISTINCT ");

		result.append(select);
		result.append(" FROM ");
		result.append(from);

		if (where != null) {
			result.append(" WHERE ");
			result.append(where);
		}

		if (group != null) {
			result.append(" GROUP BY ");
			result.append(group);
		}

		if (having != null) {
			result.append(" HAVING ");
			result.append(having);
		}

		push(result);
	}

	public void visitRowValueElementList(RowValueElementList x) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('(');
		// Wraps the comma-joined element texts in parentheses, as in (1,'a').
		buffer.append(listToStringBuffer(x.getValueList(), ","));
		buffer.append(')');
		push(buffer);
	}

	/**
	 * ORDER BY items are visited before the query body, so they sit below it on the stack and
	 * the query is popped first.
	 */
	public void visitSelectStatement(SelectStatement x) {
		StringBuffer query = pop();

		StringBuffer result = query;
		// With sort items 1 DESC and column b, this appends ORDER BY 1 DESC,"b" after the query
		// text, keeping the items in their pushed order.
		if (x.getOrderByList() != null && x.getOrderByList().length > 0) {
			result.append(" ORDER BY ");
			appendListToBuffer(
				x.getOrderByList().length,
				",",
				result);
		}
		push(result);
	}

	public void visitSelectSublist(SelectSublist x) {
		StringBuffer identifier = pop();

		StringBuffer result = identifier;
		// A table reference stands for a qualified star, giving t.*. Otherwise an alias is
		// appended as a quoted identifier, unless it equals the column name of a plain column
		// reference, so a column aliased to its own name prints without the alias.
		if (x.getTableRef() != null)
			result.append(".*");
		else {
			String aliasName = x.getAliasName();

			if (aliasName != null) { // alias was found

				/* don't append alias if it's a column reference with
				 * the same name
				 */
				if ((x.getValue() instanceof ColumnReference)
					&& aliasName.equals(
						((ColumnReference) x.getValue()).getColumnName())) {
					// do nothing
				} else {
					result.append(" ");
					toDelimitedIdentifier(aliasName, result);
				}
			}
		}

		push(result);
	}

	public void visitSetClause(SetClause x) {

		// The texts were pushed as destination then value, so they are popped in reverse; the
		// result reads like a = 1.
		StringBuffer value = pop();
		StringBuffer destination = pop();

		StringBuffer result = destination;
		result.append(" = ");
		result.append(value);
		push(result);
	}

	public void visitSetFunction(SetFunction x) {
		StringBuffer operand = pop();

		StringBuffer result = operand;
		// DISTINCT is inserted first so that the function name, inserted afterwards at the front,
		// precedes it, giving COUNT(DISTINCT x). Type codes 1 to 5 map to AVG, MIN, MAX, SUM,
		// COUNT.
		if (x.isDistinct())
			result.insert(0, "DISTINCT ");

		switch (x.getSetFunctionType()) {
			case 1 :
				result.insert(0, "AVG(");
				break;
			case 2 :
				result.insert(0, "MIN(");
				break;
			case 3 :
				result.insert(0, "MAX(");
				break;
			case 4 :
				result.insert(0, "SUM(");
				break;
			case 5 :
				result.insert(0, "COUNT(");
				break;
		}

		result.append(')');
		push(result);
	}

	public void visitSortSpecificationBefore(SortSpecification x) {

		// Pushes a sort item without popping anything. A nonzero index prints as a positional
		// number, otherwise the column name is quoted, and DESC is appended when descending, as in
		// 2 DESC.
		StringBuffer result = new StringBuffer();
		if (x.getIndex() != 0)
			result.append(Integer.toString(x.getIndex()));
		else // Output the column name
			toDelimitedIdentifier(x.getColumnName(), result);

		if (x.isDescending())
			result.append(" DESC");
		push(result);
	}

	public void visitStringLiteral(StringLiteral x) {

		// The value is placed between single quotes, with embedded quotes doubled.
		push(new StringBuffer().append('\'').append(String.valueOf(x.getValue()).replace("'", "''")).append('\'').toString());
	}

	public void visitTableReference(TableReference x) {
		push(x.toString());
	}

	public void visitTableValue(TableValue x) {

		// Only the first row value decides the wrapping. A RowValueElement gets "( " and ") "
		// around the single popped text, while other row values are appended as popped; a visited
		// element list, for example, already carries its own parentheses.
		RowValue value = x.getRowValues()[0];

		StringBuffer result = new StringBuffer("VALUES ");
		if (value instanceof RowValueElement)
			result.append("( ");
		result.append(pop());
		if (value instanceof RowValueElement)
			result.append(") ");
		push(result);
	}

	public void visitUpdateStatement(UpdateStatement x) {

		// Pop order is WHERE if present, then the set clauses, then the table, giving for example
		// UPDATE t SET a = 1,b = 2 WHERE c = 3.
		StringBuffer where =
			(x.getWhereClause() == null ? null : pop());
		StringBuffer set = listToStringBuffer(x.getSetClauseList(), ",");

		StringBuffer table = pop();

		StringBuffer result = new StringBuffer("UPDATE ");
		result.append(table);
		result.append(" SET ");
		result.append(set);
		if (where != null) {
			result.append(" WHERE ");
			result.append(where);
		}
		push(result);
	}
	
	public void visitSelectForUpdate(SelectForUpdateStatement x)
	{
		// The update column list sits above the select text, so it is popped first. Without
		// columns the output ends in FOR UPDATE; with columns a and b it adds OF a, b.
		StringBuffer updateFieldList = listToStringBuffer(x.getUpdateFieldList(),", ");
		StringBuffer select = pop();
		StringBuffer result = select;
		result.append(" FOR UPDATE ");
		
		if(updateFieldList != null){
			result.append(" OF ");
			result.append(updateFieldList);
		}		
		push(result);	
	}

	public String getString() {
		// Peeks so the text stays on the stack, and returns "" when nothing has been visited. The
		// stack is never cleared, so after another tree is visited this returns that tree's text.
		if (this.stack.size() > 0)
			return this.stack.peek().toString();
		else
			return "";
	}
}
