/*
 * Sets two mapping exceptions and checks that only the first is kept: toString shows its code in
 * brackets followed by its second constructor argument, and popping returns it once and clears the
 * state, so a second pop gives null.
 */
package com.sap.sql.ejb.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.sql.NativeSQLAccess;
import com.sap.sql.ejb.SQLMappingException;

import org.junit.Test;

/**
 * The helper of the query text generation keeps the first mapping exception until
 * it is popped.
 */
public class SQLTxtHelperTest {

	@Test
	public void firstExceptionIsKeptUntilPopped() {
		SQLTxtHelper helper = new SQLTxtHelper(NativeSQLAccess.VENDOR_ORACLE);
		SQLMappingException first = new SQLMappingException("not supported", "use another function", "TREE001");
		helper.setException(first);
		helper.setException(new SQLMappingException("second", "", "TREE002"));
		assertTrue(helper.exceptionOccurred());
		assertTrue(helper.toString(), helper.toString().contains("[TREE001] use another function"));
		assertSame(first, helper.popException());
		assertFalse(helper.exceptionOccurred());
		assertNull(helper.popException());
	}
}
