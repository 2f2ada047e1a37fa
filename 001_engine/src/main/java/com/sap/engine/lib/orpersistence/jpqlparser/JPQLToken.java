/*
 * Lexer token for the JPQL parser built on antlr.Token; it keeps its own text and a Position of
 * line and column, and answers getText, getLine and getColumn from them.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import antlr.Token;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.Position;

public class JPQLToken extends Token {
	protected Position pos;
	protected String text;
	public JPQLToken(int type, int line, int column) {
		setType(type);
		pos = new Position(line, column);
		// The text defaults to the empty string, so getText on a token built this way does not
		// yield null.
		text = "";
	}

	public JPQLToken(int type, int line, int column, String text) {
		setType(type);
		pos = new Position(line, column);
		this.text = text;
	}

	public Position getPosition() {
    return pos;
  }

	public int getLine() {
		return pos.getLine();
	}

	public int getColumn() {
		return pos.getColumn();
	}

	public String getText() {
		return text;
	}

	public void setText(String a_text) {
		text = a_text;
	}

	public String toString() {
		return "[" + "\"" + text + "\"" + ",<" + getType() + ">" + ",line=" + getLine() + ",col=" + getColumn() + "]";
	}

  public Object clone() {
    try {
	    return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("error in clone", e);
    }
  }
}
