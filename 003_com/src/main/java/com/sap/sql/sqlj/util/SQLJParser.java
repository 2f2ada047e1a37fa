package com.sap.sql.sqlj.util;

/**
 * The parser of one #sql clause; it reads from the character stream of the context, from just
 * after "#sql" to the end of the clause.
 */
public interface SQLJParser
{
    public Parselet parseSQLJ(ParseContext ctx) throws ParseException;

    /**
     * The counterpart of JavaParser.setSQLJParser; host expressions of a clause go to the Java
     * parser.
     */
    public void setJavaParser(JavaParser p);
}
