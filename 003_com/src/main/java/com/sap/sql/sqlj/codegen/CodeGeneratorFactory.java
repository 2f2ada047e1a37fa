/*
 * Chooses the generator for a parsed element: cursor, executable statement and context elements
 * each get their own generator, built with a fresh type factory tied to that element, and other
 * element types are rejected with IllegalArgumentException. The factory declares no options, so
 * setOptions ignores its input and the constructor keeps nothing from the context.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.mesg.OptionDesc;
import com.sap.sql.sqlj.syntax.ContextElem;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.syntax.ExecElem;
import com.sap.sql.sqlj.util.TranslationContext;

public class CodeGeneratorFactory implements HasOptions {
	CodeGeneratorFactory(TranslationContext ctx) {
	}

	public CodeGenerator newCodeGenerator(Elem e) {
		if (e instanceof CursorElem) {
			return newCodeGenerator((CursorElem) e);
		}
		if (e instanceof ExecElem) {
			return newCodeGenerator((ExecElem) e);
		}
		if (e instanceof ContextElem) {
			return newCodeGenerator((ContextElem) e);
		}
		throw new IllegalArgumentException("unsupported elem type "
				+ e.getClass());
	}

	public CodeGenerator newCodeGenerator(CursorElem e) {
		return new CursorCodegen(e, new JSClassType.Factory.ElemFactory(e));
	}

	public CodeGenerator newCodeGenerator(ExecElem e) {
		return new ExecCodegen(e, new JSClassType.Factory.ElemFactory(e));
	}

	public CodeGenerator newCodeGenerator(ContextElem e) {
		return new ContextCodegen(e, new JSClassType.Factory.ElemFactory(e));
	}

	public void setOptions(PropertyList props, ErrorLog log) {
	}

	public String[][] getOptionInfo() {
		return NO_OPTIONS;
	}

	private String modeOrigin = OptionDesc.default_origin();
	/**
	 * The option table is a single empty row rather than an empty array.
	 */
	private final static String[][] NO_OPTIONS = { {} };

}
