/*
 * Generates the declaration of a connection context class from its context element. The
 * declaration is built on the first generate and then reused: its type comes from the reflection
 * of the element's scope descriptor, a data-source variant is chosen when the element has a data
 * source and a URL variant otherwise, and class modifiers, interfaces and WITH fields are then
 * added.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ClassDecl;
import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.syntax.ContextElem;
import com.sap.sql.sqlj.util.ClassDescriptor;

import java.io.IOException;
import java.io.PrintWriter;

class ContextCodegen extends BaseCodegen {
	public ContextCodegen(ContextElem contextElem,
			JSClassType.Factory typeFactory) {
		super(contextElem);
		m_celem = contextElem;
		m_typeFactory = typeFactory;
	}

	private void createGenerator() throws CodegenException {
		if (m_contextGenerator != null) {
			return;
		}

		try {
			JSClass contextClass = ((ClassDescriptor) m_celem.getScope()
					.getDescriptor()).getReflection();
			JSClassType contextType = m_typeFactory.getType(contextClass);
			if (m_celem.withDataSource()) {
				m_contextGenerator = new DataSourceContextDecl(contextType,
						m_celem.getClassName());
			} else {
				m_contextGenerator = new UrlContextDecl(contextType,
						m_celem.getClassName());
			}
			addClassInfo(m_contextGenerator, m_celem, m_typeFactory);
		} catch (ClassNotFoundException e) {
			throw new CodegenException("can't get descriptor for context", e);
		}
	}

	public void generate(PrintWriter out) throws IOException, CodegenException,
			ConfigurationException {
		createGenerator();
		m_contextGenerator.stream(out);
	}

	private ClassDecl m_contextGenerator = null;
	private ContextElem m_celem;
	private JSClassType.Factory m_typeFactory;
}
