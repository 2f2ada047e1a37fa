package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.Position;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TreeNode;

public class LogEntryImpl implements Comparable, LogEntry {

	Position position;
	JPQLException error;
	TreeNode originator;

	/**
	 * Marks a missing position. Column 0 means that no indicator line is produced.
	 */
	public static final Position undefinedPosition = new Position(0, 0);

	public LogEntryImpl(Position pos, JPQLException err, TreeNode origin) {
		// An entry without an error is rejected, so getErrorMessage can never hit null here.
		if (err == null) {
			throw new IllegalArgumentException("'e' not defined");
		}
    if (pos != null) {
      position = pos;
    } else {
      position = undefinedPosition;
    }
		error = err;
		originator = origin;
	}

	public int getLine() {
		return position.getLine();
	}

	public int getColumn() {
		return position.getColumn();
	}

	public Position getPosition() {
    // The placeholder is checked by identity, so a real Position(0,0) is still returned rather
    // than null.
    return (position == undefinedPosition) ? null : position;
  }

	public String getErrorMessage() {
		return error.getMessage();
	}

	public JPQLException getError() {
		return error;
	}

	public TreeNode getOriginator() {
		return originator;
	}

	/**
	 * Returns a String which indicates the column where an error occured,
   * or an empty String if the column is undefined.
   * A UNIX-styled newline character is returned at the end of the String.
   * <pre>
   *        something bad
   *             ^
   * </pre>
   * A tab-character added to the text has no effect on the result.
	 */
	public String getIndicatorLine() {
    int col = getColumn();
    if (col == 0) {
      return "";
    }
		StringBuffer str = new StringBuffer(col);
		for (int i = 1; i < col; i++) {
			str.append(' ');
		}
		str.append('^');
		str.append('\n');

		return str.toString();
	}

  public String getIndicatorLine(String line) {
    int col = getColumn();
    // A column past the end of the text also produces "". For example, column 3 on "a\tb" gives
    // "a" replaced by a space, then the tab kept, then "^\n".
    if (col == 0 || line.length() < col) {
      return "";
    }
    StringBuffer str = new StringBuffer(col);
    for (int i = 1; i < col; i++) {
      // Don't use getIndicatorLine() when tabs are used with line...
      if (line.charAt(i-1) != '\t') {
        str.append(' ');
      } else {
        str.append('\t');
      }
    }
    str.append('^');
    str.append('\n');

    return str.toString();
  }

  /**
   * Sorts entries by position. A non-LogEntryImpl argument throws ClassCastException.
   */
  public int compareTo(Object obj) {
    LogEntryImpl other = (LogEntryImpl)obj;
    return position.compareTo(other.position);
	}
}
