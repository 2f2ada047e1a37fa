package com.sap.sql.sqlj.tools;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.TranslationException;
import com.sap.sql.sqlj.framework.ide.Options;
import com.sap.sql.sqlj.framework.ide.TranslationCharInput;
import com.sap.sql.sqlj.framework.ide.TranslationLog;
import com.sap.sql.sqlj.framework.ide.TranslationOutput;
import com.sap.sql.sqlj.framework.ide.TranslationUnit;
import com.sap.sql.sqlj.framework.ide.Translator;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Translator API to use the SQLJ translator from within
 * another Java program. This class can be used to write an own SQLJ translator tool.
 * A sample use is given in  
 * <blockquote><pre><code>
 *     ...
 *     TranslatorApi translator = new TranslatorApi(catalogReader, log);
 *     translator.setClasspath(classpath);
 *     translator.setSourcepath(sourcepath);
 *     translator.setForce(force);
 *     translator.setOutputDirectory(outdir);
 *     translator.addUnit(filename);
 *     translator.translate();
 *     ...
 * </code></pre></blockquote>
 * In this example, variables catalogReader, log, classpath, sourcepath, force, outdir, and filename are set prior to invoking the translator.
 */

public class TranslatorApi {
    /** tracer */
    private final static Location LOCATION
        = Location.getLocation(TranslatorApi.class);
    /**
     * The log.
     */
    private TranslationLog log;

    /** Keeps track if new translation unit has been added. */
    private Translator translator = null;
    /** Options for the translator. */
    private Options translatorOptions;

    /** classpath to search for java */
    private String classpath;
    /** sourcepath to search for sqlj */
    private String sourcepath;
    private String force;
    private String outdir;
    /** encoding for reading SQLJ files and writing Java files */
    private String encoding;

    /**
     * Constructor using the given catalog reader.
     */
    public TranslatorApi(CatalogReader aCatalogReader, TranslationLog aLog)
    {
        log = aLog;
        translatorOptions = new Options();
        translatorOptions.addCatalogReader(aCatalogReader, "");
    }
    /**
     * Constructor reading the catalog from the path that follows the
     * first 9 characters of the given string.
     */
    public TranslatorApi(String aCatalogReaderString, TranslationLog aLog)
    {
        log = aLog;
        String catalogReaderString = aCatalogReaderString;
        // The prefix is skipped by position only, so the string must be at least 9 characters
        // long; a shorter one throws StringIndexOutOfBoundsException before the try block is
        // entered.
        String catalogReaderPath = catalogReaderString.substring(9);
        try {
          translatorOptions = new Options();
          CatalogReader reader = CatalogReaderFactory.createCatalogReader("file://" + catalogReaderPath, -1);
          translatorOptions.addCatalogReader(reader, "");
        } catch (SQLException ex) {
          LOCATION.catching(ex);
          aLog.logError("Catalog reader cannot be initialized for \"" + aCatalogReaderString + "\": " + ex.getMessage(), 0, 0, 0, 0); 
        }
    }

    /** Retrieve version information */
    public String getVersion() {
        return "$Id: //tc/jdbi/dev/src/java/com/sap/sql/sqlj/tools/TranslatorApi.java#23 $\n" +
            "$DateTime: 2004/04/28 16:23:32 $\n" +
            "$Change: 241201 $\n$Revision: #23 $";
    }
    /** print version information */
    public static void main(String[] args) {
        System.out.println("$Id: //tc/jdbi/dev/src/java/com/sap/sql/sqlj/tools/TranslatorApi.java#23 $\n" +
            "$DateTime: 2004/04/28 16:23:32 $\n" +
            "$Change: 241201 $\n$Revision: #23 $");
    }
    /**
     * Sets the classpath that the translator searches for classes.
     *
     * @param aClass The classpath.
     */
    public void setClasspath(String aClass)
    {
      classpath = aClass;
      // The value is both kept in a field and passed on, so the options object always holds the
      // latest classpath.
      translatorOptions.setClasspath(classpath);
    }

    /**
     * Sets the sourcepath that the translator searches for SQLJ classes
     * that are mentioned in the translation unit.
     *
     * @param aSource The sourcepath.
     */
    public void setSourcepath(String aSource)
    {
        sourcepath = aSource;
        translatorOptions.setSource(sourcepath);
    }

    /**
     * Sets the encoding that the translator reads SQLJ files with and writes
     * Java files with.
     *
     * @param anEncoding The encoding.
     *
     * @throws UnsupportedEncodingException if specified charset not available
     *         on this platform.
     */
    public void setEncoding(String anEncoding) throws UnsupportedEncodingException
    {
        translatorOptions.setEncoding(anEncoding);
        encoding = anEncoding;
    }

