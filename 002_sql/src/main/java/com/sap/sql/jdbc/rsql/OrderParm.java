/*
 * Holds one ORDER BY entry, a name and a descending flag set through protected setters;
 * traceOrderParm logs both at debug level under the given position and reports Ascending while the
 * flag is false.
 */
package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

class OrderParm {

	private String name;
	private boolean descending;

	private static final Location TRACE = Location.getLocation(OrderParm.class);

	protected void setName(String name){
		this.name = name;
	}

	protected void setDescending(boolean desc){
		this.descending = desc;
	}

	protected void traceOrderParm(int pos) {
        TRACE.debugT("OrderByList[" + pos + "].Name: " + name);		

        final String DESC = "Descending";
        final String ASC = "Ascending";

		String global = descending ? DESC : ASC;		
        TRACE.debugT("OrderByList[" + pos + "].Mode: " + global);		
	}


}
