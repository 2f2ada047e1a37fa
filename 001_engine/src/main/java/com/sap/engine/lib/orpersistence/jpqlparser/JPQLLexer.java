/*
 * Turns characters from a Reader into JPQLTokens one at a time. nextToken skips whitespace,
 * records the line and column where the token starts, and hands that position to scan, which picks
 * a branch from the first character. Lookahead is at most two characters, held in la and peekChar.
 * consume is the only method that moves past a character and updates line and column. The previous
 * token's type is kept in lastType, so a word after a DOT is never looked up as a keyword;
 * malformed input raises TokenStreamRecognitionException with the token's start, and reader
 * failures raise TokenStreamIOException.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits a JPQL string into JPQLTokens for the JPQLParser. Keywords are case-insensitive; a word
 * right after a dot is always an identifier (a field name), even when it is spelled like a
 * keyword. Lines and columns are counted from 1; a tab counts as one column.
 */
public class JPQLLexer implements TokenStream, JPQLParserTokenTypes {

	/**
	 * Spellings must be lowercase, because scan lowercases each word before the lookup in
	 * KEYWORD_MAP; a keyword missing here is lexed as an IDENTIFIER.
	 */
	private static final Keyword[] KEYWORDS = {
		new Keyword("abs", KEYWORD_abs), new Keyword("and", KEYWORD_and), new Keyword("as", KEYWORD_as),
		new Keyword("between", KEYWORD_between), new Keyword("concat", KEYWORD_concat),
		new Keyword("distinct", KEYWORD_distinct), new Keyword("empty", KEYWORD_empty),
		new Keyword("escape", KEYWORD_escape), new Keyword("false", KEYWORD_false), new Keyword("from", KEYWORD_from),
		new Keyword("in", KEYWORD_in), new Keyword("is", KEYWORD_is), new Keyword("length", KEYWORD_length),
		new Keyword("like", KEYWORD_like), new Keyword("locate", KEYWORD_locate), new Keyword("member", KEYWORD_member),
		new Keyword("not", KEYWORD_not), new Keyword("null", KEYWORD_null), new Keyword("object", KEYWORD_object),
		new Keyword("of", KEYWORD_of), new Keyword("or", KEYWORD_or), new Keyword("select", KEYWORD_select),
		new Keyword("sqrt", KEYWORD_sqrt), new Keyword("substring", KEYWORD_substring), new Keyword("true", KEYWORD_true),
		new Keyword("unknown", KEYWORD_unknown), new Keyword("where", KEYWORD_where),
		new Keyword("asc", KEYWORD_asc), new Keyword("avg", KEYWORD_avg), new Keyword("by", KEYWORD_by),
		new Keyword("count", KEYWORD_count), new Keyword("desc", KEYWORD_desc), new Keyword("max", KEYWORD_max),
		new Keyword("min", KEYWORD_min), new Keyword("mod", KEYWORD_mod), new Keyword("order", KEYWORD_order),
		new Keyword("sum", KEYWORD_sum),
		new Keyword("all", KEYWORD_all), new Keyword("any", KEYWORD_any), new Keyword("bit_length", KEYWORD_bit_length),
		new Keyword("both", KEYWORD_both), new Keyword("char_length", KEYWORD_char_length),
		new Keyword("character_length", KEYWORD_character_length), new Keyword("current_date", KEYWORD_current_date),
		new Keyword("current_time", KEYWORD_current_time), new Keyword("current_timestamp", KEYWORD_current_timestamp),
		new Keyword("delete", KEYWORD_delete), new Keyword("exists", KEYWORD_exists), new Keyword("fetch", KEYWORD_fetch),
		new Keyword("group", KEYWORD_group), new Keyword("having", KEYWORD_having), new Keyword("inner", KEYWORD_inner),
		new Keyword("join", KEYWORD_join), new Keyword("leading", KEYWORD_leading), new Keyword("left", KEYWORD_left),
		new Keyword("lower", KEYWORD_lower), new Keyword("new", KEYWORD_new), new Keyword("outer", KEYWORD_outer),
		new Keyword("position", KEYWORD_position), new Keyword("set", KEYWORD_set), new Keyword("size", KEYWORD_size),
		new Keyword("some", KEYWORD_some), new Keyword("trailing", KEYWORD_trailing), new Keyword("trim", KEYWORD_trim),
		new Keyword("update", KEYWORD_update), new Keyword("upper", KEYWORD_upper)
	};

	private static final Map<String, Keyword> KEYWORD_MAP = new HashMap<String, Keyword>();
	static {
		// Filled once when the class loads and only read afterwards; if a spelling appeared twice,
		// the later entry would win.
		for (Keyword keyword : KEYWORDS) {
			KEYWORD_MAP.put(keyword.keyword(), keyword);
		}
	}

	private final Reader in;
	private int la = -2; // next character, -2 before the first read, -1 at the end
	private int line = 1;
	private int column = 1;
	/**
	 * Type of the token last returned by nextToken, -1 before the first one; scan reads it for the
	 * rule on words after a dot.
	 */
	private int lastType = -1;