    /**
     * Sets whether the translator produces Java output even if there were errors detected.
     *
     * @param aForce The force setting.
     */
    public void setForce(String aForce)
    {
        force = aForce;
        // The second argument is passed as null and the string is forwarded unchanged; no parsing
        // of the value happens here.
        translatorOptions.setForce(force, null);
    }

    /**
     * Sets the directory where the output Java files are written.
     *
     * @param aDir The output directory name.
     */
    public void setOutputDirectory(String aDir) 
    {
      // Only stored here, never passed to the options; it is read later by getOutFile when each
      // unit's output file is computed.
      outdir = aDir;
    }

    /**
     * Adds an Java+SQLJ unit to the translator.
     *
     * @param f The Java+SQLJ file (including type 3 embedded
     *   SQL statements if present).
     */
    public void addUnit(File f)
    {
        addUnit(f.toString());
    }
    
    /**
     * Adds a Java+SQLJ file to the translation unit.
     *
     * @param unit The translation Java+SQLJ unit.
     */
    private void addUnit(TranslationUnit unit)
    {
        // The translator is created lazily on the first unit and dropped again after translate, so
        // options set after that first add do not reach the translator until the next batch.
        if ( translator == null )
            try {
                translator = new Translator(translatorOptions,null,log);
            } catch ( TranslationException e ) {
                // If construction fails, translator stays null and the addUnit call below throws
                // NullPointerException.
                log.logError(e.getMessage(), 0, 0, 0, 0);
            }

        try {
            // Failures are logged with position 1,1,1,1 instead of being thrown, so the caller
            // sees no exception.
            translator.addUnit(unit);
        } catch ( TranslationException e ) {
            LOCATION.catching(e);
            log.logError(e.getMessage(), 1, 1, 1, 1);
        }
    }
   
    /**
     * Adds an Java+SQLJ unit to the translator.
     *
     *
     * @param sqljFile The Java+SQLJ file (including type 3 embedded
     *   SQL statements if present).
     */
    public void addUnit(String sqljFile)
    {
        // A missing file makes getInputStream return null, so the unit is built around a null
        // reader and the error shows up only once the input is read.
        addUnit(new TranslationOfflineUnit(sqljFile, log));
    }

    /**
     * Adds an Java+SQLJ unit to the translator and compile immediately.
     *
     *
     * @param sqljFile The Java+SQLJ file (including type 3 embedded
     *   SQL statements if present).
     */
    public void addAndTranslate(String sqljFile)
    {
        addUnit(sqljFile);
        // translate resets the translator, so each call translates exactly this one unit together
        // with any units added before it.
        translate();
    }

    /**
     * Adds an Java+SQLJ unit to the translator and compile immediately.
     *
     *
     * @param stream The Java+SQLJ source (including type 3 embedded
     *   SQL statements if present).
     * @param fileName The name of the source.
     */
    public void addAndTranslate(Reader stream, String fileName)
    {
        addUnit(stream, fileName);
        translate();
    }

    /**
     * Adds a compilation unit to the translation unit.
     *
     *
     * @param stream The Java+SQLJ source (including type 3 embedded
     *   SQL statements if present).
     * @param fileName The name of the source.
     */
    private void addUnit(Reader stream, String fileName)
    {
        // Units built from a reader do not write a file; their text stays only in the unit's
        // StringWriter.
        addUnit(new TranslationOfflineUnit(stream, fileName, log));
    }

    /**
     * Translates all Java+SQLJ units currently held by the translator.
     *
     * Look in the {@link TranslationLog} for errors and warnings.
     */
    public void translate()
    {
        // A null translator means no unit was added since the last translate, or the translator
        // could not be created.
        if (translator != null) {
          try {
            translator.translate();
          } catch (TranslationException e) {
            LOCATION.catching(e);
            String message = e.getMessage();
			// Exceptions with a null or empty message are caught but not logged, so the
			// translation can fail without any entry in the log.
			if (message != null && !"".equals(message)) {
				log.logError(e.getMessage(), 1, 1, 1, 1);
			}
          }
          // Reset even after a failure, so the next addUnit starts a new batch with a new
          // translator.
          translator = null;
        } else {
          log.logWarning("no unit for translation", 0, 0, 0, 0);  
        }
    }
    
    /**
     * Read one single input : a read stream and its equivalent filename
     * The output is written to a string; for units given as file
     * it is then written to the corresponding Java file.
     */
    public class TranslationOfflineUnit implements TranslationUnit
    {
        private TranslationLog translationLog;
        private TranslationOfflineInput translationInput;
        private TranslationOfflineOutput translationOutput;
        private String sqljFileName; //original sqlj filename
        private String javaFileName; //corresponding java created filename
        private StringWriter outWriter; //out stream not text file
        private String packageName = null;
        private boolean generateOutput; // was input given as file  
        

