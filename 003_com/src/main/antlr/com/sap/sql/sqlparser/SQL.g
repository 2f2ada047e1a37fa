header {
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonQuantifier;
import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.NonJoinQueryOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableConstraint;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.impl.SQLStatementImpl;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
}

/**
 * The parser of the SQL dialect (Open SQL): reads the tokens of the {@link SQLLexer} and builds the
 * statement tree of com.sap.sql.tree through the {@link SQLSyntaxStack} and the tree builders.
 * Names (identifier chains) are pushed as they are read and become column or table references
 * where they are used; each rule leaves its node on the stack, lists are popped by their length.
 * It accepts the statement forms the tree models; what the dialect does not allow there is
 * reported by the check visitors (CommonSQLStatement) or, for names, by the stack.
 *
 * Errors: the first syntax or lexer error ends the parse and is logged with its position; the
 * statement is then null. getErrorLog() returns all errors of the last parse.
 */
class SQLParser extends Parser;
options {
	importVocab = SQL;
	k = 2;
	defaultErrorHandler = false;
	buildAST = false;
}
{
	private static final SqlTreeBuilder treeBuilder = SqlTreeBuilder.getInstance();

	private final ParserErrorLogger errorLog = new ParserErrorLogger();

	private final SQLSyntaxStack stack = new SQLSyntaxStack(errorLog);

	/** host variables (? or :name) read so far, each one numbered in order from 1 */
	private int hostVarCount = 0;

	/** set by the hint sap bypassing buffer */
	private boolean hintBypassingBuffer = false;

	/**
	 * Drops the tokens buffered from an earlier parse; the lexer's input is reset by the caller.
	 */
	public void resetTokenBuffer() {
		inputState.reset();
	}

	public List getErrorLog() {
		return errorLog.getErrorList();
	}

	public void clearErrorLog() {
		errorLog.clear();
	}

	public int getHostVarCount() {
		return hostVarCount;
	}

	private static Position pos(Token token) {
		return new AntlrTokenPosition(token);
	}

	private void logError(String key, String arg, Token token) {
		errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl(key, arg, pos(token))));
	}

	private void logRecognitionError(RecognitionException ex) {
		errorLog.logPlainText(ex.getMessage(), ex.getLine(), ex.getColumn());
	}

	private SelectSublist[] popSelectList(int n) {
		SelectSublist[] list = new SelectSublist[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popSelectSublist();
		}
		return list;
	}

	private Query[] popQueries(int n) {
		Query[] list = new Query[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popQuery(null, false);
		}
		return list;
	}

	private ColumnReference[] popColumnReferences(int n) {
		ColumnReference[] list = new ColumnReference[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popColumnReference();
		}
		return list;
	}

	private ValueExpression[] popValueExpressions(int n) {
		ValueExpression[] list = new ValueExpression[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popValueExpression();
		}
		return list;
	}

	private RowValueElement[] popRowValueElements(int n) {
		RowValueElement[] list = new RowValueElement[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = (RowValueElement) stack.popRowValue();
		}
		return list;
	}

	private RowValue[] popRowValues(int n) {
		RowValue[] list = new RowValue[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popRowValue();
		}
		return list;
	}

	private SearchCondition[] popSearchConditions(int n, Position position) {
		SearchCondition[] list = new SearchCondition[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popSearchCondition("searchConditionExpected", position);
		}
		return list;
	}

	private SetClause[] popSetClauses(int n) {
		SetClause[] list = new SetClause[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popSetClause();
		}
		return list;
	}

	private SortSpecification[] popSortSpecifications(int n) {
		SortSpecification[] list = new SortSpecification[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popSortSpecification();
		}
		return list;
	}

	private TableElement[] popTableElements(int n) {
		TableElement[] list = new TableElement[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popTableElement();
		}
		return list;
	}

	/** @return the hints, or null for none */
	private Hint[] popHints(int n) {
		if (n == 0) {
			return null;
		}
		Hint[] list = new Hint[n];
		for (int i = n - 1; i >= 0; i--) {
			list[i] = stack.popHint();
		}
		return list;
	}

	/**
	 * A SELECT ... FOR UPDATE: the query must be a query specification on one table, without
	 * DISTINCT, GROUP BY and HAVING.
	 */
	private SQLStatement selectForUpdate(Query query, ColumnReference[] updateFields, Token forToken) {
		if (query instanceof QuerySpecification) {
			QuerySpecification spec = (QuerySpecification) query;
			Query[] from = spec.getFromClause();
			if (from.length == 1 && from[0] instanceof TableReference && !spec.isDistinct()
				&& spec.getGroupByList() == null && spec.getHavingClause() == null) {
				return treeBuilder.createSelectForUpdateStatement((TableReference) from[0],
					spec.getWhereClause()).setSelectList(spec.getSelectList())
					.setUpdateFields(updateFields).setHints(spec.getHints()).build();
			}
		}
		logError("forUpdateNotSimple", forToken.getText(), forToken);
		return treeBuilder.createSelectStatement(query).build();
	}
}