	public JPQLLexer(Reader in) {
		this.in = in;
	}

	public Token nextToken() throws TokenStreamException {
		skipWhitespace();
		// The position is taken after whitespace is skipped, so a token starts at its own first
		// character; for EOF it is where the input ran out.
		int tokLine = line;
		int tokColumn = column;
		JPQLToken token = scan(tokLine, tokColumn);
		lastType = token.getType();
		return token;
	}

	private JPQLToken scan(int tokLine, int tokColumn) throws TokenStreamException {
		int c = la();
		if (c == -1) {
			return new JPQLToken(EOF, tokLine, tokColumn, "<EOF>");
		}
		if (Character.isJavaIdentifierStart(c)) {
			String word = readWhile(true);
			// Lowercasing with Locale.ENGLISH keeps the match independent of the default locale.
			// After a DOT the lookup is skipped, so in "e.order" the word order becomes an
			// IDENTIFIER; the original spelling stays as the token text.
			Keyword keyword = lastType == DOT ? null : KEYWORD_MAP.get(word.toLowerCase(Locale.ENGLISH));
			return new JPQLToken(keyword == null ? IDENTIFIER : keyword.type(), tokLine, tokColumn, word);
		}
		// A dot starts a number only when a digit follows, so ".5" is an EXACT_NUM_LIT while "e.x"
		// gives a DOT; testing this before the switch leaves the '.' case for DOT and RANGE.
		if (isDigit(c) || c == '.' && isDigit(peek())) {
			return number(tokLine, tokColumn);
		}
		switch (c) {
		case '\'':
			return string(tokLine, tokColumn);
		case '?':
			consume();
			// "?1" becomes INPUT_PARAM with text "?1", and a lone "?" becomes QUESTION; only ASCII
			// digits form the number.
			if (isDigit(la())) {
				return new JPQLToken(INPUT_PARAM, tokLine, tokColumn, "?" + readWhile(false));
			}
			return new JPQLToken(QUESTION, tokLine, tokColumn, "?");
		case ':':
			consume();
			// ":name" becomes INPUT_PARAM with the colon kept in its text; a colon not followed by
			// an identifier start is a COLON.
			if (la() != -1 && Character.isJavaIdentifierStart(la())) {
				return new JPQLToken(INPUT_PARAM, tokLine, tokColumn, ":" + readWhile(true));
			}
			return new JPQLToken(COLON, tokLine, tokColumn, ":");
		case '>':
			consume();
			return la() == '=' ? op(GE, ">=", tokLine, tokColumn) : new JPQLToken(GT, tokLine, tokColumn, ">");
		case '<':
			consume();
			if (la() == '=') {
				return op(LE, "<=", tokLine, tokColumn);
			}
			// Only the first character has been consumed here; op consumes the second, so "<>"
			// gives NOTEQ, while "<" followed by anything else is LT and leaves the next character
			// for the following token.
			return la() == '>' ? op(NOTEQ, "<>", tokLine, tokColumn) : new JPQLToken(LT, tokLine, tokColumn, "<");
		case '|':
			consume();
			if (la() == '|') {
				return op(CONCAT, "||", tokLine, tokColumn);
			}
			// A single '|' leaves the switch, already consumed, and reaches the error below.
			break;
		case '.':
			consume();
			return la() == '.' ? op(RANGE, "..", tokLine, tokColumn) : new JPQLToken(DOT, tokLine, tokColumn, ".");
		default:
			int type = singleCharType(c);
			if (type != -1) {
				consume();
				return new JPQLToken(type, tokLine, tokColumn, String.valueOf((char) c));
			}
			// An unknown character is consumed before the error is raised, so a caller that calls
			// nextToken again moves past it instead of failing on it again.
			consume();
		}
		throw error("unexpected char: '" + (char) c + "'", tokLine, tokColumn);
	}

	private static int singleCharType(int c) {
		switch (c) {
		case '=': return EQ;
		case '+': return PLUS;
		case '-': return MINUS;
		case '*': return ASTERISK;
		case '/': return SLASH;
		case '(': return LPAREN;
		case ')': return RPAREN;
		case '[': return LBRACK;
		case ']': return RBRACK;
		case '%': return PERCENT;
		case ',': return COMMA;
		case ';': return SEMICOLON;
		case '&': return AMPERSAND;
		default: return -1;
		}
	}

	private JPQLToken op(int type, String text, int tokLine, int tokColumn) throws TokenStreamException {
		// Consumes the second character of a two-character operator; every caller has consumed the
		// first.
		consume();
		return new JPQLToken(type, tokLine, tokColumn, text);
	}

