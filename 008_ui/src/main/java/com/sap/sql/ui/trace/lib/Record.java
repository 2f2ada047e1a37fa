/*
 * Holds one parsed SQL trace entry in mutable fields and fills them from a raw map of tag names to
 * values. setAttributes passes the map to populateTraceRecord. That method turns each key into an
 * integer tag through SQLTrace.getElements(), handles the list-valued tags itself, and sends every
 * other value as a String to doPopulate, whose switch calls the matching setter. Many setters
 * parse or copy their argument, so a null or badly formed value fails there with an exception.
 * showAsText later renders the fields that have been set.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.sql.trace.Constants;
import com.sap.sql.trace.api.SQLTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Record implements Serializable {
	
	final static long serialVersionUID = -2000946631741580055L;
	final static String EOL = System.getProperty("line.seperator");
	
	/**
	 * Each field stays null, or zero for duration and varsPerBatch, until its tag is seen;
	 * showAsText uses these defaults to decide which lines to leave out.
	 */
	protected String thread=null;
	protected Date startTime=null;
	protected String statement=null;
	protected long duration=0;
	/**
	 * setBindParams replaces this list as a whole, while addBindParam grows it one value at a
	 * time, so the result depends on which path a tag takes.
	 */
	protected ArrayList bindParams=null;
	protected String errCode=null;
	protected String sqlState=null;
	protected String result=null;
	protected String location=null;
	protected String resultSetId=null;
	protected int varsPerBatch=0;
	protected String pstmtId=null;
	protected String dbsId = null;
	/**
	 * Created on the first addInParam; it keeps duplicates and arrival order, and stays null when
	 * no in-parameter was seen.
	 */
	protected ArrayList inParams=null;
	/**
	 * Being a set, a table named twice in one record is kept once, and its iteration order is not
	 * the order of arrival.
	 */
	protected HashSet tableNames=null;
	protected String programName = null;
	protected String lineNumber = null;
	protected String generationDateTime = null;
	protected String guid=null;
	protected String directStatementId=null;
	protected String pooledStatementId=null;
	protected String vendorStatementId=null;
	protected String directConnectionId=null;
	protected String pooledConnectionId=null;
	protected String logicalPooledConnectionId=null;
	protected String vendorConnectionId=null;
	protected String user=null;
	protected String session=null;
	protected String application=null;
	protected String dsrtransaction=null;
	protected String transaction=null;
	protected String stacktrace=null;
	protected ArrayList statements=null;
	protected String formattedTime=null;
	
	/**
	 * Fields are not cleared first, so a second call keeps earlier values that it does not
	 * overwrite, and in-parameters and table names accumulate.
	 */
	public void setAttributes(Map m)
	{
		populateTraceRecord(m);			
	}
   
	
    public void setThread(String thread) {
        // new String throws NullPointerException on a null argument, so a null thread fails here
        // instead of being stored.
        this.thread = new String(thread);
    }
    
    public String getThread() {
        return thread;
    }

    /**
     * Expects epoch milliseconds as decimal text; for example "0" gives the Date at the epoch, and
     * non-numeric or null text throws NumberFormatException.
     */
    public void setStartTime(String sTime) {       
    	  startTime = new Date(new Long(sTime).longValue());
    }
    
    public Date getStartTime() {
    	return startTime;
    }
    
    public void setStatement(String s) {
        this.statement = new String(s);
    }
    
    public String getStatement() {
        return statement;
    }
    
    /**
     * Copies the elements into a fresh list, so later changes to l are not seen here.
     */
    public void setBindParams(List l) {
    	bindParams = new ArrayList();
    	bindParams.addAll(l);
    }
    
    /**
     * Returns this record's own list, or null if no bind parameter was set, so changes made by the
     * caller show up in the record.
     */
    public List getBindParams() {
       return bindParams;
    }
    
    public void addBindParam(String param) {
       if (bindParams==null){
    	   bindParams = new ArrayList();
       }
       bindParams.add(param);
    }
    /**
     * Parsed as a long; a duration of 0 looks the same as an absent one to showAsText.
     */
    public void setDuration(String s) {
        this.duration = new Long(s).longValue();
    }
    
    public long getDuration() {
        return duration;
    }
    
	

	public void setErrCode(String s) {
        this.errCode = new String(s);
    }
    
    public String getErrCode() {
        return errCode;
    }
    
    public void setResult(String s) {
        this.result = new String(s);
    }
    
    public String getResult() {
        return result;
    }
   
    public void setLocation(String s) {
        this.location = new String(s);
    }
    
    public String getLocation() {
        return location;
    }
    
    public void setResultSetId(String s) {
        this.resultSetId = new String(s);
    }
    
    public String getResultSetId() {
        return resultSetId;
    }
    
    public void setPstmtId(String s) {
        this.pstmtId = new String(s);
    }
    
    public String getPstmtId() {
        return pstmtId;
    }
   
    /**
     * Parsed as an int; non-numeric text or a value outside the int range throws
     * NumberFormatException.
     */
    public void setVarsPerBatch(String s) {
        this.varsPerBatch = new Integer(s).intValue();
    }
    
    public int getVarsPerBatch() {
        return varsPerBatch;
    }
    
    public String getDbsId() {
		return dbsId;
	}
    
    public void setDbsId(String s) {
    	dbsId = new String(s);
	}

    /**
     * Returns the record's own list, or null when no in-parameter was added.
     */
    public List getInParams() {
		return inParams;
	}
    
    public void addInParam(String s) {
        if(inParams==null)
    	{
        	inParams = new ArrayList();
    	}
        inParams.add(s);
	}

    public void addTable(String tableName) {

        if(tableNames==null)
    	{
        	tableNames = new HashSet();
    	}
        tableNames.add(tableName);
    }
    
    /**
     * Returns null, not an empty set, when no table was recorded.
     */
    public Set getTableNames()
    {
    	return tableNames;
    }

	public void setProgramName(String programName) {
		this.programName = new String(programName);
	}
	
    public String getProgramName() {
        return this.programName;
    }
    
    public void setLineNumber(String nr) {
    	lineNumber = new String(nr);
    }

    
    public String getLineNumber() {
        return this.lineNumber;
    }
    
    
    public void setGenerationDateTime(String s) {
    	generationDateTime = new String(s);
    }

    
    public String getGenerationDateTime() {
        return generationDateTime;
    }


	public String getApplication() {
		return application;
	}


	public String getDirectConnectionId() {
		return directConnectionId;
	}

	public String getDirectStatementId() {
		return directStatementId;
	}


	public String getDsrtransaction() {
		return dsrtransaction;
	}

	public String getLogicalPooledConnectionId() {
		return logicalPooledConnectionId;
	}

	public String getLogId() {
		return guid;
	}


	public String getPooledConnectionId() {
		return pooledConnectionId;
	}

	public String getPooledStatementId() {
		return pooledStatementId;
	}

	public String getSession() {
		return session;
	}

	public String getSqlState() {
		return sqlState;
	}

	public String getStacktrace() {
		return stacktrace;
	}

	public String getTransaction() {
		return transaction;
	}

	public String getUser() {
		return user;
	}


	public String getVendorConnectionId() {
		return vendorConnectionId;
	}


	public String getVendorStatementId() {
		return vendorStatementId;
	}

	/**
	 * Unlike the copying setters above, the setters from here on assign the argument as is, so a
	 * null value is stored instead of throwing.
	 */
	public void setApplication(String string) {
		application = string;
	}


	public void setDirectConnectionId(String string) {
		directConnectionId = string;
	}

	public void setDirectStatementId(String string) {
		directStatementId = string;
	}


	public void setDsrtransaction(String string) {
		dsrtransaction = string;
	}

	public void setLogicalPooledConnectionId(String string) {
		logicalPooledConnectionId = string;
	}

	/**
	 * The value is kept in guid and read back through getLogId.
	 */
	public void setLogId(String guid) {
		this.guid = guid;
	}


	public void setPooledConnectionId(String string) {
		pooledConnectionId = string;
	}

	public void setPooledStatementId(String string) {
		pooledStatementId = string;
	}

	public void setSession(String string) {
		session = string;
	}

	public void setSqlState(String string) {
		sqlState = string;
	}

	public void setStacktrace(String string) {
		stacktrace = string;
	}

	public void setTransaction(String string) {
		transaction = string;
	}

	public void setUser(String string) {
		user = string;
	}


	public void setVendorConnectionId(String string) {
		vendorConnectionId = string;
	}


	public void setVendorStatementId(String string) {
		vendorStatementId = string;
	}
    
    /**
     * Writes one labelled line per set field in a fixed order, skipping nulls and zero numbers.
     * For example, thread "T1" and duration 5 with nothing else set give "Thread:
     * T1\nDuration:    5\n". The location field is labelled MethodName, and an empty string comes
     * back when nothing is set.
     */
    public String showAsText()
    {
    	StringBuffer sb = new StringBuffer();
    	if(thread!=null)
    		sb.append(new StringBuffer().append("Thread:      ").append(thread).append("\n").toString());
    	if(startTime!=null)
    		sb.append(new StringBuffer().append("Time:        ").append(startTime).append("\n").toString());
    	if(duration!=0)
    		sb.append(new StringBuffer().append("Duration:    ").append(duration).append("\n").toString());
    	if(bindParams!=null)
    		sb.append(new StringBuffer().append("BindParams:  ").append(bindParams).append("\n").toString());
    	if(errCode!=null)
    		sb.append(new StringBuffer().append("ErrCode:     ").append(errCode).append("\n").toString());
    	if(result!=null)
    		sb.append(new StringBuffer().append("Result:      ").append(result).append("\n").toString());
    	if(location!=null)
    		sb.append(new StringBuffer().append("MethodName:  ").append(location).append("\n").toString());
    	if(resultSetId!=null)
    		sb.append(new StringBuffer().append("ResultSetId: ").append(resultSetId).append("\n").toString());
    	if(varsPerBatch!=0)
    		sb.append(new StringBuffer().append("VarsPerBatch:").append(varsPerBatch).append("\n").toString());

    	return sb.toString();
    }

	/**
	 * Each key must resolve to an Integer in SQLTrace.getElements(), or the cast and intValue call
	 * fail. Keys are handled in the map's own iteration order.
	 */
	protected void populateTraceRecord(Map recMap) {
		Iterator it = recMap.keySet().iterator();
		while(it.hasNext())
		{
			Object key = it.next();
			int tagNr = ((Integer )SQLTrace.getElements().get(key)).intValue();
			switch (tagNr)
			{
				// In-parameters arrive as a list whose items must be Strings, and each one is
				// appended.
				case Constants.I_IN:
					List list = (List)recMap.get(key);
					for(int i=0; i<list.size(); i++)
					{
						addInParam((String)(list.get(i)));
					}
					break;
								
				// The list replaces any earlier bind parameters instead of extending them.
				case Constants.I_PARAM:
					setBindParams((List)recMap.get(key));
					break;
				// Table names arrive as a list and are merged into the set.
				case Constants.I_TABLE:
					list = (List)recMap.get(key);
					for(int i=0; i<list.size(); i++)
					{
						addTable((String)(list.get(i)));
					}
					break;
				case 37:
					// attributes are ignored
					break;
				// Every other tag must carry a single String value; a value of another type fails
				// the cast.
				default:
					doPopulate(tagNr, (String)recMap.get(key));
					break;
					
			}
		}
		
	}


	/**
	 * A tag without a case here is dropped silently, and the record stays as it was.
	 */
	protected void doPopulate(int tagNr, String value) {
		switch (tagNr)
		{
			case Constants.I_APPLICATION:
				setApplication(value);
				break;				
			case Constants.I_DURATION:
				setDuration(value);
				break;				
			case Constants.I_ERRCODE:
				setErrCode(value);
				break;
			case Constants.I_DCONNID:
				setDirectConnectionId(value);
				break;
			case Constants.I_DSTMTID:
				setDirectStatementId(value);
				break;
			case Constants.I_DSRTRANSACTION:
				setDsrtransaction(value);
				break;
			case Constants.I_LOGPOOLEDCONNID:
				setLogicalPooledConnectionId(value);
				break;
			case Constants.I_POOLEDCONNID:
				setPooledConnectionId(value);
				break;
			case Constants.I_POOLEDSTMTID:
				setPooledStatementId(value);
				break;
			case Constants.I_ID:
				setLogId(value);
				break;
			case Constants.I_LOCATION:
				setLocation(value);
				break;
			case Constants.I_RESULT:
				setResult(value);
				break;
			case Constants.I_RSID:
				setResultSetId(value);
				break;
			case Constants.I_PSTMTID:
				setPstmtId(value);
				break;
			case Constants.I_MSGCLEAR:
				setStatement(value);
				break;
			case Constants.I_PHSYSTMTID:
				setVendorStatementId(value);
				break;
			case Constants.I_PHYSCONNID:
				setVendorConnectionId(value);
				break;
			case Constants.I_THREAD:
				setThread(value);
				break;
			case Constants.I_VARSPERBATCH:
				setVarsPerBatch(value);
				break;
			case Constants.I_SQLSTATE:
				setSqlState(value);
				break;
			// Needs numeric millisecond text; see setStartTime.
			case Constants.I_STARTTIME:
				setStartTime(value);
				break;
			case Constants.I_PROGRAM:
				setProgramName(value);
				break;
			case Constants.I_LINE:
				setLineNumber(value);
				break;
			case Constants.I_GENTIME:
				setGenerationDateTime(value);
				break;
			case Constants.I_USER:
				setUser(value);
				break;
			case Constants.I_SESSION:
				setSession(value);
				break;
			case Constants.I_TRANSACTION:
				setTransaction(value);
				break;
			case Constants.I_DBID:
				setDbsId(value);
				break;
			case Constants.I_STACKTRACE:
				setStacktrace(value);
				break;
			// These three cases append a single value each. populateTraceRecord handles the same
			// tags as lists before they can reach this method.
			case Constants.I_PARAM:
				addBindParam(value);
				break;
			case Constants.I_IN:
				addInParam(value);
				break;
			case Constants.I_TABLE:
				addTable(value);
				break;
		}
		
	}


}
