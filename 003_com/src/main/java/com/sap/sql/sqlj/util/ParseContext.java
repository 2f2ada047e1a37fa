package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.util.io.CharStream;
import com.sap.sql.sqlj.util.io.ErrorLogger;

import java.io.Reader;
import java.util.ArrayList;

/**
 *  The <code>ParseContext</code> represents an input source file with SQLJ.
 */
public interface ParseContext {

    // ************ SETTER & GETTER ********************************
    /*
     *  Returns the Reader where this sqlj file is read from.
     *
     *  @return  The sqlj file.
     */
    Reader getReader ();

    /**
     *  Returns all the positions of SQLJ statements in the source code.
     */
    ArrayList getSqljPositions ();

    /**
     *  Sets all the positions of SQLJ statements in the source code.
     *
     *  @param  sqljPositions
     */
    void setSqljPositions (ArrayList sqljPositions);

    /**
     *  Returns all the positions of host variables in the source code.
     */
    ArrayList getHostvariablePositions ();

    /**
     *  Sets all the positions of host variables in the source code.
     *
     *  @param  hostvariablePositions
     */
    void setHostvariablePositions (ArrayList hostvariablePositions);

    /**
     *  Returns the character stream to be consumed by the scanner.
     */
    CharStream getCharStream ();

    /**
     *  Returns the errorlogger to be used during translation.
     */
    ErrorLogger getErrorLogger ();

    /**
     *  Returns the name of this input source for which this ParseContext is valid.
     *  Usually, this will be a file name.
     */
    String getFileName ();

    /**
     *  Returns the <code>ClassResolver</code> that is valid for this input source.
     *
     *  @return classResolver
     */
    ClassResolver getClassResolver ();

}
