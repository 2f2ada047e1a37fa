package com.sap.sql.sqlj.translator;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.javac.JavaParserSub;
import com.sap.sql.sqlj.mesg.TranslatorErrors;
import com.sap.sql.sqlj.util.Disposable;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.ParseException;
import com.sap.sql.sqlj.util.TranslationContext;
import com.sap.sql.sqlj.util.io.CharStream;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.sql.sqlj.util.io.UCode_CharStream;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ClassResolverImpl implements a class resolver which searches both the
 * classpath and the sourcepath .
 */
public class ClassResolverImpl implements ClassResolver {

    /** Tracing location */
    private final static Location LOCATION = 
        Location.getLocation(ClassResolverImpl.class);

    /**
     * Whether debug tracing was enabled at construction.
     */
    final boolean beDebug;

    /**
     * A cache for previously resolved classes.
     */
    private Hashtable m_classes;

    /**
     * Class loader for classes on the classpath.
     */
    private ClassLoader m_classLoader;

    /**
     * Class loader for classes on the sourcepath.
     */
    private ClassLoader m_sourceLoader;

    /**
     * Create a class resolver. Use a classpath and a sourcepath.
     *
     * @param classpath The classpath to create a class loader.
     * @param sourcepath The path to search for SQLJ classes.
     * @param encoding The encoding to parse SQLJ files.
     * using the respective default locations used by Java and the
     * SQLJ translator when the path was not specified.
     */
    public ClassResolverImpl(String classpath, String sourcepath)
    {
        this(classpath, sourcepath, null);
    }

    public ClassResolverImpl(String classpath, String sourcepath, String encoding)
    {
        beDebug = LOCATION.beDebug();
        if (beDebug) {
            LOCATION.debugT("classpath: " + classpath);
            LOCATION.debugT("sourcepath: " + sourcepath);
            LOCATION.debugT("encoding: " + encoding);
        }
      
        m_classes = new Hashtable();
        m_encoding = encoding;
        m_notOnFile = new HashSet();
        // java.lang is seeded as a name never looked up as a source file.
        m_notOnFile.add("java.lang");
        if (classpath == null || classpath.equals("")) {
          // Fallback order: argument, then java.class.path, then the working directory.
          classpath =  System.getProperty("java.class.path");
          if (classpath == null || classpath.equals("")) {
            classpath = System.getProperty("user.dir");
          }
        }
        m_classLoader = getClassLoader(classpath);
        if (sourcepath == null || sourcepath.equals("")) {
          // The sourcepath defaults to the resolved classpath, including the fallbacks above.
          sourcepath = classpath;
        }
        m_sourceLoader = getClassLoader(sourcepath);
   }

   /**
    * A class loader that does not cache stream information.
    *
    * <p>Resources are read through URL connections with caching
    * disabled, so JAR files are not kept open.
    * The portions of {@link URLClassLoader} that deal with actual
    * classes are not overridden, so it is used as the base class.</p>
    */
    private class UncachedURLClassLoader extends URLClassLoader {

        /**
         * Create a URL class loader that does not keep JARs locked.
         */
        public UncachedURLClassLoader(URL[] urls) {
            // A null parent means only the given URLs are searched, not the application classpath;
            // system classes are handled separately by SYSTEM_CLASSES.
            super(urls, null);
        }

