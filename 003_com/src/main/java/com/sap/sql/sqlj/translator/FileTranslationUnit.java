package com.sap.sql.sqlj.translator;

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

import java.io.BufferedOutputStream;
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
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Implementation of TranslationUnit and ParseContext which reads and writes
 * files.
 */
class FileTranslationUnit implements TranslationUnit,
                                     ParseContext,
                                     OutputContext {
    /**
     * Input files are classified only by these suffixes. The temp suffix is passed to
     * validateOutDir so that it does not end in ".java" and is not recorded in the Main tables.
     */
    private static final String JAVA_SUFFIX     = ".java";
    private static final String JAVA_TMP_SUFFIX = ".java.tmp";
    private static final String SQLJ_SUFFIX     = ".sqlj";
    private static final String PROFILE_SUFFIX  = ".ser";

    private static final Location LOCATION = Location.getLocation(FileTranslationUnit.class);
    
    /**
     * Parse-position lists are public and replaced wholesale by the setters. This class never
     * reads them itself.
     */
    public ArrayList sqljPositions = new ArrayList();
    public ArrayList hostvariablePositions = new ArrayList();
    public void setSqljPositions(ArrayList positions){
    	sqljPositions = positions;
    }
    public ArrayList getHostvariablePositions(){
    	return hostvariablePositions;
    }
    public void setHostvariablePositions(ArrayList positions){
    	hostvariablePositions=positions;
    }
    public ArrayList getSqljPositions(){
    	return sqljPositions;
    }

    /**
     * Constructs a FileTranslationUnit from a file containing either Java source
     * or SQLJ source.
     * 
     * @param filename File of Java source or SQLJ source.
     * @param outputDirectory Where to put the output ".java" file.
     * @exception IOException The file cannot be read.
     */
    public FileTranslationUnit(
            String filename,
            String outputDirectory,
            String encoding,
            ErrorLogger log,
            ClassResolver resolver
    )
            throws IOException {
        m_infile = new File(filename);
        m_resultDir = outputDirectory;
        m_encoding = encoding;
        m_name = filename;
        m_log = log;
        m_resolver = resolver;
        
        // The file name is set before the checks below, so their errors are reported against this
        // file.
        m_log.setFileName(filename);
        
        // Only ".java" and ".sqlj" are accepted. Any other extension is logged and thrown, so
        // every constructed unit has one of the two types.
        if (filename.endsWith(JAVA_SUFFIX)) {
            m_type = JAVA_UNIT;
        } else if (filename.endsWith(SQLJ_SUFFIX)) {
            m_type = SQLJ_UNIT;
        } else {
            String errorText = TranslatorErrors.illegal_input_extension(filename);
            m_log.addEntry(new JSError(errorText));
            throw new IOException(errorText);
        }
        
        
        // Readability is checked up front, but the file is not opened until getInput().
        if (!m_infile.canRead()) {
            String errorText = TranslatorErrors.input_file_not_readable(filename);
            m_log.addEntry(new JSError(errorText));
            throw new IOException(errorText);
        }
    }

    @Override
    public String getFileName() {
        // Take the name of this file, and strip the suffix
        String fileName = m_infile.getName();
        // Gives the bare base name, e.g. "Foo.sqlj" -> "Foo". A name with neither suffix is
        // returned unchanged.
        if (fileName.endsWith(JAVA_SUFFIX)) {
            fileName = fileName.substring(
                    0,
                    fileName.length() - JAVA_SUFFIX.length()
            );
        } else if (fileName.endsWith(SQLJ_SUFFIX)) {
            fileName = fileName.substring(
                    0,
                    fileName.length() - SQLJ_SUFFIX.length()
            );
        }
        
        return fileName;
    }

    /**
     * Validates the output directory of a file given the file's package name,
     * adding the directory if necessary.  In addition, if class files are
     * being tracked and the suffix is a Java suffix, records the path of the
     * java file and of the corresponding class file in the tables of Main.
     * 
     * @param pack String the package name of the file (packages are separated by periods)
     * @param file File the file in which the package name occurs
     * @param suffix String the desired suffix of the file
     * @exception IOException Thrown if the directory cannot be created
     */
    private String validateOutDir(
        String pack,
        File file, String suffix
    ) throws
        IOException 
    {
        String dir;
        // With no output directory, output goes beside the input and the package is ignored.
        // getParent() is null for a bare name, which createDir and callers treat as the current
        // directory.
        if (m_resultDir == null) {
            dir = file.getParent();
        } else {
            StringBuffer dirBuf = new StringBuffer(m_resultDir);
            if (!m_resultDir.endsWith(File.separator)) {
                dirBuf.append(File.separator);
            }
            if (pack != null) {                
                // A package "a.b" under "out" gives "out/a/b" (with the platform separator).
                dirBuf.append(pack.replace('.', File.separatorChar));
            }
            dir = dirBuf.toString();
        }
        
        if (!createDir(dir)) {
            String errorText = TranslatorErrors.cannot_create_package_dir(dir);
            
            getErrorLogger().addEntry(new JSError(errorText));
            throw new IOException(errorText);
        }
        
        // Recording happens only when the class-file table exists and the suffix ends in ".java".
        if (Main.classFilesTable != null && suffix != null && suffix.endsWith(".java")) {
            String oldFname = file.toString();
            String butSuffix = file.getName();
            // Drops the last five characters, the length of ".sqlj", e.g. "Foo.sqlj" -> "Foo".
            butSuffix = butSuffix.substring(0, butSuffix.length()-5);
            String javaFile = (dir == null ? "" : (dir + File.separator))+butSuffix+".java";            
            Main.javaFilesTable.put(oldFname,javaFile);
            try {                
                // Recursing with PROFILE_SUFFIX cannot record again, because ".ser" does not end
                // in ".java". A failure here is only traced, so the .java path stays recorded.
                String classDir = validateOutDir(pack, file,PROFILE_SUFFIX);                
                String classFile = (classDir == null?"":(classDir+File.separator))+butSuffix+".class";
                Main.classFilesTable.put(javaFile,classFile);
            } catch (IOException exn) {
            	LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException",exn);
            }
        }
        
        return dir;
    }

    /**
     * Creates a File with the same name as a given File but with the specified
     * suffix instead of the previous suffix.  Changes the directory as
     * specified by the options to the translator.
     * 
     * @param pack String the package name of the file (packages are separated by periods)
     * @param file File the old File with the old suffix
     * @param newSuffix The new suffix to use - leading '.' required!
     */
    private File newSuffixedFile(
        String pack,
        File file,
        String newSuffix
    ) throws
        IOException 
    {
        String dir = validateOutDir(pack, file, newSuffix);
        String oldName = file.getName();
        
        StringBuffer name = new StringBuffer(oldName);
        // Cuts at the last dot. The constructor guarantees a suffix, e.g. "Foo.sqlj" + ".java" ->
        // "Foo.java".
        name.setLength(oldName.lastIndexOf('.'));
        name.append(newSuffix);
        
        return new File(dir, name.toString());
    }

    /**
     * Creates a File with the same name as a given File but with a '.java'
     * suffix instead of the '.sqlj' suffix.  Changes the directory as specified
     * by the options to the translator.
     * 
     * @param pack String the package name of the file (packages are separated by periods)
     * @param file File the old File with the '.sqlj' suffix
     */
    private File newJavaFile(String pack, File file)
            throws IOException {
        return newSuffixedFile(pack, file, JAVA_SUFFIX);
    }

    /**
     * Creates a temporary file, deleted on exit, in the output directory of
     * the given File.  The directory is chosen as specified by the options to
     * the translator.
     * 
     * @param pack String the package name of the file (packages are separated by periods)
     * @param file File the old File with the '.sqlj' suffix
     */
    private File newJavaTmpFile(
        String pack,
        File file
    ) throws
        IOException 
    {
        String path = validateOutDir(pack, file, JAVA_TMP_SUFFIX);
        // Null means the current directory. The temp file is created in the final output
        // directory, so translationComplete renames within that directory.
        File outDir = new File(path == null ? "." : path);
        File tmpFile = File.createTempFile("sqlj", ".tmp", outDir);
        tmpFile.deleteOnExit();
        return tmpFile;
    }

    // FROM ParseContext
    
    /**
     * Returns the ParseContext of this unit.
     */
    @Override
    public ParseContext getInput() throws IOException {
        // The reader is created once. Later calls reuse it even after it has been closed, because
        // only deleteInput clears state, and it clears only the char stream.
        if (m_reader == null) {
            createInput();
        }
        return this;
    }

    /**
     * Static: every new unit overwrites the resolver for all units, so all units see the most
     * recently constructed one.
     */
    private static ClassResolver m_resolver = null;
    /**
     * Returns an ClassResolver which can be used to resolve class, type and
     * packages names to fully qualified forms.
     */
    @Override
    public ClassResolver getClassResolver() {
        return m_resolver;
    }

    /**
     * Returns a Reader on the input data
     */
    @Override
    public Reader getReader() {
        return m_reader;
    }

    @Override
    public CharStream getCharStream() {
        return m_charStream;
    }
    
    /**
     * Returns the ErrorLogger for this unit
     */
    @Override
    public ErrorLogger getErrorLogger() {
        return m_log;
    }
    
    private void createInput() throws IOException {
        try {
            Reader reader;
            if (m_encoding == null) {
                // Without an encoding, FileReader uses the platform default charset.
                reader = new FileReader(m_infile);
            } else {
                InputStream is = new FileInputStream(m_infile);
                reader = new java.io.InputStreamReader(is, m_encoding);
            }
            // m_log is replaced by a child logger named after the unit. Errors from here on,
            // including those in the catch blocks, go to the child.
            m_log = m_log.createChild(m_name);
            m_charStream = new UCode_CharStream(reader, m_log);
            m_reader = m_charStream.getReader();
        } catch (FileNotFoundException e) {
            m_log.addEntry(
                new JSError(TranslatorErrors.input_file_not_found(m_infile.getPath()))
            );
            throw e;
        } catch (UnsupportedEncodingException ue) {
            m_log.addEntry(
                new JSError(TranslatorErrors.unsupported_file_encoding(m_encoding))
            );
            throw ue;
        }
    }
    
    /**
     * Releases only the char stream. m_reader stays set, so getInput() will not reopen the file.
     */
    void deleteInput() {
        m_charStream = null;
    }
    
    private Reader m_reader = null;
    private UCode_CharStream m_charStream = null;
    private ErrorLogger m_log = null;
    
    // FROM TranslationUnit
    
    @Override
    public String getName() { return m_name; }
    
    /**
     * Returns SQLJ_UNIT or JAVA_UNIT
     */
    @Override
    public int getType() { return m_type; }
    
    @Override
    public void setPackageName(String packageName) {
        m_package = packageName;
    }

    // INPUT MEMBERS
    
    private String m_package = "";
    private String m_resultDir;
    private String m_encoding;
    private String m_name;
    private File m_infile;
    private int m_type;

    private Writer m_writer = null;
    private File m_tmpfile = null;

    // FROM OutputContext
    
    /**
     * Returns the Writer of this unit.
     */
    @Override
    public OutputContext getOutput() throws IOException {
        // Output is created lazily. Calling this touches the temp file, which translationComplete
        // later renames or deletes.
        if (m_writer == null) {
            createOutput();
        }
        return this;
    }

    /**
     * Returns a Writer on the output data
     */
    @Override
    public Writer getWriter() {
        return m_writer;
    }

    /**
     * Returns the File containing the input text
     */
    @Override
    public File getInFile() {
        return m_infile;
    }
    
    /**
     * Returns the File which will hold the output text
     * It is undefined whether this File physically exists.
     */
    @Override
    public File getOutFile() {
        // Computing the path runs validateOutDir, so this may create directories and record table
        // entries. It returns null only if that fails.
        try {
            return newJavaFile(m_package, m_infile);
        } catch (IOException e) {
            LOCATION.traceThrowableT(Severity.ERROR, 
                "unexpected IOException - returned null",
            e);
            return null;
        }
    }
    
    /**
     * Creates an OutputStream on a supporting file within the output directory.
     * E.g. the .ser file for a SJCustomReport.
     */
    @Override
    public OutputStream createOutputStream(String filename) throws IOException {
        // The file name doubles as the suffix argument. Unless it ends in ".java" nothing is
        // recorded in the class tables, only in serFilesVector.
        String dir = validateOutDir(m_package, m_infile, filename);
        File file = new File(dir, filename);
        if(Main.serFilesVector != null){
            Main.serFilesVector.addElement(file);    
        }
        return (OutputStream)
                new BufferedOutputStream(new FileOutputStream(file));
    }
    
    private void createOutput() throws IOException {
        try {
            m_tmpfile = newJavaTmpFile(m_package, m_infile);
            // Without an encoding, FileWriter uses the platform default charset.
            m_writer = m_encoding == null ? new FileWriter(m_tmpfile)
                : new java.io.OutputStreamWriter(new FileOutputStream(m_tmpfile), m_encoding);
        } catch (IOException e) {
            // the temporary file may not exist if its creation failed
            m_log.addEntry(
                new JSError(TranslatorErrors.cannot_create_output_file(
                    m_tmpfile != null ? m_tmpfile.getPath() : m_infile.getPath()))
            );
            throw e;
        }
    }
    
    /** Notifies the unit that its translation is complete.
     * 
     * @param success true if the translation corresponding to this unit
     *                completed with no errors, false otherwise.
     * @exception IOException thrown on an I/O error
     */
    @Override
    public void translationComplete(boolean success) throws IOException {
        // If no output was ever opened there is nothing to finish, and the call is a no-op.
        if (m_writer != null) {
            m_writer.close();

            // Only SQLJ units keep output. An existing .java is removed first because
            // File.renameTo may fail onto an existing target on some platforms.
            if (m_type == SQLJ_UNIT) {
                File outfile = newJavaFile(m_package, m_infile);
                if (outfile.exists()) {
                    if (outfile.canWrite()) {
                        if (!outfile.delete()) {
                            m_log.addEntry(new JSError(
                                TranslatorErrors.cannot_delete_file(outfile.getPath())
                            ));
                            // A stale output that cannot be removed turns the unit into a failure,
                            // and the temp file is discarded.
                            success = false;
                        }
                    } else {
                        m_log.addEntry(new JSError(
                            TranslatorErrors.output_file_in_use(outfile.getPath())
                        ));
                        success = false;
                    }
                }
                
                if (success) {
                    // A failed rename is logged, but the temp file is left in place and deleted on
                    // exit.
                    if (!m_tmpfile.renameTo(outfile)) {
                        m_log.addEntry(new JSError(
                            TranslatorErrors.cannot_create_output_file(outfile.getPath())
                        ));
                    }
                } else {
                    m_tmpfile.delete();
                }
            } else {
                // m_type == JAVA_UNIT
                m_tmpfile.delete();
            }

            // Cleared so that a second call does nothing.
            m_writer = null;
            m_tmpfile = null;
        }
    }

    /** Creates a directory at the specified location.
     * 
     * @param parent directory to create, null indicates the current directory
     * @return boolean specifying whether method succeeded
     */
    private boolean createDir(String parent) {
        // Null means the current directory, which already exists.
        if (parent == null) { return true; }
        
        File outDir = new File(parent);
        
        if (outDir.isDirectory()) { return true; }
        
        return outDir.mkdirs();
    }

}
