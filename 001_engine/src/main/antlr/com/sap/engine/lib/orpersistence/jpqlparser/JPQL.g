header {
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.*;

import antlr.TokenStreamRecognitionException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
}

/**
 * The JPQL (Java Persistence 1.0 query language) parser. It reads the tokens of a JPQLLexer and
 * builds the tree of com.sap.engine.lib.orpersistence.jpqlparser.tree, whose nodes check the
 * types and collect the errors. The token types are those of JPQLParserTokenTypes
 * (JPQLTokenTypes.txt lists them for ANTLR).
 *
 * Names in a SELECT clause are read before the FROM clause that declares them: they are built
 * unresolved and resolved when the FROM clause is done. Everywhere else a name resolves at once
 * against the declarations in scope.
 */
class JPQLParser extends Parser;
options {
	importVocab = JPQL;
	k = 2;
	defaultErrorHandler = false;
}
{
	private TypeManager tm;
	private ErrorCollector ec;
	// the declarations names resolve against; null while a SELECT clause is read
	private Map scope;

	public JPQLParser() {
		this(new ParserSharedInputState());
	}

	/**
	 * Parses the query string of the context with its type manager. The errors go to a new error
	 * collector of the context; the tree, if one was built, is set as its parse tree.
	 */
	public void parse(JPQLParsingContextImpl context) {
		tm = context.getTypeManager();
		ec = new ErrorCollectorImpl();
		scope = null;
		context.setErrorCollector(ec);
		setTokenBuffer(new TokenBuffer(new JPQLLexer(new StringReader(context.getQueryString()))));
		Query query = null;
		try {
			query = ql_statement();
		} catch (RecognitionException e) {
			ec.logError(new Position(e.getLine(), e.getColumn()), new JPQLException(e.getMessage(), e), null);
		} catch (TokenStreamRecognitionException e) {
			ec.logError(new Position(e.recog.getLine(), e.recog.getColumn()), new JPQLException(e.recog.getMessage(), e), null);
		} catch (TokenStreamException e) {
			ec.logError(null, new JPQLException(e.getMessage(), e), null);
		} catch (JPQLException e) {
			ec.logError(currentPosition(), e, null);
		}
		context.setParseTree(query);
		context.setProcessed();
	}

	private Position currentPosition() {
		try {
			return pos(LT(1));
		} catch (TokenStreamException e) {
			return null;
		}
	}

	private static Position pos(Token t) {
		return ((JPQLToken) t).getPosition();
	}

	private static String join(List<Token> parts) {
		StringBuilder name = new StringBuilder(parts.get(0).getText());
		for (int i = 1; i < parts.size(); i++) {
			name.append('.').append(parts.get(i).getText());
		}
		return name.toString();
	}

	/**
	 * An identification variable, or a path from one. Where enum literals may stand, a dotted name
	 * whose head is no declared variable but whose front is a Java type is an enum literal.
	 */
	private Expression pathOrVariable(List<Token> parts, boolean enumAllowed) {
		Token first = parts.get(0);
		IdentificationVariable var;
		if (scope == null) {
			var = new IdentificationVariable(first.getText(), pos(first), ec);
		} else {
			if (enumAllowed && parts.size() > 1 && !scope.containsKey(first.getText().toLowerCase(Locale.ENGLISH))) {
				String name = join(parts);
				if (tm.hasJavaType(name.substring(0, name.lastIndexOf('.')))) {
					return enumLiteral(parts);
				}
			}
			var = new IdentificationVariable(first.getText(), scope, pos(first), ec);
		}
		if (parts.size() == 1) {
			return var;
		}
		PathExpression path = new PathExpression(var);
		for (int i = 1; i < parts.size(); i++) {
			path.addComponent(parts.get(i).getText(), pos(parts.get(i)));
		}
		return path;
	}

	private Literal enumLiteral(List<Token> parts) {
		String name = join(parts);
		Position p = pos(parts.get(0));
		try {
			if (parts.size() < 2) {
				throw new JPQLException("'" + name + "' is no enum literal");
			}
			EnumType type = tm.getEnumType(name);
			return new EnumLiteral(name, tm.getEnumValueOrdinal(name), type, p, ec);
		} catch (JPQLException e) {
			ec.logError(p, e, null);
			return new Literal(name, Type.UNKNOWN, p, ec);
		}
	}

	private static PathExpression toPath(Expression e) {
		return e.isPath() ? (PathExpression) e : new PathExpression((IdentificationVariable) e);
	}

	/**
	 * The path of an update item: from its identification variable, or else from the updated
	 * abstract schema type itself.
	 */
	private PathExpression updatePath(UpdateStatement s, List<Token> parts) {
		if (parts.size() > 1 && scope.containsKey(parts.get(0).getText().toLowerCase(Locale.ENGLISH))) {
			return (PathExpression) pathOrVariable(parts, false);
		}
		PathExpression path = new PathExpression(s.getAs_name().getType(), pos(parts.get(0)), ec);
		for (Token part : parts) {
			path.addComponent(part.getText(), pos(part));
		}
		return path;
	}

	private static ComparisonExpression comparison(ComparisonExpression.Operator op, Expression left, Expression right, Position p) {
		if (left.isPath()) {
			return new ComparisonExpression(op, (PathExpression) left, right, p);
		}
		return new ComparisonExpression(op, left, right, p);
	}

	private static ConditionalExpression negate(ConditionalExpression c, Position p) {
		if (c.isExistsExpression()) {
			((ExistsExpression) c).negate();
			return c;
		}
		return new ConditionalCombination(ConditionalCombination.MonadicOperator.NOT, c, p);
	}

	private InputParameter inputParameter(Token t) {
		String text = t.getText();
		if (text.charAt(0) == '?') {
			return new PositionalInputParameter(Integer.parseInt(text.substring(1)), pos(t), ec);
		}
		return new NamedInputParameter(text.substring(1), pos(t), ec);
	}

	/**
	 * Resolves the names of the SELECT clause now that the FROM clause is read, and checks that
	 * the class of each constructor expression has a constructor for the types of its items.
	 */
	private void checkSelects(SelectStatement s) {
		s.checkSelects();
		for (Select select : s.getSelects()) {
			if (select instanceof SelectConstructor && select.getType() != Type.UNKNOWN) {
				SelectConstructor constructor = (SelectConstructor) select;
				List<String> argumentTypes = new ArrayList<String>();
				for (ConstructorItem item : constructor.getConstructorItems()) {
					if (item.getType() == Type.UNKNOWN || item.getType().isEntityBean()) {
						// an entity is named by its abstract schema name, not by its class
						argumentTypes = null;
						break;
					}
					argumentTypes.add(item.getType().toString());
				}
				if (argumentTypes != null && !tm.hasConstructor(constructor.getType().toString(), argumentTypes)) {
					ec.logError(constructor.getPosition(), new JPQLException("Class '" + constructor.getConstructorName()
							+ "' has no public constructor for the types " + argumentTypes), constructor);
				}
			}
		}
	}
}

