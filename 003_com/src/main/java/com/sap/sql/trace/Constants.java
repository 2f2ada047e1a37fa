/*
 * Shared names for the trace's XML elements, plus an integer offset for each element. Each
 * tag-name constant from DIRECT_STMT through STACKTRACE has exactly one offset. The 41 offsets run
 * from 0 to 40, and each number appears once, so a 41-slot array indexed by them has no gaps or
 * collisions.
 */
package com.sap.sql.trace;

public class Constants {

    // names for xml tags 
    // each XML record consists of a record tag and several subelements 
	public final static String FILSEP = System.getProperty("file.separator");
    /**
     * RECORD_B and RECORD_E hold the full tag text, angle brackets included, built from the same
     * word as RECORD below.
     */
    public final static String RECORD_B                   = "<record>";
    public final static String RECORD_E                   = "</record>";
    /**
     * The nine id tag names from here to PHYS_CONNECTION_ID hold the same text as the like-named
     * constants in Id. NR_BATCH, NR_VARS_PER_ADDBATCH and STACKTRACE also match Attribute.
     * Changing a value in only one class makes the element names written by the different classes
     * differ.
     */
    public final static String DIRECT_STMT                = "dstmtid";
    public final static String PREPARED_STMT              = "pstmtid";
    public final static String POOLED_STMT                = "pooledstmtid";
    public final static String PHYS_STMT                  = "physstmtid";
    public final static String RESULT_SET                 = "rsid";
    public final static String CONNECTION_ID              = "dconnid";
    public final static String POOLED_CONNECTION_ID       = "pooledconnid";
    public final static String LOG_POOLED_CONNECTION_ID   = "logpooledconnid";
    public final static String PHYS_CONNECTION_ID         = "physconnid";
    public final static String NR_BATCH                   = "batchcalls";
    public final static String NR_VARS_PER_ADDBATCH       = "vars_per_batch";
    public final static String RECORD                     = "record";
    public final static String LOG                        = "log";
    public final static String THREAD                     = "thread";
    public final static String USER                       = "user";
    public final static String SESSION                    = "session";
    public final static String TRANSACTION                = "transaction";
    public final static String APPLICATION                = "application";
	public final static String MSGCLEAR                   = "msg-clear";
    // values for id parameter; new CPIC-SDK; don't use Id element except cursors
    // because we only have one id tag in the xml record (see belows),
    // that means that a record can have only one id parameter.
    public final static String ID                         = "id";
	/**
	 * Has its own offset, I_DSRTRANSACTION, which is separate from TRANSACTION and I_TRANSACTION.
	 */
	public final static String DSRTRANSACTION			  = "dsrtransaction";
    /**
     * The constant's name differs from its text: the element written is "location", and its offset
     * is I_LOCATION, not one named after METHODNAME.
     */
    public final static String METHODNAME                 = "location";
    public final static String IN                         = "in";
    public final static String INPARAMS                   = "inparams";
    public final static String RESULT                     = "result";
    public final static String STMT                       = "stmt";
    public final static String STMTS                      = "stmts";
    public final static String ADDINFO                    = "add_info";
    public final static String TABLE                      = "table";
    public final static String TABLES                     = "tables";
    public final static String PROGRAM                    = "program";
    public final static String LINE                       = "line";
    public final static String GENERATIONTIME             = "generation_time";
    public final static String ERRCODE                    = "errcode";
    public final static String SQLSTATE                   = "sqlstate";
    public final static String DBID                       = "dbid";
    public final static String STARTTIME                  = "starttime";
    public final static String DURATION                   = "duration";
    public final static String BINDPARAMS                 = "bindparams";
    public final static String PARAM                      = "param";
    public final static String STACKTRACE                 = "stacktrace";
  
    /**
     * NEXT and SYSTEM are plain values, not tag names, and have no offsets.
     */
    public final static String NEXT                       = "next()";
    public static final String SYSTEM 					  = "System";

    // list offsets for xml record
    public final static int I_STARTTIME                   = 0;
    public final static int I_DURATION                    = 1;
    public final static int I_DBID                        = 2;
    public final static int I_LOCATION                    = 3;
    public final static int I_MSGCLEAR                    = 4;
    public final static int I_RESULT                      = 5;
    public final static int I_BINDPARAMS                  = 6;
    public final static int I_PARAM                       = 7;
    public final static int I_IN                          = 8;
	/**
	 * Pairs with NR_VARS_PER_ADDBATCH, the element BindParams writes ahead of the parameter list.
	 */
	public final static int I_VARSPERBATCH				  = 9;
    public final static int I_TABLES                      = 10;
    public final static int I_TABLE                       = 11;
    public final static int I_PROGRAM                     = 12;
    public final static int I_GENTIME                     = 13;
    public final static int I_LINE                        = 14;
    public final static int I_ERRCODE                     = 15;
    public final static int I_RECORD                      = 16;
    public final static int I_LOG                         = 17;
    public final static int I_ADDINFO                     = 18;
    public final static int I_THREAD                      = 19;
    public final static int I_RSID                        = 20;
    public final static int I_PSTMTID                     = 21;
    public final static int I_SQLSTATE                    = 22;
    public final static int I_DSTMTID                     = 23;
    public final static int I_POOLEDSTMTID                = 24;
    /**
     * The offset for PHYS_STMT; the spelling of its name is used as it stands.
     */
    public final static int I_PHSYSTMTID                  = 25;
    public final static int I_DCONNID                     = 26;
    public final static int I_POOLEDCONNID                = 27;
    public final static int I_LOGPOOLEDCONNID             = 28;
    public final static int I_PHYSCONNID                  = 29;
    /**
     * Pairs with NR_BATCH, whose text is "batchcalls".
     */
    public final static int I_BATCHCALLS                  = 30;
    public final static int I_USER                        = 31;
    public final static int I_SESSION                     = 32;
    public final static int I_TRANSACTION                 = 33;
    public final static int I_ID                          = 34; // only for cursors that have no connection, statement, result set id, etc.
	public final static int I_DSRTRANSACTION			  = 35;
	public final static int I_INPARAMS                    = 36;
    public final static int I_STMT                        = 37;
    public final static int I_STMTS                       = 38;
	public final static int I_APPLICATION                 = 39;
	/**
	 * The highest offset, so any array holding all of them needs a length of I_STACKTRACE + 1,
	 * which is 41.
	 */
	public final static int I_STACKTRACE                  = 40;
}
