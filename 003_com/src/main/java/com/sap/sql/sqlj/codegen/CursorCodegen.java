/*
 * Generates the declaration of an iterator class for a cursor element, built on the first generate
 * and then reused. A by-name cursor gets a name-bound declaration with each column's name and
 * type; otherwise it gets a positional declaration with column types only. In both cases class
 * modifiers, interfaces and WITH fields are added afterward.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.Type;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

class CursorCodegen extends BaseCodegen {

	public CursorCodegen(CursorElem cursorElem, JSClassType.Factory typeFactory) {
		super(cursorElem);
		m_celem = cursorElem;
		m_typeFactory = typeFactory;
	}

	private void createGenerator() throws CodegenException {
		if (m_cursorGenerator != null) {
			return;
		}

		try {
			if (m_celem.isByName()) {
				m_cursorGenerator = new NameBindCursor(m_celem.getClassName());
				addColumnsByName(m_cursorGenerator, m_celem);
			} else {
				m_cursorGenerator = new PosBindCursor(m_celem.getClassName());
				addColumnsByType(m_cursorGenerator, m_celem);
			}

			addClassInfo(m_cursorGenerator, m_celem, m_typeFactory);
		} catch (ClassNotFoundException e) {
			throw new CodegenException("ILLEGAL TYPE: " + e.getMessage()
					+ " - this should not happen if semantics has verified the types", e);
		}
	}

	/**
	 * Column types are resolved in the cursor's scope and mapped through the type factory, and
	 * columns are added in the order the element enumerates them.
	 */
	private void addColumnsByName(CursorDecl curs, CursorElem cursorElem)
			throws ClassNotFoundException {
		Enumeration outputs = cursorElem.getColumnNames();
		while (outputs.hasMoreElements()) {
			String name = (String) outputs.nextElement();
			Type columnType = cursorElem.getColumnType(name);
			JSClass columnClass = columnType.getClass(cursorElem.getScope());
			curs.addColumn(m_typeFactory.getType(columnClass), name);
		}
	}

	private void addColumnsByType(CursorDecl curs, CursorElem cursorElem)
			throws ClassNotFoundException {
		Enumeration outputs = cursorElem.getColumnTypes();
		while (outputs.hasMoreElements()) {
			Type columnType = (Type) outputs.nextElement();
			JSClass columnClass = columnType.getClass(cursorElem.getScope());
			// Positional columns carry a null name, so their position comes only from the order in
			// which they are added.
			curs.addColumn(m_typeFactory.getType(columnClass), null);
		}
	}

	public void generate(PrintWriter out) throws IOException,
			CodegenException, ConfigurationException {
		createGenerator();
		m_cursorGenerator.stream(out);
	}

	private CursorDecl m_cursorGenerator = null;
	private CursorElem m_celem;
	private JSClassType.Factory m_typeFactory;

}