ql_statement returns [Query q = new Query()]
{ Statement s = null; }
	: ( s=select_statement | s=update_statement | s=delete_statement ) EOF
	  { q.setStatement(s); }
	;

// ---- SELECT ----

select_statement returns [SelectStatement s = new SelectStatement()]
{ ConditionalExpression c; }
	: select_clause[s]
	  from_clause[s]
	  { checkSelects(s); }
	  ( c=where_clause { s.setWhere(c); } )?
	  ( groupby_clause[s] )?
	  ( KEYWORD_having c=conditional_expression { s.setHaving(c); } )?
	  ( orderby_clause[s] )?
	;

select_clause[SelectStatement s]
{ Select sel; }
	: KEYWORD_select { scope = null; }
	  ( KEYWORD_distinct { s.setDistinct(); } )?
	  sel=select_expression { s.addSelect(sel); }
	  ( COMMA sel=select_expression { s.addSelect(sel); } )*
	;

select_expression returns [Select s = null]
{ Expression e; }
	: s=aggregate_expression
	| o:KEYWORD_object LPAREN v:IDENTIFIER RPAREN
	  { s = new SelectObject(new IdentificationVariable(v.getText(), pos(v), ec), pos(o)); }
	| s=constructor_expression
	| e=path_expression
	  { s = e.isPath() ? new SelectPath((PathExpression) e) : new SelectObject((IdentificationVariable) e, e.getPosition()); }
	;

