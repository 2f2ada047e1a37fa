/*
 * Renders SQL trees as Db4 text, changing two cases of the shared rendering. A per-instance flag,
 * set only while a view definition is written, makes string literals come out as UX hex literals.
 * Select-for-update statements get a WITH isolation clause chosen from the iso table.
 */
package com.sap.sql.tree;

public class Db4SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {
	private boolean isCreateViewStmt = false;

	// isolation options
	private static final int ISO_NOT_EXISTING       = 0;
	private static final int ISO_SELECT_FOR_UPDATE  = 1;

	private static final String[] iso = 
	      { "NC", "UR", "CS", "CS KEEP LOCKS", 
	        "RS", "RR" };

	private int[] withIsoClause = {ISO_NOT_EXISTING, ISO_SELECT_FOR_UPDATE};


	public void stringLiteralToText(StringLiteral sqlNode, StringBuffer textBuffer) {
			if (this.isCreateViewStmt) {
					textBuffer.append(" UX'");
					stringToHexText(sqlNode.getValue(), textBuffer);
					textBuffer.append("'");
			} else {
				super.stringLiteralToText(sqlNode, textBuffer);
			}
	}

	public void createViewStatementToText(
			CreateViewStatement sqlNode,
			StringBuffer textBuffer) {
		// The flag has to be cleared afterwards, or string literals outside views would also be
		// written as hex.
		this.isCreateViewStmt=true;
		super.createViewStatementToText(sqlNode, textBuffer);
		this.isCreateViewStmt=false;
	}

	
	public void selectForUpdateToText(SelectForUpdateStatement sqlNode,  StringBuffer textBuffer) {
		if (withIsoClause[0] < ISO_SELECT_FOR_UPDATE) {
			withIsoClause[0] = ISO_SELECT_FOR_UPDATE;
			// Index 4 picks "RS" from iso. Since withIsoClause[0] stays at ISO_SELECT_FOR_UPDATE,
			// later calls skip this and reuse the same setting.
			withIsoClause[1] = 4;   // RS
		}
		super.selectForUpdateToText(sqlNode, textBuffer);
		withIsoToText(textBuffer);
	}

	private void withIsoToText(StringBuffer textBuffer) {
		if (withIsoClause[0] != ISO_NOT_EXISTING) {
			textBuffer.append(" WITH ").append(iso[withIsoClause[1]]);
		}
	}

	private void stringToHexText(String str, StringBuffer textBuffer) {
		// write string as hex chars [0..9] [A..F] (internal encoding UCS2)
		int[] hexBaseVals = {1, 16, 256, 4096};
		char[] hexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		
		if (str == null) {
			return;
		}

		// loop over string chars
		int codepoint = 0;
		// hex digits in hex base index range (0..hexBase.length -1)
		int hexDigit = 0;
		int pos = 0;
		for (int i = 0; i < str.length(); i++) {
			// Each UTF-16 char becomes four hex digits, most significant first: 'A' (65) gives
			// 65/4096=0, 65/256=0, 65/16=4 remainder 1, then 1, so "0041".
			codepoint = str.charAt(i);
			for (int j = 3; j >= 0  ;j--){
				hexDigit = codepoint/hexBaseVals[j];
				textBuffer.append(hexChars[hexDigit]);
				codepoint %= hexBaseVals[j];
				pos++;
			}
		}
	}	
}
