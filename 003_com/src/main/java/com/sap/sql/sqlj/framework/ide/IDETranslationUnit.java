/*
 * Adapts a translation unit supplied by the IDE to the parse and output contexts that the SQLJ
 * translator reads. The constructor takes the input, output and error log from the wrapped unit.
 * It classifies the unit by its name's extension and rejects anything other than .java or .sqlj
 * with an IOException. Input and output open lazily: getInput and getOutput create the char stream
 * or writer on their first call and then return this object, so getReader, getCharStream and
 * getWriter return null until then. Messages collect in an ErrorLogger and are printed into the
 * unit's translation log on a failed construction, on a failed input and in translationComplete.
 */
package com.sap.sql.sqlj.framework.ide;

import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.TranslatorErrors;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.io.CharStream;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.sql.sqlj.util.io.UCode_CharStream;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

public class IDETranslationUnit implements com.sap.sql.sqlj.translator.TranslationUnit, ParseContext, OutputContext
{

     // Logger
     private static final Location LOCATION = Location.getLocation(IDETranslationUnit.class);

     private static final String TMP_PREFIX = "sqlj";
     private static final String JAVA_SUFFIX = ".java";
     private static final String SQLJ_SUFFIX = ".sqlj";
     /**
      * Both suffixes are five characters long, so getFileName removes five characters for either
      * one.
      */
     private static final int JAVA_SUFFIX_LEN = JAVA_SUFFIX.length();
     private static final int SQLJ_SUFFIX_LEN = SQLJ_SUFFIX.length();

     /**
      * Public and replaceable through setSqljPositions; it starts as an empty list, so the getter
      * returns null only if null was set.
      */
     public ArrayList sqljPositions = new ArrayList();
     /**
      * This is the list with host variable positions stored,
      * which we get via calling the callback routines.
      */
     public ArrayList hostvariablePositions = new ArrayList();

     private Reader m_reader = null;
     private UCode_CharStream m_charStream = null;
     /**
      * Once input opens, this becomes a child logger named after the unit, so entries added after
      * that go to the child.
      */
     private ErrorLogger m_elog = null;
     private TranslationLog m_jslog = null;

     private String m_package = "";
     private String m_name;

     /** The type is SQLJ (1) or JAVA (2) */
     private int m_type;

     private TranslationInput m_in;
     private TranslationOutput m_out;

     private TranslationUnit m_unit;

     private ClassResolver m_defaultCr = null;
     private Writer m_writer = null;


     public IDETranslationUnit(TranslationUnit unit, ClassResolver defaultCr) throws IOException
     {
         m_unit = unit;
         m_in = unit.getInput();
         m_out = unit.getOutput();
         m_jslog = unit.getErrorLog();
         m_elog = new ErrorLogger();
         m_name = m_in.getName();

         m_defaultCr = defaultCr;

         // Determine the type of the TU.
         if (m_name.endsWith(IDETranslationUnit.JAVA_SUFFIX))
         {
             m_type = 2;
         }
         else if (m_name.endsWith(IDETranslationUnit.SQLJ_SUFFIX))
         {
             m_type = 1;
         }
         else
         {
             // For an unknown extension the message goes to the IDE log at once, and the
             // IOException carries no text, so the log entry is the only description of the
             // problem.
             m_elog.addEntry(new JSError(TranslatorErrors.illegal_input_extension(m_name)));
             m_elog.printLog(m_jslog);
			 throw new IOException();
         }
     }

     public File getInFile()
     {
         return m_unit.getInFile();
     }

     public File getOutFile()
     {
         return m_unit.getOutFile();
     }

     /**
      * Copy the list with the sqlj positions.
      */
     public void setSqljPositions(ArrayList p)
     {
         // Keeps the caller's list object itself rather than a copy, so later changes made by
         // either side are shared.
         sqljPositions = p;
     }

     public ArrayList getSqljPositions()
     {
         return sqljPositions;
     }

     /**
      * Copy the list with the hostvariable positions
      */
     public void setHostvariablePositions(ArrayList p)
     {
         hostvariablePositions = p;
     }