constructor_expression returns [SelectConstructor s = null]
{ List<Token> name; ConstructorItem item; }
	: n:KEYWORD_new name=dotted_name
	  { s = new SelectConstructor(pos(n), join(name), ec, tm); }
	  LPAREN item=constructor_item { s.addConstructorItem(item); }
	  ( COMMA item=constructor_item { s.addConstructorItem(item); } )*
	  RPAREN
	;

constructor_item returns [ConstructorItem i = null]
{ Expression e; }
	: i=aggregate_expression
	| e=path_expression { i = new ConstructorItemPath(toPath(e)); }
	;

aggregate_expression returns [SelectAggregate a = null]
{ boolean d = false; Expression e; }
	: f1:KEYWORD_avg LPAREN ( KEYWORD_distinct { d = true; } )? e=path_expression RPAREN
	  { a = new AggregateAVG(toPath(e), d, pos(f1)); }
	| f2:KEYWORD_max LPAREN ( KEYWORD_distinct { d = true; } )? e=path_expression RPAREN
	  { a = new AggregateMAX(toPath(e), d, pos(f2)); }
	| f3:KEYWORD_min LPAREN ( KEYWORD_distinct { d = true; } )? e=path_expression RPAREN
	  { a = new AggregateMIN(toPath(e), d, pos(f3)); }
	| f4:KEYWORD_sum LPAREN ( KEYWORD_distinct { d = true; } )? e=path_expression RPAREN
	  { a = new AggregateSUM(toPath(e), d, pos(f4)); }
	| f5:KEYWORD_count LPAREN ( KEYWORD_distinct { d = true; } )? e=path_expression RPAREN
	  { a = e.isPath() ? new AggregateCOUNT((PathExpression) e, d, pos(f5)) : new AggregateCOUNT((IdentificationVariable) e, d, pos(f5)); }
	;

// ---- FROM ----

from_clause[Statement s]
	: KEYWORD_from { scope = s.getAllDeclarations(); }
	  identification_variable_declaration[s]
	  ( COMMA ( identification_variable_declaration[s] | collection_member_declaration[s] ) )*
	;

identification_variable_declaration[VariableStorage s]
{ IdVarDeclaration decl; }
	: decl=range_variable_declaration { s.addDeclaration(decl); }
	  ( join_declaration[s, decl] )*
	;

range_variable_declaration returns [IdVarDeclaration decl = null]
	: n:IDENTIFIER ( KEYWORD_as )? v:IDENTIFIER
	  { decl = new IdVarDeclaration(v.getText(), new IdVarDeclaration.AbstractSchemaName(n.getText(), tm, pos(n), ec), pos(v)); }
	;

join_declaration[VariableStorage s, IdVarDeclaration decl]
{ boolean left = false; Expression e; JoinDeclaration j = null; }
	: ( KEYWORD_left ( KEYWORD_outer )? { left = true; } | KEYWORD_inner )?
	  jn:KEYWORD_join
	  ( KEYWORD_fetch e=path_expression
	    { j = new JoinDeclaration(left, toPath(e), pos(jn)); }
	  | e=path_expression ( KEYWORD_as )? v:IDENTIFIER
	    { j = new JoinDeclaration(v.getText(), left, toPath(e), tm, pos(v)); s.addJoinDeclaration(j); }
	  )
	  {
		while (decl.getJoin() != null) {
			decl = decl.getJoin();
		}
		decl.setJoin(j);
	  }
	;

collection_member_declaration[VariableStorage s]
{ Expression e; }
	: KEYWORD_in LPAREN e=path_expression RPAREN ( KEYWORD_as )? v:IDENTIFIER
	  { s.addDeclaration(new CollectionMemberDeclaration(v.getText(), toPath(e), tm, pos(v))); }
	;

where_clause returns [ConditionalExpression c = null]
	: KEYWORD_where c=conditional_expression
	;

groupby_clause[GroupByHolder h]
	: KEYWORD_group KEYWORD_by groupby_item[h] ( COMMA groupby_item[h] )*
	  { h.checkGroupByClause(); }
	;

