package com.sap.sql.sqlparser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

/**
 * The lexer of the SQL dialect: turns a statement into the tokens of {@link SQLParserTokenTypes}
 * for the {@link SQLParser}.
 * <ul>
 * <li>Regular identifiers are not case sensitive and are passed on in upper case (type ID), or as
 * the type of their keyword (see {@link SQLKeywords}); delimited identifiers
 * (<code>"..."</code>, type DELIMITED_ID) keep their case, <code>""</code> stands for one
 * <code>"</code>.</li>
 * <li>String literals (<code>'...'</code>, <code>''</code> for one <code>'</code>) are passed on
 * without their quotes (CHAR_STRING).</li>
 * <li>Numbers: INT (digits), EXACT_NUM (with a period), APPROX_NUM (with an exponent).</li>
 * <li>Comments (<code>-- ...</code> to the end of the line, <code>/* ... *&#47;</code>) are
 * skipped. A hint starts with <code>/*@</code> (HINTSTART) and ends with <code>*&#47;</code>
 * (HINTEND); within, the hint keywords are recognized.</li>
 * </ul>
 * Lines and columns are counted from 1. A malformed token is reported as a
 * {@link SQLLexerException}.
 */
public class SQLLexer implements TokenStream, SQLParserTokenTypes {

	/** the statement */
	private String input;

	/** index of the next character */
	private int index;

	/** line and column of the next character */
	private int line;
	private int column;

	/** true between HINTSTART and HINTEND */
	private boolean inHint;

	public SQLLexer(Reader in) {
		resetInput(in);
	}

	/**
	 * Starts over with a new statement.
	 *
	 * @param in the statement's text
	 */
	public void resetInput(Reader in) {
		// The whole statement is held in memory, so look-ahead through charAt needs no buffering
		// of the reader.
		StringBuilder buffer = new StringBuilder();
		char[] chunk = new char[1024];
		try {
			// Reads until the reader returns -1; the reader is not closed here.
			for (int n = in.read(chunk); n >= 0; n = in.read(chunk)) {
				buffer.append(chunk, 0, n);
			}
		} catch (IOException ex) {
			// A read failure is turned into an unchecked exception, because the constructor
			// declares none.
			throw new IllegalArgumentException("cannot read the statement: " + ex.getMessage(), ex);
		}
		input = buffer.toString();
		index = 0;
		line = 1;
		column = 1;
		inHint = false;
	}

	public Token nextToken() throws TokenStreamException {
		skipWhitespaceAndComments();
		int startLine = line;
		int startColumn = column;
		// An open hint at the end is an error. Otherwise EOF is returned, and again on every
		// further call.
		if (index >= input.length()) {
			if (inHint) {
				throw error("unclosedHint", "/*@", startLine, startColumn);
			}
			return token(Token.EOF_TYPE, "<end of statement>", startLine, startColumn);
		}
		char c = input.charAt(index);
		// Character.isLetter admits any Unicode letter, not only A to Z.
		if (Character.isLetter(c)) {
			return word(startLine, startColumn);
		}
		// ".5" is a number, while a "." with no digit after it becomes DOT below.
		if (isDigit(c) || (c == '.' && isDigit(charAt(index + 1)))) {
			return number(startLine, startColumn);
		}
		switch (c) {
		case '\'':
			return quoted('\'', CHAR_STRING, "unclosedString", startLine, startColumn);
		case '"':
			Token id = quoted('"', DELIMITED_ID, "unclosedIdentifier", startLine, startColumn);
			// `""` has no text and is rejected, while `""""` is the identifier made of one `"`.
			if (id.getText().length() == 0) {
				throw error("emptyIdentifier", "\"\"", startLine, startColumn);
			}
			return id;
		case '(':
			return operator(LPAREN, 1, startLine, startColumn);
		case ')':
			return operator(RPAREN, 1, startLine, startColumn);
		case '[':
			return operator(LBRACK, 1, startLine, startColumn);
		case ']':
			return operator(RBRACK, 1, startLine, startColumn);
		case ',':
			return operator(COMMA, 1, startLine, startColumn);
		case '.':
			return operator(DOT, 1, startLine, startColumn);
		case ';':
			return operator(SEMICOLON, 1, startLine, startColumn);
		case '?':
			return operator(QUESTION, 1, startLine, startColumn);
		case ':':
			return operator(COLON, 1, startLine, startColumn);
		case '&':
			return operator(AMPERSAND, 1, startLine, startColumn);
		case '%':
			return operator(PERCENT, 1, startLine, startColumn);
		case '+':
			return operator(PLUS, 1, startLine, startColumn);
		case '-':
			return operator(MINUS, 1, startLine, startColumn);
		case '=':
			return operator(EQ, 1, startLine, startColumn);
		case '/':
			if (charAt(index + 1) == '*' && charAt(index + 2) == '@') {
				inHint = true;
				return operator(HINTSTART, 3, startLine, startColumn);
			}
			return operator(SLASH, 1, startLine, startColumn);
		case '*':
			if (inHint && charAt(index + 1) == '/') {
				inHint = false;
				return operator(HINTEND, 2, startLine, startColumn);
			}
			return operator(ASTERISK, 1, startLine, startColumn);
		case '<':
			if (charAt(index + 1) == '=') {
				return operator(LE, 2, startLine, startColumn);
			}
			if (charAt(index + 1) == '>') {
				return operator(NOTEQ, 2, startLine, startColumn);
			}
			return operator(LT, 1, startLine, startColumn);
		case '>':
			if (charAt(index + 1) == '=') {
				return operator(GE, 2, startLine, startColumn);
			}
			return operator(GT, 1, startLine, startColumn);
		case '|':
			if (charAt(index + 1) == '|') {
				return operator(CONCAT, 2, startLine, startColumn);
			}
			// A single "|" is not a token and falls through to the illegal-character error.
			break;
		default:
			break;
		}
		throw error("illegalCharacter", String.valueOf(c), startLine, startColumn);
	}

