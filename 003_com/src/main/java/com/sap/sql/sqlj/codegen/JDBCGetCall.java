package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The call that reads a value of a type from a result set or callable statement of the runtime,
 * e.g. "rs.getIntNoNull(1)", or "(java.util.Vector)rs.getObject(1, java.util.Vector.class)" for
 * a type without an accessor of its own.
 */
class JDBCGetCall implements Expression {

	private Expression m_source;
	private String m_method;
	private JSClassType m_readType;
	private JSClassType m_type;
	private Expression m_ndx;

	private JDBCGetCall(Expression source, String method, JSClassType readType, JSClassType type, Expression ndx) {
		m_source = source;
		m_method = method;
		m_readType = readType;
		m_type = type;
		m_ndx = ndx;
	}

	public static Expression forResult(Expression resultSet, JSClassType type, Expression ndx) {
		return new JDBCGetCall(resultSet, type.getResultReadMethod(), type.getResultReadType(), type, ndx);
	}

	public static Expression forCallable(Expression statement, JSClassType type, Expression ndx) {
		return new JDBCGetCall(statement, type.getCallableReadMethod(), type.getCallableReadType(), type, ndx);
	}

	public void stream(PrintWriter out) throws IOException, CodegenException, ConfigurationException {
		boolean cast = !m_readType.equals(m_type);
		if (cast) {
			out.print("((" + m_type.name() + ")");
		}
		m_source.stream(out);
		out.print("." + m_method + "(");
		m_ndx.stream(out);
		if (m_method.equals("getObject")) {
			out.print(", " + m_type.name() + ".class");
		}
		out.print(")");
		if (cast) {
			out.print(")");
		}
	}
}