groupby_item[GroupByHolder h]
{ Expression e; }
	: e=path_expression
	  { h.addGroupByItem(e.isPath() ? new GroupByItem((PathExpression) e) : new GroupByItem((IdentificationVariable) e)); }
	;

orderby_clause[SelectStatement s]
	: KEYWORD_order KEYWORD_by orderby_item[s] ( COMMA orderby_item[s] )*
	  { s.checkOrderByClause(); }
	;

orderby_item[SelectStatement s]
{ Expression e; OrderByItem.Direction d = OrderByItem.Direction.ASC; }
	: e=path_expression ( KEYWORD_asc | KEYWORD_desc { d = OrderByItem.Direction.DESC; } )?
	  { s.addOrderByItem(new OrderByItem(toPath(e), d)); }
	;

// ---- UPDATE and DELETE ----

update_statement returns [UpdateStatement s = new UpdateStatement()]
{ IdVarDeclaration.AbstractSchemaName n; ConditionalExpression c; }
	: KEYWORD_update n=schema_declaration[s] { s.setAs_name(n); }
	  KEYWORD_set update_item[s] ( COMMA update_item[s] )*
	  ( c=where_clause { s.setWhere(c); } )?
	;

update_item[UpdateStatement s]
{ List<Token> parts; Expression value = null; }
	: parts=dotted_name EQ ( KEYWORD_null | value=scalar_expression )
	  { s.addUpdateItem(new UpdateItem(updatePath(s, parts), value)); }
	;

delete_statement returns [DeleteStatement s = new DeleteStatement()]
{ IdVarDeclaration.AbstractSchemaName n; ConditionalExpression c; }
	: KEYWORD_delete KEYWORD_from n=schema_declaration[s] { s.setAs_name(n); }
	  ( c=where_clause { s.setWhere(c); } )?
	;

schema_declaration[Statement s] returns [IdVarDeclaration.AbstractSchemaName n = null]
	: t:IDENTIFIER
	  {
		n = new IdVarDeclaration.AbstractSchemaName(t.getText(), tm, pos(t), ec);
		scope = s.getAllDeclarations();
	  }
	  ( ( KEYWORD_as )? v:IDENTIFIER { s.addDeclaration(new IdVarDeclaration(v.getText(), n, pos(v))); } )?
	;

// ---- subqueries ----

subquery returns [SubQueryExpression sq = null]
{ Map outer = scope; Select sel; ConditionalExpression c; }
	: s:KEYWORD_select
	  {
		sq = new SubQueryExpression(pos(s), ec);
		sq.initInheritedVariables(outer);
		scope = null;
	  }
	  ( KEYWORD_distinct { sq.setDistinct(); } )?
	  sel=simple_select_expression
	  subquery_from_clause[sq]
	  { sq.setSelect(sel); }
	  ( c=where_clause { sq.setWhere(c); } )?
	  ( groupby_clause[sq] )?
	  ( KEYWORD_having c=conditional_expression { sq.setHaving(c); } )?
	  { scope = outer; }
	;

simple_select_expression returns [Select s = null]
{ Expression e; }
	: s=aggregate_expression
	| e=path_expression
	  { s = e.isPath() ? new SelectPath((PathExpression) e) : new SelectObject((IdentificationVariable) e, e.getPosition()); }
	;

subquery_from_clause[SubQueryExpression sq]
	: KEYWORD_from { scope = sq.getAllDeclarations(); }
	  subselect_declaration[sq] ( COMMA subselect_declaration[sq] )*
	;

subselect_declaration[SubQueryExpression sq]
{ Expression e; }
	: ( IDENTIFIER DOT ) => e=path_expression ( KEYWORD_as )? v:IDENTIFIER
	  { sq.addDeclaration(new AssociationIdVarDeclaration(v.getText(), toPath(e), tm, pos(v))); }
	| identification_variable_declaration[sq]
	| collection_member_declaration[sq]
	;

// ---- conditions ----

conditional_expression returns [ConditionalExpression c = null]
{ ConditionalExpression r; }
	: c=conditional_term
	  ( o:KEYWORD_or r=conditional_term
	    { c = new ConditionalCombination(ConditionalCombination.DyadicOperator.OR, c, r, pos(o)); }
	  )*
	;

