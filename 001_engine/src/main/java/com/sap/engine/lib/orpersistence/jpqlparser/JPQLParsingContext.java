/*
 * Holds the state of one JPQL parse: the query text, a type manager, the declared input parameter
 * types, the error count and messages, the resulting tree and whether parsing has run.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclList;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Query;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Type;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TypeManager;

import java.util.Map;

public interface JPQLParsingContext {
	public boolean isCollectingErrors();
	public boolean isProcessed();
	public TypeManager getTypeManager();
	public void resetInputParams();
	/**
	 * Alternative ways to declare parameter types: by type names, by a named-parameter map, by a
	 * ready list or by types.
	 */
	public void setInputParams(String a_inputParams[]);
	public void setInputParams(Map a_namedParamTypeNames);
	public void setInputParams(InputParameterDeclList a_inputParamDeclList);
	public void setInputParams(Type a_inputParams[]);
	public void setQueryString(String s);
	public String getQueryString();
	public int getNofErrors();
	public String getErrorMessages();
	public InputParameterDeclList getInputParameters();
	public Query getParseTree();
	public void initInputParams(TypeManager tm, ErrorCollector ec);
}