        /**
         * Get an input stream for a given resource.
         *
         * @param name The name of the resource to read.
         *
         * @return The input stream, or <code>null</code> if not found.
         */
        public InputStream getResourceAsStream(String name) {
            URL url = getResource(name);
            if (url != null) {
                try {
                    URLConnection urlConnection = url.openConnection();
                    // Disabling caches keeps JAR files from staying open after a read.
                    urlConnection.setUseCaches(false);
                    return urlConnection.getInputStream();
                } catch (IOException e) {
                    LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException", e);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    private ClassLoader getClassLoader(String path)
    {
        ArrayList arrayList = new ArrayList();
        if  (path != null) {
          // Split on the platform path separator; entries that do not exist are logged and skipped
          // instead of failing.
          StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
          while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();
            File file = new File(name);
            if (file.exists()) {
                try {
                  try {
                    file = file.getCanonicalFile();
                  } catch (IOException ex) {
                    throw new BaseRuntimeException(LOCATION, ex);
                  }
                  arrayList.add((file.toURL()));
                } catch (MalformedURLException ex) {
                  throw new BaseRuntimeException(LOCATION, ex);
                }
            } else {
                LOCATION.infoT("The file " + name + " given on the path does not exist and will be ingnored.");
            }
          }
        }

        URL[] urls = new URL[arrayList.size()];
        urls = (URL[])arrayList.toArray(urls);
        return new UncachedURLClassLoader(urls);
    }

    /**
     * Get a class.
     *
     * @return The class.
     *
     * @exception ClassNotFoundException if the class cannot be found.
     */
    public BaseJSClass getClass(String name) throws ClassNotFoundException
    {
        BaseJSClass cls = getQualifiedClass(name);
        if (cls != null) {
            return cls;
        } else {
            throw new ClassNotFoundException(name);
        }
    }                                             


    /**
     * Get a qualified class.
     *
     * @param name The fully qualified name of the class.
     *
     * @return The class, or <code>null</code> if the class cannot
     *    be found.
     */
    public synchronized BaseJSClass getQualifiedClass(String name)
    {
        // A hit may be the FAILED marker, which stands for a miss cached earlier.
        Object result = m_classes.get(name);
        if (result != null) {
            // FAILED marks a previous unsuccessful lookup
            if (result == FAILED)
                return null;
            else
                return (BaseJSClass) result;
        }
    
        // System classes are checked before the paths, so a source file cannot override them;
        // their results are not cached in m_classes.
        BaseJSClass aClass = SYSTEM_CLASSES.getQualifiedClass(name);
        if (aClass != null)
            return aClass;

        // The sourcepath is searched before the classpath, so a source file wins over a compiled
        // class of the same name.
        aClass = getSourceFromPath(name);
        if (aClass != null) {
            LOCATION.debugT("Class " + name + " found on sourcepath.");
            return aClass;
        }
        aClass = getClassFromPath(name);
        if (aClass != null) {
            LOCATION.debugT("Class " + name + " found on classpath.");
            return aClass;
        }

        LOCATION.debugT("Class " + name + " not found.");
        // Only misses are stored here; hits come into the cache through addClass while parsing.
        m_classes.put(name, FAILED); // avoid repeated lookup
        return null;
    }


    private String toOuterClass(String name)
    {
        int index = name.indexOf('$');
        String outerClass;
        if (index == -1) {
          outerClass = name;
        } else {
          outerClass = name.substring(0, index);
        }
        return outerClass;
    }

    /**
     * Gets a class from the sourcepath.
     * 
     * @param name The name of the class.
     *
     * @return The class read from a file on the sourcepath,
     *   <code>null</code> if the path does not contain the class.
     */
    private BaseJSClass getSourceFromPath(String name)
    {
        //There are two simple considerations with respect to SQLJ
        //files:
        //  * The outer class must be defined in a file whose
        //    name corresponds to the outer type name at least.
        //  * A compile unit not found the first time is never 
        //    found on the sourcepath.
        //given name of outer class and inner class e.g. P.C$I
        String outerClass = toOuterClass(name); // reduce to P.C
        // Once the outer class is known, its file was already parsed, so a missing inner class
        // cannot be found there.
        if (m_classes.get(outerClass) != null) {
            return null; // we have the outer class already
        }


        //find the outer class on the sourcepath (e.g. P/C.java)
        String fileName = outerClass.replace('.', File.separatorChar);
        BaseJSClass aClass;
        // Cache of file stems already tried, so a missing file is probed only once.
        if (m_notOnFile.contains(fileName)) {
            aClass = null; // will never be found, since filename incompatible
        } else {
            // .sqlj is preferred over .java for the same stem.
            aClass = parsePath(name, fileName + ".sqlj");
            if (aClass == null) {
                aClass = parsePath(name, fileName + ".java");
                //if not found, then it can never be found
                if (aClass == null) {
                    m_notOnFile.add(fileName);
                }
            }
        }

        return aClass;
    }

    /**
     * Gets a class from the classpath.
     * 
     * @param name The name of the class.
     *
     * @return The class loaded from the classpath,
     *   <code>null</code> if it cannot be loaded.
     */
    private BaseJSClass getClassFromPath(String name) 
    {
        BaseJSClass aClass;
        try{
             Class cls = Class.forName(name, false, m_classLoader);
             aClass = JSClass.reflect(cls, this).getBaseJSClass();

        } catch (ClassNotFoundException e) {
            LOCATION.catching(e);
            aClass = null;
        } catch (NoClassDefFoundError e) {
            LOCATION.catching(e);
            aClass = null;
        } catch (ExceptionInInitializerError e) {
            LOCATION.catching(e);
            aClass = null;
        }
        
        return aClass;
    }

    /**
     * Get the SQLJ parser.
     *
     * @return The SQLJ parser, initialized to run the necessary activities
     *   for class resolution.
     */
    private JavaParserSub getSqljParser() {
        // The parser is built once and reused; if setup fails, m_disposer stays null so the next
        // call tries again.
        if (m_disposer == null) {
          try {
            m_disposer = new Disposable.Disposer();
            TranslationContext xlatCtx = new TranslationContext(m_disposer, null);
            ParseletFactory parseletFactory = new ParseletFactory(xlatCtx, null);
            m_parser = new JavaParserSub(parseletFactory);
          } catch (UnsupportedEncodingException ex) {
             m_disposer = null;
             LOCATION.traceThrowableT(Severity.ERROR, "unexpected UnsupportedEncodingException", ex);
             return null;
          }
        }
        return m_parser;
    }


    /**
     * Parse a stream.
     *
     * @param stream The input stream.
     * @param name The name of the file for error messages.
     *
     * @return <code>true</code> for success, <code>false</code>
     *   if some errors occurred parsing the given input.
     */
    private boolean parseStream(InputStream stream, String name)
    {
        ParseContext ctx;
        try {
            ctx = new ParseContextImpl(stream, name);
        } catch (UnsupportedEncodingException ex) {
            LOCATION.traceThrowableT(Severity.ERROR, "unexpected UnsupportedEncodingException", ex);
            return false;
        }
        
        JavaParserSub parser = getSqljParser();
        if (parser == null)
            return false;
        try {
            parser.parseSQLJUnit(ctx);
        } catch (ParseException e) {
            LOCATION.catching(e);
            return false;
        } finally {
          try {
             ((ParseContextImpl)ctx).close();
          } catch (IOException ex) {
            LOCATION.catching(ex); 
          }
        }

        // parse successful
        m_disposer.disposeTrash();

        return true;
    }

    /**
     * Gets the simple name of the outermost class from the fully
     * qualified class name.
     *
     * @param name The fully qualified name.
     *
     * @return The unqualified name of the outermost class.
     */
    private String getClassName(String name)
    {
        int len = name.length();
        int lastDot = 0;
        int firstDollar = len;
        char[] array = name.toCharArray();
        // The loop stops at the first '$'; "p.C$I" gives lastDot 2 and firstDollar 3, so the
        // result is "C".
        for (int i = 0; i < len && firstDollar == len; i++) {
            switch (array[i]) {
                case '$':
                    firstDollar = i;
                    break;
                case '.':
                    lastDot = i+1;
                    break;
            }
        }
        return name.substring(lastDot, firstDollar);
    }


    /**
     * Parse a class file on the path.
     *
     * @param name The fully qualified name of the class to be parsed.
     * @param path The path to parse. This is either the complete path
     *    or a relative path where the class file is expected,
     *    if such a class exists.
     *
     * @return The class read from a file on the sourcepath,
     *   <code>null</code> if the path does not contain the class.
     */
    private BaseJSClass parsePath(String name, String path)
    {
        InputStream stream = m_sourceLoader.getResourceAsStream(path);
        if (stream != null) {
            try {
                // Success means the parse registered the class by calling addClass; a file that
                // parses but defines a different name gives null.
                if (parseStream(stream, getClassName(name))) {
                    // caution: the name parsed may be an inner class;
                    // so don't look for path.
                    Object obj = m_classes.get(name);
                    if (obj == null) {
                        // parsed successfully, but wrong file
                        return null;
                    }
                    return (BaseJSClass) obj; // success
                } else {
                    return null; // some error, failed
                }
            } finally {
                try {
                    stream.close();
                } catch (IOException ex) {
                    LOCATION.traceThrowableT(Severity.ERROR, "unexpected IOException", ex);
                }
            }
        } else {
            return null;
        }
    }

    // from ClassResolver

    /**
     * Checks whether a given class is loaded.
     *
     * The implementation assumes that all classes that are already defined
     * or being defined can be found in the class resolver. So if the class
     * is found in the class resolver it may not be (re)defined again.
     *
     * @param className The name of the class to check.
     *
     * @return <code>true</code> if the class is already loaded.
     */
    public boolean isLoadedClass(String className)
    {
        Object obj = m_classes.get(className);
        return (obj != null && obj != FAILED)
            || SYSTEM_CLASSES.isLoadedClass(className);
    }

    /**
     * Adds a (loaded) class.
     *
     * Enter a class to the class resolver.
     *
     * @param aClass The class.
     *
     * @exception ClassCircularityError If the class is already defined. 
     *    The class resolver is corrupted in that case.
     */
    public synchronized void addClass(BaseJSClass aClass)
    {
        Object oldClass = m_classes.put(aClass.getName(), aClass);
        // Re-adding the same object or replacing a FAILED marker is allowed; any other duplicate
        // means the same class was defined twice.
        if (oldClass == null || oldClass == aClass || oldClass == FAILED) {
            return;
        } else {
            // class already in hash table; apparently we are parsing the same
            // class for the second time
            throw new ClassCircularityError(TranslatorErrors.classAlreadyDefined(aClass.getName()));
        }
    }


    // private attributes

    /**
     * The names that are not looked up on file.
     */
    private HashSet m_notOnFile = null;

    /**
     * The singleton object signalling that a given name was
     * already tried but not found.
     */
    private static final Integer FAILED = new Integer(0);

    /**
     * The disposer used by the parser.
     */
    Disposable.Disposer m_disposer = null;

    /**
     * The SQLJ parser we use.
     */
    JavaParserSub m_parser = null;

    /**
     * The character encoding to read SQLJ files.
     */
    String m_encoding;

    /**
     * This is a parse context that uses a streaming reader to create
     * a parse unit for reading a compile unit.
     *
     * <p>It uses only the code necessary for parsing.</p>
     *
     * <p>It allows the input stream to be properly closed.</p>
     */
    private class ParseContextImpl implements ParseContext
    {
        /** A reader for the input stream. */
        private Reader reader;
        /** The corresponding character stream. */
        private CharStream uc;
        /** The error logger */
        private ErrorLogger el;


        /**
         * The file name to use for error messages.
         */
        private String name;


        /**
         * Principal constructor.
         *
         * @param is The input stream to read.
         * @param name The name of the file to use for error messages.
         *
         * @exception UnsupportedEncodingException if specified charset not available
         *         on this platform.
         */
         public ParseContextImpl(
            InputStream is, String name) throws UnsupportedEncodingException
        {
          if (m_encoding == null) {
            // Without an encoding, files are read as UTF-8, not with the platform default.
            reader = new InputStreamReader(is, "UTF-8");
          } else {
            reader= new InputStreamReader(is, m_encoding);
          }
          uc = new UCode_CharStream(reader, null);
          el = new ErrorLogger();
          this.name = name;
        }

        /**
         * Gets the reader for the input stream.
         */
        public Reader getReader()
        {
            return reader;
        }

        /**
         * Gets the {@link CharStream} for this context.
         */
        public CharStream getCharStream()
        {
            return uc;
        }

        /**
         * Gets the {@link ErrorLogger} for this context.
         */
        public ErrorLogger getErrorLogger()
        {
            return el;
        }
    
        /**
         * Gets the name of the file being parsed. 
         *
         * <p>This is only used for error messages.</p>
         */
        public String getFileName()
        {
            return name;
        }

        /**
         * Gets the list of SQLJ positions for this context.
         *
         * <p>This list is always <code>null</code> here.</p>
         */
        public ArrayList getSqljPositions()
        {
            return null;
        }

        /**
         * Sets the list of SQLJ positions for this context.
         *
         * <p>This is ignored.</p>
         */
        public void setSqljPositions(ArrayList positions)
        {
            return;
        }


        /**
         * Gets the list of host variable positions for this context.
         *
         * <p>This list is always <code>null</code> here.</p>
         */
        public ArrayList getHostvariablePositions()
        {
            return null;
        }

        /**
         * Sets the list of host variable positions for this context.
         *
         * <p>This is ignored.</p>
         */
        public void setHostvariablePositions(ArrayList positions)
        {
            return;
        }

        /**
         * Get the class resolver for this parse context.
         *
         * @return The class resolver.
         */
        public ClassResolver getClassResolver()
        {
            return ClassResolverImpl.this;
        }

        /**
         * Closes the parse context. This ensures that the reader
         * using the input stream is closed.
         */
        public void close() throws IOException
        {
          reader.close();
          ((UCode_CharStream)uc).close();
        }
    }

}