conditional_term returns [ConditionalExpression c = null]
{ ConditionalExpression r; }
	: c=conditional_factor
	  ( a:KEYWORD_and r=conditional_factor
	    { c = new ConditionalCombination(ConditionalCombination.DyadicOperator.AND, c, r, pos(a)); }
	  )*
	;

conditional_factor returns [ConditionalExpression c = null]
	: n:KEYWORD_not c=conditional_primary { c = negate(c, pos(n)); }
	| c=conditional_primary
	;

conditional_primary returns [ConditionalExpression c = null]
	: ( LPAREN conditional_expression RPAREN ) => LPAREN c=conditional_expression RPAREN
	| c=simple_cond_expression
	;

simple_cond_expression returns [ConditionalExpression c = null]
{ Expression e; SubQueryExpression sq; }
	: KEYWORD_exists LPAREN sq=subquery RPAREN { c = new ExistsExpression(sq); }
	| e=scalar_expression c=condition_rest[e]
	;

condition_rest[Expression left] returns [ConditionalExpression c = null]
{ ComparisonExpression.Operator op; Expression r; Token t = LT(1); }
	: op=comparison_operator ( r=all_or_any_expression | r=scalar_expression )
	  { c = comparison(op, left, r, pos(t)); }
	| KEYWORD_is ( n:KEYWORD_not )?
	  ( KEYWORD_null
	    {
		NullComparisonExpression nc = new NullComparisonExpression(left, pos(t));
		nc.setNegated(n != null);
		c = nc;
	    }
	  | KEYWORD_empty
	    {
		EmptyCollectionExpression ee = new EmptyCollectionExpression(left, pos(t));
		ee.setNegated(n != null);
		c = ee;
	    }
	  )
	| ( m:KEYWORD_not )?
	  ( c=between_rest[left, m != null]
	  | c=like_rest[left, m != null]
	  | c=in_rest[left, m != null]
	  | c=member_rest[left, m != null]
	  )
	;

comparison_operator returns [ComparisonExpression.Operator op = null]
	: EQ { op = ComparisonExpression.Operator.EQUAL; }
	| NOTEQ { op = ComparisonExpression.Operator.UNEQUAL; }
	| LT { op = ComparisonExpression.Operator.LESS; }
	| GT { op = ComparisonExpression.Operator.GREATER; }
	| LE { op = ComparisonExpression.Operator.LESS_EQUAL; }
	| GE { op = ComparisonExpression.Operator.GREATER_EQUAL; }
	;

all_or_any_expression returns [AllOrAnyExpression e = null]
{ boolean all = false; SubQueryExpression sq; }
	: ( KEYWORD_all { all = true; } | KEYWORD_any | KEYWORD_some )
	  LPAREN sq=subquery RPAREN
	  { e = new AllOrAnyExpression(all, sq); }
	;

between_rest[Expression value, boolean negated] returns [BetweenExpression c = null]
{ Expression lo, hi; }
	: b:KEYWORD_between lo=scalar_expression KEYWORD_and hi=scalar_expression
	  {
		c = new BetweenExpression(value, lo, hi, pos(b));
		c.setNegated(negated);
	  }
	;

like_rest[Expression value, boolean negated] returns [LikeExpression c = null]
{ Expression p, esc; }
	: l:KEYWORD_like p=pattern_value
	  {
		c = p.isInputParameter() ? new LikeExpression(value, (InputParameter) p, pos(l)) : new LikeExpression(value, (Literal) p, pos(l));
		c.setNegated(negated);
	  }
	  ( KEYWORD_escape esc=pattern_value
	    {
		if (esc.isInputParameter()) {
			c.setEscape((InputParameter) esc);
		} else {
			c.setEscape((Literal) esc);
		}
	    }
	  )?
	;

pattern_value returns [Expression e = null]
	: e=string_literal
	| e=input_parameter
	;