// ------------------------------------------------------------------------------------------
// statements

directly_executable_statement returns [SQLStatement statement = null]
{
	stack.clear();
	hostVarCount = 0;
	hintBypassingBuffer = false;
}
	:	statement=sql_statement (SEMICOLON)? EOF
		{
			if (hintBypassingBuffer && statement instanceof SQLStatementImpl) {
				((SQLStatementImpl) statement).setBufferable(false);
			}
		}
	;
	exception
	catch [RecognitionException ex] {
		logRecognitionError(ex);
		statement = null;
	}
	catch [SQLLexerException ex] {
		errorLog.add(new LexerLogEntry(ex));
		statement = null;
	}

sql_statement returns [SQLStatement statement = null]
	:	statement=query_statement
	|	statement=insert_statement
	|	statement=update_statement
	|	statement=delete_statement
	|	KEYWORD_create
		(	statement=table_definition
		|	statement=view_definition
		)
	|	statement=drop_statement
	|	statement=alter_table_statement
	|	KEYWORD_commit (KEYWORD_work)?
		{ statement = treeBuilder.createCommitStatement().build(); }
	|	KEYWORD_rollback (KEYWORD_work)?
		{ statement = treeBuilder.createRollbackStatement().build(); }
	;

query_statement returns [SQLStatement statement = null]
{
	int n = 0;
	ColumnReference[] updateFields = null;
	SortSpecification[] sort = null;
}
	:	query_expression
		(	o:KEYWORD_order KEYWORD_by sort_specification { n = 1; } (COMMA sort_specification { n++; })*
			{ sort = popSortSpecifications(n); }
		)?
		(	f:KEYWORD_for KEYWORD_update
			(	KEYWORD_of column_reference { n = 1; } (COMMA column_reference { n++; })*
				{ updateFields = popColumnReferences(n); }
			)?
			{
				Query query = stack.popQuery(null, false);
				if (sort != null) {
					logError("forUpdateNotSimple", o.getText(), o);
				}
				statement = selectForUpdate(query, updateFields, f);
			}
		)?
		{
			if (statement == null) {
				statement = treeBuilder.createSelectStatement(stack.popQuery(null, false))
					.setSortSpecifications(sort).build();
			}
		}
	;

sort_specification
{
	Token name = null;
	boolean descending = false;
}
	:	name=identifier (KEYWORD_asc | KEYWORD_desc { descending = true; })?
		{
			stack.push(treeBuilder.createSortSpecification(name.getText()).setDescencing(descending)
				.setTokenPosition(pos(name)).build());
		}
	;

insert_statement returns [SQLStatement statement = null]
{
	int hints = 0;
	int n = 0;
	TableReference table = null;
	ColumnReference[] columns = null;
	Query source = null;
}
	:	KEYWORD_insert (hints=hint_list)? KEYWORD_into table_name { table = stack.popTableReference(null); }
		(	(LPAREN (ID | DELIMITED_ID)) => LPAREN column_reference { n = 1; } (COMMA column_reference { n++; })* RPAREN
			{ columns = popColumnReferences(n); }
		)?
		(	v:KEYWORD_values insert_row { n = 1; } (COMMA insert_row { n++; })*
			{ source = treeBuilder.createTableValue(popRowValues(n)).setTokenPosition(pos(v)).build(); }
		|	query_expression
			{ source = stack.popQuery(null, false); }
		)
		{
			statement = treeBuilder.createInsertStatement(table, source).setColumns(columns)
				.setHints(popHints(hints)).build();
		}
	;

// one row of VALUES: a single value, or a list of values
insert_row
{
	int n = 0;
}
	:	LPAREN row_value_element { n = 1; } (COMMA row_value_element { n++; })* RPAREN
		{
			if (n > 1) {
				stack.push(treeBuilder.createRowValueElementList(popRowValueElements(n)).build());
			}
		}
	;

