/*
 * Checks that a SELECT put together node by node through the shared SqlTreeBuilder renders to the
 * same SQL text as the parsed statement. When the built tree is wrapped in CommonSQLStatement, it
 * goes through the same semantic checks as a parsed one. buildQuery fixes everything except the
 * first select item, so each test varies just that expression and asserts on the start of the
 * rendered text for one vendor or another. A last test records the order in which a visitor's
 * before and after callbacks fire for ADD and DROP table constraint actions.
 */
package com.sap.sql.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.tree.AddTableConstraintDefinition;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.DropTableConstraintDefinition;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.ValueExpression;

import java.sql.Types;

import org.junit.Test;

/**
 * A statement tree built in code with SqlTreeBuilder and the tree.builder builders is the
 * tree the parser builds, and is checked like it (CommonSQLStatement(SQLStatement)).
 */
public class TreeBuilderTest {

	/**
	 * One builder instance serves every test; each create call returns a fresh node builder, and
	 * its build() yields the tree node.
	 */
	private static final SqlTreeBuilder builder = SqlTreeBuilder.getInstance();

	/**
	 * Mirrors SELECT <selected>, SUM(DISTINCT SALARY) FROM EMP WHERE DEPT >= ? GROUP BY NAME. Only
	 * the first select item comes from the caller, so tests can assert on the prefix "SELECT
	 * <item>," of the rendered text.
	 */
	private static SQLStatement buildQuery(ValueExpression selected) {
		ColumnReference name = builder.createColumnReference("NAME").build();
		SelectSublist[] selectList = {
			builder.createSelectSublist().setValue(selected).build(),
			builder.createSelectSublist().setValue(builder.createSetFunction(SetFunctionType.SUM,
				builder.createColumnReference("SALARY").build()).setDistinct(true).build()).build()};
		// Host variable 1 is the only parameter of the tree, which is why the first test expects a
		// host-variable list of length one.
		SearchCondition where = builder.createComparisonPredicate(builder.createColumnReference("DEPT").build(),
			ComparisonOperator.GREATER_OR_EQUAL, builder.createHostVariable(1).build()).build();
		Query query = builder.createQuerySpecification(builder.createTableReference("EMP").build())
			.setSelectList(selectList).setWhereClause(where).setGroupBy(name).build();
		return builder.createSelectStatement(query).build();
	}

