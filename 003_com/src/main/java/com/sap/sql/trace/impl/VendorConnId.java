package com.sap.sql.trace.impl;

/**
 * Class to hold DB connection id of a physical connection.
 * For trace entries that are based on a DB request, the record has to contain the connection id of the physical connection
 * through which the request has been sent to the database.
 * The id is stored in an object of this class.
 * The class inherits everything from superclass Id, it just adds the token PHYS_CONNECTION_ID
 * to the "legal" tokens.
 * An optional DB session id can be set by the setSessionId method.
 */
public class VendorConnId extends Id {

	private String sessionId;

	static {
		// allowedTokens is shared static state in Id. This block runs when the class loads, and
		// only from then on is PHYS_CONNECTION_ID allowed.
		allowedTokens.add(SQLTraceParser.Token.PHYS_CONNECTION_ID);
	}
	

	
	/**
	 * Constructor.
	 * 
	 * @param idValue The id value
	 */
	public VendorConnId(Object idValue) {
		super(idValue, SQLTraceParser.Token.PHYS_CONNECTION_ID);
	}


	
	/**
	 * Constructor.
	 * 
	 * @param idValue The id value
	 * @param sId Session Id
	 */
	public VendorConnId(Object idValue, String sId) {
		super(idValue,SQLTraceParser.Token.PHYS_CONNECTION_ID);
		this.sessionId = sId;
	}


	
	/**
	 * sets session id
	 * 
	 * @param sId Session Id
	 */
	public void setSessionId(final String sId) {
		this.sessionId = sId;
	}


	
	/**
	 * Returns XML representation of this Id data object.
	 * This method is called when the object is written into the trace.
	 * @return XML string 
	 */
	@Override
	public String toXML() {
		// if sessionId is null (not set), or it's an empty string, return only super.toXML
		if (this.sessionId == null || this.sessionId.trim().length() == 0) {
			// Blank or whitespace-only session ids are treated like null, so no DB_SESSION_ID
			// element is written.
			return super.toXML();
		} else {
			return super.toXML() + getXMLElement(Format.ElementType.ELEMENT,
													SQLTraceParser.Token.DB_SESSION_ID.getName(), this.sessionId);
		}
	}

}
