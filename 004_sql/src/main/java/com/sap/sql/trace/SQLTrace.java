package com.sap.sql.trace;

import com.sap.sql.log.Syslog;
import com.sap.sql.trace.cpt.CPTHelper;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
* <DL class=JDoc><P class=JDocHead>Configuration for the SQL trace.</P>
 <P>
 Properties read by {@link #setDefaultsFromProperties(Properties)}:
 <LI> com.sap.sql.trace.standalone.filename -- name of the log file (in standalone 
 environment, default is "sqltrace.xml")
 <LI> com.sap.sql.trace.j2ee.cnt -- number of log files to create (in J2EE environment, values:
 5 to 1000, default: 10)
 <LI> com.sap.sql.trace.j2ee.limit -- max size of one log file (values: 10_000 to 1_000_000_000 bytes, default: 10_000_000 bytes)
 <LI> com.sap.sql.trace.j2ee.tracefilepath - path for the trace files (default:"./log/sqltrace/")
 </P>
 */

public class SQLTrace
{
    public final static String EXCEPTION = "SQL_EXCEPTION";
	
    public static String traceFilePath = "./log/sqltrace/" ;

    public final static String className = "com.sap.sql.trace.SQLTrace";
    public final static String LOGGER_NAME = "SQLTraceLogger";
    public final static Location sqlTraceLogger = Location.getLocation(LOGGER_NAME);

    public static boolean isCPT = false;
    public static boolean isLogging  = false;

    private static final int MIN_SIZE = 10000;
    private static final int MAX_SIZE = 1000000000;
    private static final int MIN_FILES = 5;
    private static final int MAX_FILES = 1000;
	
    private static final String SAT_LOG_NAME = "SAT_SQLTRACE_FILELOG"; 
    private static final String SAT_LOG_DESCRIPTION = "SQLTrace Log File for Single Activity Trace Records";

    private static final String LOG_NAME = "SQLTRACE_FILELOG"; 
    private static final String LOG_DESCRIPTION = "SQLTrace Log File";
	
    private static final String OLD_LOG_NAME = "OLD_SQLTRACE_FILELOG"; 
    private static final String OLD_LOG_DESCRIPTION = "SQLTrace Log File for Traces taken before last restart.";

    private static FileLog satFileLog = null;

    private static final Category SYSLOG = Syslog.getLogger(SQLTrace.class);
    private static final Location TRACE = Location.getLocation(className);

    private static java.util.Date lastOn = null;
    private static java.util.Date lastOff = null;
    private static String lastPrefix;
    private static String clusterId = null;

    private static int nrFilePerTrace = 10;
    private static int sizeLimit = 10000000;

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static String filePattern = "sqltrace.xml";

    private static SQLTraceXMLFormatter formatter = null;
    static final String FILSEP = System.getProperty("file.separator");

    private static boolean isStackTrace = false;
    private static String methodPattern = null;
    private static int stacktraceThreshold = 0;

    private static final String SATPREFIX = "sat_sqltrace";
    private static final String SATPATTERN = "sat_sqltrace.%g.xml";

    private SQLTrace()
    {
        TRACE.pathT("Entering constructor SQLTrace()");
        ((LogController) getLogger()).setEffectiveSeverity(Severity.NONE) ;
        TRACE.pathT("Leaving constructor SQLTrace()");
    }

    public static Location getLogger()
    {
        return sqlTraceLogger;
    }

    public static String getLoggerName()
    {
        return LOGGER_NAME;
    }
    public static void setFilePattern(String filePattern)
    {
        TRACE.pathT("Entering setFilePattern(" + filePattern + ").");
        SQLTrace.filePattern = filePattern;
        TRACE.pathT("Leaving setFilePattern(" + filePattern + ").");
    }
	
    /**
     * Turns the trace on in standalone environment: replaces all logs of the
     * trace logger by a file log with the configured file pattern.
     * Does nothing if logging is not enabled or if not running standalone.
     */
    public static void on()
    {
        TRACE.pathT("Entering SQLTrace.on()");

        if (!isLogging )
        {
            TRACE.pathT("SQLTrace.on(): isLogging is false => returning without any action.");
            return;
        }

        if ( !Utils.isStandalone() )
        {
            TRACE.pathT("SQLTrace.on(): called in J2EE Engine => returning without any action.");
            return;
        }

        // Closes the previous trace first, which also clears the stack trace settings and drops
        // every named log except the Single Activity Trace log.
        off();

        lastOn = new Date();


        ((LogController) getLogger()).removeLogs();
        if (satFileLog != null)
            ((LogController) getLogger()).addLog(satFileLog) ;

        ((LogController) getLogger()).setEffectiveSeverity(Severity.PATH) ;

        FileLog log = new FileLog (filePattern, getSQLTraceFormatter()) ;
        log.setName (LOG_NAME ) ;
        ((LogController) getLogger()).addLog (log) ;


        TRACE.pathT("Leaving SQLTrace.on()");
    }
	
    /**
     * Turns the trace on in J2EE environment with a new rotating file log.
     * @return Prefix of generated logfile
     */
    public static String onJ2ee()
    {
        TRACE.pathT("Entering onJ2ee().");

        // Like on(), this returns without any action when isLogging is false.
        if (!isLogging)
        {
            TRACE.pathT("SQLTrace.onJ2EE(): isLogging is false => returning without any action.");
            return null;
        }

        // Only named logs other than the SAT log are closed; the SAT log keeps running across a
        // restart of the trace.
        closeAndFlushLogs();

        lastOn = new java.util.Date();

        // The prefix is the start time to the millisecond, e.g. 20240101120000123, giving a
        // pattern like ./log/sqltrace/20240101120000123.%g.xml. Two calls within the same
        // millisecond reuse the same prefix. SimpleDateFormat is not thread safe and this shared
        // static instance is used without synchronization.
        String prefix = dateFormatter.format(lastOn);
        String myFilePattern = traceFilePath + prefix + ".%g.xml";


        ((LogController) getLogger()).setEffectiveSeverity(Severity.PATH) ;

        FileLog log = new FileLog(myFilePattern, sizeLimit, nrFilePerTrace, getSQLTraceFormatter());
        // The name matters: closeAndFlushLogs() only removes logs with a non-null name, so an
        // unnamed log would survive off().
        log.setName (LOG_NAME ) ;
        log.setDescription( LOG_DESCRIPTION ) ;
		
        ((LogController) getLogger()).addLog(log) ;
        // Recorded only after the log is attached, so getLastPrefix() names the files currently
        // being written.
        lastPrefix = prefix;

        TRACE.debugT("Prefix is: " + prefix);
        TRACE.debugT("traceFilePath is " + traceFilePath);
        TRACE.pathT("Exiting onJ2ee().");

        return prefix;
    }
	
    /**
     * Turns the trace on in J2EE environment with stack traces.
     * @param myMethodPattern name pattern for method filter
     * @param myStacktraceThreshold threshold in ms for stacktraces
     * @return Prefix of generated logfile
     */
    public static String onJ2eeWithStackTrace (String myMethodPattern, int myStacktraceThreshold )
    {
        TRACE.pathT("Entering SQLTrace.onJ2eeWithStackTrace(" + myMethodPattern + "," + myStacktraceThreshold + ")");

        // The method pattern is always replaced, even with null, while a threshold of zero or less
        // leaves the previous value in place. Because onJ2ee() closes logs without calling off(),
        // that previous value is kept rather than reset.
        isStackTrace = true;
        methodPattern = myMethodPattern;

        if (myStacktraceThreshold > 0)
            stacktraceThreshold = myStacktraceThreshold;

        return onJ2ee();
    }	

    /**
     * Turns the trace off, resets the stack trace settings and closes all logs
     * except the Single Activity Trace log.
     */	
    public static void off()
    {
        TRACE.pathT("Entering off().");

        // Stack trace settings are reset before the logs close, so stack trace mode never outlives
        // the trace that enabled it.
        isStackTrace = false;
        methodPattern = null;
        stacktraceThreshold = 0;

        lastOff = new java.util.Date();

		
        ((LogController) getLogger()).setEffectiveSeverity(Severity.NONE) ;

        closeAndFlushLogs();

        TRACE.pathT("Exiting off()");
    }
	
    /**
     * Test for isOnLogging or isOnCPT.
     * @return boolean
     */
    public static boolean isOn() {
        return isOnLogging() || isOnCPT();
    }

    /**
     * Test for isOnCPT
     * @return boolean
     */
    public static boolean isOnCPT() {
        if(isCPT){
            try{
                return CPTHelper.isCptTraceActive();
            }catch(Exception ex){
                SYSLOG.logThrowableT(Severity.INFO, TRACE, "Exception when trying to access CPT.", ex);
                isCPT = false;
                SYSLOG.infoT(TRACE, "SQLTrace via CPT was disabled.");        
            }catch(ExceptionInInitializerError ex){
                SYSLOG.logThrowableT(Severity.INFO, TRACE, "Exception when trying to initialize CPT.", ex);
                isCPT = false;
                SYSLOG.infoT(TRACE, "SQLTrace via CPT was disabled.");
            }			
        }
        return false;
    }

    /**
     * Test for isOnLogging.
     * @return boolean
     */
    public static boolean isOnLogging() {
        if(isLogging &&
           ((LogController) getLogger()).bePath()){  
            return true;
        }else{
            return false;
        }
    }

    /**
     * Retrieve the date/time of the last on.
     *
     * @return  date when the trace was turned on most recently, or null, if turned on did never happen
     */
    public static Date getLastOn(){
        return lastOn;
    }
	

    /**
     * Retrieve the date/time of the last off.
     * @return the date when the trace was turned off most recently, or null, if turned off did never happen.
     */
    public static Date getLastOff(){
        return lastOff;
    }

    /**
     * Returns trace file prefix if SQLTrace was activated most recently. 
     * @return trace file prefix per SQLTrace.onJ2ee or null is SQLTrace was not activated yet.
     */
    public static String getLastPrefix() {
        return lastPrefix;
    }

    /**
     * Sets cluster id.
     */
    public static void setClusterId(String id) {
        clusterId = id;
    }
	
	
    /**
     * Returns cluster id.
     * @return cluster id
     */
    public static String getClusterId(){
        return clusterId;
    }

    /**
     * Returns if sql trace is on for stack traces
     * @return if sql trace is on for stack traces
     */
    public static boolean getIsStackTrace() {
        return isStackTrace;
    }

    /**
     * Returns method pattern for stacktrace
     * @return method pattern for stacktrace
     */
    public static String getMethodPattern() {
        return methodPattern;
    }

    /**
     * Returns stacktrace threshold
     * @return stacktrace threshold
     */
    public static int getStacktraceThreshold() {
        return stacktraceThreshold;
    }

    /**
     * Registers existing SQL trace files in the trace file path by adding,
     * closing and removing a log for each file prefix.
     */
    public static void registerOldLogs()
    {
        TRACE.pathT("Entering registerOldLogs().");
        String [] fileNames = null;
        TRACE.debugT("TaceFilePath is: " + traceFilePath);
        try{
            // File.list returns null when the path is not a readable directory; that case returns
            // silently below.
            fileNames = new File(traceFilePath).list(new OnlySqlTraceFiles(true));
        } catch (Exception ex) {
            SYSLOG.logThrowableT(Severity.INFO, TRACE, "Could not create File object for SQLTrace files in" + traceFilePath, ex);
            return;
        }
        if (fileNames == null)
            return;
        // The separator is appended to the shared static path itself, so later callers also see
        // the trailing separator.
        if (!traceFilePath.endsWith( FILSEP ) )
        {
            traceFilePath += FILSEP;
        }
        for (int i=0; i< fileNames.length; i++)
        {
            // get common prefix
            String prefix = fileNames[i].substring(0, fileNames[i].indexOf('.'));
            TRACE.debugT("Processing prefix: " + prefix + ".");
            String fileToAdd = traceFilePath + prefix + ".%g.xml";

            // Adding, closing and removing the log registers the existing files with the logging
            // framework without keeping them open for writing. Several files with the same prefix
            // are processed once each.
            Log log = new FileLog(fileToAdd, sizeLimit, nrFilePerTrace, getSQLTraceFormatter() ) ;
            log.setName( OLD_LOG_NAME ) ;
            log.setDescription( OLD_LOG_DESCRIPTION ) ;

            ((LogController) getLogger()).addLog(log) ;
            TRACE.debugT("Added log " + fileToAdd);
            log.close();
            TRACE.debugT("Closed log " + fileToAdd);
            ((LogController) getLogger()).removeLog(log) ;
            TRACE.debugT("Removed log " + fileToAdd);

        }

        TRACE.pathT("Exiting registerOldLogs().");
    }
	
    /**
     * Returns if sql trace is on for CPT
     * @return if sql trace is on for CPT
     */
    public static boolean isCPT()
    {
        return isCPT;
    }	

    /**
     * Returns if sql trace is on for logging
     * @return if sql trace is on for logging
     */
    public static boolean isLogging()
    {
        return isLogging;
    }	

    /**
     * Returns the prefix used for the log file used in SingleActivityTrace
     * @return  the prefix used for the log file used in SingleActivityTrace
     */
    public static String getSATPrefix()
    {
        return SATPREFIX;
    }

    /**
     * Creates and adds a FileLog used in Single Activity Traces
     * @return FileLog used in Single Activity Traces
     */
    public static FileLog setUpSAT()
    {
        // Only one SAT log exists at a time; later calls return it unchanged until
        // removeSATFileLog() clears it.
        if (satFileLog !=null)
        {
            return satFileLog;
        }

        String myFilePattern = traceFilePath + SATPATTERN;

        satFileLog = new FileLog(myFilePattern, sizeLimit, nrFilePerTrace, getSQLTraceFormatter());
        satFileLog.setName (SAT_LOG_NAME) ;
        satFileLog.setDescription( SAT_LOG_DESCRIPTION ) ;		

        ((LogController) getLogger()).addLog(satFileLog) ;

        return satFileLog;
    }

    /**
     * Removes the Log used in Single Activity Traces and flushes it.
     */
    public static void removeSATFileLog()
    {
        Iterator it = ((LogController) getLogger()).getLogs().iterator();
        while (it.hasNext())
        {
            Log log = (Log) it.next();
            // Matching is by name, case-insensitive, so any log named like the SAT log is removed,
            // not only the instance held in satFileLog.
            if (log.getName() != null && SAT_LOG_NAME.equalsIgnoreCase(log.getName()))
            {
                log.flush();
                log.close();
                ((LogController) getLogger()).removeLog(log);
                satFileLog = null;
                TRACE.debugT("Log " +  log.getName() + " flushed and closed.");
            }
        }
    }

    /**
     * Returns the Log used for Single Activity Traces if it is not null.
     * @return the Log used for Single Activity Traces or null.
     */
    public static FileLog getSATFileLog()
    {
        return satFileLog;
    }

    /**
     * Retrieves and parses the SQLTrace properties out of the provided properties.
     * @param p Properties with the specification or null.
     */

    public static void setDefaultsFromProperties(Properties p) {
        TRACE.infoT("Entering setDefaultsFromProperties()");
        // With null, as in the static initializer, properties come from Utils; a null result
        // leaves every setting at its default.
        Properties props = Utils.getJdbiProperies(p);
        if (props == null)
            return;

        String sImpl = Utils.getSQLTraceImpl(props);

        isCPT = Utils.isSQLTraceCPT(sImpl);
        isLogging = Utils.isSQLTraceLogging(sImpl);

        if(isLogging){
            String sTmp;
            // retrieve path for tracefiles
            sTmp = props.getProperty("com.sap.sql.trace.j2ee.tracefilepath");
            if (sTmp != null)
            {
                traceFilePath = sTmp.trim();
                if (!traceFilePath.endsWith( FILSEP ) && !traceFilePath.endsWith("/") )
                    traceFilePath += FILSEP;
            }

            // retrieve nr of files for this sql trace
            sTmp = (String)props.getProperty("com.sap.sql.trace.j2ee.cnt");
            TRACE.infoT("com.sap.sql.trace.j2ee.cnt is " + sTmp);
            if (sTmp != null) {
                try {
                    // Out-of-range counts are clamped, not rejected: 3 becomes 5 and 5000 becomes
                    // 1000. A non-numeric value keeps the previous count.
                    int i = new Integer(sTmp.trim()).intValue();
                    if (i >= MIN_FILES && i <= MAX_FILES) {
                        nrFilePerTrace = i;
                    } else if (i > MAX_FILES) {
                        nrFilePerTrace = MAX_FILES;//don't allow too large number of Files;
                    } else {
                        nrFilePerTrace = MIN_FILES;//don't allow too small number of Files;
                    }
                } catch (NumberFormatException nfe) {
                    SYSLOG.infoT(TRACE, "com.sap.sql.trace.j2ee.cnt: Can not convert " + sTmp + " to int.");
                    TRACE.catching(nfe);
                }
            }


            // retrieve sizelimit for files for this sql trace
            sTmp = (String)props.getProperty("com.sap.sql.trace.j2ee.limit");
            TRACE.infoT("com.sap.sql.trace.j2ee.limit is "  + sTmp);
            if (sTmp != null) {
                try {
                    int i = new Integer(sTmp.trim()).intValue();
                    // Same clamping for the size: 500 becomes 10000 and 2000000000 becomes
                    // 1000000000. Values beyond the int range fail parsing and keep the old limit.
                    if (i >= MIN_SIZE && i <= MAX_SIZE)
                        sizeLimit = i;
                    else if (i < MIN_SIZE)
                        sizeLimit = MIN_SIZE; //don't allow too small file size;
                    else
                        sizeLimit = MAX_SIZE; //don't allow too large file size;
                } catch (NumberFormatException nfe) {
                    SYSLOG.infoT(TRACE, "com.sap.sql.trace.j2ee.limit: Can not convert " + sTmp + " to int.");
                    TRACE.catching(nfe);
                }
            }

            // retrieve filepattern only if running in standalone
            if (Utils.isStandalone()) {
                sTmp = props.getProperty("com.sap.sql.trace.standalone.filename");
                if (sTmp != null)
                {
                    filePattern = sTmp.trim();
                }
            }

            // retrieve if trace is to be turned on at startup
            if (Utils.isSQLTraceActiveOnStartup(props)){
                if (Utils.isStandalone()) {
                    on();
                } else{
                    onJ2ee();
                }
            }
        }
        TRACE.infoT("Exiting setDefaultsFromProperties()");
    }

	
	

    /**
     * Flush and close all logs except SAT logs
     */
    private static void closeAndFlushLogs()
    {
        TRACE.pathT("Entering closeAndFlushLogs()");

        Iterator it = ((LogController) getLogger()).getLogs().iterator();
        while (it.hasNext())
        {
            Log log = (Log) it.next();
            // flush, close and remove every named log except the SAT log
            if (log.getName() != null && ! SAT_LOG_NAME.equalsIgnoreCase(log.getName()))
            {
                log.flush();
                log.close();
                ((LogController) getLogger()).removeLog(log);
                TRACE.debugT("Log " +  log.getName() + " flushed and closed.");
            }
        }
        listLogs("");

        TRACE.pathT("Exiting closeAndFlushLogs()");
    }

    private static SQLTraceXMLFormatter getSQLTraceFormatter()
    {
        // The formatter is created lazily and shared by every file log; no synchronization guards
        // its creation.
        if (formatter == null)
            formatter = new SQLTraceXMLFormatter() ;
        return formatter;
    }


    /**
     * Lists all logs for this LoggerController for Debug level.
     * @param tag string to distinguish between different calls
     */
    private static void listLogs (String tag)
    {

        if( ((LogController) TRACE).beDebug() )
        {
            Iterator it = ((LogController) getLogger()).getLogs().iterator();
            while (it.hasNext())
            {
                Log log = (Log) it.next();
                TRACE.debugT ("listLogs " + tag + ": found log:" + log.getName());
            }
        }

    }

    static {
        // Runs at class load, so the configured trace may already be on before any caller touches
        // this class.
        setDefaultsFromProperties(null);
    }
}
