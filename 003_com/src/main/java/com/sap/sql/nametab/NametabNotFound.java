/*
 * Package-private marker for a missing nametab entry; NametabReader.createNametabTable catches it
 * and returns null instead.
 */
package com.sap.sql.nametab;

import com.sap.sql.log.ExceptionType;

/**
 * Nametab Entry not found Exception 
 * 
 */
class NametabNotFound extends NametabException {
	

	public NametabNotFound(String className, String methodName, ExceptionType type, String message) {
		super(className, methodName, type, message);
	}
}
