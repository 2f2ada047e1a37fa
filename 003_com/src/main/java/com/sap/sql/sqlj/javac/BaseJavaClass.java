/*
 * Describes a class declared in the parsed source, taking its resolver and superclass name from
 * the type node. createJSClass builds a new JavaClass from that node, this description and the
 * parser on each call.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;

public class BaseJavaClass extends BaseJSClass
{
				protected SimpleTypeNode m_class = null;

				private JavaParserImpl javaParser;

				public BaseJavaClass(SimpleTypeNode t, String name, int modifiers, JavaParserImpl parser)  
				{
				super(name, 
				modifiers, 
				t.getClassResolver(),
				t.getSuperName()
				);

				m_class = t;
				javaParser = parser;
				}

				public JSClass createJSClass() throws ClassNotFoundException
				{
				return new JavaClass(m_class, this, javaParser);
				}
}
