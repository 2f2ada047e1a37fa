package com.sap.sql.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Default loggingConfigurationManager for open sql
 *
 */
public class DefaultLoggingConfigurationManager {

    /**
     * Shared, mutable defaults; each String setter edits them and reruns configure, which
     * reapplies every accumulated key.
     */
    private static Properties traceProps = setDefaultProps();
    private static String loggingPropertiesFileName = "opensql_logging.properties";
    private static Location SQLTraceLoc = Location.getLocation("SQLTraceLogger", "opensqlkernel", "BC-JAS-PER-SQL");

    private DefaultLoggingConfigurationManager() {

    }

    /**
     * Sets default configurations for trace and log location
     *
     */
    public static void setDefault() {
        // initializing trace Props

        try{
            // Relative name, resolved against the working directory; its entries override defaults
            // with the same key, and a missing or unreadable file silently keeps the defaults.
            File f = new File(loggingPropertiesFileName);
            if(f.exists())
                traceProps.load(new FileInputStream(f));
        }catch (Exception e) {
        }

        PropertiesConfigurator pc = new PropertiesConfigurator(traceProps);
        pc.configure();
        // Done after configure so the configured settings are the ones passed down the subtree.
        Location.getLocation("com").setCopyToSubtree(true);
        Category.APPLICATIONS.setCopyToSubtree(true);
        Category.SYSTEM.setCopyToSubtree(true);
    }


    /**
     * Set tracelevel
     * @param severity name of severity
     */
    public static void setTraceLevel(String severity) {
        // SetEffectivenSeverity() which do not have parameter will recalculate
        // EffectiveSeverity base on parent EffectiveSeverity
        Location.getLocation("com").setEffectiveSeverity();
        // Stored in traceProps so that later configure runs, including those from
        // setLogLevel(String), keep this level.
        traceProps.setProperty("com.severity", severity);
        PropertiesConfigurator pc = new PropertiesConfigurator(traceProps);
        pc.configure();
        Location.getLocation("com").setCopyToSubtree(true);
    }

    /**
     * Set traceLevel for defaultTrace of open SQL
     * @param severity Severity as int
     */
    public static void setTraceLevel(int severity) {
        // severity using com.sap.tc.logging.Severity
        // SetEffectiveSeverity(severity) witch have parameter set

        // Location's effective Severity to given severity witch do not depend on
        // parent Severity
        Location.getLocation("com").setEffectiveSeverity(severity);
        // Not written to traceProps, so a later String setter's configure resets com to the stored
        // com.severity.
        Location.getLocation("com").setCopyToSubtree(true);
    }


    /**
     * Set LogLevel for log for open SQL
     * @param severity name of severity
     */
    public static void setLogLevel(String severity) {
        traceProps.setProperty("/System.severity", severity);
        traceProps.setProperty("/Applications.severity", severity);

        PropertiesConfigurator pc = new PropertiesConfigurator(traceProps);
        pc.configure();
    }

    /**
     * Set LogLevel of the system and applications categories
     * @param severity Severity as int
     */
    public static void setLogLevel(int severity) {
        // Not recorded in traceProps; a later setLogLevel(String) or setDefault overrides it.
        Category.SYSTEM.setEffectiveSeverity(severity);
        Category.APPLICATIONS.setEffectiveSeverity(severity);
    }

    /**
     * enables or disables SQLTrace
     */
    public static void SQLTrace(boolean on){
        if(on){
          // Neither level is stored, so a later configure reapplies SQLTraceLogger.severity, which
          // defaults to NONE.
          SQLTraceLoc.setEffectiveSeverity(100);
        }else{
          SQLTraceLoc.setEffectiveSeverity(701);
        }
    }

    private static Properties setDefaultProps(){
        Properties defaultProps = new Properties();
        // Defaults: the com and SQLTraceLogger traces start at NONE, the system and applications
        // logs at INFO, all written to files under the working directory.
        defaultProps.setProperty("log[defaultTrace]", "FileLog");
        defaultProps.setProperty("log[defaultTrace].pattern", "default.trc");
        defaultProps.setProperty("log[defaultTrace].formatter", "ListFormatter");
        defaultProps.setProperty("com.logs", "log[defaultTrace]");
        defaultProps.setProperty("com.severity", "NONE");

        defaultProps.setProperty("log[SQLTrace]", "FileLog");
        defaultProps.setProperty("log[SQLTrace].pattern", "sqltrace.xml");
        defaultProps.setProperty("log[SQLTrace].formatter", "com.sap.sql.trace.SQLTraceXMLFormatter");
        defaultProps.setProperty("SQLTraceLogger.logs", "log[SQLTrace]");
        defaultProps.setProperty("SQLTraceLogger.severity", "NONE");

        defaultProps.setProperty("/Applications.logs", "log[applicationsLog]");
        defaultProps.setProperty("log[applicationsLog].formatter", "ListFormatter");
        defaultProps.setProperty("log[applicationsLog].pattern", "applications.log");
        defaultProps.setProperty("log[applicationsLog]", "FileLog");
        defaultProps.setProperty("/Applications.severity", "INFO");

        defaultProps.setProperty("/System.logs", "log[systemLog]");
        defaultProps.setProperty("log[systemLog].pattern", "system.log");
        defaultProps.setProperty("log[systemLog].formatter", "ListFormatter");
        defaultProps.setProperty("log[systemLog]", "FileLog");
        defaultProps.setProperty("/System.severity", "INFO");

        return defaultProps;
    }
}
