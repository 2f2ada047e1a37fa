/*
 * Identifies a traced object by the decimal string of its hash code and renders it as one XML
 * element named by its token. The token must be one of three allowed ones: an unknown token is
 * only logged and still used, and a null token falls back to RESULT_SET.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for handling ids; an object is identified by its hash code.
 */
public class Id extends Format {
	private final String id;
	private final Token token;

	/*
	 * Only this token are allowed for ID tracing
	 */
	protected static final Set<Token> allowedTokens = new HashSet<Token>();
	static {
		allowedTokens.add(Token.PREPARED_STMT);
		allowedTokens.add(Token.PHYS_STMT);
		allowedTokens.add(Token.RESULT_SET);
	}

	private final static Location TRACE = Location.getLocation(Id.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	public Id(final Object object, final Token token) {
		if (object == null) {
			this.id = "null";
		} else {
			// For example, an object whose hashCode is -17 gets the id "-17". Distinct objects can
			// share an id.
			this.id = object.hashCode() + "";
		}
		if (token != null) {
			if (!allowedTokens.contains(token)) {
				InternalTraceException.traceException(TRACE, SQLTraceException.Reason.ILLEGAL_VALUE, new Object[] {
						token, "allowedPrefixes" });
			}
			this.token = token;
		} else {
			this.token = Token.RESULT_SET;
		}
	}

	public String getId() {
		return id;
	}

	@Override
	public String toXML() {
		return getXMLElement(ElementType.ELEMENT, token.getName(), id);
	}

}