update_statement returns [SQLStatement statement = null]
{
	int hints = 0;
	int n = 0;
	TableReference table = null;
	SearchCondition where = null;
}
	:	KEYWORD_update (hints=hint_list)? table_name { table = stack.popTableReference(null); }
		KEYWORD_set set_clause { n = 1; } (COMMA set_clause { n++; })*
		(where=where_clause)?
		{
			statement = treeBuilder.createUpdateStatement(table, popSetClauses(n)).setWhereClause(where)
				.setHints(popHints(hints)).build();
		}
	;

set_clause
	:	column_reference EQ row_value_element
		{
			RowValueElement value = (RowValueElement) stack.popRowValue();
			stack.push(treeBuilder.createSetClause(stack.popColumnReference(), value).build());
		}
	;

delete_statement returns [SQLStatement statement = null]
{
	int hints = 0;
	TableReference table = null;
	SearchCondition where = null;
}
	:	KEYWORD_delete (hints=hint_list)? KEYWORD_from table_name { table = stack.popTableReference(null); }
		(where=where_clause)?
		{
			statement = treeBuilder.createDeleteStatement(table).setWhereClause(where)
				.setHints(popHints(hints)).build();
		}
	;

table_definition returns [SQLStatement statement = null]
{
	int n = 0;
	int m = 0;
	TableReference table = null;
}
	:	KEYWORD_table table_name { table = stack.popTableReference(null); }
		LPAREN n=table_element (COMMA m=table_element { n += m; })* RPAREN
		{ statement = treeBuilder.createCreateTableStatement(table, popTableElements(n)).build(); }
	;

// a column definition (with its column constraints) or a table constraint; returns the number
// of table elements pushed
table_element returns [int n = 0]
	:	n=column_definition
	|	table_constraint { n = 1; }
	;

column_definition returns [int n = 1]
{
	String column = null;
}
	:	column=column_definition_body (column_constraint[column] { n++; })*
	;

// pushes the column definition, returns the column name
column_definition_body returns [String column = null]
{
	Token name = null;
	int[] type = null;
	boolean notNull = false;
	com.sap.sql.tree.Literal defaultValue = null;
}
	:	name=identifier type=data_type
		(KEYWORD_default default_literal { defaultValue = stack.popLiteral(); })?
		(KEYWORD_not KEYWORD_null { notNull = true; })?
		{
			column = name.getText();
			stack.push(treeBuilder.createColumnDefinition(column, type[0]).setPrecision(type[1])
				.setScale(type[2]).setNotNull(notNull).setDefault(defaultValue)
				.setTokenPosition(pos(name)).build());
		}
	;

// the JDBC type, the precision and the scale (-1 where the type has none; a decimal's scale is 0 unless given)
data_type returns [int[] type = null]
{
	type = new int[] {Types.OTHER, -1, -1};
}
	:	KEYWORD_varchar LPAREN p:INT RPAREN
		{ type[0] = Types.VARCHAR; type[1] = Integer.parseInt(p.getText()); }
	|	KEYWORD_decimal LPAREN dp:INT { type[0] = Types.DECIMAL; type[1] = Integer.parseInt(dp.getText()); type[2] = 0; }
		(COMMA ds:INT { type[2] = Integer.parseInt(ds.getText()); })? RPAREN
	|	KEYWORD_integer { type[0] = Types.INTEGER; }
	|	KEYWORD_smallint { type[0] = Types.SMALLINT; }
	|	KEYWORD_double { type[0] = Types.DOUBLE; }
	|	KEYWORD_float { type[0] = Types.FLOAT; }
	|	KEYWORD_date { type[0] = Types.DATE; }
	|	KEYWORD_time { type[0] = Types.TIME; }
	|	KEYWORD_timestamp { type[0] = Types.TIMESTAMP; }
	|	t:ID
		{
			if ("BIGINT".equals(t.getText())) {
				type[0] = Types.BIGINT;
			} else if ("BLOB".equals(t.getText())) {
				type[0] = Types.BLOB;
			} else if ("CLOB".equals(t.getText())) {
				type[0] = Types.CLOB;
			} else {
				logError("unknownDataType", t.getText(), t);
			}
		}
	;

default_literal
{
	boolean minus = false;
}
	:	(MINUS { minus = true; })? numeric_literal[minus]
	|	string_literal
	;

