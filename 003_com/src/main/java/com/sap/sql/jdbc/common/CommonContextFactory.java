/*
 * Builds and tracks connection contexts flagged for common SQL, each holding catalog and buffer
 * sync IDs, a sync writer, a catalog reader, a statement manager and a statement analyzer.
 * Creating a context makes it both the current context and the template for later clones. Cloning
 * copies that template into a new context, which then becomes current. The setters write into the
 * current context. The static close method can release shared resources before it closes the
 * context and drops its references.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerFactory;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.sync.SyncWriter;

/**
 * Factory class for creating common context.
 */
public class CommonContextFactory extends ContextFactory {
    
    /**
     * Reference to common context. 
     */
	private CommonConnectionContextImpl context;
	
    public ConnectionContext createConnectionContext(DataSourceContext ds) {
        return createCommonConnectionContext(ds);
    }
    
    public CommonConnectionContext createCommonConnectionContext(
                DataSourceContext ds) {
        // One new object is stored in three fields: the inherited context, the inherited
        // cloneContext that later clones copy from, and this factory's typed context.
        return (this.context = 
        		(CommonConnectionContextImpl) 
        			(this.cloneContext = super.context = 
        			new CommonConnectionContextImpl(ds)));        		
    }
    
    public ConnectionContext 
        createConnectionContextClone ()
    {
        return createCommonConnectionContextClone();
    }
	
	public CommonConnectionContext createCommonConnectionContextClone () {
        // This copies from cloneContext, which this class sets only in
        // createCommonConnectionContext. Every clone therefore starts from the values of the last
        // created context, not from a previous clone. Values set on a clone stay on that clone.
        return (CommonConnectionContext)	
        	(super.context = context = new CommonConnectionContextImpl(
        			(CommonConnectionContextImpl) cloneContext));        
    }
    
    public CommonConnectionContext getCommonConnectionContext() {
        return this.context;
    }    
    
    public static void closeCommonConnectionContext(CommonConnectionContext context, boolean release)
    {
        // The catalog buffer and statement manager are released before the close, while the
        // connection ID can still be read. The cast below throws ClassCastException for any
        // context not built by this factory.
        if (release) {
            CatalogBufferManagerImpl.releaseCatalogBuffer(context.getConnectionID());
            StatementManagerFactory.releaseStatementManager(context);
        }
        
        closeConnectionContext(context);
        CommonConnectionContextImpl ctx = (CommonConnectionContextImpl) context;
        ctx.catalogSyncID = null;
        ctx.bufferSyncID = null;
        ctx.syncWriter = null;
        ctx.catalogReader = null;
        ctx.bufferManager = null;
        ctx.statementAnalyzer = null;
    }
    
    /**
     * The setters write to the most recently created or cloned context; this.context stays null
     * until one of those calls has run.
     */
    public void setCatalogSyncID(String catalogSyncID) {
        this.context.catalogSyncID = catalogSyncID;
    }
    
    public void setBufferSyncID(String bufferSyncID) {
        this.context.bufferSyncID = bufferSyncID;
    }
    
    public void setSyncWriter(SyncWriter syncWriter) {
        this.context.syncWriter = syncWriter;
    }
    
    public void setCatalogReader(CatalogReader catalogReader) {
        this.context.catalogReader = catalogReader;
        // Each call replaces the analyzer with a new instance, so setting a reader discards the
        // previous analyzer.
        this.context.statementAnalyzer = new StatementAnalyzerImpl();
    }
    
    public void setBufferManager(StatementManager bufferManager) {
        this.context.bufferManager = bufferManager;
    }
    
    private class CommonConnectionContextImpl
        extends ConnectionContextImpl
        implements CommonConnectionContext
    {
        private String catalogSyncID;
        private String bufferSyncID;
        private SyncWriter syncWriter;
        private CatalogReader catalogReader;
        private StatementManager bufferManager;
        private StatementAnalyzer statementAnalyzer;
        
        protected CommonConnectionContextImpl(DataSourceContext ds) {
            super(ds);
            super.setCommonSQL(true);            
        }
        
        /**
         * This is a shallow copy: the clone shares the same writer, reader, manager and analyzer
         * objects as its source.
         */
        protected CommonConnectionContextImpl(CommonConnectionContextImpl context) {
            super(context);
            catalogSyncID = context.catalogSyncID;
            bufferSyncID = context.bufferSyncID;
            syncWriter = context.syncWriter;
            catalogReader = context.catalogReader;
            bufferManager = context.bufferManager;
            statementAnalyzer = context.statementAnalyzer;
        }
        
        public String getCatalogSyncID() {
            return catalogSyncID;
        }
        
        public String getBufferSyncID() {
            return bufferSyncID;
        }
        
        public SyncWriter getSyncWriter(){
            return syncWriter;
        }
        
        public CatalogReader getCatalogReader(){
            return catalogReader;
        }
        
        public StatementManager getStatementManager(){
            return bufferManager;
        }
        
        public StatementAnalyzer getStatementAnalyzer(){
            return statementAnalyzer;
        }
    }
}
