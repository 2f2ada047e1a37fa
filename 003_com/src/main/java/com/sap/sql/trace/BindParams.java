/*
 * Writes the inherited parameter slots, from index 1 through maxIndex, as param elements inside a
 * bindparams element. A null slot is written as "null", and any other value as its escaped
 * toString text. A vars-per-batch count set through setBatch can add a vars_per_batch element
 * ahead of the list. clearParameters resets that count to 0 along with the inherited state.
 */
package com.sap.sql.trace;

public class BindParams extends SQLParameters implements Format {
	// usage of batch-calls --> nr of calls per call of addbatch(); 
	private int numberOfVarsPerAddBatch          = 0; // 0 ~> not set

	public void setBatch(int nr) {
		numberOfVarsPerAddBatch          = nr;		
	}
	
	public void clearParameters() {
		numberOfVarsPerAddBatch          = 0;
		super.clearParameters();
	}

	public String toXML() {
		int startIndex = 1, maxIndex = this.maxIndex;
		String indent = "      ";

		int length = maxIndex - startIndex + 1;
		// When maxIndex is 0 or lower there are no parameters, so the result is an empty string
		// with no wrapper element at all.
		if ( 0 >= length ) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
    
		// Only a count that is positive and smaller than maxIndex is written. For example, count 3
		// with maxIndex 6 writes vars_per_batch 3 and then six params indented by eight spaces.
		// Count 6 with maxIndex 6 writes no count and keeps the six-space indent.
		if ( numberOfVarsPerAddBatch > 0 && numberOfVarsPerAddBatch < maxIndex ) {
			indent += "  ";
			sb.append("    <");
			sb.append(Constants.NR_VARS_PER_ADDBATCH);
			sb.append(">");
			sb.append(numberOfVarsPerAddBatch);
			sb.append("</");
			sb.append(Constants.NR_VARS_PER_ADDBATCH);
			sb.append(">");
			sb.append(Utils.EOL);
		}

		sb.append("    <");
		sb.append(Constants.BINDPARAMS);
		sb.append(">");
		sb.append(Utils.EOL);
		for (int i = startIndex; i <= maxIndex; i++) {
			sb.append(indent);
			sb.append("<");
			sb.append(Constants.PARAM);
			sb.append(">");
			if(this.params[i] == null) {
				sb.append("null");
			} else {
				sb.append(Utils.escape(this.params[i].toString()));
			}

			sb.append("</");
			sb.append(Constants.PARAM);
			sb.append(">");
			sb.append(Utils.EOL);
		}
		sb.append("    </");
		sb.append(Constants.BINDPARAMS);
		sb.append(">");
		sb.append(Utils.EOL);

		return sb.toString();
	}

}