        public TranslationOfflineUnit(String aFileName, TranslationLog log)
        {
            // Calls getInputStream to open the file, then marks the unit so that
            // translationComplete writes the result to disk.
            this(getInputStream(aFileName, encoding), aFileName, log);
            generateOutput = true;
        }

        public TranslationOfflineUnit(Reader stream, String aFileName, TranslationLog log)
        {
            sqljFileName = aFileName;
            // Requires a '.' in the name; "a/B.sqlj" gives "a/B.java", and a name with no dot
            // throws StringIndexOutOfBoundsException because lastIndexOf returns -1.
            String filePre = sqljFileName.substring(0,aFileName.lastIndexOf('.'));
            javaFileName = filePre + ".java";
            translationInput = new TranslationOfflineInput(stream, aFileName);
            // The output constructor replaces outWriter with a new StringWriter, so this line must
            // run before anything uses outWriter.
            translationOutput = new TranslationOfflineOutput();
            translationLog = new TranslationUnitLog(log);
            generateOutput = false;
        }

        /**
         * Gets the filename of the SQLJ file corresponding to this unit.
         *
         * @return The filename.
         */
        public File getInFile()
        {
            return new File(translationInput.getPath());
        }

        /**
         * Gets the filename of the Java file corresponding to this unit.
         *
         * @return The filename.
         */
        public File getOutFile()
        {
           // Without an output directory the Java file is written next to the source and the
           // package is ignored; with one, only the base name is kept and it goes under
           // outdir/package.
           if (outdir == null) {
             return new File(javaFileName);
           } else {
              if (packageName == null) {
                return new File(outdir, new File(javaFileName).getName());
              } else {
                // packageName already uses the platform separator, so "p.q" with outdir "out"
                // gives out/p/q/B.java.
                return  new File(outdir + File.separator + packageName, new File(javaFileName).getName());
              }
           }
        }

        /**
         * Gets the SQLJ input file for this unit.
         *
         * @exception IOException If the input cannot be read.
         */
        public TranslationCharInput getInput() throws IOException
        {
            return translationInput;
        }

        /**
         * Gets the output wrapper for this unit.
         *
         * @exception IOException If the output cannot be written.
         */
        public TranslationOutput getOutput() throws IOException
        {
            return translationOutput;
        }

        /**
         * Gets the log of errors associated the SQLJ unit.
         *
         * @return The unit-specific log.
         */
        public TranslationLog getErrorLog()
        {
            return translationLog;
        }

        public TranslationLog getOfflineErrorLog()
        {
            return translationLog;
        }

        /**
         * The translator resolves classes by its class path and source path.
         */
        public ClassResolver getClassResolver()
        {
            return null;
        }

        /**
         * Sets the package name for the SQLJ unit.
         *
         * @param pkg The package name. If this is <code>null</code>
         *   or not specified, the unit is in the unnamed package.
         */
        public void setPackageName(String pkg)
        {
            // A null value leaves any earlier package name in place instead of clearing it.
            if (pkg != null) {
                packageName = pkg.replace('.', File.separatorChar);
            }
        }

        private void writeOutput(String txt) throws IOException {
          File outFile = getOutFile();
          File parent = outFile.getParentFile();
          if (parent != null) {
            // The result of mkdirs is not checked; if the directories cannot be made, the
            // FileWriter below throws.
            parent.mkdirs();
          }
          Writer fw = encoding == null ? new FileWriter(outFile)
              : new OutputStreamWriter(new FileOutputStream(outFile), encoding);
          fw.write(txt.toCharArray());
          fw.close();
        }

        /**
         * Notifies that the (current) translation for this unit is
         * finished.
         *
         * @param result The overall result. If <code>false</code>,
         *   an existing output file is deleted.
         *
         * @exception IOException If some IO error occurred in flushing
         *   data.
         */
        public void translationComplete(boolean result) throws IOException 
        {
            // The StringWriter is closed before it is read; a closed StringWriter still returns
            // its contents.
            outWriter.close();
    
            if (generateOutput) {
                File oldFile = getOutFile();
                // A failed translation removes any Java file left from an earlier run, and the
                // delete result is ignored.
                if ( !result )
                {
                    // delete the output file again
                    if ( oldFile.exists() ) {
                        if (!oldFile.delete()) {
                        }
                    }
                }
                else
                {
                    String sourceText = outWriter.toString();
                    // Empty output writes nothing, so an old file from an earlier run is kept.
                    if (sourceText.length() > 0 ) {
                        if ( oldFile.exists() ) {
                            writeOutput(sourceText);
                        } else {
                            writeOutput(sourceText);
                        }
                    }
                }
                // Only file-based units drop the buffer; a second translationComplete on such a
                // unit would throw NullPointerException.
                outWriter = null;
            }
        }