     public ArrayList getHostvariablePositions()
     {
         return hostvariablePositions;
     }

     public String getFileName()
     {
         String name;
         // Uses the input file's name when the wrapped unit has a file, and otherwise the input's
         // name.
         File inFile = getInFile();
         if (inFile != null)
             name = inFile.getName();
         else
             name = m_name;

         // Example: "Query.sqlj" has 10 characters, and 10 - 5 leaves "Query"; a name with neither
         // suffix is returned whole.
         if (name.endsWith(IDETranslationUnit.JAVA_SUFFIX))
             return name.substring(0, name.length()-JAVA_SUFFIX_LEN);
         else if (name.endsWith(IDETranslationUnit.SQLJ_SUFFIX))
             return name.substring(0, name.length()-SQLJ_SUFFIX_LEN);
         else
             return name;
     }

     public ParseContext getInput() throws IOException
     {
         // The input is built only once; later calls return this without reopening it.
         if (m_reader == null)
         {
             createInput();
         }
         return this;
     }

     public Reader getReader()
     {
         return m_reader;
     }

     public CharStream getCharStream()
     {
         return m_charStream;
     }

     public ErrorLogger getErrorLogger()
     {
         return m_elog;
     }

     private void createInput() throws IOException
     {
         try
         {
            // Character input is tried first, then byte input, then the generic stream of the base
            // interface.
            if (m_in instanceof TranslationCharInput)
                m_charStream = new UCode_CharStream(((TranslationCharInput)m_in).getReader(), m_elog);
            else if (m_in instanceof TranslationByteInput)
                m_charStream = new UCode_CharStream(((TranslationByteInput)m_in).getInputStream(), m_elog);
            else
                m_charStream = new UCode_CharStream(m_in.getInStream(), m_elog);

            m_reader = m_charStream.getReader();
            // Reached only after the stream has opened; from here on, entries go into a child
            // logger named after the unit.
            m_elog = m_elog.createChild(m_name);
         } catch (UnsupportedEncodingException ue)
         {
            // UnsupportedEncodingException extends IOException, so this handler has to come before
            // the IOException one; the new exception keeps the original message.
            String msg = TranslatorErrors.unsupported_file_encoding();
			LOCATION.traceThrowableT(Severity.ERROR, msg, ue);  // log to trace & error log
            m_elog.addEntry(new JSError(msg));
            m_elog.printLog(m_jslog);
            throw new IOException(ue.getMessage());
         } catch (IOException io)
         {
            // Other I/O failures pass through unchanged and add no log entry here.
            throw io;
         }
         catch (Exception e)  
         { 
            // Any other exception, whether from the stream constructor or from the input's
            // getters, is reported as the input path not being found.
            String msg = TranslatorErrors.input_file_not_found(m_in.getPath());
			LOCATION.traceThrowableT(Severity.ERROR, msg, e);  // log to trace & error log
            m_elog.addEntry(new JSError(msg));
            m_elog.printLog(m_jslog);
            throw new IOException(e.getMessage());
         }         
     }

     public String getName()
     {
         return m_name;
     }

     public int getType()
     {
         return m_type;
     }

     public ClassResolver getClassResolver()
     {
         return m_defaultCr;
     }

     public void setPackageName(String pkg)
     {
         m_package = pkg;
         // The package name is also passed on to the wrapped unit.
         m_unit.setPackageName(pkg);
     }

     public OutputContext getOutput() throws IOException
     {
         if (m_writer == null)
         {
             createOutput();
         }
         return this;
     }

     public Writer getWriter()
     {
         return m_writer;
     }

     public OutputStream createOutputStream(String filename) throws IOException
     {
         return m_out.createOutputStream(filename);
     }

     private void createOutput() throws IOException
     {
         // The writer is fetched from the wrapped output only on the first getOutput call.
         m_writer = m_out.getWriter();
     }

     public void translationComplete(boolean success) throws IOException
     {
         // Messages are printed into the IDE log before the wrapped unit is told the result.
         m_elog.printLog(m_jslog);
         m_unit.translationComplete(success);
     }
}