	@Test
	public void builtTreeIsTheParsedTreeAndCheckedLikeIt() throws Exception {
		String sql = "SELECT NAME, SUM(DISTINCT SALARY) FROM EMP WHERE DEPT >= ? GROUP BY NAME";
		SQLStatement parsed = new CommonSQLStatement(sql).getSQLStatement();
		SQLStatement built = buildQuery(builder.createColumnReference("NAME").build());
		// The text must match for two vendors, so the built tree agrees with the parsed one in
		// what each dialect writes, not just in one rendering.
		for (int vendor : new int[] {SQLStatement.VENDOR_OPENSQL, SQLStatement.VENDOR_DB2_UDB}) {
			assertEquals(parsed.toSqlString(vendor), built.toSqlString(vendor));
		}
		// Wrapping the built tree subjects it to the same checks as parsing, and checkSemantics
		// against the small company catalog must pass for this valid query.
		CommonSQLStatement statement = new CommonSQLStatement(built);
		statement.checkSemantics(SmallCatalog.company());
		assertEquals(1, statement.getSQLStatement().getHostVariablesList().length);
		// A second host variable placed in the select list is rejected by the constructor itself,
		// before any check against a catalog.
		try {
			new CommonSQLStatement(buildQuery(builder.createHostVariable(2).build()));
			fail();
		} catch (CommonSQLParserException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("A host variable must not be used in a select list."));
		}
	}

	@Test
	public void functionsTheDialectCannotWriteAreWrittenForTheDatabase() throws Exception {
		ValueExpression a = builder.createColumnReference("A").build();
		ValueExpression b = builder.createColumnReference("B").build();
		// MOD of A and 7 is written as an infix operator for VENDOR_SAPDB and as a function call
		// for VENDOR_ORACLE. The position of A in B becomes INDEX with the arguments swapped for
		// VENDOR_SAPDB and LOCATE in the original order for VENDOR_JAVADB.
		SQLStatement select = buildQuery(builder.createModulusExpression(a, builder.createIntegerLiteral("7").build()).build());
		assertTrue(select.toSqlString(SQLStatement.VENDOR_SAPDB).startsWith("SELECT \"A\" MOD 7,"));
		assertTrue(select.toSqlString(SQLStatement.VENDOR_ORACLE).startsWith("SELECT MOD(\"A\", 7),"));
		select = buildQuery(builder.createPositionExpression(a, b).build());
		assertTrue(select.toSqlString(SQLStatement.VENDOR_SAPDB).startsWith("SELECT INDEX(\"B\", \"A\"),"));
		assertTrue(select.toSqlString(SQLStatement.VENDOR_JAVADB).startsWith("SELECT LOCATE(\"A\", \"B\"),"));
	}

	@Test
	public void hostVariablesAfterANestedFunctionAreCastForDb2() throws Exception {
		ValueExpression a = builder.createColumnReference("A").build();
		// Both casts wrap the same host variable 1 but with different JDBC types, so the rendered
		// CAST target shows how each type is mapped.
		ValueExpression text = builder.createCastExpression(builder.createHostVariable(1).build()).setType(Types.VARCHAR).build();
		ValueExpression number = builder.createCastExpression(builder.createHostVariable(1).build()).setType(Types.INTEGER).build();
		SQLStatement select = buildQuery(builder.createPositionExpression(
			builder.createConcatenationExpression(new ValueExpression[] {a, a}).build(), text).build());
		// For VENDOR_DB2_UDB_OS390 the VARCHAR cast is rendered as a Unicode VARGRAPHIC of length
		// 4000, and the nested CONCAT stays a function call inside LOCATE.
		assertTrue(select.toSqlString(SQLStatement.VENDOR_DB2_UDB_OS390).startsWith(
			"SELECT LOCATE(CONCAT(\"A\", \"A\"), CAST (? AS VARGRAPHIC(4000) CCSID UNICODE)),"));
		select = buildQuery(builder.createModulusExpression(builder.createLengthExpression(a).build(), number).build());
		// Here the nested LENGTH call inside MOD is rendered with a leading space, and the INTEGER
		// cast keeps its type name.
		assertTrue(select.toSqlString(SQLStatement.VENDOR_DB2_UDB_OS390).startsWith("SELECT MOD( LENGTH(\"A\"), CAST (? AS INTEGER)),"));
	}

	@Test
	public void tableConstraintActionsAreVisitedBeforeAndAfter() throws Exception {
		final StringBuilder calls = new StringBuilder();
		// The anonymous visitor overrides only the four constraint callbacks, and each callback
		// appends a marker, so the string records their order.
		SQLVisitor visitor = new SQLVisitor() {
			public void visitAddTableConstraintDefinitionBefore(AddTableConstraintDefinition x) { calls.append("add<"); }
			public void visitAddTableConstraintDefinition(AddTableConstraintDefinition x) { calls.append("add>"); }
			public void visitDropTableConstraintDefinitionBefore(DropTableConstraintDefinition x) { calls.append("drop<"); }
			public void visitDropTableConstraintDefinition(DropTableConstraintDefinition x) { calls.append("drop>"); }
		};
		new CommonSQLStatement("ALTER TABLE T ADD PRIMARY KEY (A)").getSQLStatement().accept(visitor);
		new CommonSQLStatement("ALTER TABLE T DROP CONSTRAINT C CASCADE").getSQLStatement().accept(visitor);
		// Each action fires its Before callback first and then its after callback, and the two
		// statements are visited one after the other, giving exactly this sequence.
		assertEquals("add<add>drop<drop>", calls.toString());
	}
}
