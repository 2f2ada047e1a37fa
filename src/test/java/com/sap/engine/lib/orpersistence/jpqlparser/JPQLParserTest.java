/*
 * Exercises the JPQL parser end to end against a persistence unit built once by JpqlExample. Each
 * test parses a query string through the shared helper and inspects the context's parse tree, its
 * printed form and the types inferred for named and positional input parameters. Rejected queries
 * are expected as IllegalArgumentException, whose message gives each error with its line number,
 * the echoed source line and a caret under the offending column. The one exception is a parameter
 * used with two types, which raises JPQLException. Two tests skip parsing and check a
 * factory-built context and the type-existence checker directly.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.ConditionalCombination;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.EnumLiteral;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.NumericType;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Query;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.SelectStatement;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TemporalType;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Type;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;

import example.jpql.JpqlExample;
import java.util.Arrays;
import org.junit.Test;

/**
 * JPQL queries parsed against the example's persistence unit (Employee, Department, Project), as
 * the persistence service does it.
 */
public class JPQLParserTest {
	/**
	 * Built once and shared by every test; entity, field and enum names in the queries, and in the
	 * directly built context, are resolved against it.
	 */
	private static final PersistenceUnit UNIT = JpqlExample.createPersistenceUnit();

	private static JPQLParsingContext parse(String query) {
		return JpqlExample.parse(UNIT, query);
	}

	/**
	 * The name is given without its colon, so :minimum is looked up as "minimum".
	 */
	private static Type named(JPQLParsingContext context, String name) {
		return context.getInputParameters().getNamedParamTypes().get(name).getParameterType();
	}

	/**
	 * The number is the one written after the question mark, so ?1 is looked up with 1;
	 * parameterTypesGivenAsTypesAreKept shows that the first array element is found under 1.
	 */
	private static Type positional(JPQLParsingContext context, int number) {
		return context.getInputParameters().getParamTypes().get(number).getParameterType();
	}

	/**
	 * The whole message is compared, so the expected text must match every error, its line prefix,
	 * the echoed line and the caret line with its exact spacing, each ending in a newline. fail
	 * throws AssertionError, which the catch for IllegalArgumentException does not swallow.
	 */
	private static void assertErrors(String query, String messages) {
		try {
			parse(query);
			fail("accepted: " + query);
		} catch (IllegalArgumentException e) {
			assertEquals(messages, e.getMessage());
		}
	}

	@Test
	public void parsesEachStatementKindWithItsParameterTypes() {
		// Parameter types come from what each parameter is compared with: :minimum takes the type
		// of e.salary, ?1 the string of LIKE, and ?2 the enum type of e2.status inside the
		// correlated subquery.
		JPQLParsingContext select = parse("SELECT e.name, e.dept FROM Employee e WHERE e.salary > :minimum AND e.name LIKE ?1"
				+ " AND e.hired > ALL (SELECT e2.hired FROM Employee e2 WHERE e2.dept = e.dept AND e2.status = ?2)"
				+ " ORDER BY e.name");
		assertEquals(Query.SELECT_STATEMENT, select.getParseTree().getType());
		SelectStatement statement = (SelectStatement) select.getParseTree().getStatement();
		assertSame(Type.STRING, statement.getSelects()[0].getType());
		assertEquals("Department", statement.getSelects()[1].getType().toString());
		assertSame(NumericType._double_, named(select, "minimum"));
		assertSame(Type.STRING, positional(select, 1));
		assertEquals(JpqlExample.Status.class.getName(), positional(select, 2).toString());

		JPQLParsingContext update = parse("UPDATE Employee e SET e.salary = e.salary * :factor, e.name = NULL WHERE e.id = ?1");
		assertEquals(Query.UPDATE_STATEMENT, update.getParseTree().getType());
		// The printed tree puts parentheses around the arithmetic term, so this string checks both
		// the operator grouping and that NULL is kept as an assigned value.
		assertEquals("UPDATE Employee e SET e.salary = (e.salary * :factor), e.name = NULL WHERE e.id = ?1",
				update.getParseTree().toString());
		assertSame(NumericType._double_, named(update, "factor"));
		assertSame(NumericType._int_, positional(update, 1));

		// :name inside the IN list is typed as STRING, and ?1 takes the int type of p.id.
		JPQLParsingContext delete = parse("DELETE FROM Project p WHERE p.name IN ('a', :name) OR p.id = ?1");
		assertEquals(Query.DELETE_STATEMENT, delete.getParseTree().getType());
		assertSame(Type.STRING, named(delete, "name"));
		assertSame(NumericType._int_, positional(delete, 1));
	}