	/**
	 * Skips blanks, line ends and comments (but not a hint's start).
	 */
	private void skipWhitespaceAndComments() throws TokenStreamException {
		while (index < input.length()) {
			char c = input.charAt(index);
			if (Character.isWhitespace(c)) {
				advance(1);
			} else if (c == '-' && charAt(index + 1) == '-') {
				// The "\n" itself is left for the whitespace branch. A "--" comment at the very
				// end of the input simply runs out.
				while (index < input.length() && input.charAt(index) != '\n') {
					advance(1);
				}
			} else if (!inHint && c == '/' && charAt(index + 1) == '*' && charAt(index + 2) != '@') {
				int startLine = line;
				int startColumn = column;
				int end = input.indexOf("*/", index + 2);
				if (end < 0) {
					// The error points at the comment's start, not at the end of the input.
					throw error("unclosedComment", "/*", startLine, startColumn);
				}
				// Advanced character by character, so line ends inside the comment are still
				// counted.
				advance(end + 2 - index);
			} else {
				return;
			}
		}
	}

	/**
	 * A regular identifier or keyword: a letter, then letters, digits or underscores.
	 */
	private Token word(int startLine, int startColumn) {
		int start = index;
		while (index < input.length()
			&& (Character.isLetterOrDigit(input.charAt(index)) || input.charAt(index) == '_')) {
			advance(1);
		}
		String text = input.substring(start, index);
		// Inside a hint, a hint keyword wins. A word that is not one falls back to a keyword or an
		// ID.
		if (inHint) {
			Keyword hintKeyword = SQLKeywords.getHintKeyword(text);
			if (hintKeyword != null) {
				return token(hintKeyword.type(), text, startLine, startColumn);
			}
		}
		Keyword keyword = SQLKeywords.getKeyword(text);
		if (keyword != null) {
			// Keyword tokens keep the text as written; only ID is upper-cased, so "emp" becomes
			// "EMP".
			return token(keyword.type(), text, startLine, startColumn);
		}
		return token(ID, text.toUpperCase(Locale.ENGLISH), startLine, startColumn);
	}

	/**
	 * digits [. digits] [E [+|-] digits], or . digits ...
	 */
	private Token number(int startLine, int startColumn) {
		int start = index;
		int type = INT;
		skipDigits();
		// "1." is already EXACT_NUM, with no digits needed after the period.
		if (charAt(index) == '.') {
			type = EXACT_NUM;
			advance(1);
			skipDigits();
		}
		// An exponent counts only if a digit follows: "1e" gives INT "1", then the word "e".
		// "1.5e+3" is APPROX_NUM.
		char e = charAt(index);
		if (e == 'e' || e == 'E') {
			int digit = index + 1;
			if (charAt(digit) == '+' || charAt(digit) == '-') {
				digit++;
			}
			if (isDigit(charAt(digit))) {
				type = APPROX_NUM;
				advance(digit - index);
				skipDigits();
			}
		}
		return token(type, input.substring(start, index), startLine, startColumn);
	}

	/**
	 * A string literal or delimited identifier: the text between the quotes, a doubled quote
	 * standing for one.
	 */
	private Token quoted(char quote, int type, String errorKey, int startLine, int startColumn)
		throws SQLLexerException {
		int start = index;
		StringBuilder text = new StringBuilder();
		advance(1);
		while (true) {
			// Input ended before the closing quote; the error text is everything from the opening
			// quote on.
			if (index >= input.length()) {
				throw error(errorKey, input.substring(start), startLine, startColumn);
			}
			char c = input.charAt(index);
			advance(1);
			if (c == quote) {
				// A doubled quote stands for one: 'it''s' gives it's.
				if (charAt(index) != quote) {
					break;
				}
				advance(1);
			}
			text.append(c);
		}
		return token(type, text.toString(), startLine, startColumn);
	}

	private Token operator(int type, int length, int startLine, int startColumn) {
		// The caller has already checked that all length characters are present.
		String text = input.substring(index, index + length);
		advance(length);
		return token(type, text, startLine, startColumn);
	}

	private static Token token(int type, String text, int tokenLine, int tokenColumn) {
		Token token = new CommonToken(type, text);
		token.setLine(tokenLine);
		token.setColumn(tokenColumn);
		return token;
	}

	/**
	 * The key is also passed on its own, apart from the message, for example "unclosedString: 'abc
	 * at 1:5".
	 */
	private SQLLexerException error(String key, String tokenText, int errorLine, int errorColumn) {
		return new SQLLexerException(key + ": " + tokenText + " at " + errorLine + ":" + errorColumn,
			key, tokenText, errorLine, errorColumn);
	}

	private void skipDigits() {
		while (isDigit(charAt(index))) {
			advance(1);
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * @return the character at i, or 0 past the end
	 */
	private char charAt(int i) {
		// 0 matches none of the characters the lexer tests for, so look-ahead past the end needs
		// no bounds checks.
		return i < input.length() ? input.charAt(i) : 0;
	}

	private void advance(int count) {
		for (int i = 0; i < count; i++) {
			// Only "\n" starts a line: "\r\n" counts once, and a tab or a lone "\r" counts as one
			// column.
			if (input.charAt(index) == '\n') {
				line++;
				column = 1;
			} else {
				column++;
			}
			index++;
		}
	}
}
