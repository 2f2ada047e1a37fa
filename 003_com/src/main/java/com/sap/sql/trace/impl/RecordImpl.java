/*
 * Holds one parsed SQL trace record, filled from a map of parser tokens to values. When the class
 * loads, a static block finds, by reflection, a public setter taking one String for each token
 * from SQLTraceParser.getTokensToEvaluate(). populateTraceRecord then copies the list-valued
 * tokens (PARAM, TABLE, IN) straight into arrays and sends every other token through doPopulate to
 * its setter. The record-ID list and the min, max and average durations keep their defaults here;
 * RecordComposed fills them when RecordFactory adds further raw records to a composed subclass.
 * equals compares every attribute, hashCode uses only the record ID, and serialization writes a
 * version string before the default fields.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;
import com.sap.sql.trace.RecordId;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordImpl implements Record {
    private static final long serialVersionUID = 5795448801164014812L;

    private static final Location TRACE = Location.getLocation(RecordImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /**
     * Filled only by the static block below and only read afterwards, by doPopulate; it maps each
     * token to the setter that takes its String value.
     */
    private static final Map<SQLTraceParser.Token, Method> setterMethods = new HashMap<SQLTraceParser.Token, Method>();

    static {
        // The four tokens skipped here are exactly the ones populateTraceRecord handles without a
        // setter, so no setter lookup is attempted for them.
        for (Token token : SQLTraceParser.getTokensToEvaluate().values()) {
            if(token == Token.PARAM || token == Token.TABLE || token == Token.IN || token == Token.NR_BATCH ) {
                continue;
            }
            // The setter name is "set" plus the token name with its first letter upper-cased and
            // every hyphen turned into 'X'; for example, a name "ab-cd" becomes "setAbXcd".
            String methodName = "set" + capitalizeReplace(token.getName());
            Method methodToCall = null;
            try {
                methodToCall = RecordImpl.class.getMethod(methodName, new Class[] { String.class });
            } catch (NoSuchMethodException e) {
                InternalTraceException ex = new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED, new Object[] { methodName, " no such method." }, e);
                throw new RuntimeException(ex.getMessage(), ex);
            }
            setterMethods.put(token, methodToCall);
        }
    }

    private String id;
    private long startTs;
    private String methodName;
    private String sql;
    private String[] tableNames;
    private String[] bindParameters;
    private String[] inputParameters;
    private int nrVarsPerBatch;
    /**
     * Protected because RecordComposed adds the durations of later records to it, so for a
     * composed record it holds the total and not one call's time.
     */
    protected long duration;
    private String result;
    private String vendorConnectionId;
    private String pstmtId;
    private String vendorStatementId;
    private String resultSetId;
    private String dbsId;
    private String dbSessionId;
    private String errorCode;
    private String sqlState;
    private String sqljProgName;
    private String sqljLine;
    private String sqljGenTime;
    private String thread;
    private String j2eeUser;
    private String j2eeSessionId;
    private String j2eeApplication;
    private String transaction;
    private String stackTrace;

    private String dsrTransaction;
    private String dsrRootContextId;
    private String dsrConnection;
    private int dsrCounter;

    // for composed records only
    protected List<RecordId> recordIds = null;
    /**
     * Starts high so that the first comparison lowers it. RecordComposed overwrites it with this
     * record's own duration when it creates the ID list, so a plain record reports
     * Integer.MAX_VALUE here and 0 as its maximum.
     */
    protected long minDuration = Integer.MAX_VALUE;
    protected long maxDuration = 0;
    protected float avgDuration = 0.0f;

    /** Records by default are new - isNewRecord is set to false by composed records once a record is added */
    protected boolean isNewRecord = true;

    /**
     * Used by RecordFactory through Class.newInstance for the composed subclasses, which must then
     * be filled with populateTraceRecord before use.
     */
    protected RecordImpl() {
    }

    /**
     * Plain records are filled at once; any parse or cast failure surfaces as
     * InternalTraceException from this constructor.
     */
    RecordImpl(final Map<Token, Object> rawRec) throws InternalTraceException {
        populateTraceRecord(rawRec);
    }

    @Override
    public boolean isComposed() {
        // recordIds is created only by RecordComposed when a second raw record is added, so a
        // composed subclass that has received no extra record still reports false.
        return this.recordIds != null;
    }

    public String getLogId() {
        return id;
    }

    public long getStartTimeStamp() {
        return startTs;
    }

    @Override
    public float getAvgDuration() {
        return avgDuration;
    }

    @Override
    public String[] getBindParameters() {
        return bindParameters;
    }

    @Override
    public String getVendorConnectionId() {
        return vendorConnectionId;
    }

    @Override
    public String getDbId() {
        return this.dbsId;
    }

    @Override
    public String getDbSessionId() {
        return dbSessionId;
    }

    @Override
    public String getDsrConnection() {
        return dsrConnection;
    }

    @Override
    public int getDsrCounter() {
        return dsrCounter;
    }

    @Override
    public String getDsrRootContextId() {
        return dsrRootContextId;
    }

    @Override
    public String getDsrTransaction() {
        return dsrTransaction;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String[] getInputParameters() {
        return inputParameters;
    }

    @Override
    public String getApplication() {
        return j2eeApplication;
    }

    @Override
    public String getSessionId() {
        return j2eeSessionId;
    }

    @Override
    public String getUser() {
        return j2eeUser;
    }

    @Override
    public long getMaxDuration() {
        return maxDuration;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public long getMinDuration() {
        return minDuration;
    }

    @Override
    public int getNrOfParamsSetForBatch() {
        return this.nrVarsPerBatch;
    }

    @Override
    public String getPreparedStatementId() {
        return pstmtId;
    }

    @Override
    public RecordId getRecordId() {
        // A new RecordId is built from id and startTs on every call, so the result reflects the
        // current field values.
        return RecordId.getInstance(this.id, this.startTs);
    }

    @Override
    public RecordId[] getRecordIds() {
        // Returns a new array from the list on each call, and null for records that are not
        // composed.
        if (isComposed()) {
            return this.recordIds.toArray(new RecordId[0]);
        }
        return null;
    }

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public String getResultSetId() {
        return resultSetId;
    }

    @Override
    public String getStatement() {
        return sql;
    }

    @Override
    public String getSqlState() {
        return sqlState;
    }

    @Override
    public String getSqljGenTime() {
        return sqljGenTime;
    }

    @Override
    public String getSqljLine() {
        return sqljLine;
    }

    @Override
    public String getSqljProgName() {
        return sqljProgName;
    }

    @Override
    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public String getVendorStatementId() {
        return vendorStatementId;
    }

    @Override
    public String[] getTableNames() {
        return tableNames;
    }

    @Override
    public String getThreadName() {
        return thread;
    }

    @Override
    public String getTransaction() {
        return transaction;
    }

    boolean isNewRecord() {
        return isNewRecord;
    }

    /**
     * Long.valueOf throws NumberFormatException on a null or non-numeric value; doPopulate turns
     * this into EXTERNAL_ERROR.
     */
    public void setStarttime(String value) {
        this.startTs = Long.valueOf(value);
    }

    public void setDuration(String value) {
        this.duration = Long.valueOf(value);
    }

    public void setDbid(String value) {
        this.dbsId = value;
    }

    public void setDbsessionid(String value) {
        this.dbSessionId = value;
    }

    public void setLocation(String value) {
        this.methodName = value;
    }

    public void setMsgXclear(String value) {
        this.sql = value;
    }

    public void setResult(String value) {
        this.result = value;
    }

    /**
     * Integer.valueOf is unboxed into the int field; a bad value fails the same way as in
     * setStarttime.
     */
    public void setVars_per_batch(String value) {
        this.nrVarsPerBatch = Integer.valueOf(value);
    }

    public void setProgram(String value) {
        this.sqljProgName = value;
    }

    public void setGeneration_time(String value) {
        this.sqljGenTime = value;
    }

    public void setLine(String value) {
        this.sqljLine = value;
    }

    public void setErrcode(String value) {
        this.errorCode = value;
    }

    public void setThread(String value) {
        this.thread = value;
    }

    public void setRsid(String value) {
        this.resultSetId = value;
    }

    public void setPstmtid(String value) {
        this.pstmtId = value;
    }

    public void setSqlstate(String value) {
        this.sqlState = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setPhysstmtid(String value) {
        this.vendorStatementId = value;
    }

    public void setPhysconnid(String value) {
        this.vendorConnectionId = value;
    }

    public void setUser(String value) {
        this.j2eeUser = value;
    }

    public void setSession(String value) {
        this.j2eeSessionId = value;
    }

    public void setTransaction(String value) {
        this.transaction = value;
    }

    public void setApplication(String value) {
        this.j2eeApplication = value;
    }

    public void setStacktrace(String value) {
        this.stackTrace = value;
    }

    public void setDsrtransaction(String value) {
        this.dsrTransaction = value;
    }

    public void setDsrrootcontext(String value) {
        this.dsrRootContextId = value;
    }

    public void setDsrconnection(String value) {
        this.dsrConnection = value;
    }

    public void setDsrcounter(String value) {
        // Unlike the other numeric setters, a missing value is tolerated here and gives 0.
        if (value == null) {
            this.dsrCounter = 0;
        } else {
            this.dsrCounter = Integer.valueOf(value);
        }
    }

    /**
     * Each entry of rawRec is applied in the map's iteration order. PARAM, TABLE and IN values
     * must be Lists and all others Strings; a value of the wrong type causes a ClassCastException,
     * which becomes EXTERNAL_ERROR.
     */
    protected void populateTraceRecord(final Map<Token, Object> rawRec) throws InternalTraceException {
        try {
            for (Map.Entry<Token, Object> entry : rawRec.entrySet()) {
                Token token = entry.getKey();
                Object value = entry.getValue();
                switch (token) {
                    case PARAM:
                        this.bindParameters = ((List<String>) value).toArray(new String[0]);
                        break;
                    case TABLE:
                        this.tableNames = ((List<String>) value).toArray(new String[0]);
                        break;
                    case IN:
                        this.inputParameters = ((List<String>) value).toArray(new String[0]);
                        break;
                    // The NR_BATCH value is dropped; nrVarsPerBatch is set only through
                    // setVars_per_batch.
                    case NR_BATCH: break;
                    default:
                        // The (String) cast throws ClassCastException for any non-String value,
                        // which is caught below.
                        doPopulate(token, (String) value);
                        break;
                }
            }
        } catch (ClassCastException ex) {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, new Object[] { ex.getMessage() }, ex);
        }
    }

    private void doPopulate(Token token, String value) throws InternalTraceException {
        // A token with no entry in setterMethods gives ASSERTION_VIOLATED naming the token with a
        // "-method" suffix. Method.invoke wraps exceptions thrown by the setter, such as parse
        // errors, in InvocationTargetException, which the catch below turns into EXTERNAL_ERROR.
        final Method setterMethod = setterMethods.get(token);
        if (setterMethod != null) {
            try {
                setterMethod.invoke(this, value);
            } catch (Exception e) {
                throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, new Object[] { e.getMessage() }, e);
            }
        } else {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED, new Object[] { token + "-method", "null" });
        }
    }

    /**
     * Null or empty input is returned unchanged; otherwise only the first character is
     * upper-cased, while every hyphen, wherever it is, becomes 'X'.
     */
    private static String capitalizeReplace(String msg) {
        if ((msg != null) && (msg.length() != 0)) {
            msg = Character.toUpperCase(msg.charAt(0)) + msg.substring(1);
            return msg.replace('-', 'X');
        }
        return msg;
    }

    @Override
    public boolean equals(final Object other) {
        // Any Record implementation can be compared, since only its public getters are read.
        if (!(other instanceof Record)) {
            return false;
        }
        Record rec = (Record) other;
        // All attributes must match, including both parts of the record ID and the duration
        // statistics; avgDuration is compared with exact float equality, and isNewRecord is not
        // compared at all.
        if (   check(rec.getRecordId().getId(), this.id)
            && rec.getRecordId().getTimestamp() == this.startTs
            && check(rec.getApplication(), this.j2eeApplication)
            && rec.getAvgDuration() == this.avgDuration
            && rec.getMinDuration() == this.minDuration
            && rec.getMaxDuration() == this.maxDuration
            && rec.getNrOfParamsSetForBatch() == this.nrVarsPerBatch
            && check(rec.getBindParameters(), this.bindParameters)
            && check(rec.getInputParameters(), this.inputParameters)
            && check(rec.getDbId(), this.dbsId)
            && check(rec.getDbSessionId(), this.dbSessionId)
            && check(rec.getDsrConnection(), this.dsrConnection)
            && check(rec.getDsrRootContextId(), this.dsrRootContextId)
            && check(rec.getDsrTransaction(), this.dsrTransaction)
            && check(rec.getErrorCode(), this.errorCode)
            && check(rec.getMethodName(), this.methodName)
            && check(rec.getPreparedStatementId(), this.pstmtId)
            && check(rec.getResult(), this.result)
            && check(rec.getResultSetId(), this.resultSetId)
            && check(rec.getSessionId(), this.j2eeSessionId)
            && check(rec.getSqljGenTime(), this.sqljGenTime)
            && check(rec.getSqljLine(), this.sqljLine)
            && check(rec.getSqljProgName(), this.sqljProgName)
            && check(rec.getSqlState(), this.sqlState)
            && check(rec.getStackTrace(), this.stackTrace)
            && check(rec.getStatement(), this.sql)
            && check(rec.getThreadName(), this.thread)
            && check(rec.getTransaction(), this.transaction)
            && check(rec.getUser(), this.j2eeUser)
            && check(rec.getVendorConnectionId(), this.vendorConnectionId)
            && check(rec.getVendorStatementId(), this.vendorStatementId)
            && rec.getDsrCounter() == this.dsrCounter
            && rec.getDuration() == this.duration
            && check(rec.getTableNames(), this.tableNames)
            && rec.isComposed() == this.isComposed()
            ) {
            // The ID lists are compared only when both sides are composed, since the condition
            // above has already required equal isComposed values.
            if (this.isComposed()) {
                if (!check(rec.getRecordIds(), this.getRecordIds())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only id and startTs feed the hash, and equals requires both of them to match.
        return getRecordId().hashCode();
    }

    /**
     * Null-safe comparison: two nulls are equal, and exactly one null is unequal.
     */
    private boolean check(final String s1, final String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null && s2 != null) {
            if (!s1.equals(s2)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Arrays match only with equal length and pairwise equal elements; the elements of a1 must not
     * be null, because equals is called on them.
     */
    private boolean check(final String[] a1, final String[] a2) {
        if (a1 == null && a2 == null) {
            return true;
        } else if (a1 != null && a2 != null) {
            if (a1.length != a2.length) {
                return false;
            }
            for (int i = 0; i < a1.length; i++) {
                if (!a1[i].equals(a2[i])) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same rule as the String array overload, with RecordId.equals used for each element.
     */
    private boolean check(final RecordId[] a1, final RecordId[] a2) {
        if (a1 == null && a2 == null) {
            return true;
        } else if (a1 != null && a2 != null) {
            if (a1.length != a2.length) {
                return false;
            }
            for (int i = 0; i < a1.length; i++) {
                if (!a1[i].equals(a2[i])) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("id: " + this.id);
        sb.append(", start ts: " + this.startTs);
        sb.append(", method: " + this.methodName);
        sb.append(", sql: " + this.sql);
        // Each element is followed by ", ", so tables A and B give ", tables: A, B, " and the next
        // label adds its own leading comma.
        if (this.tableNames != null) {
            sb.append(", tables: ");
            for (String tab : this.tableNames) {
                sb.append(tab);
                sb.append(", ");
            }
        }
        if (this.bindParameters != null) {
            sb.append(", bindparams: ");
            for (String bp : this.bindParameters) {
                sb.append(bp);
                sb.append(", ");
            }
        }
        if (this.inputParameters != null) {
            sb.append(", inputparams: ");
            for (String ip : this.inputParameters) {
                sb.append(ip);
                sb.append(", ");
            }
        }
        sb.append(", nrVarsPerBatch: " + this.nrVarsPerBatch);
        sb.append(", duration: " + this.duration);
        sb.append(", result: " + this.result);
        sb.append(", vendorConnectionId: " + this.vendorConnectionId);
        sb.append(", pstmtId: " + this.pstmtId);
        sb.append(", vendorStatementId: " + this.vendorStatementId);
        sb.append(", resultSetId: " + this.resultSetId);
        sb.append(", dbsId: " + this.dbsId);
        sb.append(", dbSessionId: " + this.dbSessionId);
        sb.append(", errorCode: " + this.errorCode);
        sb.append(", sqlState: " + this.sqlState);
        sb.append(", sqljProgName: " + this.sqljProgName);
        sb.append(", sqljLine: " + this.sqljLine);
        sb.append(", sqljGenTime: " + this.sqljGenTime);
        sb.append(", thread: " + this.thread);
        sb.append(", j2eeUser: " + this.j2eeUser);
        sb.append(", j2eeSessionId: " + this.j2eeSessionId);
        sb.append(", j2eeApplication: " + this.j2eeApplication);
        sb.append(", transaction: " + this.transaction);
        sb.append(", stackTrace: " + this.stackTrace);
        sb.append(", dsrTransaction: " + this.dsrTransaction);
        sb.append(", dsrRootContextId: " + this.dsrRootContextId);
        sb.append(", dsrConnection: " + this.dsrConnection);
        sb.append(", dsrCounter: " + this.dsrCounter);

        // Record IDs are listed only for composed records; the duration statistics below are
        // always printed, with their defaults for plain records.
        if (this.recordIds != null) {
            sb.append(", recordIds: ");
            for (RecordId recId : this.recordIds) {
                sb.append(recId);
                sb.append(", ");
            }
        }

        sb.append(", minDuration: " + this.minDuration);
        sb.append(", maxDuration: " + this.maxDuration);
        sb.append(", avgDuration: " + this.avgDuration);

        return sb.toString();
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
    	// The version string must be written before the default fields, because readObject reads
    	// it first; changing either order breaks reading of streams written by the other.
    	s.writeObject("1.1.0");
        s.defaultWriteObject();
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // The version object is read and discarded before the default fields are restored.
        s.readObject(); // ignore the version currently
        s.defaultReadObject();
    }
}
