package com.sap.sql.ui.trace.lib;

import java.io.Serializable;

/**
 * Helper class to transport filter 
 * criteria of the filter screen.
 */
public class FilterValues implements Serializable {
   static final long serialVersionUID = 8797637513404339391L;

   /**
    * Default for the total record limit across all trace files.
    */
   public final static int MAX_RECORDS   = 5000;  

   /** 
    * Default for long running statements is 0.1 secs. 
    * (microseconds)
    **/
   public final static long LONG_RUNTIME = 100000; 
   
   
   private String   sessionId   =   null ;
   private String   dsrTransaction = null; 
   
   private String   user    = null;
   private String   application = null;

   private boolean  skipSystemThreads = false; 
   private boolean  onlySystemThreads = false; 
   private int  maxNumberOfRecords =  MAX_RECORDS;
   
   private String   methodNameContains;
   private String   statementContains;
   private long     minDuration = 0; 
   private long     longruntime = LONG_RUNTIME; 
   
   
   /**
    * Creates new instance
    */
   public FilterValues() { }

   /** 
    * Creates new instance.
    * A parameter <code>null</code> makes no sense, 
    * it is like an empty string.
    */
   public FilterValues(String user, String application) {
      this.application = setStringInput(application) ;
      this.user = setStringInput(user);
   }
   
   /** 
    * ------------------- GETTERS AND SETTERS --------------------------
    */
   public String getApplication() {
      return application;
   }
   
   public boolean isSkipSystemThreads() {
      return skipSystemThreads;
   }

   public boolean isOnlySystemThreads() {
      return onlySystemThreads;
   }

   public String getUser() {
      return user;
   }

   public void setApplication(String application ) {
      this.application = setStringInput(application); 
   }

   public void setSkipSystemThreads(boolean isSkip) {
      skipSystemThreads = isSkip;
   }

   public void setUser(String user) {
      this.user = setStringInput(user);
   }

   public void setOnlySystemThreads(boolean isOnlySystemThreads) {
      this.onlySystemThreads = isOnlySystemThreads ;
   }

   public String getMethodNameContains() {
      return methodNameContains;
   }

   public int getMaxNumberOfRecords() {
      return maxNumberOfRecords;
   }

   public String getStatementContains() {
      return statementContains;
   }

   public void setMethodNameContains(String methodNameContains) {
      this.methodNameContains = setStringInput(methodNameContains);
   }

   /** 
    * Sets the total max number of records for 
    * all trace files
    */
   public void setMaxRecords(int i) {
      this.maxNumberOfRecords = i;
   }

   public void setStatementContains(String s) {
      statementContains = setStringInput(s);
   }

   public String getDsrTransaction() {
      return dsrTransaction;
   }

   public long getLongruntime() {
      return longruntime;
   }

   public String getSessionId() {
      return sessionId;
   }

   public void setDsrTransaction(String s) {
       this.dsrTransaction = setStringInput(s) ;
   }

   /**
    * Values of zero or less are ignored and the previous value is kept.
    */
   public void setLongruntime(long l) {
      if (l > 0) {
        longruntime = l;
      }
   }

   public void setSessionId(String s) {
      sessionId = setStringInput(s);
   }

   /**
    * The minimal duration a trace record
    * must have to show in the filter results.
    */
   public long getMinDuration(){
   	return minDuration;
   }
   
   /**
    * The minimal duration a trace record
    * must have to show in the filter results.
    */
   public void setMinDuration(long d){
   	this.minDuration = d;
   }
   
   
   /**
    * Turns "" into null, so callers only need a null check for "no filter". Null stays null and
    * other strings pass through unchanged.
    */
   private String setStringInput(String s) {
      if (s != null && s.equals("")) {
         return null;
      }
      return s ;
   }

}
