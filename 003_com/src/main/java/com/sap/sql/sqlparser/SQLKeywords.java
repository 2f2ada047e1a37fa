package com.sap.sql.sqlparser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The keywords of the SQL dialect and of its hints, with their token types. The tables are read
 * from the token ids in {@link SQLParserTokenTypes}: every <code>KEYWORD_xyz</code> is the keyword
 * <code>xyz</code> (those above PSEUDO_UNUSEDKEYWORD are reserved without a grammar branch), every
 * <code>HINT_KEYWORD_xyz</code> a word that is a keyword inside a hint only. Keywords are not case
 * sensitive.
 */
public final class SQLKeywords {

	private static final String KEYWORD_PREFIX = "KEYWORD_";
	private static final String HINT_KEYWORD_PREFIX = "HINT_KEYWORD_";

	private static final Map<String, Keyword> keywords = new HashMap<String, Keyword>();
	private static final Map<String, Keyword> hintKeywords = new HashMap<String, Keyword>();

	static {
		// getFields sees only public fields, including the constants inherited from other
		// interfaces.
		for (Field field : SQLParserTokenTypes.class.getFields()) {
			// Only static int fields are token ids; anything else is passed over.
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
				continue;
			}
			String name = field.getName();
			try {
				// "HINT_KEYWORD_xyz" does not start with "KEYWORD_", so a field never lands in
				// both tables.
				if (name.startsWith(KEYWORD_PREFIX)) {
					// The word keeps the field's case. Lookups lower-case their argument, so only
					// names whose part after the prefix is in lower case can ever be found.
					String word = name.substring(KEYWORD_PREFIX.length());
					keywords.put(word, new Keyword(word, field.getInt(null)));
				} else if (name.startsWith(HINT_KEYWORD_PREFIX)) {
					String word = name.substring(HINT_KEYWORD_PREFIX.length());
					hintKeywords.put(word, new Keyword(word, field.getInt(null)));
				}
			} catch (IllegalAccessException ex) {
				// Thrown from the static initializer, this surfaces as
				// ExceptionInInitializerError, and the class cannot be used.
				throw new IllegalStateException(ex);
			}
		}
	}

	private SQLKeywords() {
	}

	/**
	 * Checks whether a word is an SQL keyword (used by the grammar or reserved).
	 *
	 * @param word a word
	 * @return true if and only if the word is an SQL keyword
	 */
	public static boolean isKeyword(String word) {
		// A null word is no keyword; getKeyword and getHintKeyword instead throw on null.
		return word != null && keywords.containsKey(word.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @return the keyword for a word, or null if the word is no keyword
	 */
	static Keyword getKeyword(String word) {
		return keywords.get(word.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @return the hint keyword for a word, or null if the word is no hint keyword
	 */
	static Keyword getHintKeyword(String word) {
		return hintKeywords.get(word.toLowerCase(Locale.ENGLISH));
	}
}
