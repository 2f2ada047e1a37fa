/*
 * Lets an IDE drive the SQLJ translator. It turns Properties or an Options object into the core
 * translator's option list and wraps each TranslationUnit in an IDETranslationUnit. Each wrapper
 * gets a class resolver built from the classpath and sourcepath properties. Calls go in this
 * order: construct, call addUnit for each unit, then translate, which resets the core translator
 * afterwards. Messages collect in one ErrorLogger and are printed into the caller's TranslationLog
 * after each step when that log is not null. Failures surface as TranslationException, except in
 * getPackageName, which returns null.
 */
package com.sap.sql.sqlj.framework.ide;

import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.TranslationException;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.PropertyListImpl;
import com.sap.sql.sqlj.mesg.OptionDesc;
import com.sap.sql.sqlj.translator.ClassResolverImpl;
import com.sap.sql.sqlj.util.ParseException;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class Translator
{

     private com.sap.sql.sqlj.translator.Translator m_translator = null;
     private ErrorLogger m_log;
     private TranslationLog m_jslog;
     /**
      * Read from the properties at construction and used for every class resolver built later;
      * null when the property is absent.
      */
     private String classpath=null;
     private String sourcepath=null;
     /**
      * Origin label attached to the given properties when they are added to the option list.
      */
     private static final String COMMAND_LINE = OptionDesc.command_line();

     private Translator(Properties properties,
                        TranslationOptionsQuery oq,
                        TranslationLog errorLog,
                        Map catalogReaders) throws TranslationException
     {
         // Catalog readers go to the core translator only when the map has entries; a null or
         // empty map uses the plain constructor.
         if (catalogReaders != null && catalogReaders.size() > 0) {
             m_translator = new com.sap.sql.sqlj.translator.Translator(oq, catalogReaders);
         } else {
             m_translator = new com.sap.sql.sqlj.translator.Translator(oq);
         }
         m_jslog = errorLog;
         PropertyListImpl props = new PropertyListImpl();
         // Null properties leave the option list empty and leave classpath and sourcepath null.
         if(properties != null){
             classpath = properties.getProperty("classpath");
             sourcepath = properties.getProperty("sourcepath");
             props.addProperty(properties, COMMAND_LINE);
         }
         m_log = new ErrorLogger();

         try
         {
             m_translator.setOptions(props, m_log);
         } catch (InvalidOptionException e)
         {
 			 LOCATION.traceThrowableT (Severity.ERROR, "unexpected InvalidOptionException", e);
             throw new TranslationException(e.getMessage());
         } finally
         {
             // Runs whether or not setOptions failed, so option errors reach the IDE log before
             // the exception leaves.
             if (m_jslog != null)
             {
                 m_log.printLog(m_jslog);
             }
         }
     }

     public Translator(Properties properties,
                       TranslationOptionsQuery oq,
                       TranslationLog errorLog) throws TranslationException
     {
         this(properties, oq, errorLog, null);
     }

     public Translator(Options opt,
                       TranslationOptionsQuery oq,
                       TranslationLog errorLog) throws TranslationException
     {
         this(opt.getProps(), oq, errorLog, opt.getCatalogReaders());
     }

     public static String getVersion()
     {
        return "/1.0.1.1";
     }

     public void addUnit(TranslationUnit unit) throws TranslationException
     {
         IDETranslationUnit itu = null;
         // Each unit gets a fresh resolver built from the classpath and sourcepath read at
         // construction.
         ClassResolver classResolver = new ClassResolverImpl(classpath, sourcepath);
         try
         {
             // Throws IOException for a name without .java or .sqlj, which is turned into a
             // TranslationException after a reset.
             itu = new IDETranslationUnit(unit, classResolver);
             m_translator.addUnit(itu);
         } catch (ParseException e)
         {
             LOCATION.catching(e);
             // Any failure here resets the core translator before the exception is raised.
             reset();
             throw new TranslationException(e.getMessage());
         } catch (IOException e)
         {
             LOCATION.catching(e);
             reset();
             throw new TranslationException(e.getMessage());
         } finally
         {
             if (m_jslog != null)
             {
                 m_log.printLog(m_jslog);
             }
         }
     }

     public String getPackageName(TranslationUnit unit) throws TranslationException
     {
         IDETranslationUnit itu = null;

         try
         {
             // Builds a throwaway wrapper only to ask for the package name; nothing is added to
             // the translator, and the log is not printed here.
             itu = new IDETranslationUnit(unit, new ClassResolverImpl(classpath, sourcepath));

             return m_translator.getPackageName(itu);
         } catch (ParseException e)
         {
             LOCATION.catching(e);
             // Failures give null instead of an exception, and the cause goes only to the trace.
             return null;
         } catch (IOException e)
         {
             LOCATION.catching(e);
             return null;
         }
     }

     public void translate(boolean reset) throws TranslationException
     {
         boolean success;
         try
         {
             // The reset in finally runs even when translate throws; in that case the log printing
             // below is skipped.
             success = m_translator.translate(true);
         }
         finally
         {
             reset();
         }
         if (m_jslog != null) m_log.printLog(m_jslog);
         // The messages tell what failed; the exception only says that it failed.
         if (!success) throw new TranslationException("");
     }

     public void reset()
     {
         m_translator.reset();
     }

     public void translate() throws TranslationException
     {
         translate(true);
     }

     public String[][] getOptionInfo()
     {
         return m_translator.getOptionInfo();
     }

    /**
      * Removes an outdated table descriptor from the translator's cache,
      * e.g. after a DDL statement has been executed.
      *  
      * @param contextName
      * @param tableName
      */
     public void resetTableDescription(String contextName, String tableName) {
         m_translator.resetTableDescription(contextName, tableName);
     }

     /** 
      * Calls {@link #resetTableDescription(String, String)} with an empty context name string.
      * @param tableName
      */
     public void resetTableDescription(String tableName) {
         resetTableDescription("", tableName);
     }

     public void resetCatalogReader(String contextName) {
         m_translator.resetCatalogReader(contextName);
     }
     
     /**
      * Calls {@link #resetCatalogReader(String)} with an empty context name string.
      */
     public void resetCatalogReader() {
         resetCatalogReader("");
     }

     /**
      * Static, so it is set before any constructor uses it, even though it is declared last.
      */
     private static final Location LOCATION = Location.getLocation(Translator.class);
}
