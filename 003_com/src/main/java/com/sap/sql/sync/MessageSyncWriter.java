/*
 * Queues sync records as pairs of buffer handler id and record stream, packs them into one byte
 * message on flush, and sends it through a cluster MessageContext. The context comes from the
 * three-argument constructor or, after the no-argument constructor, from initMsgContext, which
 * fetches it reflectively and registers a node-wide reader once. Callers add records with
 * syncRequest, then call flushRequests to send and clear them or undoRequests to drop them. The
 * queue belongs to each instance, while the reader flag is static.
 */
package com.sap.sql.sync;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MessageSyncWriter implements SyncWriter {

    /**
     * Message type, group id and node type go unchanged into every send and sendAndWaitForAnswer
     * call in flushRequests.
     */
    private final static int myMessageType = 0x1267; // 4711
    private final static int groupId = -1;
    private final static byte nodeType = -1;
    
    private SyncManager syncMan;
    /**
     * These stay false and zero after the no-argument constructor, so flushes from such a writer
     * use plain send and never wait.
     */
    private boolean waitForAnswer = false;
    private long timeout = 0L;
        
    /**
     * This is null after the no-argument constructor until initMsgContext runs, so a non-empty
     * flush needs that call first.
     */
    private MessageContext msgCtx;
    /**
     * Holds alternating entries, a String id followed by its SyncRecordOutputStream; flushRequests
     * reads them two at a time, so both must be added together.
     */
    private Collection syncRecordList;
    /**
     * Static, so all instances in the JVM share it; the first initMsgContext sets it after
     * registering a reader.
     */
    private static boolean readerRegistered = false;
      
    private static final Location TRACE = Location.getLocation(MessageSyncWriter.class);

    public MessageSyncWriter() {
        String myMethodName = "MessageSyncWriter()";

        TRACE.entering(myMethodName);
        
        syncMan = SyncManager.getInstance();
        syncRecordList = new ArrayList();

        TRACE.exiting();
        return;
    }

    /**
     * For decoupled MessageSyncWriter using ServiceContext-Lookup
     * 
     * @throws ListenerAlreadyRegisteredException
     * @throws SQLException
     */
    public void initMsgContext() throws ListenerAlreadyRegisteredException, SQLException {

        // The first call also registers a MessageSyncReader as listener; the node takes one, and
        // it serves the writers of all connections.
        ApplicationServiceContext serviceCtx = getAppContext();
        ClusterContext clusterCtx = serviceCtx.getClusterContext();
        msgCtx = clusterCtx.getMessageContext();
        if (!readerRegistered) {
            MessageSyncReader msysReader = new MessageSyncReader();
            msgCtx.registerListener(msysReader);
            readerRegistered = true;
        }
    }
    
    /**
     * Loads PoolFrame by name and calls its static, no-argument getAppContext by reflection. Each
     * step that fails (class missing, method missing or invocation error) becomes a logged
     * OpenSQLException attributed to SyncWriterFactory.
     */
    private static ApplicationServiceContext getAppContext() throws SQLException {
        Class poolFrameClass = null;
        Method getAppContextMethod = null;
        ApplicationServiceContext asc = null;
        
        // Look up the application context reflectively
        try {
            poolFrameClass = Class.forName("com.sap.engine.services.dbpool.PoolFrame");
        } catch (ClassNotFoundException cnfe) {
            throw Syslog.createAndLogOpenSQLException(SyncWriterFactory.class, "com.sap.sql_0006", new Object[]{"PoolFrame"}, cnfe);
        }
        
        try {
            getAppContextMethod = poolFrameClass.getMethod("getAppContext", null);
        } catch (NoSuchMethodException nsme) {
            throw Syslog.createAndLogOpenSQLException(SyncWriterFactory.class, "com.sap.sql_0007", new Object[]{"Method getAppContext() not found"}, nsme);
        }
        
        try {
            // Both arguments are null: there is no target instance because the method is static,
            // and there are no arguments.
            asc = (ApplicationServiceContext)getAppContextMethod.invoke(null, null);
            return asc;
        } catch (Exception e) {
            throw Syslog.createAndLogOpenSQLException(SyncWriterFactory.class, "com.sap.sql_0007", new Object[]{"Error on invocation of getAppContext()"}, e);
        }
    }
    
    /** 
     *  Constructor for a MessageContext passed in by the caller
     */
    public MessageSyncWriter(MessageContext msgContext, boolean waitForAnswer, long timeout) {

        String myMethodName = "MessageSyncWriter()";

        TRACE.entering(myMethodName);
        
        syncMan = SyncManager.getInstance();
        
        msgCtx = msgContext;  // Set message context
        this.waitForAnswer = waitForAnswer;
        this.timeout = timeout;

        syncRecordList = new ArrayList();
        
        TRACE.exiting();
        return;
    }
       
    /**
     * Take sync-record given by bufferHandlerId and SyncRecordOutputStream and write it into internal list.
     *  
     * @param bufferHandlerId
     * @param sros
     * @throws OpenSQLException
     */
    public void syncRequest(String bufferHandlerId, SyncRecordOutputStream sros) throws OpenSQLException {

        String myMethodName = "syncRequest(String, SyncRecordOutputStream)";

        TRACE.entering(myMethodName, new Object[]{bufferHandlerId, sros});

        // Nothing is queued for an unknown id; the exception is thrown instead, and records queued
        // earlier stay.
        if (syncMan.isBufferHandlerIdValid(bufferHandlerId)) {
            syncRecordList.add(bufferHandlerId);
            syncRecordList.add(sros);
          
            TRACE.exiting();
            
            return;
        } 
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1024", new Object[]{bufferHandlerId});
    }
    
    /**
     * Flush all sync-records from internal list by sending a cluster message
     * 
     * @throws OpenSQLException
     */
    public void flushRequests() throws OpenSQLException {

        String myMethodName = "flushRequests()";
        
        TRACE.entering(myMethodName);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
                
        Iterator iter = syncRecordList.iterator();
        // Each record is framed as a writeUTF id (two-byte length plus encoded chars), a four-byte
        // length, then the raw record bytes; for id "AB" and a 5-byte record that is 2+2+4+5 = 13
        // bytes.
        while (iter.hasNext()) {
           
            String bufferHandlerId = (String) iter.next();
            TRACE.debugT("bufferHandlerId: " + bufferHandlerId);
            SyncRecordOutputStream sros = (SyncRecordOutputStream) iter.next();

            try {
                dos.writeUTF(bufferHandlerId);
                // The record's size() equals the length of its toByteArray, so the length prefix
                // matches the bytes that follow.
                dos.writeInt(sros.size());
                dos.write(sros.toByteArray());
            } catch (java.io.IOException e) {
                throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1025", null, e);
            }
        }        

        // Send only if batch not empty
        if (!syncRecordList.isEmpty()) {
            try {
                if (waitForAnswer) {
                    // Used only when the constructor asked to wait; the stored timeout is passed
                    // along.
                    msgCtx.sendAndWaitForAnswer(groupId, nodeType, myMessageType, baos.toByteArray(), 0, baos.toByteArray().length, timeout);
                } else {
                    msgCtx.send(groupId, nodeType, myMessageType, baos.toByteArray(), 0, baos.toByteArray().length);
                }
                
                TRACE.debugT("Message sent!");
            } catch (ClusterException e) {
                throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1025", null, e);
            }
            
            // The queue is cleared only after a send without exception; on failure the records
            // stay queued for a later flush or for undoRequests.
            syncRecordList.clear();
        }

        TRACE.exiting();
    }

    /**
     * Remove all sync-records from internal list
     */
    public void undoRequests() {

        String myMethodName = "undoRequests()";
        
        TRACE.entering(myMethodName);

        // Drops queued records without sending them; anything already flushed is unaffected.
        syncRecordList.clear();
        
        TRACE.exiting();
        return;
    }
}
