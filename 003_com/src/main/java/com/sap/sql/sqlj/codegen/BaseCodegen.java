/*
 * Common base for code generators that stream a class declaration for one parsed element.
 * Subclasses implement generate(PrintWriter); the public entry wraps the output in an
 * IndentationWriter, turns a CodegenException into an entry on the element's error log with a
 * false result, and turns a writer error into IOException. addClassInfo lets subclasses copy
 * modifiers, implemented interfaces and WITH clauses from a class element onto the declaration
 * they build.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ClassDecl;
import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.IndentationWriter;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.Streamable;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.syntax.ClassElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

abstract class BaseCodegen implements CodeGenerator {

	/**
	 * This method triggers the code generation to the given output context.
	 * 
	 * The output writer is wrapped in an IndentationWriter and passed to
	 * generate(PrintWriter). Code generation errors are added to the error log
	 * of the elem.
	 */
	public boolean generate(OutputContext out) throws IOException, ConfigurationException {

		PrintWriter pw = new IndentationWriter(out.getWriter());
		try {
			generate(pw);
		} catch (CodegenException e) {
			m_elem.getErrorLog().addEntry(new JSError(e));
			return false;
		}
		// PrintWriter does not throw on write failures and only sets an error flag, so the flag is
		// checked after generation to report them as IOException.
		if (pw.checkError()) {
			throw new IOException("<CODEGEN>");
		}
		return true;
	}

	/**
	 * Streams any Streamable the same way, but with no element at hand a CodegenException is only
	 * recorded through the class Location and reported as false.
	 */
	public static boolean generate(Writer out, Streamable obj) throws IOException, ConfigurationException {
		PrintWriter pw = new IndentationWriter(out);
		try {
			obj.stream(pw);
		} catch (CodegenException e) {
			LOCATION.catching(e);
			return false;
		}
		if (pw.checkError()) {
			throw new IOException();
		}
		return true;
	}
		abstract public void generate(PrintWriter out)
	  throws IOException, CodegenException, ConfigurationException;

	/**
	 * Keeps the element whose error log receives code generation failures.
	 */
	protected BaseCodegen(Elem elem) {
		m_elem = elem;
	}

	protected void addClassInfo(ClassDecl type, ClassElem elem,
			JSClassType.Factory typeFactory) throws ClassNotFoundException {
		type.modifiers(new Modifiers(elem.getModifiers()));

		Enumeration enumeration = elem.getInterfaces();
		while (enumeration.hasMoreElements()) {
			String interfaceName = (String) enumeration.nextElement();
			type.addImplements(interfaceName);
		}

		// Each WITH keyword becomes a public static final field of the same name, initialized with
		// the keyword's value expression and typed by that expression.
		enumeration = elem.getWithKeywords();
		while (enumeration.hasMoreElements()) {
			String withKeyword = (String) enumeration.nextElement();
			Parselet withValue = elem.getWithValue(withKeyword);
			type.addBodyDecl(newWithField(withKeyword, withValue, typeFactory));
		}

	}

	private FieldDecl newWithField(String keyword, Parselet value,
			JSClassType.Factory typeFactory) throws ClassNotFoundException {
		TypedExpression valueExpr = new TypedExpression(value, typeFactory);
		FieldDecl withField = new FieldDecl();
		withField.name(keyword);
		withField.modifiers(Modifiers.STATIC_PUBLIC_FINAL);
		withField.type(valueExpr.getType());
		withField.initializer(new Initializer(valueExpr));
		return withField;
	}

	/**
	 * The parselet for which code should be generated.
	 */
	protected Elem m_elem;

	private static final Location LOCATION = Location
			.getLocation(BaseCodegen.class);

}
