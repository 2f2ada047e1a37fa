package com.sap.sql.sqlj.util;

/**
 * The parser of the Java side of a unit: whole units, and the host expressions of SQL clauses.
 */
public interface JavaParser
{
    public Parselet parseSQLJUnit(ParseContext ctx) throws ParseException;

    public Parselet parseExpression(ParseContext ctx) throws ParseException;

    public Parselet parseLeftHandSide(ParseContext ctx) throws ParseException;

    /**
     * The counterpart of SQLJParser.setJavaParser, so the two parsers can reach each other.
     */
    public void setSQLJParser(SQLJParser p);
}
