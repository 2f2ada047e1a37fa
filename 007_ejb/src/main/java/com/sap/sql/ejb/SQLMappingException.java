package com.sap.sql.ejb;

/**
 * An SQL text cannot be generated for a query of the EJB mapping, e.g. because the database lacks
 * a function. Carries a short message, an explanation for the user and a message id.
 */
public class SQLMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String explanation;

	private final String messageId;

	public SQLMappingException(String message, String explanation, String messageId) {
		super(message);
		this.explanation = explanation;
		this.messageId = messageId;
	}

	public String toString() {
		// Example: "...SQLMappingException: msg [id] explanation". A null message id or
		// explanation prints as "null".
		return super.toString() + " [" + messageId + "] " + explanation;
	}
}
