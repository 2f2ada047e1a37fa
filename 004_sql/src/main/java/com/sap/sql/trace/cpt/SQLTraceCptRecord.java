/*
 * Setters describing one SQL trace record: timing, statement text and result, SQLJ line, program
 * and generation time, error code and SQL state. They also carry the ids of the result set,
 * statements and connections at their direct, pooled and vendor levels, the stack trace, and the
 * tables and parameters involved.
 */
package com.sap.sql.trace.cpt;

import java.util.Set;

public interface SQLTraceCptRecord
{
	public void setDbId(String DbId);
	public void setTime(long time);
	public void setDuration(long duration);
	public void setStmt(String stmt);
	public void setResult(String res);
	public void setSQLJLine(String sqljLine);
	public void setSQLJGenTime(long sqljGenTime);
	public void setSQLJProg(String sqljProg);
	public void setErrcode(long errcode);
	public void setSQLState(String sqlState);
	public void setId(String id);
	public void setResultsetId(long l);
	public void setPreparedStmtId(long l);
	public void setDirectStmtId(long l);
	public void setPooledStmtId(long l);
	public void setVendorStmtId(long l);
	public void setDirectConnId(long l);
	public void setPooledConnId(long l);
	public void setLogPooledConnId(long l);
	public void setVendorConnId(long l);
	public void setStackTrace(String s);
	public void addTable(String s);
	public void addTables(Set tables);
	public void addBindParam(String s);
	public void addInParam(String s);
	public void setNrVarsPerAddBatch(long l);
}
