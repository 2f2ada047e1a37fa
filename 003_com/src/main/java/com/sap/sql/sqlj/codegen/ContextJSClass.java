/*
 * Describes, as a reflection-style class, the connection context type generated for a context
 * element. It extends the connection context implementation type, implements the connection
 * context interface and declares two static profile lookup methods, and its set of constructors
 * depends on whether the element has a data source.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.syntax.ContextElem;

import java.lang.reflect.Modifier;

class ContextJSClass extends ElemJSClass {
	private ContextElem m_elem;

	/**
	 * Builder handed to the base element class; it names the superclass, and createJSClass returns
	 * a new ContextJSClass for the same element.
	 */
	public static class Base extends ElemJSClass.Base {
		Base(ContextElem elem) {
			super(elem, SUPERCLASS.getName());
			m_elem = elem;
		}

		protected JSClass createJSClass() throws ClassNotFoundException {
			return new ContextJSClass(this, m_elem);
		}

		private ContextElem m_elem;
	}

	public ContextJSClass(BaseJSClass base, ContextElem elem)
			throws ClassNotFoundException {
		super(base, elem, new JSClass[] { JSClassType.ConnectionContext_TYPE
				.toClass() });
		m_elem = elem;
		// getProfileKey takes a loader and a String and returns Object, and getProfile takes an
		// Object and returns a Profile; both are public static.
		m_methods = new JSMethod[] {
				new JSMethodImpl("getProfileKey",
						Modifier.PUBLIC | Modifier.STATIC, JSClassType.Object_TYPE.toClass(), 
						new JSClass[] { JSClassType.Loader_TYPE.toClass(),
								String_TYPE }),
				new JSMethodImpl("getProfile", Modifier.PUBLIC
						| Modifier.STATIC, JSClassType.Profile_TYPE.toClass(),
						new JSClass[] { JSClassType.Object_TYPE.toClass() }) };
		// With a data source there are four public constructors: from a Connection, with no
		// arguments, from two Strings, or from another connection context. Without one there are
		// five: Connection, three Strings, a String with Properties, one String, or another
		// connection context.
		if (m_elem.withDataSource()) {
			m_constructors = new JSConstructor[] {
					new JSConstructorImpl(
							Modifier.PUBLIC,
							new JSClass[] { JSClassType.Connection_TYPE
									.toClass() }),
					new JSConstructorImpl(Modifier.PUBLIC, new JSClass[] {}),
					new JSConstructorImpl(Modifier.PUBLIC, new JSClass[] {
							JSClass.String_TYPE, JSClass.String_TYPE }),
					new JSConstructorImpl(
							Modifier.PUBLIC,
							new JSClass[] { JSClassType.ConnectionContext_TYPE
									.toClass() }) };
		} else {
			m_constructors = new JSConstructor[] {
					new JSConstructorImpl(
							Modifier.PUBLIC,
							new JSClass[] { JSClassType.Connection_TYPE
									.toClass() }),
					new JSConstructorImpl(Modifier.PUBLIC, new JSClass[] {
							JSClass.String_TYPE, JSClass.String_TYPE,
							JSClass.String_TYPE }),
					new JSConstructorImpl(
							Modifier.PUBLIC,
							new JSClass[] { JSClass.String_TYPE,
									JSClassType.Properties_TYPE.toClass() }),
					new JSConstructorImpl(Modifier.PUBLIC,
							new JSClass[] { JSClass.String_TYPE }),
					new JSConstructorImpl(
							Modifier.PUBLIC,
							new JSClass[] { JSClassType.ConnectionContext_TYPE
									.toClass() }) };
		}
	}

	private static final JSClass SUPERCLASS = JSClassType.ConnectionContextImpl_TYPE
			.toClass();

	public JSClass getSuperclass() {
		return SUPERCLASS;
	}

	private JSMethod m_methods[] = null;

	public JSMethod[] getDeclaredMethods() throws SecurityException {
		return m_methods;
	}

	private JSConstructor[] m_constructors = null;

	public JSConstructor[] getDeclaredConstructors() throws SecurityException {
		return m_constructors;
	}

	/**
	 * Returns the first declared method with the given name and no parameters, or null when none
	 * matches.
	 */
	public JSMethod getDeclaredMethodsNoArgumentMethod(String methodName)
			throws SecurityException {
		for (int i = 0; i < m_methods.length; i++) {
			if (m_methods[i].getName().equals(methodName)
					&& (m_methods[i].getParameterTypes().length == 0))
				return m_methods[i];
		}
		return null;
	}
}
