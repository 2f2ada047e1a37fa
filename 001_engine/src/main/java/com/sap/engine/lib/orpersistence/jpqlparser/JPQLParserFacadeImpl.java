/*
 * Parses a JPQL query held in a parsing context and then post-processes the resulting tree. Once
 * the parser has filled the context, any recorded error aborts with an IllegalArgumentException
 * that carries the collected messages. Otherwise one visitor walks the WHERE clause, the SET items
 * of an UPDATE and the HAVING clause of a SELECT to gather input parameters and their types, while
 * a second visitor rewrites comparison nodes, in WHERE only. The gathered declarations then have
 * their untyped occurrences typed and are stored back into the context.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonNodeOptimizationVisitor;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclHolder;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclHolderImpl;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclList;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterTypePropagateVisitor;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Query;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.SelectStatement;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.UpdateItem;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.UpdateStatement;

import java.util.Collection;
import java.util.Iterator;

public class JPQLParserFacadeImpl implements JPQLParserFacade {
	public void parseJQPL(JPQLParsingContext parsingCtx) {
		JPQLParser parser = new JPQLParser();
		// The context must be a JPQLParsingContextImpl; any other implementation fails here with
		// ClassCastException.
		parser.parse((JPQLParsingContextImpl)parsingCtx);
		// getNofErrors throws IllegalStateException unless the context collects errors and is
		// already marked processed at this point.
		if (parsingCtx.getNofErrors() != 0) {
			throw new IllegalArgumentException(parsingCtx.getErrorMessages());
		}
    InputParameterTypePropagateVisitor inputParameterVisitor =  new InputParameterTypePropagateVisitor();
    ComparisonNodeOptimizationVisitor comparisonNodeVisitor =  new ComparisonNodeOptimizationVisitor();
		if (parsingCtx.getParseTree().getStatement().getWhere() != null) {
    	parsingCtx.getParseTree().getStatement().getWhere().acceptJPQLNodeVisitor(inputParameterVisitor);
    	parsingCtx.getParseTree().getStatement().getWhere().acceptJPQLNodeVisitor(comparisonNodeVisitor);
    }
		// The same visitor is reset between passes, but its parameter list is read only once,
		// after all three passes.
		inputParameterVisitor.resetVisitor();
		if (parsingCtx.getParseTree().getType() == Query.UPDATE_STATEMENT) {
			UpdateItem updateItms[] = ((UpdateStatement)parsingCtx.getParseTree().getStatement()).getUpdateItems();
			for (UpdateItem itm : updateItms) {
				itm.acceptJPQLNodeVisitor(inputParameterVisitor);
			}
		}
		inputParameterVisitor.resetVisitor();
		// HAVING exists only on SELECT statements, so the type check guards the cast.
		if (parsingCtx.getParseTree().getType() == Query.SELECT_STATEMENT && (((SelectStatement)parsingCtx.getParseTree().getStatement()).getHaving() != null)) {
			((SelectStatement)parsingCtx.getParseTree().getStatement()).getHaving().acceptJPQLNodeVisitor(inputParameterVisitor);
		}
		InputParameterDeclList inputDeclList = inputParameterVisitor.getInputParameterList();
		Collection<InputParameterDeclHolderImpl> namedInputParaDeclHolders = inputDeclList.getNamedParamTypes().values();
		for (Iterator namedIterator = namedInputParaDeclHolders.iterator(); namedIterator.hasNext(); ) {
			InputParameterDeclHolder declHolder = (InputParameterDeclHolder) namedIterator.next();
			declHolder.typeUntypedParameterOccurences();
		}
		Collection<InputParameterDeclHolderImpl> inputParaDeclHolders = inputDeclList.getParamTypes().values();
		for (Iterator inputIterator = inputParaDeclHolders.iterator(); inputIterator.hasNext(); ) {
			InputParameterDeclHolder declHolder = (InputParameterDeclHolder) inputIterator.next();
			declHolder.typeUntypedParameterOccurences();
		}
		// This replaces any parameter declarations the caller set earlier, because every
		// setInputParams overload clears the others first.
		parsingCtx.setInputParams(inputParameterVisitor.getInputParameterList());
	}
}
