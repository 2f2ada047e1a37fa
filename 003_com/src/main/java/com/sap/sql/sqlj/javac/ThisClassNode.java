/*
 * A name node whose type is the class returned by getCaller, cached after the first success. A
 * ClassNotFoundException is logged and leaves null, so the next call retries. The node is never an
 * assignment target.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

public class ThisClassNode extends SimpleNameNode {
    private final static Location LOCATION = Location.getLocation(ThisClassNode.class);

	
	ThisClassNode(JavaParserImpl p, Token t)                { super(p, t); }

	private JSClass type = null;

	JSClass getType() {
		if (type == null) {
			try {
				type = getCaller();
            } catch (ClassNotFoundException e) {
                LOCATION.catching(e);
            }
		}
		return type;
	}
	
	boolean isLeftHandSide() { return false; }

}