in_rest[Expression value, boolean negated] returns [InExpression c = null]
{ Expression e; SubQueryExpression sq; }
	: i:KEYWORD_in LPAREN
	  ( sq=subquery { c = new InExpression(value, sq, pos(i)); }
	  | e=in_item
	    { c = e.isInputParameter() ? new InExpression(value, (InputParameter) e, pos(i)) : new InExpression(value, (Literal) e, pos(i)); }
	    ( COMMA e=in_item
	      {
		if (e.isInputParameter()) {
			c.addListElement((InputParameter) e);
		} else {
			c.addListElement((Literal) e);
		}
	      }
	    )*
	  )
	  RPAREN
	  { c.setNegated(negated); }
	;

in_item returns [Expression e = null]
{ List<Token> parts; }
	: e=string_literal
	| e=numeric_literal
	| e=boolean_literal
	| e=input_parameter
	| parts=dotted_name { e = enumLiteral(parts); }
	;

member_rest[Expression value, boolean negated] returns [CollectionMemberExpression c = null]
{ Expression p; }
	: m:KEYWORD_member ( KEYWORD_of )? p=path_expression
	  {
		c = new CollectionMemberExpression(value, toPath(p), pos(m));
		c.setNegated(negated);
	  }
	;

// ---- scalar expressions ----

scalar_expression returns [Expression e = null]
{ Expression r; }
	: e=arithmetic_term
	  ( p:PLUS r=arithmetic_term
	    { e = new ArithmeticExpression(ArithmeticExpression.DyadicOperator.PLUS, e, r, pos(p)); }
	  | m:MINUS r=arithmetic_term
	    { e = new ArithmeticExpression(ArithmeticExpression.DyadicOperator.MINUS, e, r, pos(m)); }
	  )*
	;

arithmetic_term returns [Expression e = null]
{ Expression r; }
	: e=arithmetic_factor
	  ( t:ASTERISK r=arithmetic_factor
	    { e = new ArithmeticExpression(ArithmeticExpression.DyadicOperator.TIMES, e, r, pos(t)); }
	  | d:SLASH r=arithmetic_factor
	    { e = new ArithmeticExpression(ArithmeticExpression.DyadicOperator.DIVIDE, e, r, pos(d)); }
	  )*
	;

arithmetic_factor returns [Expression e = null]
	: p:PLUS e=arithmetic_primary
	  { e = new ArithmeticExpression(ArithmeticExpression.MonadicOperator.PLUS, e, pos(p)); }
	| m:MINUS e=arithmetic_primary
	  { e = new ArithmeticExpression(ArithmeticExpression.MonadicOperator.MINUS, e, pos(m)); }
	| e=arithmetic_primary
	;

arithmetic_primary returns [Expression e = null]
{ List<Token> parts; }
	: parts=dotted_name { e = pathOrVariable(parts, true); }
	| e=string_literal
	| e=numeric_literal
	| e=boolean_literal
	| e=input_parameter
	| LPAREN e=subquery RPAREN
	| LPAREN e=scalar_expression RPAREN
	| e=function
	| e=aggregate_expression
	;

path_expression returns [Expression e = null]
{ List<Token> parts; }
	: parts=dotted_name { e = pathOrVariable(parts, false); }
	;

dotted_name returns [List<Token> parts = new ArrayList<Token>()]
	: t:IDENTIFIER { parts.add(t); }
	  ( DOT u:IDENTIFIER { parts.add(u); } )*
	;

