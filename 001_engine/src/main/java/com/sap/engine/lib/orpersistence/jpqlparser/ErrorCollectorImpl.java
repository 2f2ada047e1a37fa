/*
 * Collects parse errors as log entries in the order they are logged, and renders them as text with
 * an optional copy of the offending source line and an indicator line. The string overload splits
 * the input into lines and delegates to the array overload. The no-argument overload passes an
 * empty array, so it shows messages only.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.Position;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TreeNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ErrorCollectorImpl implements ErrorCollector {
	/**
	 * Holds LogEntryImpl objects only; the formatter casts every element back to that class.
	 */
	Vector errors = new Vector();
	public void logError(Position pos, JPQLException e, TreeNode o) {
		errors.add(new LogEntryImpl(pos, e, o));
	}

	public int getNofErrors() {
		return errors.size();
	}

	public String getErrorMessages() {
		return getErrorMessages(new String[0]);
	}
	
	public String getErrorMessages(String s) {
		if(getNofErrors() == 0)
			return "";
		List src = new ArrayList();
		try {
			BufferedReader br = new BufferedReader(new StringReader(s));
			while(true) {
				String line = br.readLine();
				if(line == null)
					break;
				src.add(line);
			}
			br.close();
		} catch(IOException e) {
			throw new RuntimeException("Didnt expect an IOException from a StringReader", e);
		}
		String[] ar = new String[src.size()];
		src.toArray(ar);
		return getErrorMessages(ar);
	}
	
	public String getErrorMessages(String[] source) {
		if(getNofErrors() == 0)
			return "";
		StringBuffer str = new StringBuffer(1024);
		DecimalFormat df = new DecimalFormat("##");
		for(int i = 0; i < errors.size(); i++) {
			LogEntryImpl log = (LogEntryImpl) errors.get(i);
			int line = 0;
			if(log.getPosition() != null) {
				line = log.getLine();
				str.append("line "+df.format(line) + ": ");
			}
			str.append(log.error.getMessage());
			str.append("\n");
			if(line > 0 && line <= source.length) {
				String sourceLine = source[line-1];
				str.append(sourceLine); str.append("\n");
				str.append(log.getIndicatorLine(sourceLine));
			}
		}
		return str.toString();
	}

	public LogEntry[] getErrors() {
		LogEntry[] arr = new LogEntry[errors.size()];
		errors.toArray(arr);
		return arr;
	}

	public LogEntry[] getErrorsSorted() {
		LogEntry[] arr = getErrors();
		// Uses LogEntry's natural ordering and sorts a fresh array, so the logged order is kept.
		Arrays.sort(arr);
		return arr;
	}

}
