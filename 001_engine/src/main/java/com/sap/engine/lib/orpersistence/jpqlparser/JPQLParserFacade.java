/*
 * Single entry point that parses the JPQL query held in a parsing context.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

public interface JPQLParserFacade {
	public void parseJQPL(JPQLParsingContext parsingCtx);
}
