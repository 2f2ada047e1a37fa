/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A message with its id, its text (a java.text.MessageFormat pattern) and its code.
 */
package com.sap.tc.logging;

public class MsgObject {
    private final String msgText;
    private final String msgCode;

    public MsgObject(String msgId, String msgText, String msgCode) {
        this.msgText = msgText;
        this.msgCode = msgCode;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getMsgCode() {
        return msgCode;
    }
}
