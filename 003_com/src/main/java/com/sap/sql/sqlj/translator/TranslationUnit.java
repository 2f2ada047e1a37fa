package com.sap.sql.sqlj.translator;

import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.ParseContext;

import java.io.File;
import java.io.IOException;

/**
 * Interface for FileTranslationUnit and future translation units
 */

public interface TranslationUnit {
    // Translation unit types.
    public static final int SQLJ_UNIT = 1;
    /**
     * Values returned by getType(). FileTranslationUnit sets one of the two in its constructor.
     */
    public static final int JAVA_UNIT = 2;

    // Whether a translation completed successfully
    public static final boolean SUCCESS = true;

    /** Returns the input file if it corresponds to a file
     */
    public File getInFile();
    
    /** Returns the output file that can be generated from this unit
     */
    public File getOutFile();
    
    /** Returns the unit name
     */
    public String getName();
    /**
     * Notify the TranslationUnit that its package name is 'packageName'.
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName);
    
    /**
     * Returns the type of this unit.
     * 
     * @return `SQLJ_UNIT' for .sqlj files, `JAVA_UNIT' for .java files.
     */
    public int getType();
    
    /**
     * Returns the ParseContext of this unit.
     *
     * @returns the parse context for the unit
     * @throws java.io.IOException thrown on an error creating the ParseContext
     */
    public ParseContext getInput() throws IOException;

    /**
     * Returns the OutputContext of this unit.
     *
     * @returns the output context for the unit
     * @throws java.io.IOException thrown on an error creating the parse context
     */
    public OutputContext getOutput() throws IOException;

    /** 
     * Notify the TranslationUnit that its translation is complete. 
     *
     * @param success whether the translation was successful
     */
    public void translationComplete(boolean success) throws IOException;
}