	@Test
	public void badQueryThrowsItsErrorsWithPositions() {
		assertErrors("SELECT e\nFROM Employee e\nWHERE e.name = = 'x'",
				"line 3: unexpected token: =\nWHERE e.name = = 'x'\n               ^\n");
		// errors of the tree are collected, all of them
		assertErrors("SELECT x FROM Employee e WHERE e.salary = 'high'",
				"line 1: Variable 'x' not declared\nSELECT x FROM Employee e WHERE e.salary = 'high'\n       ^\n"
				+ "line 1: Comparison of incompatible types: (double) '=' (java.lang.String)\n"
				+ "SELECT x FROM Employee e WHERE e.salary = 'high'\n                                        ^\n");
		// Only the message prefix is checked for the unterminated literal, so the rest of that
		// message can change without breaking the test.
		try {
			parse("SELECT e FROM Employee e WHERE e.name = 'open");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("line 1: unterminated string literal"));
		}
	}

	@Test
	public void typeManagerResolvesNamesAgainstTheUnit() {
		assertErrors("SELECT e FROM Employe e", "line 1: Abstract Schema Type 'Employe' doesn't exist\n"
				+ "SELECT e FROM Employe e\n              ^\n");
		assertErrors("SELECT e FROM Employee e WHERE e.address.zip = '1'", "line 1: Path 'e.address' ("
				+ JpqlExample.Address.class.getName() + ") has no component 'zip'\n"
				+ "SELECT e FROM Employee e WHERE e.address.zip = '1'\n                                         ^\n");
		assertErrors("SELECT e FROM Employee e WHERE e.projects.name = 'x'", "line 1: Cannot extend collection-valued path 'e.projects'\n"
				+ "SELECT e FROM Employee e WHERE e.projects.name = 'x'\n                                          ^\n");
		assertErrors("SELECT e FROM Employee e WHERE e.status = example.jpql.JpqlExample.Status.FIRED",
				"line 1: Enum Type 'example.jpql.JpqlExample.Status' does not contain constant 'FIRED'.\n"
				+ "SELECT e FROM Employee e WHERE e.status = example.jpql.JpqlExample.Status.FIRED\n                                          ^\n");

		// a temporal field, an embedded field, a single-valued relation and a nested enum class
		JPQLParsingContext context = parse("SELECT e FROM Employee e WHERE e.hired < CURRENT_DATE AND e.address.city = e.dept.name"
				+ " AND e.status = example.jpql.JpqlExample.Status.RETIRED");
		// The three conditions combine left to right as ((hired AND city) AND status). The left
		// operand's left operand is therefore the date comparison, and the right operand is the
		// enum comparison.
		ConditionalCombination where = (ConditionalCombination) context.getParseTree().getStatement().getWhere();
		ComparisonExpression hired = (ComparisonExpression) ((ConditionalCombination) where.getLeftOperand()).getLeftOperand();
		assertTrue(hired.getLeftOperand().getType().isConvertibleTo(TemporalType.getTemporalTypeSqlDate()));
		EnumLiteral retired = (EnumLiteral) ((ComparisonExpression) where.getRightOperand()).getRightOperand();
		// The enum literal is held by its ordinal value, asserted here as 1 for RETIRED.
		assertEquals(1, retired.getOrdinalValue());
	}

	@Test
	public void visitorsTypeParametersFromTheirOperands() {
		// SUBSTRING's position gives ?1 the wrapper type Integer, BETWEEN gives ?2 the type of
		// e.salary, IN gives ?3 the enum type, and MEMBER OF gives :p the element entity of
		// e.projects.
		JPQLParsingContext context = parse("SELECT e FROM Employee e WHERE SUBSTRING(e.name, ?1, 2) = :s"
				+ " AND e.salary BETWEEN ?2 AND 100 AND e.status IN (?3) AND :p MEMBER OF e.projects AND TRUE = TRUE");
		assertSame(NumericType.Integer, positional(context, 1));
		assertSame(Type.STRING, named(context, "s"));
		assertSame(NumericType._double_, positional(context, 2));
		assertEquals(JpqlExample.Status.class.getName(), positional(context, 3).toString());
		assertEquals("Project", named(context, "p").toString());
		// a comparison of two boolean literals is folded into one that needs none
		assertTrue(context.getParseTree().toString(), context.getParseTree().toString().endsWith(" AND 1 = 1"));

		try {
			// :n is compared first with a string field and then with a double field. The second
			// use conflicts with the type already fixed, and this raises JPQLException rather than
			// the IllegalArgumentException expected by assertErrors; the checked text keeps its
			// double space.
			parse("SELECT e FROM Employee e WHERE e.name = :n OR e.salary = :n");
			fail();
		} catch (JPQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("java.lang.String does not match to  parametertype double"));
		}
	}

	@Test
	public void parameterOfUnaryMinusOrIsNullIsTyped() {
		// Under unary minus a parameter gets the most general numeric type. IS NULL fixes no type,
		// so :n takes STRING from e.name whether that comparison comes before or after it.
		assertSame(NumericType.MOST_GENERAL_NUMERIC_TYPE, positional(parse("SELECT e FROM Employee e WHERE e.salary = -?1"), 1));
		assertSame(Type.STRING, named(parse("SELECT e FROM Employee e WHERE e.name = :n OR :n IS NULL OR e.name = :n"), "n"));
		assertSame(Type.STRING, named(parse("SELECT e FROM Employee e WHERE :n IS NULL OR e.name = :n"), "n"));
	}

	@Test
	public void unequalBooleanLiteralsFoldToFalse() {
		// TRUE <> TRUE folds to the always-false 1 <> 1, and TRUE <> FALSE folds to the
		// always-true 1 = 1.
		assertTrue(parse("SELECT e FROM Employee e WHERE e.name = ?1 AND TRUE <> TRUE").getParseTree().toString().endsWith(" AND 1 <> 1"));
		assertTrue(parse("SELECT e FROM Employee e WHERE e.name = ?1 OR TRUE <> FALSE").getParseTree().toString().endsWith(" OR 1 = 1"));
	}

	@Test
	public void parameterTypesGivenAsTypesAreKept() {
		// No query is parsed: the types set through setInputParams are numbered from 1 in array
		// order.
		JPQLParsingContext context = JPQLFactory.createJPQLParsingContext(UNIT, JPQLFactory.createTypeExistenceChecker(JpqlExample.class.getClassLoader()));
		context.setInputParams(new Type[] {Type.STRING, NumericType._int_});
		assertSame(Type.STRING, positional(context, 1));
		assertSame(NumericType._int_, positional(context, 2));
	}

	@Test
	public void wrapperArgumentFindsConstructorOfPrimitive() {
		TypeExistenceChecker checker = JPQLFactory.createTypeExistenceChecker(JpqlExample.class.getClassLoader());
		// Argument types are given as class names, and the checker is asked whether Summary can be
		// constructed from a String and a java.lang.Double.
		assertTrue(checker.typeHasConstructor(JpqlExample.Summary.class.getName(), Arrays.asList("java.lang.String", "java.lang.Double")));
	}
}
