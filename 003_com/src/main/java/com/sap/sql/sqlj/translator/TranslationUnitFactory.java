package com.sap.sql.sqlj.translator;

import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.mesg.OptionDesc;
import com.sap.sql.sqlj.mesg.TranslatorErrors;
import com.sap.sql.sqlj.util.io.ErrorLogger;

import java.io.File;
import java.io.IOException;

/**
 * Factory for creating a TranslationUnit
 */

public class TranslationUnitFactory implements HasOptions {
    // OPTIONS
    private static final String DIR_OPTION       = "dir";
    /**
     * Only DIR_OPTION and ENCODING_OPTION are stored. The classpath, sourcepath and encoding
     * properties feed the resolver.
     */
    private static final String SER_DIR_OPTION   = "d";
    private static final String ENCODING_OPTION  = "encoding";
    private static final String CLASSPATH_OPTION = "classpath";
    private static final String SOURCEPATH_OPTION = "sourcepath";
    
    TranslationUnitFactory() {
    }

    /**
     * Creates a TranslationUnit with the filename as input.
     *
     * @param filename file to be translated
     * @throws java.io.IOException when the TranslationUnit cannot be created
     * @return new TranslationUnit
     */
    TranslationUnit newTranslationUnit(String filename, ErrorLogger log) 
            throws IOException {
        return new FileTranslationUnit(filename, m_directory, m_encoding, log, 
            m_classResolver);
    }

    // FROM HasOptions

    /**
     * Use 'props' to initialize this factory
     * 
     * @param props the PropertyList of options to this factory
     * @throws InvalidOptionException if invalid options appear
     */
    @Override
    public void setOptions(
        PropertyList props, 
        ErrorLog log
    ) throws 
        InvalidOptionException 
    {
        // Set the output directory
        m_directory = props.getProperty(DIR_OPTION);
        // An empty -dir is treated as unset, so output goes beside each input.
        if (m_directory != null && m_directory.equals("")) {
            m_directory = null;
        }
        
        if (m_directory != null) {
            m_dir_location = props.getPropertyLocation(DIR_OPTION);
            
            // Test for directory existence
            File dir = new File(m_directory);
            // The directory must already exist. It is not created here, and an invalid value
            // aborts option processing.
            if (!dir.isDirectory()) {
                log.addEntry(
                    new JSError(OptionDesc.bad_option(DIR_OPTION, 
                                                      m_dir_location,
                                                      TranslatorErrors.not_a_directory(m_directory))));
                throw new InvalidOptionException();
            }
        }

        // Set the encoding
        m_encoding = props.getProperty(ENCODING_OPTION);
        if (m_encoding != null) {
            m_enc_location = props.getPropertyLocation(ENCODING_OPTION);
        } else {
            // Falls back to the JVM default encoding, then "8859_1", so units made by this factory
            // never get a null encoding.
            m_encoding = System.getProperty("file.encoding", "8859_1");
        }
        
        // The resolver is built only on the first setOptions call. It uses the raw encoding
        // property, which may be null, not the defaulted m_encoding.
        if (m_classResolver == null) {
            String classpath = props.getProperty(CLASSPATH_OPTION);
            String sourcepath = props.getProperty(SOURCEPATH_OPTION);
            String encoding = props.getProperty(ENCODING_OPTION);
            
            m_classResolver = new ClassResolverImpl(classpath, sourcepath, encoding);
        }
    }

    // OPTION DATA MEMBERS
    private String m_dir_location = OptionDesc.default_origin();
    private String m_directory = null;
    private ClassResolver m_classResolver = null;
    private String m_enc_location = OptionDesc.default_origin();
    private String m_encoding = null;
    

    /**
     * Returns description of options.
     * 
     * @return a tabular String array of all currently defined options 
     * "key (from props)", "type of argument", "value", "function", "origin 
     * of value"
     */ 
    @Override
    public String[][] getOptionInfo() {
        // Only the dir option is reported, with "input dir" shown when it is unset.
        return new String[][] {
            new String[] {
                DIR_OPTION, OptionDesc.directory(),
                (m_directory == null ? OptionDesc.input_dir() : m_directory),
                OptionDesc.java_dir(), 
                m_dir_location
            }
        };
    }

}