column_constraint [String column]
{
	Token name = null;
	Token c = LT(1);
	String[] columns = new String[] {column};
	String[] referenced = null;
	TableConstraint constraint = null;
}
	:	(KEYWORD_constraint name=identifier)?
		(	KEYWORD_primary KEYWORD_key
			{ constraint = treeBuilder.createPrimaryKey(columns).setTokenPosition(pos(c)).build(); }
		|	KEYWORD_unique
			{ constraint = treeBuilder.createUniqueConstraint(columns).setTokenPosition(pos(c)).build(); }
		|	KEYWORD_references table_name (LPAREN referenced=identifier_list RPAREN)?
			{
				constraint = treeBuilder.createReferentialConstraintDefinition(
					stack.popTableReference(null).getTableName(), columns)
					.setReferencedColumnNames(referenced).setTokenPosition(pos(c)).build();
			}
		)
		{
			stack.push(constraint);
			if (name != null) {
				stack.peekTableConstraint().setName(name.getText());
			}
		}
	;

table_constraint
{
	Token name = null;
	Token c = LT(1);
	String[] columns = null;
	String[] referenced = null;
	TableConstraint constraint = null;
}
	:	(KEYWORD_constraint name=identifier)?
		(	KEYWORD_primary KEYWORD_key LPAREN columns=identifier_list RPAREN
			{ constraint = treeBuilder.createPrimaryKey(columns).setTokenPosition(pos(c)).build(); }
		|	KEYWORD_unique LPAREN columns=identifier_list RPAREN
			{ constraint = treeBuilder.createUniqueConstraint(columns).setTokenPosition(pos(c)).build(); }
		|	KEYWORD_foreign KEYWORD_key LPAREN columns=identifier_list RPAREN
			KEYWORD_references table_name (LPAREN referenced=identifier_list RPAREN)?
			{
				constraint = treeBuilder.createReferentialConstraintDefinition(
					stack.popTableReference(null).getTableName(), columns)
					.setReferencedColumnNames(referenced).setTokenPosition(pos(c)).build();
			}
		)
		{
			stack.push(constraint);
			if (name != null) {
				stack.peekTableConstraint().setName(name.getText());
			}
		}
	;

view_definition returns [SQLStatement statement = null]
{
	Token name = null;
	String[] columns = null;
	boolean checkOption = false;
}
	:	KEYWORD_view name=identifier (LPAREN columns=identifier_list RPAREN)?
		KEYWORD_as query_expression
		(KEYWORD_with KEYWORD_check KEYWORD_option { checkOption = true; })?
		{
			statement = treeBuilder.createCreateViewStatement(name.getText(), stack.popQuery(null, false))
				.setColumnNames(columns).setCheckOption(checkOption).build();
		}
	;

drop_statement returns [SQLStatement statement = null]
	:	KEYWORD_drop
		(	KEYWORD_table table_name
			{ statement = treeBuilder.createDropTableStatement(stack.popTableReference(null)).build(); }
		|	KEYWORD_view table_name
			{ statement = treeBuilder.createDropViewStatement(stack.popTableReference(null)).build(); }
		)
	;

alter_table_statement returns [SQLStatement statement = null]
{
	Token table = null;
	Token name = null;
	String column = null;
	DropBehaviour behaviour = null;
	com.sap.sql.tree.AlterTableAction action = null;
}
	:	KEYWORD_alter KEYWORD_table table=identifier
		(	KEYWORD_add
			(	(KEYWORD_column)? column=column_definition_body
				{
					action = treeBuilder.createAddColumnDefinition((ColumnDefinition) stack.popTableElement())
						.build();
				}
			|	table_constraint
				{
					action = treeBuilder.createAddTableConstraintDefinition(
						(TableConstraint) stack.popTableElement()).build();
				}
			)
		|	KEYWORD_drop
			(	KEYWORD_constraint name=identifier behaviour=drop_behaviour
				{ action = treeBuilder.createDropTableConstraintDefinition(name.getText(), behaviour).build(); }
			|	(KEYWORD_column)? name=identifier behaviour=drop_behaviour
				{ action = treeBuilder.createDropColumnDefinition(name.getText(), behaviour).build(); }
			)
		)
		{ statement = treeBuilder.createAlterTableStatement(table.getText(), action).build(); }
	;

drop_behaviour returns [DropBehaviour behaviour = null]
	:	(	KEYWORD_cascade { behaviour = treeBuilder.createDropBehaviour(true, false).build(); }
		|	KEYWORD_restrict { behaviour = treeBuilder.createDropBehaviour(false, true).build(); }
		)?
	;

// ------------------------------------------------------------------------------------------
// hints: /*@ sap bypassing buffer, oracle 'text', ... */

hint_list returns [int n = 0]
	:	HINTSTART hint { n = 1; } (COMMA hint { n++; })* HINTEND
	;

