/*
 * A name node whose type is the superclass of the class returned by getCaller, cached once it is
 * found. A ClassNotFoundException is logged, and getType then returns null and retries on the next
 * call.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

public class SuperClassNode extends SimpleNameNode {
    private final static Location LOCATION = Location.getLocation(SuperClassNode.class);

	
	SuperClassNode(JavaParserImpl p, Token t)                { super(p, t); }

	private JSClass type = null;

	JSClass getType() {
		if (type == null) {
			try {
				type = getCaller().getSuperclass();
            } catch (ClassNotFoundException e) {
                LOCATION.catching(e);
            }
		}
		return type;
	}
	

}
