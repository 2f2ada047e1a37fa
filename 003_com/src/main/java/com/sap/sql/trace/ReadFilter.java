/*
 * Holds the criteria for reading SQL trace records and is passed, with a trace id, to
 * SQLTrace.getResultSet. A caller gets an instance from getInstance, sets only the criteria it
 * needs through the plain setters, and leaves the rest at their initial values of 0, -1, false or
 * null. Every getter returns the field as stored, with no copying or validation. Serialization
 * writes SQLTrace.VERSION ahead of the default field data, and deserialization reads and discards
 * that object before restoring the fields, so the two hooks must change together.
 */
package com.sap.sql.trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ReadFilter implements Serializable {
	private static final long serialVersionUID = 4504855020146827804L;

	/**
	 * Returns a new instance on every call, so one caller's settings never reach another's filter
	 * unless the object itself is handed over; each new instance has every criterion at its
	 * initial value.
	 */
	public static ReadFilter getInstance() {
		return new ReadFilter();
	}  
	
	/**
	 * Protected, so code outside the package that is not a subclass must use getInstance;
	 * subclasses can call it when they add criteria of their own.
	 */
	protected ReadFilter() {};
	
	/**
	 * Both timestamps and the duration start at 0; the setters store any long, including negative
	 * values, without checks.
	 */
	protected long startTimestamp = 0;
	protected long endTimestamp = 0; 
	protected String methodName = null; // connection.prepare, connection.prepareStatement
	protected String statement = null; // SELECT * FROM T001 
	/**
	 * Kept by reference: setTableNames stores the caller's array and getTableNames returns that
	 * same array, so changing its elements later also changes this filter.
	 */
	protected String[] tableNames = null;
	protected long duration = 0; // < 10 s 
	protected String result = null;  // SUCC ??? or SQLEXC ???
	protected String vendorConnectionId = null; // con1, con6, ...
	protected String vendorStatementId = null; // stmt_0011, stmt_0016,...
	protected String preparedStatementId = null; // prepstmt_0011, prepstmt_0016,...
	protected String resultSetId = null; // rs_xxx 
	protected String dbSessionId = null; //   12123
	protected String dbId = null; // connection/db id
	protected String errorCode = null;
	protected String sqlState = null;
	/**
	 * The two thread flags are independent fields; setting one never clears the other, so a caller
	 * can set both to true.
	 */
	protected boolean skipSystemThreads = false;
	protected boolean onlySystemThreads = false;
	protected String threadName = null; // Wocker0004, 45454, ...
	protected String user = null; // 1234, SAPUSER, 
	protected String sessionId = null; // 12345, xxww, ...
	protected String application = null; // rfc, sat_sql_dlg,...
	protected String transaction = null; // 1231456, xycsvwe,...
	protected String stackTrace = null; // chunk of stack trace
	protected String dsrTransaction = null; // dsr_transaction_id
	protected String dsrRootContextId = null; // dsr_root_context_id 
	protected String dsrConnection = null; // dsr_connection 
	/**
	 * Unlike the other numeric criteria, this one starts at -1 rather than 0.
	 */
	protected int dsrCounter = -1; // dsr_counter  
	
	public String getUser() {
		return user;
	}
	public void setUser(String value) {
		user = value;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String value) {
		application = value;
	}
	public String getTransaction() {
		return transaction;
	}
	public void setTransaction(String value) {
		transaction = value;
	}
	public boolean getSkipSystemThreads() {
		return skipSystemThreads;
	}
	public void setSkipSystemThreads(boolean value) {
		skipSystemThreads = value;
	} 
	public boolean getOnlySystemThreads() {
		return onlySystemThreads;
	}
	public void setOnlySystemThreads(boolean value) {
		onlySystemThreads = value;
	} 
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String value) {
		methodName = value;
	}
	public String getStatement() {
		return statement;
	}
	public void setStatement(String value) {
		statement = value;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long value) {
		duration = value;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String value) {
		result = value;
	}
	public long getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(long value) {
		startTimestamp = value;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	public void setEndTimestamp(long value) {
		endTimestamp = value;
	}
	public String getThreadName() {
		return threadName;
	}
	public void setThreadName(String value) {
		threadName = value;
	}
	public String getVendorConnectionId() {
		return vendorConnectionId;
	}
	public void setVendorConnectionId(String value) {
		vendorConnectionId = value;
	}
	public String getVendorStatementId() {
		return vendorStatementId;
	}
	public void setVendorStatementId(String value) {
		vendorStatementId = value;
	}
	public String getPreparedStatementId() {
		return preparedStatementId;
	}
	public void setPreparedStatementId(String value) {
		preparedStatementId = value;
	}
    public String getResultSetId() {
        return resultSetId;
    }
    public void setResultSetId(String value) {
        resultSetId = value;
    }
    public String getStackTrace() {
        return stackTrace;
    }
    public void setStackTrace(String value) {
        stackTrace = value;
    }
    public String[] getTableNames() {
        return tableNames;
    }
    public void setTableNames(String[] values) {
        tableNames = values;
    }
	public String getSessionId() {
        return sessionId;
    }
	public void setSessionId(String value) {
        sessionId = value;
    }
	public String getDbSessionId() {
        return dbSessionId;
    }
	public void setDbSessionId(String value) {
	    dbSessionId = value;
	}
    public String getDbId() {
        return dbId;
    }
    public void setDbId(String value) {
        dbId = value;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String value) {
        errorCode = value;
    }
    public String getSqlState() {
        return sqlState;
    }
    public void setSqlState(String value) {
        sqlState = value;
    }
    public String getDsrTransaction() {
        return dsrTransaction;
    }
    public void setDsrTransaction(String value) {
        dsrTransaction = value;
    }
    public String getDsrRootContextId() {
        return dsrRootContextId;
    }
    public void setDsrRootContextId(String value) {
        dsrRootContextId = value;
    }
    public String getDsrConnection() {
        return dsrConnection;
    }
    public void setDsrConnection(String value) {
        dsrConnection = value;
    }
    public int getDsrCounter() {
        return dsrCounter;
    }
    /**
     * The parameter shadows the field, hence the this qualifier; every other setter takes a
     * parameter named value.
     */
    public void setDsrCounter(int dsrCounter) {
        this.dsrCounter = dsrCounter;
    }
    
    /**
     * Returns the object's string representation.
     * 
     * @return String representation
     */
    public String toString() {
        // Builds one line of label and value pairs in a fixed field order, and
        // StringBuilder.append prints null strings as the text null. Table names are the only
        // optional part: they follow the statement, each with a comma and spaces after it, and
        // appear only when the array is non-null and has at least one entry, so a null or empty
        // array leaves out the Tables label.
        StringBuilder sb = new StringBuilder();

        sb.append("StartTimestamp: ");
        sb.append(startTimestamp);
        sb.append(", EndTimestamp: ");
        sb.append(endTimestamp);
        sb.append(", Method: ");
        sb.append(methodName);
        sb.append(", Statement: ");
        sb.append(statement);
        if (tableNames != null && tableNames.length > 0) {
            sb.append(", Tables: ");
            for (String tab : tableNames) {
                sb.append(tab).append(", ").append(" ");
            }
        }
        sb.append(", Duration: ");
        sb.append(duration);
        sb.append(", Result: ");
        sb.append(result);
        sb.append(", VendorConnectionId: ");
        sb.append(vendorConnectionId);
        sb.append(", VendorStmtId: ");
        sb.append(vendorStatementId);
        sb.append(", PreparedStmtId: ");
        sb.append(preparedStatementId);
        sb.append(", ResultSetId: ");
        sb.append(resultSetId);
        sb.append(", DbSessionId: ");
        sb.append(dbSessionId);
        sb.append(", DbId: ");
        sb.append(dbId);
        sb.append(", ErrorCode: ");
        sb.append(errorCode);
        sb.append(", SqlState: ");
        sb.append(sqlState);
        sb.append(", SkipSytemThreads: ");
        sb.append(skipSystemThreads);
        sb.append(", OnlySytemThreads: ");
        sb.append(onlySystemThreads);
        sb.append(", ThreadName: ");
        sb.append(threadName);
        sb.append(", User: ");
        sb.append(user);
        sb.append(", SessionId: ");
        sb.append(sessionId);
        sb.append(", Application: ");
        sb.append(application);
        sb.append(", Transaction: ");
        sb.append(transaction);
        sb.append(", StackTrace: ");
        sb.append(stackTrace);
        sb.append(", DsrTransaction: ");
        sb.append(dsrTransaction);
        sb.append(", DsrRootContextId: ");
        sb.append(dsrRootContextId);
        sb.append(", DsrConnection: ");
        sb.append(dsrConnection);
        sb.append(", DsrCounter: ");
        sb.append(dsrCounter);
        return sb.toString();
    }

    /**
     * Writes the version string first and then the non-transient fields through
     * defaultWriteObject; readObject depends on this order, so adding anything before or between
     * these two writes shifts what it reads.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.writeObject(SQLTrace.VERSION); // Version
        s.defaultWriteObject();
    }

    /**
     * Reads the version object and drops it without comparing it to SQLTrace.VERSION, then
     * restores the fields; the stream must carry that leading object for the field data to be read
     * from the right place.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.readObject(); // version
        s.defaultReadObject();
    }

}
