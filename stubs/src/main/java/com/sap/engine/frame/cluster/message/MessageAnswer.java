/*
 * Stand-in for the application server's cluster messaging (com.sap.engine.frame.cluster.message),
 * which can't be had: a receiver's answer to a message sent with sendAndWaitForAnswer.
 */
package com.sap.engine.frame.cluster.message;

public class MessageAnswer {
}
