/*
 * Node for TRIM with a specification, an optional trim character and a string argument, with
 * result type Type.String. The argument is checked as a string primary unless it is an input
 * parameter. A non-null trim character that is not an input parameter must have character or
 * string type, and a Literal trim character must hold exactly one character. toString prints the
 * specification by using it as an index into TRIM_SPECIFIACTIONS.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinTRIM
extends BuiltinFunction
implements VisitableNode {

	Expression trimCharacter = new Literal(" ", Type.STRING);
	Expression argument;
	int trimSpecification;

	public BuiltinTRIM(int trimSpecification, Expression lit, Expression arg, Position pos) {
		// The error collector is taken from arg only; lit is not consulted.
		super(Type.String, pos, arg == null ? null : arg.errColl);
		this.trimSpecification = trimSpecification;
		if (arg == null)
			throw new IllegalArgumentException("'arg' not defined");
		if (!arg.isInputParameter()) {
			if (!arg.type.isString())
				error(arg.pos, "Argument of TRIM not of string type ("+arg.type+")");
			if (arg.isPath() ||
				arg.isLiteral() ||
				arg.isFunction() ||
				arg.isAggregateExpression())
			{
				// ok
			} else
				error(arg.pos, "Argument of TRIM is wrong type ("+arg.getClass().getSimpleName()+"), it must be string primary expression.");
		}
		this.argument = arg;
		// A null trim character skips validation. For example, a string Literal "ab" is reported
		// as not single-character, while "x" passes.
		if (lit != null && !lit.isInputParameter()) {
			if (lit.type.isCharacter() || lit.type.isString()) {
				if ((lit instanceof Literal) && ((Literal)lit).getValue().length() != 1)
					error(lit.pos, "Argument trim_character of TRIM should be a single-character string literal.");
				else if (lit instanceof InputParameter && !lit.type.isCharacter()) {
					error(lit.pos, "Argument trim_character of TRIM should be a single-character string literal or a character-valued input parameter (i.e., char or Character) but it is ("+lit.type+")");
				}
			} else
				error(lit.pos, "Argument trim_character of TRIM should be a single-character string literal or a character-valued input parameter (i.e., char or Character) but it is ("+lit.type+")");
		}
		this.trimCharacter = lit;
	}

	public Expression getTrimCharacter() {
		return trimCharacter;
	}
	
	public Expression getArgument() {
		return argument;
	}

	public int getTrimSpecification() {
		return trimSpecification;
	}

	/**
	 * These values index TRIM_SPECIFIACTIONS, so LEADING_SPECIFICATION (1) prints as TRIM(LEADING
	 * ...) and BOTH_SPECIFICATION (0) prints as TRIM(BOTH ...).
	 */
	public static final int BOTH_SPECIFICATION = 0;
	public static final int LEADING_SPECIFICATION = 1;
	public static final int TRAILING_SPECIFICATION = 2;

	private static final String[] TRIM_SPECIFIACTIONS = {
		"BOTH", "LEADING", "TRAILING"
	};
	
	public String toString() {
		return "TRIM(" + TRIM_SPECIFIACTIONS[trimSpecification] + " " + trimCharacter + " FROM " + argument + ")";
	}
	
    /* (non-Javadoc)
	 * @see com.sap.engine.lib.orpersistence.jpqlparser.tree.VisitableNode#acceptJPQLNodeVisitor(com.sap.engine.lib.orpersistence.jpqlparser.tree.JPQLNodeVisitor)
	 */
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinTrim(this);
	}

}
