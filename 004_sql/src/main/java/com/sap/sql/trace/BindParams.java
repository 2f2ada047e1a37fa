/*
 * Renders the inherited bind parameters as a bindparams XML block or copies them into a
 * SQLTraceCptRecord, optionally recording how many variables one addBatch call binds. Parameters
 * are read from index 1 up to maxIndex, so slot 0 is never read.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

/**
 * Class to hold all bind parameters.
 * 
 * Extends SQLParameters.
 * 
 */
public class BindParams extends SQLParameters implements Format {

	/**
	 * Zero means no batch size is known; clearParameters resets it together with the inherited
	 * parameters.
	 */
	private int numberOfVarsPerAddBatch = 0;

	public BindParams() {
		super();
	}

	/**
	 * Sets the numberOfVarsPerAddBatch.
	 * 
	 */
	public void setBatch(int numberOfVarsPerAddBatch) {
		this.numberOfVarsPerAddBatch = numberOfVarsPerAddBatch;
	}

	public void clearParameters() {
		numberOfVarsPerAddBatch = 0;
		super.clearParameters();
	}

	public String toXML() {
		int startIndex = 1;
		String indent = "      ";
		final int length = maxIndex - startIndex + 1;
		if (0 >= length) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// The batch size is written only when it is positive and smaller than maxIndex: with
		// maxIndex 6 and 3 vars per batch, the vars_per_batch element appears and each param line
		// gets eight spaces of indent instead of six.
		if (numberOfVarsPerAddBatch > 0 && numberOfVarsPerAddBatch < maxIndex) {
			// between the bindparams und param data
			indent = indent + "  ";
			sb.append("    <").append(Constants.NR_VARS_PER_ADDBATCH).append(">")
					.append(numberOfVarsPerAddBatch)
					.append("</").append(Constants.NR_VARS_PER_ADDBATCH).append(">")
					.append(Utils.EOL);
		}
		sb.append("    <").append(Constants.BINDPARAMS).append(">")
				.append(Utils.EOL);
		for (int i = 1; i <= maxIndex; i++) {
			sb.append(indent);
			sb.append("<").append(Constants.PARAM).append(">");
			if (params[i] == null) {
				sb.append("null");
			} else {
				sb.append(Utils.escape(params[i].toString()));
			}
			sb.append("</").append(Constants.PARAM).append(">");
			sb.append(Utils.EOL);
		}
		sb.append("    </").append(Constants.BINDPARAMS).append(">")
				.append(Utils.EOL);
		return sb.toString();

	}

	public void setCptAttribute(SQLTraceCptRecord rec) {
		int startIndex = 1;
		final int length = maxIndex - startIndex + 1;
		if (0 >= length) {
			return;
		}
		for (int i = 1; i <= maxIndex; i++) {
			if (params[i] == null) {
				rec.addBindParam("null");
			} else {
				// Non-null parameters must be Strings here, whereas toXML calls toString and
				// escapes them.
				rec.addBindParam((String) params[i]);
			}
		}
	}
}
