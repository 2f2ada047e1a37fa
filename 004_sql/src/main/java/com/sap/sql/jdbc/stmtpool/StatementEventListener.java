/*
 * Declares callbacks for a statement being closed or hitting an SQLException, each given an
 * untyped event object.
 */
package com.sap.sql.jdbc.stmtpool;

import java.sql.SQLException;
import java.util.EventListener;

public interface StatementEventListener extends EventListener
{
	public void statementClosed(Object ev);

	public void statementErrorOccured(Object ev, SQLException err);
}
