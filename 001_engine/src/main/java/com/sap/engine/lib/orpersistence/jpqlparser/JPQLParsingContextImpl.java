/*
 * Stores the inputs and results of one JPQL parse: the query string, the type manager, one of
 * three forms of input parameter declarations, an error collector and the parse tree.
 * Package-private setters let the parser attach the collector, the tree and the processed flag.
 * The error getters refuse to answer until the context is marked processed, and the public
 * constructors always create a context that collects errors.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclHolderImpl;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclList;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclListImpl;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Query;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Type;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TypeManager;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;

import java.util.Map;

public class JPQLParsingContextImpl implements JPQLParsingContext {
	/**
	 * At most one of these three fields is non-null after a setInputParams call, since each
	 * overload clears all three first.
	 */
	private Map namedInputParameters;
	private String[] inputParamTypeNames;
	private InputParameterDeclList inputParamDeclList;
	private String queryString;
	private final TypeManager tm;
	private boolean collectErrors;
	private boolean processed;
	private ErrorCollector ec;
	private Query parseTree;

	/**
	 * Derives the type manager from the persistence unit through JPQLFactory, with the checker
	 * used to look up Java types.
	 */
	public JPQLParsingContextImpl(PersistenceUnit pUnit, TypeExistenceChecker typeExistenceChecker) {
		this(JPQLFactory.createTypeManager(pUnit, typeExistenceChecker));
	}

	public JPQLParsingContextImpl(TypeManager tm) {
		this(tm, true);
	}

	/**
	 * Only this private constructor takes the collecting flag, and both public paths pass true.
	 */
	private JPQLParsingContextImpl(TypeManager tm, boolean collecting) {
		this.tm = tm;
		collectErrors = collecting;
		initialize();
	}

	public boolean isCollectingErrors() {
    return collectErrors;
    }

	public boolean isProcessed() {
    return processed;
    }

	public TypeManager getTypeManager() {
    return tm;
    }

	public void resetInputParams() {
    namedInputParameters = null;
    inputParamTypeNames = null;
    inputParamDeclList = null;
  }

	/**
	 * The array reference is kept as given, so later changes the caller makes to it are visible
	 * here.
	 */
	public void setInputParams(String[] params) {
		resetInputParams();
		inputParamTypeNames = params;
	}

	public void setInputParams(Map map) {
    resetInputParams();
    namedInputParameters = map;
	}

	public void setInputParams(InputParameterDeclList params) {
    resetInputParams();
    inputParamDeclList = params;
	}

	/**
	 * The given types become a declaration list, the type at index i that of parameter ?(i + 1).
	 */
	public void setInputParams(Type[] params) {
    resetInputParams();
    // An empty array still yields an empty list rather than null, so getInputParameters returns
    // that empty list.
    inputParamDeclList = new InputParameterDeclListImpl();
    for (int i = 0; i < params.length; i++) {
      InputParameterDeclHolderImpl holder = new InputParameterDeclHolderImpl();
      holder.setParameterType(params[i]);
      inputParamDeclList.getParamTypes().put(new Integer(i + 1), holder);
    }
	}

	public void setQueryString(String s) {
    queryString = s;
  }

	public String getQueryString() {
    return queryString;
  }

	/**
	 * Throws if the context does not collect errors, which cannot happen for contexts built
	 * through the public constructors.
	 */
	void setErrorCollector(ErrorCollector errColl) {
    if (!isCollectingErrors()) {
      throw new IllegalStateException("Context is not collecting errors");
    }
    ec = errColl;
  }

	void setProcessed() {
    processed = true;
  }

	void setParseTree(Query q) {
    parseTree = q;
  }

	public int getNofErrors() {
    if (!isCollectingErrors()) {
      throw new IllegalStateException("Context is not collecting errors");
    }
    if (!isProcessed()) {
      throw new IllegalStateException("Query string not processed yet");
    }
    // A processed context without a collector reports zero errors.
    return (ec == null) ? 0 : ec.getNofErrors();
  }

	public String getErrorMessages() {
		ErrorCollector ec = getErrorCollector();
		// Messages are formatted against the query string; with no collector the result is the
		// empty string.
		return (ec == null) ? "" : ec.getErrorMessages(queryString);
  }

  public ErrorCollector getErrorCollector() {
    if (!isCollectingErrors()) {
      throw new IllegalStateException("Context is not collecting errors");
    }
    if (!isProcessed()) {
      throw new IllegalStateException("Query string not processed yet");
    }
    return ec;
  }

	/**
	 * Only a declaration list is returned. Type names set through the String[] overload cause
	 * IllegalStateException both before and after processing, and a named-parameter map alone, or
	 * nothing set, gives null.
	 */
	public InputParameterDeclList getInputParameters() {
		if (inputParamDeclList != null) {
      return inputParamDeclList;
    } else if (inputParamTypeNames != null) {
      if (!isProcessed()) {
        throw new IllegalStateException("Input parameters not processed yet");
      } else {
        throw new IllegalStateException("Internal Error: Parser did not process input parameters");
      }
    } else {
      return null;
    }
	}

	public Query getParseTree() {
    return parseTree;
	}

  private void initialize() {
    ec = null;
    processed = false;
    parseTree = null;
  }

	public void initInputParams(TypeManager tm, ErrorCollector ec) {
		if (inputParamDeclList == null) {

		}
	}
}
