/*
 * Holds one large object's bytes together with a CLOB/BLOB flag and an int offset, each set
 * through a protected setter and read back through its getter. traceLob writes these three facts
 * to the debug trace.
 */
package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

public class Lob{

	private boolean isClob;
	private int workAreaOffset;
	private byte[] lobValue;
	
	private static final Location TRACE = Location.getLocation(Lob.class);

	protected void setLobType(boolean isClob){
		this.isClob = isClob;
	}
	
	protected void setOffset(int workAreaOffset){
		this.workAreaOffset = workAreaOffset;
	}	

	protected void setLobValue(byte[] lobValue){
		this.lobValue = lobValue;
	}

	/**
	 * The long is cast to int: 2^32 + 5 wraps to 5, and a negative result throws
	 * NegativeArraySizeException. The new zero-filled array replaces any earlier value.
	 */
	protected void setLobLength(long length){
		this.lobValue = new byte[(int)length];
	}

	protected boolean getLobType(){
		return isClob;
	}

	protected int getWorkAreaOffset(){
		return workAreaOffset;
	}

	protected byte[] getLobValue(){
		return lobValue;
	}

    protected void traceLob(short pos) {

         // debug trace of the Lob's type, work area offset and length
         final String CLOB = "CLOB";
         final String BLOB = "BLOB";

		 String type = getLobType() ? CLOB : BLOB;

		 TRACE.debugT("Lob[" + pos + "].Type: " + type);		
		 TRACE.debugT("Lob[" + pos + "].WAOffset: " + getWorkAreaOffset());		

		 // lobValue must already be set by setLobValue or setLobLength, or value.length throws
		 // NullPointerException.
		 byte[] value = getLobValue();
         TRACE.debugT("Lob[" + pos + "].Length: " + value.length);		
	}
}
