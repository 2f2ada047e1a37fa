package com.sap.sql.tree;

/**
 * Oracle sql text expert
 */
public class OracleSqlTextExpert extends SqlTextExpert {
	
	/**
	 * Set only while selectSublistToText runs, so string literals written inside a select list are
	 * always wrapped in UNISTR.
	 */
	private boolean inSelectSublist = false;

	/**
	 * save the state if we're currently accept a SelectSublist-subtree
	 * @see com.sap.sql.tree.SqlTextExpert#selectSublistToText(com.sap.sql.tree.SelectSublist, java.lang.StringBuffer)
	 */
	public void selectSublistToText(SelectSublist sqlNode, StringBuffer textBuffer) {
		inSelectSublist=true;
		// The flag is reset only on normal return; if the super call throws, it stays true for
		// later literals.
		super.selectSublistToText(sqlNode,textBuffer);
		inSelectSublist=false;
	}

	/**
	 * generate UNISTR(' ') if the String Literal contains unicode characters.
	 * unicode characters and backslashes will be expressed as "\" + 4 hex positions into the string
	 */
	public void stringLiteralToText(StringLiteral sqlNode, StringBuffer textBuffer) {
		String value = sqlNode.getValue();
		StringBuffer result = new StringBuffer(value.length());
		// Starts true inside a select list; otherwise it turns true only when an escaped character
		// is found.
		boolean useUnistr=inSelectSublist;
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			//embed the value into UNISTR(' ') if
			//1. we're in Selectsublist
			//2. the literal contains unicode chars
			//3. the literal contains backslashes
			// for every such char: add "\FFFF" to the str
			// for single quotes we add "quote+other quote"
			if (c <= '\u007F' && c != '\\') {
				if (c == '\'')
					result.append(c);
				result.append(c);
			} else {
				// Backslash and non-ASCII characters become a backslash plus four hex digits, e.g.
				// an e-acute (0xE9) becomes \00E9.
				result.append(getUCCodepoint(c));
				useUnistr=true;
			}
		}
	
		if (useUnistr) {
			textBuffer.append("UNISTR(\'");
			textBuffer.append(result);
			textBuffer.append("\')");
		} else {
			textBuffer.append('\'');
			textBuffer.append(result);
			textBuffer.append('\'');
		}
	}

	/**
	 * Left-pads the hex form of c with zeros to four digits; a char never needs more than four.
	 */
	private char[] getUCCodepoint(char c) {
		char[] res = new char[] { '\\', '0', '0', '0', '0' };
		String s = Integer.toHexString(c);
		int j=4;
		// Hex digits are filled from the right, so "5c" gives {'\\','0','0','5','c'}.
		for (int k = s.length() - 1;  k >= 0 && j >= 1; --k, --j) {
			res[j] = s.charAt(k);
		}
		return res;
	}

}