function returns [Expression e = null]
{ Expression a, b, c = null; int spec = BuiltinTRIM.BOTH_SPECIFICATION; }
	: f1:KEYWORD_length LPAREN a=scalar_expression RPAREN
	  { e = new BuiltinLENGTH(a, pos(f1)); }
	| f2:KEYWORD_locate LPAREN a=scalar_expression COMMA b=scalar_expression ( COMMA c=scalar_expression )? RPAREN
	  { e = new BuiltinLOCATE(a, b, c, pos(f2)); }
	| f3:KEYWORD_abs LPAREN a=scalar_expression RPAREN
	  { e = new BuiltinABS(a, pos(f3)); }
	| f4:KEYWORD_sqrt LPAREN a=scalar_expression RPAREN
	  { e = new BuiltinSQRT(a, pos(f4)); }
	| f5:KEYWORD_mod LPAREN a=scalar_expression COMMA b=scalar_expression RPAREN
	  { e = new BuiltinMOD(a, b, pos(f5)); }
	| f6:KEYWORD_size LPAREN a=path_expression RPAREN
	  { e = new BuiltinSIZE(toPath(a), pos(f6)); }
	| f7:KEYWORD_concat LPAREN a=scalar_expression COMMA b=scalar_expression RPAREN
	  { e = new BuiltinCONCAT(a, b, pos(f7)); }
	| f8:KEYWORD_substring LPAREN a=scalar_expression COMMA b=scalar_expression COMMA c=scalar_expression RPAREN
	  { e = new BuiltinSUBSTRING(a, b, c, pos(f8)); }
	| f9:KEYWORD_lower LPAREN a=scalar_expression RPAREN
	  { e = new BuiltinLOWER(a, pos(f9)); }
	| f10:KEYWORD_upper LPAREN a=scalar_expression RPAREN
	  { e = new BuiltinUPPER(a, pos(f10)); }
	| f11:KEYWORD_trim LPAREN
	  ( ( ( KEYWORD_leading | KEYWORD_trailing | KEYWORD_both )? ( CHAR_STRING_LIT | INPUT_PARAM )? KEYWORD_from ) =>
	    ( KEYWORD_leading { spec = BuiltinTRIM.LEADING_SPECIFICATION; }
	    | KEYWORD_trailing { spec = BuiltinTRIM.TRAILING_SPECIFICATION; }
	    | KEYWORD_both
	    )?
	    ( c=string_literal | c=input_parameter )?
	    KEYWORD_from
	  )?
	  a=scalar_expression RPAREN
	  { e = new BuiltinTRIM(spec, c, a, pos(f11)); }
	| f12:KEYWORD_current_date { e = new BuiltinCURRENT_DATE(pos(f12), ec); }
	| f13:KEYWORD_current_time { e = new BuiltinCURRENT_TIME(pos(f13), ec); }
	| f14:KEYWORD_current_timestamp { e = new BuiltinCURRENT_TIMESTAMP(pos(f14), ec); }
	;

// ---- literals and input parameters ----

string_literal returns [Literal e = null]
	: s:CHAR_STRING_LIT { e = new Literal(s.getText(), Type.STRING, pos(s), ec); }
	;

numeric_literal returns [Literal e = null]
	: i:INTEGER_LIT
	  {
		boolean isLong = i.getText().endsWith("L") || i.getText().endsWith("l");
		e = new Literal(i.getText(), isLong ? NumericType._long_ : NumericType._int_, pos(i), ec);
	  }
	| x:EXACT_NUM_LIT { e = new Literal(x.getText(), NumericType.DECIMAL, pos(x), ec); }
	| a:APPROX_NUM_LIT
	  {
		boolean isFloat = a.getText().endsWith("F") || a.getText().endsWith("f");
		e = new Literal(a.getText(), isFloat ? NumericType._float_ : NumericType.DOUBLE, pos(a), ec);
	  }
	;

boolean_literal returns [Literal e = null]
	: t:KEYWORD_true { e = new Literal(t.getText(), Type._boolean_, pos(t), ec); }
	| f:KEYWORD_false { e = new Literal(f.getText(), Type._boolean_, pos(f), ec); }
	;

input_parameter returns [InputParameter e = null]
	: p:INPUT_PARAM { e = inputParameter(p); }
	;

// ---- CSV lists ----

/**
 * A list of rows of values, separated by commas within a row; a value that follows a value
 * without a comma starts the next row.
 */
csv_list returns [List<List<String>> rows = new ArrayList<List<String>>()]
{ List<String> row; }
	: ( row=csv_row { rows.add(row); } )* EOF
	;

csv_row returns [List<String> row = new ArrayList<String>()]
{ String v; }
	: v=csv_value { row.add(v); } ( COMMA v=csv_value { row.add(v); } )*
	;

csv_value returns [String v = null]
{ Token t = LT(1); }
	: ( CHAR_STRING_LIT | INTEGER_LIT | EXACT_NUM_LIT | APPROX_NUM_LIT | IDENTIFIER
	  | KEYWORD_true | KEYWORD_false | KEYWORD_null )
	  { v = t.getText(); }
	;