hint
{
	int vendor = 0;
}
	:	s:HINT_KEYWORD_sap HINT_KEYWORD_bypassing HINT_KEYWORD_buffer
		{
			hintBypassingBuffer = true;
			stack.push(treeBuilder.createHint(SQLStatement.VENDOR_OPENSQL, "bypassing buffer")
				.setTokenPosition(pos(s)).build());
		}
	|	vendor=hint_vendor t:CHAR_STRING
		{ stack.push(treeBuilder.createHint(vendor, t.getText()).setTokenPosition(pos(t)).build()); }
	;

hint_vendor returns [int vendor = 0]
	:	HINT_KEYWORD_oracle { vendor = SQLStatement.VENDOR_ORACLE; }
	|	HINT_KEYWORD_sapdb { vendor = SQLStatement.VENDOR_SAPDB; }
	|	HINT_KEYWORD_sqlserver { vendor = SQLStatement.VENDOR_MS_SQL_SERVER; }
	|	HINT_KEYWORD_db2_os390 { vendor = SQLStatement.VENDOR_DB2_UDB_OS390; }
	|	HINT_KEYWORD_db2_as400 { vendor = SQLStatement.VENDOR_DB2_UDB_AS400; }
	|	HINT_KEYWORD_db2_udb { vendor = SQLStatement.VENDOR_DB2_UDB; }
	|	HINT_KEYWORD_sybase { vendor = SQLStatement.VENDOR_SYBASE; }
	;

// ------------------------------------------------------------------------------------------
// queries

query_expression
{
	NonJoinQueryOperator operator = null;
}
	:	query_term
		(	(	u:KEYWORD_union { operator = NonJoinQueryOperator.UNION; }
				(KEYWORD_all { operator = NonJoinQueryOperator.UNION_ALL; })?
			|	e:KEYWORD_except { operator = NonJoinQueryOperator.EXCEPT; }
				(KEYWORD_all { operator = NonJoinQueryOperator.EXCEPT_ALL; })?
			)
			query_term
			{
				Query right = stack.popQuery(null, false);
				Query left = stack.popQuery(null, false);
				stack.push(treeBuilder.createNonJoinQuery(left, operator, right)
					.setTokenPosition(left.getTokenPosition()).build());
			}
		)*
	;

query_term
{
	NonJoinQueryOperator operator = null;
}
	:	query_primary
		(	KEYWORD_intersect { operator = NonJoinQueryOperator.INTERSECT; }
			(KEYWORD_all { operator = NonJoinQueryOperator.INTERSECT_ALL; })?
			query_primary
			{
				Query right = stack.popQuery(null, false);
				Query left = stack.popQuery(null, false);
				stack.push(treeBuilder.createNonJoinQuery(left, operator, right)
					.setTokenPosition(left.getTokenPosition()).build());
			}
		)*
	;

query_primary
	:	query_specification
	|	LPAREN query_expression RPAREN
	;

subquery
	:	LPAREN query_expression RPAREN
	;

query_specification
{
	int hints = 0;
	boolean distinct = false;
	int select = 0;
	int from = 0;
	SearchCondition where = null;
	int group = 0;
	SearchCondition having = null;
}
	:	s:KEYWORD_select (hints=hint_list)? (KEYWORD_distinct { distinct = true; } | KEYWORD_all)?
		select=select_list from=from_clause (where=where_clause)? (group=group_by_clause)?
		(KEYWORD_having having=search_condition)?
		{
			ColumnReference[] groupBy = group == 0 ? null : popColumnReferences(group);
			Query[] fromClause = popQueries(from);
			SelectSublist[] selectList = select == 0 ? null : popSelectList(select);
			stack.push(treeBuilder.createQuerySpecification(fromClause).setSelectList(selectList)
				.setDistinct(distinct).setWhereClause(where).setGroupBy(groupBy)
				.setHavingClause(having).setHints(popHints(hints)).setTokenPosition(pos(s)).build());
		}
	;

// returns the number of select sublists, 0 for *
select_list returns [int n = 0]
	:	ASTERISK
	|	select_sublist { n = 1; } (COMMA select_sublist { n++; })*
	;

select_sublist
{
	Token alias = null;
}
	:	(identifier_chain DOT ASTERISK) => identifier_chain DOT ASTERISK
		{
			stack.push(treeBuilder.createSelectSublist().setTableReference(stack.popTableReference(null))
				.build());
		}
	|	value_expression ((KEYWORD_as)? alias=identifier)?
		{
			stack.push(treeBuilder.createSelectSublist().setValue(stack.popValueExpression())
				.setAliasName(alias == null ? null : alias.getText()).build());
		}
	;

