package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

import java.io.Serializable;

/**
 * Describes the input token stream.
 */

public class Token implements JavaParserImplConstants, Serializable {
	static final long serialVersionUID = 5771435248308523228L;

	/**
     * An integer that describes the kind of this token.  This numbering
     * system is determined by JavaParserImplConstants, and a table of these numbers is
     * stored in the file ...Constants.java.
     */
    public int kind;

    /**
     * beginLine and beginColumn describe the position of the first character
     * of this token; endLine and endColumn describe the position of the
     * last character of this token.
     */
    public int beginLine, beginColumn, endLine, endColumn;

    /**
     * The string image of the token.
     */
    public String image;

    /**
     * A reference to the next regular (non-special) token from the input
     * stream.  If this is the last token from the input stream, or if the
     * token manager has not read tokens beyond this one, this field is
     * set to null.  This is true only if this token is also a regular
     * token.  Otherwise, see below for a description of the contents of
     * this field.
     */
    public Token next;

    /**
     * This field is used to access special tokens that occur prior to this
     * token, but after the immediately preceding regular (non-special) token.
     * If there are no such special tokens, this field is set to null.
     * When there are more than one such special token, this field refers
     * to the last of these special tokens, which in turn refers to the next
     * previous special token through its specialToken field, and so on
     * until the first special token (whose specialToken field is null).
     * The next fields of special tokens refer to other special tokens that
     * immediately follow it (without an intervening regular token).  If there
     * is no such token, this field is null.
     */
    public Token specialToken;

    /**
     * Returns the image.
     */
    public final String toString()
    {
       return image;
    }

	/**
     * Returns a new Token object, by default. However, if you want, you
     * can create and return subclass objects based on the value of ofKind.
     * Simply add the cases to the switch for all those special cases.
     * For example, if you have a subclass of Token called IDToken that
     * you want to create if ofKind is ID, simply add something like :
     *
     *    case JavaParserImplConstants.ID : return new IDToken();
     *
     * to the following switch statement. Then you can cast matchedToken 
     * variable to the appropriate type and use it in your lexical actions.
     */
    public static final Token newToken(int ofKind)
    {
       switch(ofKind)
       {
         default : return new Token();
       }
    }

    /**
     * The form the token manager calls: a token of the kind with its image.
     */
    public static final Token newToken(int ofKind, String image)
    {
       Token t = newToken(ofKind);
       t.kind = ofKind;
       t.image = image;
       return t;
    }

	/**
	 * Debug counters for live tokens. They are not synchronized, so under concurrency they are
	 * only approximate.
	 */
	static int numCreated = 0;
	/**
	 * Volatile because the finalizer thread increments it.
	 */
	static volatile int numDeleted = 0;
	static int numHighest = 0;
	
    private final static int numLive() {
        return numCreated-numDeleted;
    }
	public Token() {
        numCreated++;
        if (numHighest < numLive()) {
            numHighest = numLive();
        }
	}

	/**
	 * Runs on the finalizer thread when a token is collected, so numDeleted lags actual discards.
	 */
	protected void finalize() throws Throwable 
	{
        numDeleted++;
        super.finalize();
	}
	
	/**
	 * Special tokens such as comments and whitespace come first, so the text reproduces the source
	 * between this token and the previous regular one.
	 */
	final StringBuffer getTextTo(StringBuffer b) {
		if (specialToken != null) {
			specialToken.getTextTo(b);
		}
		b.append(image);
		return b;
	}

	final String getText() {
		return getTextTo(new StringBuffer()).toString();
	}

	/**
	 * Deep-copies the specialToken chain but cuts next, so the copy stands alone outside the token
	 * stream.
	 */
	final Token dup() {
		Token t = newToken(kind);
		t.kind = kind;
		t.beginLine = this.beginLine;
		t.beginColumn = this.beginColumn;
		t.endLine = this.endLine;
		t.endColumn = this.endColumn;
		t.image = this.image;
		t.next = null;
		if (specialToken == null) {
			t.specialToken = null;
		} else {
			t.specialToken = specialToken.dup();
		}
		return t;
	}
	
	/**
	 * Convert literal to JSClass
	 */ 
	final JSClass getType() {
		// Maps a literal or primitive keyword kind to its type. A suffix picks long or float, so
		// 10L gives long and 1.5f gives float; unmapped kinds give null.
		switch(kind) {
			case 69:  
				if (image.endsWith("l") || image.endsWith("L")) {
					return JSClass.long_TYPE;
				} 
				return JSClass.int_TYPE;

			case 73:  
				if (image.endsWith("f") || image.endsWith("F")) {
					return JSClass.float_TYPE;
				} 
				return JSClass.double_TYPE;
			
			case 75:                 return JSClass.char_TYPE;      
			case 76:                 return JSClass.String_TYPE;
			case 26: 
			case 56:
			case 12:                 return JSClass.boolean_TYPE;
			case 36:                 return JSClass.int_TYPE;
			case 38:                 return JSClass.long_TYPE;
			case 23:                 return JSClass.double_TYPE;
			case 17:                 return JSClass.char_TYPE;
			case 47:                 return JSClass.short_TYPE;
			case 14:                 return JSClass.byte_TYPE;
			case 29:                 return JSClass.float_TYPE;
			case 58:                 return JSClass.void_TYPE;
            case 41:                 return JSClass.null_TYPE;
		}
		return null;
	}
}