	/**
	 * Integer (with an optional L), exact (with a point) and approximate (with an exponent or an F
	 * or D) numeric literals, in Java literal syntax.
	 */
	private JPQLToken number(int tokLine, int tokColumn) throws TokenStreamException {
		// Worked cases: "12" is INTEGER_LIT and "12L" is INTEGER_LIT with the L kept. ".5" is
		// EXACT_NUM_LIT, with an empty prefix from readWhile, and "1.5e-3" and "2f" are
		// APPROX_NUM_LIT. "1..2" stops after "1" because the dot is not followed by a digit,
		// leaving ".." for a RANGE token.
		StringBuilder text = new StringBuilder(readWhile(false));
		int type = INTEGER_LIT;
		if (la() == '.' && isDigit(peek())) {
			type = EXACT_NUM_LIT;
			text.append((char) consume()).append(readWhile(false));
		}
		if (la() == 'e' || la() == 'E') {
			type = APPROX_NUM_LIT;
			text.append((char) consume());
			if (la() == '+' || la() == '-') {
				text.append((char) consume());
			}
			if (!isDigit(la())) {
				throw error("malformed exponent in numeric literal '" + text + "'", tokLine, tokColumn);
			}
			text.append(readWhile(false));
		}
		int c = la();
		// L is taken only when neither a point nor an exponent was seen, so "1.5L" reaches the
		// check below and fails as malformed numeric literal '1.5L'.
		if ((c == 'l' || c == 'L') && type == INTEGER_LIT) {
			text.append((char) consume());
		} else if (c == 'f' || c == 'F' || c == 'd' || c == 'D') {
			type = APPROX_NUM_LIT;
			text.append((char) consume());
		}
		// Rejects a literal directly followed by a letter or digit, as in "12ab" or "1e5x",
		// instead of splitting it into a number and an identifier.
		if (la() != -1 && Character.isJavaIdentifierPart(la())) {
			throw error("malformed numeric literal '" + text + (char) la() + "'", tokLine, tokColumn);
		}
		return new JPQLToken(type, tokLine, tokColumn, text.toString());
	}

	/**
	 * A string literal in single quotes; a quote inside is written twice. The token text is the
	 * value without the quotes.
	 */
	private JPQLToken string(int tokLine, int tokColumn) throws TokenStreamException {
		// Trace for 'it''s': after the opening quote, i and t are appended. At the inner quote
		// la() is another quote, so both are consumed and one quote is appended. Then s is
		// appended, and the closing quote, with no quote after it, ends the loop, giving it's.
		// Line breaks inside the literal are kept and counted by consume.
		consume();
		StringBuilder value = new StringBuilder();
		while (true) {
			int c = la();
			if (c == -1) {
				throw error("unterminated string literal", tokLine, tokColumn);
			}
			consume();
			if (c == '\'') {
				if (la() != '\'') {
					break;
				}
				consume();
			}
			value.append((char) c);
		}
		return new JPQLToken(CHAR_STRING_LIT, tokLine, tokColumn, value.toString());
	}

	private String readWhile(boolean identifierPart) throws TokenStreamException {
		StringBuilder text = new StringBuilder();
		int c = la();
		// With identifierPart false only ASCII digits are taken, and the result may be empty, as
		// for ".5".
		while (c != -1 && (identifierPart ? Character.isJavaIdentifierPart(c) : isDigit(c))) {
			text.append((char) consume());
			c = la();
		}
		return text.toString();
	}

	private void skipWhitespace() throws TokenStreamException {
		int c = la();
		// Only these five characters separate tokens; any other whitespace character reaches scan
		// and is rejected as an unexpected char.
		while (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
			consume();
			c = la();
		}
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	private int la() throws TokenStreamException {
		// -2 marks a character not yet read, so the first read happens lazily here and the
		// constructor does no IO.
		if (la == -2) {
			la = read();
		}
		return la;
	}

	/**
	 * Second lookahead character, -2 when empty; only peek fills it and only consume drains it.
	 */
	private int peekChar = -2;

	/**
	 * The character after la().
	 */
	private int peek() throws TokenStreamException {
		// la() is filled first, so the character read here is the one after the current one.
		la();
		if (peekChar == -2) {
			peekChar = read();
		}
		return peekChar;
	}

	/**
	 * Moves past la() and returns it; "\r\n", "\r" and "\n" each end a line.
	 */
	private int consume() throws TokenStreamException {
		int c = la();
		// A peeked character must move into la before anything more is read, or it would be
		// skipped.
		if (peekChar != -2) {
			la = peekChar;
			peekChar = -2;
		} else {
			la = read();
		}
		// For "\r\n" the '\r' only adds a column and the following '\n' ends the line, so the pair
		// counts as one break; a lone '\r' ends a line by itself, and EOF changes no position.
		if (c == '\n' || c == '\r' && la != '\n') {
			line++;
			column = 1;
		} else if (c != -1) {
			column++;
		}
		return c;
	}

	private int read() throws TokenStreamException {
		try {
			return in.read();
		} catch (IOException e) {
			throw new TokenStreamIOException(e);
		}
	}

	private static TokenStreamException error(String message, int line, int column) {
		// The RecognitionException carries the message and the token's start line and column, with
		// no file name.
		return new TokenStreamRecognitionException(new RecognitionException(message, null, line, column));
	}
}