from_clause returns [int n = 0]
	:	KEYWORD_from table_reference { n = 1; } (COMMA table_reference { n++; })*
	;

// a table or a join of tables
table_reference
	:	table_primary (joined_table)*
	;

// the join of the query on the stack with another
joined_table
{
	JoinedTableOperator operator = JoinedTableOperator.INNER_JOIN;
	boolean natural = false;
	String[] columns = null;
	SearchCondition on = null;
}
	:	c:KEYWORD_cross j:KEYWORD_join table_primary
		{
			Query right = stack.popQuery(null, false);
			Query left = stack.popQuery(null, false);
			stack.push(treeBuilder.createJoinedTable(left, JoinedTableOperator.CROSS_JOIN, right)
				.setTokenPosition(pos(c)).build());
		}
	|	(KEYWORD_natural { natural = true; })?
		(	KEYWORD_inner
		|	KEYWORD_left (KEYWORD_outer)? { operator = JoinedTableOperator.LEFT_OUTER_JOIN; }
		|	KEYWORD_right (KEYWORD_outer)? { operator = JoinedTableOperator.RIGHT_OUTER_JOIN; }
		|	KEYWORD_full (KEYWORD_outer)? { operator = JoinedTableOperator.FULL_OUTER_JOIN; }
		)?
		k:KEYWORD_join table_primary
		(	KEYWORD_on on=search_condition
		|	KEYWORD_using LPAREN columns=identifier_list RPAREN
		)?
		{
			if (natural) {
				switch (operator) {
				case LEFT_OUTER_JOIN:
					operator = JoinedTableOperator.NATURAL_LEFT_OUTER_JOIN;
					break;
				case RIGHT_OUTER_JOIN:
					operator = JoinedTableOperator.NATURAL_RIGHT_OUTER_JOIN;
					break;
				case FULL_OUTER_JOIN:
					operator = JoinedTableOperator.NATURAL_FULL_OUTER_JOIN;
					break;
				default:
					operator = JoinedTableOperator.NATURAL_INNER_JOIN;
				}
			}
			if (!natural && on == null && columns == null) {
				logError("joinConditionMissing", k.getText(), k);
			}
			Query right = stack.popQuery(null, false);
			Query left = stack.popQuery(null, false);
			stack.push(treeBuilder.createJoinedTable(left, operator, right).setJoinCondition(on)
				.setJoinColumnNames(columns).setTokenPosition(pos(k)).build());
		}
	;

// a table (with its alias, the table name if none is given), a derived table or a join in
// parentheses
table_primary
{
	Token alias = null;
}
	:	table_name (alias=correlation_name)?
		{ stack.push(stack.popQuery(alias == null ? null : alias.getText(), true)); }
	|	(subquery) => subquery (alias=correlation_name)?
		{ stack.push(stack.popQuery(alias == null ? null : alias.getText(), true)); }
	|	LPAREN table_reference RPAREN
	;

correlation_name returns [Token name = null]
	:	(KEYWORD_as)? name=identifier
	;

where_clause returns [SearchCondition condition = null]
	:	KEYWORD_where condition=search_condition
	;

group_by_clause returns [int n = 0]
	:	KEYWORD_group KEYWORD_by column_reference { n = 1; } (COMMA column_reference { n++; })*
	;

// ------------------------------------------------------------------------------------------
// search conditions

search_condition returns [SearchCondition condition = null]
{
	int n = 1;
	Token start = LT(1);
}
	:	boolean_term (KEYWORD_or boolean_term { n++; })*
		{
			if (n == 1) {
				condition = stack.popSearchCondition("searchConditionExpected", pos(start));
			} else {
				condition = treeBuilder.createBooleanOr(popSearchConditions(n, pos(start))).build();
			}
		}
	;

// each of the following rules pushes one search condition
boolean_term
{
	int n = 1;
	Token start = LT(1);
}
	:	boolean_factor (KEYWORD_and boolean_factor { n++; })*
		{
			if (n > 1) {
				stack.push(treeBuilder.createBooleanAnd(popSearchConditions(n, pos(start))).build());
			}
		}
	;

boolean_factor
	:	n:KEYWORD_not boolean_factor
		{
			stack.push(treeBuilder.createBooleanNot(stack.popSearchCondition("searchConditionExpected",
				pos(n))).build());
		}
	|	boolean_primary
	;

boolean_primary
{
	SearchCondition condition = null;
}
	:	(LPAREN search_condition RPAREN) => LPAREN condition=search_condition RPAREN
		{ stack.push(condition); }
	|	predicate
	;

