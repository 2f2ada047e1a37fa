/*
 * Fixes the integer token type of every lexical unit of the JPQL grammar: end of input, operators
 * and punctuation, literals and identifiers, and keywords. Each value is distinct, and keywords
 * sit in three blocks starting at 100, 200 and 300, in alphabetical order within each block. These
 * are compile-time constants, so their values are copied into every class that uses them, and a
 * changed value takes effect only after those classes are recompiled.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

public interface JPQLParserTokenTypes {
	/**
	 * 1 and 3 equal antlr.Token's EOF_TYPE and NULL_TREE_LOOKAHEAD, so end of input has the same
	 * type number here as in the ANTLR runtime that JPQLToken extends.
	 */
	public static final int EOF = 1;
	public static final int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * Operators and punctuation take 5 through 27, one value per symbol, with the comparison
	 * operators GE through EQ first.
	 */
	public static final int GE = 5;                 //">="
	public static final int LE = 6;                 //"<="
	public static final int NOTEQ = 7;              //"<>"
	public static final int LT = 8;                 //"<"
	public static final int GT = 9;                 //">"
	public static final int EQ = 10;                //"="
	public static final int PLUS = 11;              //"+"
	public static final int MINUS = 12;             //"-"
	public static final int ASTERISK = 13;          //"*"
	public static final int SLASH = 14;             //"/"
	public static final int LPAREN = 15;            //"("
	public static final int RPAREN = 16;            //")"
	public static final int LBRACK = 17;            //"["
	public static final int RBRACK = 18;            //"]"
	public static final int QUESTION = 19;          //"?"
	public static final int PERCENT = 20;           //"%"
	public static final int COMMA = 21;             //","
	public static final int SEMICOLON = 22;         //";"
	public static final int COLON = 23;             //":"
	public static final int DOT = 24;               //"."
	public static final int AMPERSAND = 25;         //"&"
	public static final int RANGE = 26;
	/**
	 * CONCAT is the two-character operator; a single bar has no token of its own here.
	 */
	public static final int CONCAT = 27;            //"||"
	/**
	 * Literals, input parameters and identifiers take 50 through 55, and the values 28 to 49 are
	 * unassigned.
	 */
	public static final int CHAR_STRING_LIT = 50;   //char_string_lit
	public static final int EXACT_NUM_LIT = 51;     //exact_num_lit
	public static final int APPROX_NUM_LIT = 52;    //approx_num_lit
	public static final int INTEGER_LIT = 53;     	//integer_lit
	public static final int INPUT_PARAM = 54;       //input_param
	public static final int IDENTIFIER = 55;        //identifier
	/**
	 * First keyword block, 100 through 126, from abs to where in alphabetical order; a keyword
	 * inserted mid-block would shift later values unless it takes an unused number.
	 */
	public static final int KEYWORD_abs = 100;
	public static final int KEYWORD_and = 101;
	public static final int KEYWORD_as = 102;
	public static final int KEYWORD_between = 103;
	public static final int KEYWORD_concat = 104;
	public static final int KEYWORD_distinct = 105;
	public static final int KEYWORD_empty = 106;
	public static final int KEYWORD_escape = 107;
	public static final int KEYWORD_false = 108;
	public static final int KEYWORD_from = 109;
	public static final int KEYWORD_in = 110;
	public static final int KEYWORD_is = 111;
	public static final int KEYWORD_length = 112;
	public static final int KEYWORD_like = 113;
	public static final int KEYWORD_locate = 114;
	public static final int KEYWORD_member = 115;
	public static final int KEYWORD_not = 116;
	public static final int KEYWORD_null = 117;
	public static final int KEYWORD_object = 118;
	public static final int KEYWORD_of = 119;
	public static final int KEYWORD_or = 120;
	public static final int KEYWORD_select = 121;
	public static final int KEYWORD_sqrt = 122;
	public static final int KEYWORD_substring = 123;
	public static final int KEYWORD_true = 124;
	public static final int KEYWORD_unknown = 125;
	public static final int KEYWORD_where = 126;
	/**
	 * Second block, 200 through 209, from asc to sum, again alphabetical.
	 */
	public static final int KEYWORD_asc = 200;
	public static final int KEYWORD_avg = 201;
	public static final int KEYWORD_by = 202;
	public static final int KEYWORD_count = 203;
	public static final int KEYWORD_desc = 204;
	public static final int KEYWORD_max = 205;
	public static final int KEYWORD_min = 206;
	public static final int KEYWORD_mod = 207;
	public static final int KEYWORD_order = 208;
	public static final int KEYWORD_sum = 209;
	/**
	 * Third block, 300 through 328, from all to upper: 29 keywords with consecutive values.
	 */
	public static final int KEYWORD_all = 300;
	public static final int KEYWORD_any = 301;
	public static final int KEYWORD_bit_length = 302;
	public static final int KEYWORD_both = 303;
	public static final int KEYWORD_char_length = 304;
	public static final int KEYWORD_character_length = 305;
	public static final int KEYWORD_current_date = 306;
	public static final int KEYWORD_current_time = 307;
	public static final int KEYWORD_current_timestamp = 308;
	public static final int KEYWORD_delete = 309;
	public static final int KEYWORD_exists = 310;
	public static final int KEYWORD_fetch = 311;
	public static final int KEYWORD_group = 312;
	public static final int KEYWORD_having = 313;
	public static final int KEYWORD_inner = 314;
	public static final int KEYWORD_join = 315;
	public static final int KEYWORD_leading = 316;
	public static final int KEYWORD_left = 317;
	public static final int KEYWORD_lower = 318;
	public static final int KEYWORD_new = 319;
	public static final int KEYWORD_outer = 320;
	public static final int KEYWORD_position = 321;
	public static final int KEYWORD_set = 322;
	public static final int KEYWORD_size = 323;
	public static final int KEYWORD_some = 324;
	public static final int KEYWORD_trailing = 325;
	public static final int KEYWORD_trim = 326;
	public static final int KEYWORD_update = 327;
	public static final int KEYWORD_upper = 328;
}
