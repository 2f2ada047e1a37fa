package com.sap.sql.trace.impl;

/**
 * Representing result of a Jdbc call.
 *
 * An object of this class represents the result of a Jdbc call.
 */
class Results extends Format {
    /**
     * Result of a Jdbc call.
     */
    private final String result;

    /**
     * Constructor. Constructs an instance of this class from the specified result value.
     * @param res Result of a Jdbc call.
     */
    Results(String res) {
        this.result = res;
    }

    /**
     * Return string representation of the result of a Jdbc call. Contains "null" in
     * case there is no value or the value itself if available. Thereby special
     * characters are encoded.
     * @return String representation of the result of a Jdbc call.
     */
    @Override
    public String toXML() {
        // A missing result is written as the literal text "null", so it cannot be told apart from
        // a result whose value is that text.
        String value =  (result == null ? "null" : Utils.escape(result));
        return getXMLElement(ElementType.ELEMENT, SQLTraceParser.Token.RESULT.getName(), value);
    }
}
