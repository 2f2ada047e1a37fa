/*
 * Holds one SQL trace record: a LogRecord built with class-wide severity, location and message
 * type, plus SQL-specific fields such as duration, statement and result-set ids, error data, bind
 * parameters and tables. The full constructor normalises every string field through null2empty.
 * The short constructor leaves all extra fields at their initial values. The three static settings
 * are read only when the super constructor runs, so changing them affects records created
 * afterwards, not existing ones.
 */
package com.sap.sql.trace;

import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <DL class="JDoc">
 * <DT><P>Class to hold one SQL trace record.</P><DT><DT>
 * </DL>
 */
public class SQLTraceLogRecord extends LogRecord {
	/**
	 * Required for java.io.Serializable.
	 */
	static final long serialVersionUID = -3661589596058362585L;
	/**
	 * Shared by all instances through the static setters; the default location is the SQLTrace
	 * logger name, and the default severity is Severity.PATH.
	 */
	private static int severity = Severity.PATH;
	private static String loc = SQLTrace.getLoggerName();
	private static int msgType = 0;
	/**
	 * Stays -1 when the short constructor is used or no duration is set.
	 */
	private long duration = -1;
	private String dbId = "";
	private String result = "";
	private ArrayList bindParams = null;
	private String inParam = "";
	private int varsPerBatch = 0;
	private String errCode = "";
	private String SQLState = "";
	private String rsId = "";
	private String pStmtId = "";
	private ArrayList tables = null;
	private String program = "";
	private String gentime = "";
	private String line = "";

	private String dsrtransaction = "";

    protected SQLTraceLogRecord(String msgId, Date time, String className, 
    		String methodName, String msgClear, String appName, String appUser, String sessionId, String transactionId,
    		long duration, String dbId, String inParam, ArrayList bindParams, String result, String rsId, String pStmtId, 
    		String errCode, String SQLState, int varsPerBatch, ArrayList tables,
    		String program, String line, String gentime , String dsrtransaction) {
        
    	// The raw dsrtransaction, which may be null, goes to the superclass, while the field below
    	// keeps the null2empty version of the same value.
    	super(msgId, time, loc, severity, className, null, null, 0, 0, methodName, msgType,
                 null, null, msgClear, null, appName, appUser, sessionId, 
                 transactionId, null, null, dsrtransaction);
    	
    	this.duration = duration;
    	// Every string field set here reads back as "" rather than null; bindParams and tables are
    	// stored as given and may be null.
    	this.dbId = null2empty(dbId);
        this.inParam = null2empty(inParam);
    	this.bindParams = bindParams;
    	this.result = null2empty(result);
    	this.rsId = null2empty(rsId);
    	this.pStmtId = null2empty(pStmtId);
    	this.errCode = null2empty(errCode);
    	this.SQLState = null2empty(SQLState);
    	this.varsPerBatch = varsPerBatch;
    	this.tables = tables;
    	this.program = null2empty(program);
    	this.line = null2empty(line);
    	this.gentime = null2empty(gentime);
    	this.dsrtransaction = null2empty(dsrtransaction);
    }

    protected SQLTraceLogRecord(String msgId, Date time, String className, 
    		String methodName, String msgClear, String appName, String appUser, String sessionId, String transactionId)
    {
    	
        // The extra fields keep their initial values: duration -1, strings "", lists null and
        // varsPerBatch 0.
        super(msgId, time, loc, severity, className, null, null, 0, 0, methodName, msgType,
                 null, null, msgClear, null, appName, appUser, sessionId, 
                 transactionId, null, null, null);
    }
    
    /**
     * Returns the stored list itself, so changes made by callers show up in this record.
     */
    public List getBindParams() {
        return bindParams;
    }

    public String getDbId() {
        return dbId;
    }

    public long getDuration() {
        return duration;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getGentime() {
        return gentime;
    }

    public String getInParam() {
        return inParam;
    }

    public String getProgram() {
        return program;
    }

    public String getPStmtId() {
        return pStmtId;
    }

    public String getResult() {
        return result;
    }

    public String getRsId() {
        return rsId;
    }

    public List getTables() {
        return tables;
    }

    public int getVarsPerBatch() {
        return varsPerBatch;
    }


    public String getSQLState() {
        return SQLState;
    }

	/**
	 * Changes the location for every record created after this call.
	 */
	public static void setLoc(String loc) {
		SQLTraceLogRecord.loc = loc;
	}

	public static void setMsgType(int msgType) {
		SQLTraceLogRecord.msgType = msgType;
	}

	public static void setSeverity(int severity) {
		SQLTraceLogRecord.severity = severity;
	}

	public void setBindParams(ArrayList bindParams) {
		this.bindParams = bindParams;
	}

	/**
	 * Unlike the full constructor, the setters store null as given, so a getter can return null
	 * after a setter call.
	 */
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setGentime(String gentime) {
		this.gentime = gentime;
	}

	public void setInParam(String inParam) {
		this.inParam = inParam;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public void setPStmtId(String pStmtId) {
		this.pStmtId = pStmtId;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setRsId(String rsId) {
		this.rsId = rsId;
	}

	public void setSQLState(String state) {
		SQLState = state;
	}

	public void setTables(ArrayList tables) {
		this.tables = tables;
	}

	public void setVarsPerBatch(int varsPerBatch) {
		this.varsPerBatch = varsPerBatch;
	}
	
    /**
     * Maps null to "" and returns any other string unchanged; for example, null2empty(null) gives
     * "", and null2empty("42") gives "42".
     */
    private static String null2empty(String in) {
        return in == null ? "" : in;
    }
}