predicate
{
	ComparisonOperator operator = null;
	ComparisonQuantifier quantifier = null;
	boolean not = false;
	int n = 0;
}
	:	KEYWORD_exists subquery
		{ stack.push(treeBuilder.createExistsPredicate(stack.popQuery(null, false)).build()); }
	|	row_value_constructor
		(	operator=comparison_operator
			(	quantifier=quantifier subquery
				{
					Query query = stack.popQuery(null, false);
					stack.push(treeBuilder.createQuantifiedComparisonPredicate(stack.popRowValue(), operator,
						quantifier, query).build());
				}
			|	row_value_constructor
				{
					RowValue right = stack.popRowValue();
					stack.push(treeBuilder.createComparisonPredicate(stack.popRowValue(), operator, right)
						.build());
				}
			)
		|	(KEYWORD_not { not = true; })?
			(	KEYWORD_between row_value_constructor KEYWORD_and row_value_constructor
				{
					RowValue upper = stack.popRowValue();
					RowValue lower = stack.popRowValue();
					stack.push(treeBuilder.createBetweenPredicate(stack.popRowValue(), lower, upper)
						.setNotBetween(not).build());
				}
			|	KEYWORD_in
				(	(subquery) => subquery
					{
						Query query = stack.popQuery(null, false);
						stack.push(treeBuilder.createInSubqueryPredicate(stack.popRowValue(), query)
							.setNotIn(not).build());
					}
				|	LPAREN value_expression { n = 1; } (COMMA value_expression { n++; })* RPAREN
					{
						ValueExpression[] list = popValueExpressions(n);
						stack.push(treeBuilder.createInListPredicate(stack.popValueExpression(), list)
							.setNotIn(not).build());
					}
				)
			|	KEYWORD_like like_pattern (KEYWORD_escape value_expression { n = 1; })?
				{
					ValueExpression escape = n == 0 ? null : stack.popValueExpression();
					ValueExpression pattern = stack.popValueExpression();
					stack.push(treeBuilder.createLikePredicate(stack.popValueExpression(), pattern)
						.setEscapeValue(escape).setNotLike(not).build());
				}
			)
		|	KEYWORD_is (KEYWORD_not { not = true; })? KEYWORD_null
			{ stack.push(treeBuilder.createNullPredicate(stack.popValueExpression()).setNotNull(not).build()); }
		)
	;

// a string literal as pattern is a like pattern literal
like_pattern
	:	value_expression
		{
			if (stack.peek() instanceof StringLiteral) {
				StringLiteral literal = (StringLiteral) stack.popValueExpression();
				stack.push(treeBuilder.createLikePatternLiteral(literal.getValue())
					.setTokenPosition(literal.getTokenPosition()).build());
			}
		}
	;

comparison_operator returns [ComparisonOperator operator = null]
	:	EQ { operator = ComparisonOperator.EQUAL; }
	|	NOTEQ { operator = ComparisonOperator.NOT_EQUAL; }
	|	LT { operator = ComparisonOperator.LESS_THAN; }
	|	LE { operator = ComparisonOperator.LESS_OR_EQUAL; }
	|	GT { operator = ComparisonOperator.GREATER_THAN; }
	|	GE { operator = ComparisonOperator.GREATER_OR_EQUAL; }
	;

quantifier returns [ComparisonQuantifier quantifier = null]
	:	KEYWORD_all { quantifier = ComparisonQuantifier.ALL; }
	|	KEYWORD_any { quantifier = ComparisonQuantifier.ANY; }
	|	KEYWORD_some { quantifier = ComparisonQuantifier.SOME; }
	;

// a value, a list of values in parentheses or a subquery
row_value_constructor
{
	int n = 0;
}
	:	(LPAREN row_value_element COMMA) =>
		LPAREN row_value_element { n = 1; } (COMMA row_value_element { n++; })* RPAREN
		{ stack.push(treeBuilder.createRowValueElementList(popRowValueElements(n)).build()); }
	|	row_value_element
	;

row_value_element
	:	n:KEYWORD_null
		{ stack.push(treeBuilder.createNullValue().setTokenPosition(pos(n)).build()); }
	|	d:KEYWORD_default
		{ stack.push(treeBuilder.createDefaultValue().setTokenPosition(pos(d)).build()); }
	|	value_expression
	;

// ------------------------------------------------------------------------------------------
// value expressions; each rule pushes one value expression (a name stays an identifier chain)

