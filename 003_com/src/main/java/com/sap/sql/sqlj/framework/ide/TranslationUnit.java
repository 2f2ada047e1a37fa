/*
 * The unit the IDE hands to Translator, giving its files, input, output and log, with callbacks
 * for the package name and for completion. SUCCESS equals true, which matches the meaning of
 * translationComplete's success flag.
 */
package com.sap.sql.sqlj.framework.ide;

import com.sap.sql.sqlj.framework.ClassResolver;

import java.io.File;
import java.io.IOException;

public interface TranslationUnit
{
    public static final boolean SUCCESS = true;

    public File getInFile();

    public File getOutFile();

    public TranslationInput getInput() throws IOException;

    public TranslationOutput getOutput() throws IOException;

    public TranslationLog getErrorLog();

    public void setPackageName(String pkg);

    public void translationComplete(boolean success) throws IOException;

    public ClassResolver getClassResolver();

}