        /* *************************************************************
         * Inner classes for callbacks.
         * *************************************************************
         */

        /**
         * The input callback.
         */
        class TranslationOfflineInput implements TranslationCharInput
        {
            private Reader reader;
            private String fileName;

            TranslationOfflineInput(Reader aStream, String aFileName)
            {
                reader = aStream;
                fileName = aFileName;
            }

            /**
             * Gets the path of the input file for this unit.
             *
             * @return The path.
             */
            public String getPath()
            {
                return fileName;
            }

            /**
             * Gets the name of the input file for this unit.
             *
             * @return The SQLJ file name.
             */
            public String getName()
            {
                return sqljFileName;
            }

            /**
             * Gets input stream for Java+SQLJ source (given).
             *
             * @return The input stream.
             */
            public Reader getReader()
            {
                return reader;
            }

            /**
             * The source is read through getReader.
             */
            public InputStream getInStream()
            {
                return null;
            }
        }

        /**
         * The output wrapper.
         */
        class TranslationOfflineOutput implements TranslationOutput
        {
            TranslationOfflineOutput()
            {
                 outWriter = new StringWriter();
            }

            /**
             * Gets output stream for Java code.
             *
             * @return The output stream.
             */
            public Writer getWriter()
            {
                return outWriter;
            }

            /**
             * Creates profile output stream; profiles are not supported.
             *
             * @exception IllegalStateException always.
             */
            public OutputStream createOutputStream(String filename)
            {
                 // Profile output is not supported, so the translator must not request a profile
                 // stream from this class.
                 throw new IllegalStateException("profiles not supported");
            }

       }

        /**
         * The unit-specific translation log. This prefixes the file name
         * to all messages.
         */
        class TranslationUnitLog implements TranslationLog
        {
            TranslationLog parent;

            TranslationUnitLog(TranslationLog aLog)
            {
                parent = aLog;
            }

            /**
             * Logs an error.
             *
             * @param message The message to log. The filename of the
             *   unit will automatically be prepended.
             * @param beginLine The beginning line.
             * @param beginCol The beginning column.
             * @param endLine The last line.
             * @param endCol The last column.
             */
            public void logError(String message,
                                 int beginLine, int beginCol,
                                 int endLine, int endCol)
            {
                // Messages are prefixed with the file name, for example "file A.sqlj: msg"; line
                // and column values are passed on unchanged.
                parent.logError("file " + sqljFileName + ": " + message,
                                beginLine, beginCol, endLine, endCol);
            }

            /**
             * Logs a warning.
             *
             * @param message The message to log. The filename of the
             *   unit will automatically be prepended.
             * @param beginLine The beginning line.
             * @param beginCol The beginning column.
             * @param endLine The last line.
             * @param endCol The last column.
             */
            public void logWarning(String message,
                                   int beginLine, int beginCol,
                                   int endLine, int endCol)
            {
                parent.logWarning("file " + sqljFileName + ": " + message,
                                  beginLine, beginCol, endLine, endCol);
            }

            /**
             * Logs an informational message.
             *
             * @param message The message to log. The filename of the
             *   unit will automatically be prepended.
             * @param beginLine The beginning line.
             * @param beginCol The beginning column.
             * @param endLine The last line.
             * @param endCol The last column.
             */
            public void logInfo(String message,
                                int beginLine, int beginCol,
                                int endLine, int endCol)
            {
                parent.logInfo("file " + sqljFileName + ": " + message,
                                beginLine, beginCol, endLine, endCol);
            }
        }
    }

    private static Reader getInputStream(String aFileName)
    {
        File file = new File(aFileName);
        try {
          return new FileReader(file);
        } catch (FileNotFoundException e) {
            LOCATION.catching(e);
            // Returns null instead of throwing, so the unit gets a null reader.
            return null;
        }
    }

    private static Reader getInputStream(String aFileName, String anEncoding)
    {
        if (anEncoding == null) {
            return getInputStream(aFileName);
        }
        try {
          return new InputStreamReader(new FileInputStream(new File(aFileName)), anEncoding);
        } catch (FileNotFoundException e) {
            LOCATION.catching(e);
            return null;
        } catch (UnsupportedEncodingException e) {
            LOCATION.catching(e);
            return getInputStream(aFileName);
        }
    }

}