value_expression
{
	int n = 1;
	Token start = LT(1);
}
	:	numeric_value_expression (CONCAT numeric_value_expression { n++; })*
		{
			if (n > 1) {
				stack.push(treeBuilder.createConcatenationExpression(popValueExpressions(n))
					.setTokenPosition(pos(start)).build());
			}
		}
	;

numeric_value_expression
	:	term
		(	PLUS term { stack.createDuadicArithmeticExpression(ArithmeticExpressionOperator.PLUS); }
		|	MINUS term { stack.createDuadicArithmeticExpression(ArithmeticExpressionOperator.MINUS); }
		)*
	;

term
	:	factor
		(	ASTERISK factor { stack.createDuadicArithmeticExpression(ArithmeticExpressionOperator.TIMES); }
		|	SLASH factor { stack.createDuadicArithmeticExpression(ArithmeticExpressionOperator.DIVIDE); }
		)*
	;

factor
	:	p:PLUS factor
		{ stack.createMonadicArithmeticExpression(ArithmeticExpressionOperator.PLUS, pos(p)); }
	|	m:MINUS factor
		{ stack.createMonadicArithmeticExpression(ArithmeticExpressionOperator.MINUS, pos(m)); }
	|	value_expression_primary
	;

value_expression_primary
	:	numeric_literal[false]
	|	string_literal
	|	host_variable
	|	set_function
	|	(subquery) => subquery
	|	LPAREN value_expression RPAREN
	|	identifier_chain
	;

numeric_literal [boolean minus]
{
	String sign = minus ? "-" : "";
}
	:	i:INT
		{
			stack.push(treeBuilder.createIntegerLiteral(sign + i.getText()).setTokenPosition(pos(i))
				.build());
		}
	|	e:EXACT_NUM
		{
			stack.push(treeBuilder.createBigDecimalLiteral(new BigDecimal(sign + e.getText()))
				.setTokenPosition(pos(e)).build());
		}
	|	a:APPROX_NUM
		{
			stack.push(treeBuilder.createFloatLiteral(Float.parseFloat(sign + a.getText()))
				.setTokenPosition(pos(a)).build());
		}
	;

string_literal
	:	s:CHAR_STRING
		{ stack.push(treeBuilder.createStringLiteral(s.getText()).setTokenPosition(pos(s)).build()); }
	;

host_variable
	:	(q:QUESTION | c:COLON (ID | DELIMITED_ID))
		{
			hostVarCount++;
			stack.push(treeBuilder.createHostVariable(hostVarCount).setTokenPosition(pos(q != null ? q : c))
				.build());
		}
	;

set_function
{
	SetFunctionType type = null;
	boolean distinct = false;
	Token f = LT(1);
}
	:	(KEYWORD_count LPAREN ASTERISK) => KEYWORD_count LPAREN ASTERISK RPAREN
		{ stack.push(treeBuilder.createCountAll().setTokenPosition(pos(f)).build()); }
	|	(	KEYWORD_count { type = SetFunctionType.COUNT; }
		|	KEYWORD_avg { type = SetFunctionType.AVG; }
		|	KEYWORD_max { type = SetFunctionType.MAX; }
		|	KEYWORD_min { type = SetFunctionType.MIN; }
		|	KEYWORD_sum { type = SetFunctionType.SUM; }
		)
		LPAREN (KEYWORD_distinct { distinct = true; } | KEYWORD_all)? value_expression RPAREN
		{
			stack.push(treeBuilder.createSetFunction(type, stack.popValueExpression()).setDistinct(distinct)
				.setTokenPosition(pos(f)).build());
		}
	;

// ------------------------------------------------------------------------------------------
// names

// pushes the names as an identifier chain, the last name first
identifier_chain
{
	List<Token> tokens = new ArrayList<Token>();
	Token t = null;
}
	:	t=identifier { tokens.add(t); }
		(options { greedy = true; } : DOT t=identifier { tokens.add(t); })*
		{
			Collections.reverse(tokens);
			stack.pushTokens(tokens.toArray(new Token[tokens.size()]));
		}
	;

table_name
	:	identifier_chain
	;

column_reference
	:	identifier_chain
	;

identifier_list returns [String[] names = null]
{
	List<String> list = new ArrayList<String>();
	Token t = null;
}
	:	t=identifier { list.add(t.getText()); } (COMMA t=identifier { list.add(t.getText()); })*
		{ names = list.toArray(new String[list.size()]); }
	;

identifier returns [Token name = null]
	:	i:ID { name = i; }
	|	d:DELIMITED_ID { name = d; }
	;
