package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

/**
 * Bind parameters by JDBC index (1-based); slot 0 is never written.
 */
class BindParams extends Format {

	private static final int INVALID_INDEX = -1;

	private int maxIndex = INVALID_INDEX;

	private Object[] params;

	@Override
	public String toXML() {
		// Empty output when no index above 0 was ever added, including only index 0.
		if (maxIndex <= 0) {
			/*
			 * Note, we cannot distinguish between null values added by setNull
			 * (index >= 1) and unused parameters between 1 and the maximum
			 * index. So maxIndex might be larger than 1 even if none of the
			 * parameters was set.
			 */
			return "";
		}
		StringBuilder sb = new StringBuilder();

		openXMLElement(sb, ElementType.ELEMENT, Token.BINDPARAMS.getName());
		// Every index from 1 to maxIndex is written, so gaps appear as "null" entries.
		for (int i = 1; i <= maxIndex; i++) {
			String value;
			if (params[i] == null) {
				value = "null";
			} else {
				value = Utils.escape(params[i].toString());
			}
			addXMLElement(sb, ElementType.SUB_ELEMENT, Token.PARAM.getName(), value);
		}
		closeXMLElement(sb, ElementType.ELEMENT, Token.BINDPARAMS.getName());
		return sb.toString();
	}

	void addParam(int parameterIndex, Object bindParam) {
		// Negative indexes are ignored; index 0 is stored but never written.
		if (parameterIndex <= BindParams.INVALID_INDEX) {
			return;
		}

		if (parameterIndex > maxIndex) {
			maxIndex = parameterIndex;
		}

		/*
		 * We increase capacity of params by *2 to reduce array copies
		 */
		if (null == params || parameterIndex >= params.length) {
			// Size is twice the next index, e.g. index 5 gives 12 slots, so the following indexes
			// fit without copying.
			params = resizeParams(params, 2 * (1 + parameterIndex));
		}
		params[parameterIndex] = bindParam;
	}

	private Object[] resizeParams(Object[] sourceArray, int newSize) {
		Object[] resizedArray = new Object[newSize];
		if (null != sourceArray) {
			System.arraycopy(sourceArray, 0, resizedArray, 0, sourceArray.length);
		}
		return resizedArray;
	}

}
