/*
 * Gathers what a parser needs for one input: a character stream over the given bytes, an error
 * logger, a class resolver and a file name, all fixed at construction and returned by the getters.
 * The reader and both position lists always come back null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.translator.ClassResolverImpl;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.sql.sqlj.util.io.UCode_CharStream;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ParseContextImpl implements ParseContext
{
	private UCode_CharStream uc;
	private ErrorLogger el;
	private ClassResolver resolver;
	private String name;

	/**
	 * Uses a resolver built from two null arguments, the file name "foo" and a new logger.
	 */
	public ParseContextImpl(InputStream is) throws UnsupportedEncodingException
	{
		this(is, new ClassResolverImpl(null, null), "foo", null);
	}

	public ParseContextImpl(InputStream is, ClassResolver re, String name, ErrorLogger log) throws UnsupportedEncodingException
	{
		uc = new UCode_CharStream(is, null);
		// A null log is replaced by a new ErrorLogger, so getErrorLogger never returns null.
		if (log == null) { el = new ErrorLogger(); } else { el = log; }
		resolver = re;
		this.name = name;
	}

	public com.sap.sql.sqlj.framework.ClassResolver getClassResolver() {
		return resolver;
	}

	public Reader getReader() {
		return null;
	}

	public com.sap.sql.sqlj.util.io.CharStream getCharStream() {
		return uc;
	}

	public ErrorLogger getErrorLogger() {
		return el;
	}

	public String getFileName()
	{
		return name;
	}

	public ArrayList getSqljPositions() {
		return null;
	}

	/**
	 * The list is ignored, so getSqljPositions still returns null afterwards.
	 */
	public void setSqljPositions(ArrayList p) {

	}
    public ArrayList getHostvariablePositions(){
        return null;
    }

    /**
     * As with the SQLJ positions, the list is not kept.
     */
    public void setHostvariablePositions(ArrayList p){

    }
}
