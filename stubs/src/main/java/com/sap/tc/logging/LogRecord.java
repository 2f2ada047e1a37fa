/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * One record written by a controller, with the context of the thread that wrote it.
 */
package com.sap.tc.logging;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private static long counter;

    private final String id;
    private final Date time;
    private final String location;
    private final int severity;
    private final String threadName;
    private final String dsrConnection;
    private final int dsrCounter;
    private final int msgType;
    private final String subloc;
    private final String msgClear;
    private final List<Object> args;
    private final String application;
    private final String user;
    private final String session;
    private final String transaction;
    private final String dsrRootContextID;
    private final String dsrTransactionID;

    /** A record written now by the given controller in the given thread. */
    public LogRecord(LogController source, String location, Thread thread, int severity, String[] relatives,
                     int msgType, String msgCode, String subloc, String msgClear, Object[] args) {
        this(nextId(), new Date(), location, severity, source == null ? null : source.getName(),
             thread == null ? null : thread.getName(), null, 0, 0, subloc, msgType, msgCode, null,
             msgClear, args, null, null, null, null, null, null, null);
    }

    public LogRecord(String id, Date time, String location, int severity, String sourceName, String threadName,
                     String dsrConnection, int dsrCounter, int groupId, String subloc, int msgType, String msgCode,
                     String csnComponent, String msgClear, Object[] args, String application, String user,
                     String session, String transaction, String dsrRootContextID, String dcName,
                     String dsrTransactionID) {
        this.id = id == null ? nextId() : id;
        this.time = time == null ? new Date() : time;
        this.location = location;
        this.severity = severity;
        this.threadName = threadName == null ? Thread.currentThread().getName() : threadName;
        this.dsrConnection = dsrConnection;
        this.dsrCounter = dsrCounter;
        this.subloc = subloc;
        this.msgType = msgType;
        this.msgClear = msgClear;
        this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        this.application = application;
        this.user = user;
        this.session = session;
        this.transaction = transaction;
        this.dsrRootContextID = dsrRootContextID;
        this.dsrTransactionID = dsrTransactionID;
    }

    private static synchronized String nextId() {
        return Long.toString(++counter);
    }

    public String getId() { return id; }
    public Date getTime() { return time; }
    public String getLocationName() { return location; }
    public int getSeverity() { return severity; }
    public String getThreadName() { return threadName; }
    public String getDSRConnection() { return dsrConnection; }
    public int getDSRCounter() { return dsrCounter; }
    public int getMsgType() { return msgType; }
    public String getSubloc() { return subloc; }
    public String getMsgClear() { return msgClear; }
    public List<Object> getArgObjs() { return args; }
    public String getApplication() { return application; }
    public String getUser() { return user; }
    public String getSession() { return session; }
    public String getTransaction() { return transaction; }
    public String getDSRRootContextID() { return dsrRootContextID; }
    public String getDSRTransactionID() { return dsrTransactionID; }
}
