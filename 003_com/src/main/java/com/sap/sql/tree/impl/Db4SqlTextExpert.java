/*
 * Renders SQL tree nodes as DB4 dialect text by overriding selected AbstractSqlTextExpert methods
 * and delegating the rest to the superclass. Two pieces of instance state steer the output while
 * nodes are walked. isCreateViewStmt switches string literals to a hex form while a CREATE VIEW
 * statement is being rendered. castLevel counts how many wrapped function renderings are active,
 * so castExpressionToText adds an explicit CAST around host variables only inside them. SELECT FOR
 * UPDATE gets an isolation clause appended, chosen by the withIsoClause state.
 */
package com.sap.sql.tree.impl;

import java.sql.Types;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.ValueExpression;

/**
 * <p>Class Db4SqlTextExpert is responsible for creating the working SQL string representation
 * for every node class that needs an update from {@link AbstractSqlTextExpert}'s version.</p>
 */
public class Db4SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

	/**
	 * True only while createViewStatementToText is delegating to the superclass;
	 * stringLiteralToText reads it to choose the hex form.
	 */
	private boolean isCreateViewStmt = false;

        // Nesting depth of functions inside which host variables get an explicit CAST
        private int castLevel = 0;
                
        /**
         * Values for withIsoClause[0]: ISO_NOT_EXISTING makes withIsoToText write nothing, and
         * ISO_SELECT_FOR_UPDATE is the only kind this class ever stores.
         */
        private final static int ISO_NOT_EXISTING = 0;
        private final static int ISO_SELECT_FOR_UPDATE = 1;

        // static attribute
        private final static String[] iso = {"NC","UR","CS","CS KEEP LOCKS","RS","RR"};
                       
	// dynamic attribute for iso-clause
	// 0: kind of iso-clause (ISO_NOT_EXISTING or ISO_SELECT_FOR_UPDATE), 1: index into iso (value 4 = RS)
	private int[] withIsoClause = {0, 1};
        		
        /**
         * Inside CREATE VIEW statements string literals are written as UX'...' hex text.
	 */
	@Override
	public void stringLiteralToText(StringLiteralImpl sqlNode, StringBuilder textBuffer) {
                // UX'...' inside CREATE VIEW
            if (isCreateViewStmt) {
                // Example: a literal holding "A" (char code 65) becomes " UX'0041'", four hex
                // digits per char. A null value gives " UX''" because stringToHexText returns
                // without appending anything.
                textBuffer.append(" UX'");
                stringToHexText(sqlNode.getValue(), textBuffer);
                textBuffer.append("'");
            }
            else {
		// Outside CREATE VIEW, the superclass form of the literal is used unchanged.
		super.stringLiteralToText(sqlNode, textBuffer);
            }
	}
        
        @Override
	public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) {
		// The node's time precision is not read; the keyword is written with no precision
		// argument.
		textBuffer.append("CURRENT_TIME");
	}

	@Override
	public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) {
		// As with CURRENT_TIME, the node's precision is ignored and only the keyword is written.
		textBuffer.append("CURRENT_TIMESTAMP");
	}
        
	@Override
	public void createViewStatementToText(CreateViewStatement sqlNode, StringBuilder textBuffer) {
                // The flag stays set for the whole superclass call, so every string literal
                // rendered through this expert during that call takes the hex branch.
                isCreateViewStmt = true;
		super.createViewStatementToText(sqlNode, textBuffer);
                // Cleared so that literals in later statements rendered by the same instance use
                // the normal form again.
                isCreateViewStmt = false;
	}
        
	@Override
	public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer) {
		// Only upgrades from ISO_NOT_EXISTING. If a kind of at least ISO_SELECT_FOR_UPDATE is
		// already stored, the isolation index stored earlier is kept.
		if (withIsoClause[0] < ISO_SELECT_FOR_UPDATE) {
			withIsoClause[0] = ISO_SELECT_FOR_UPDATE;
			withIsoClause[1] = 4;
		}
		// The isolation clause must follow the complete statement text produced by the superclass,
		// so withIsoToText runs afterwards; with index 4 the output ends in " WITH RS".
		super.selectForUpdateToText(sqlNode, textBuffer);
                withIsoToText(textBuffer);
	}

        @Override
        public void castExpressionToText(CastExpression sqlNode, StringBuilder textBuffer) {
            ValueExpression castedExpression = sqlNode.getCastedExpression();
            // A CAST is added only when castLevel is above zero and the operand is a HostVariable.
            // castLevel is above zero while one of the wrapping function methods below is
            // rendering its operands. Every other case falls through to the superclass form.
            if (castLevel > 0 && castedExpression != null && castedExpression instanceof HostVariable) {
                // Example: an INTEGER host variable inside a modulus expression yields " CAST(",
                // then the superclass cast text, then " AS INTEGER)".
                textBuffer.append(" CAST(");
                super.castExpressionToText(sqlNode, textBuffer);
                textBuffer.append(" AS");
                int type = sqlNode.getCastType();
                // Maps the java.sql.Types code to a DB4 target type. Character types become
                // graphic types with CCSID 13488, and binary types become bit-data strings with
                // fixed maximum lengths.
                switch(type){
                    case Types.INTEGER:
                        textBuffer.append(" INTEGER");
                        break;
                    case Types.SMALLINT:
                        textBuffer.append(" SMALLINT");
                        break;
                    case Types.BIGINT:
                        textBuffer.append(" BIGINT");
                        break;
                    case Types.DECIMAL:
                        // Both throws in this switch leave " CAST(" and the operand text already
                        // appended to textBuffer.
                        throw new StringRepresentationFailureException("DB4 CAST error: JDBC type DECIMAL cannot be supported as a host variable in this context due to missing length and decimal information.");
                    case Types.DOUBLE:
                        textBuffer.append(" DOUBLE");
                        break;
                    case Types.REAL:
                        textBuffer.append(" REAL");
                        break;
                    case Types.BINARY:
                    case Types.VARBINARY:
                        textBuffer.append(" VARCHAR FOR BIT DATA(255)");
                        break;
                    case Types.LONGVARBINARY:
                        textBuffer.append(" VARCHAR FOR BIT DATA(2000)");
                        break;
                    case Types.LONGVARCHAR:
                        textBuffer.append(" VARGRAPHIC(1333) CCSID 13488");
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                        textBuffer.append(" VARGRAPHIC(1000) CCSID 13488");
                        break;
                    case Types.CLOB:
                        textBuffer.append(" DBCLOB(1073741823) CCSID 13488");
                        break;
                    case Types.BLOB:
                        textBuffer.append(" BLOB(2147483647)");
                        break;
                    case Types.TIME:
                        textBuffer.append(" TIME");
                        break;
                    case Types.DATE:
                        textBuffer.append(" DATE");
                        break;
                    case Types.TIMESTAMP:
                        textBuffer.append(" TIMESTAMP");
                        break;
                    default:
                        // Any type code not listed, such as Types.BOOLEAN or Types.NUMERIC, ends
                        // rendering with this exception.
                        throw new StringRepresentationFailureException("DB4 CAST error: JDBC type " + type + " is not supported in this context.");
                }
                // Pairs with the " CAST(" appended before the operand.
                textBuffer.append(")"); // closes CAST-operator
            } else {
                super.castExpressionToText(sqlNode, textBuffer);
            }
        }
        
        @Override
        public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode, StringBuilder textBuffer) {
            // Snapshot of the level on entry; the increment and decrement below must leave
            // castLevel where it was. Nested wrappers raise it further, e.g. ABS inside a
            // concatenation reaches 2 and then drops back to 0 step by step.
            int check = castLevel;
            try {
                // Raised before delegating, so host variables anywhere in this function's operands
                // are cast by castExpressionToText.
                castLevel++;
                super.absoluteValueExpressionToText(sqlNode, textBuffer);
            }
            finally {
                // In finally, so an exception from the superclass still restores the level. A
                // mismatch here means a nested call left the counter unbalanced, and the exception
                // thrown replaces any exception already propagating.
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }

        @Override
        public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer) {
            int check = castLevel;
            try {
                // Same guarded increment as in absoluteValueExpressionToText; concatenation
                // operands therefore get host-variable casts.
                castLevel++;
                super.concatenationExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer) {
            int check = castLevel;
            try {
                castLevel++;
                super.foldExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer) {
            int check = castLevel;
            try {
                // Same guarded increment; the operand of the length function is rendered with
                // castLevel raised.
                castLevel++;
                super.lengthExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer) {
            int check = castLevel;
            try {
                castLevel++;
                super.modulusExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) {
            int check = castLevel;
            try {
                castLevel++;
                super.positionExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void squareRootExpressionToText(SquareRootExpression sqlNode, StringBuilder textBuffer){
            int check = castLevel;
            try {
                castLevel++;
                super.squareRootExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override
        public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer){
            int check = castLevel;
            try {
                castLevel++;
                // Built here instead of in the superclass: the output is SUBSTRING(string, start,
                // length), with each operand rendered by this expert while castLevel is raised.
                ValueExpressionImpl string = sqlNode.getFirstOperand();
                ValueExpressionImpl start = sqlNode.getSecondOperand();
                ValueExpressionImpl length = sqlNode.getThirdOperand();
                // All three operands are required. The check is inside try, so the finally block
                // still lowers castLevel before the exception leaves.
                if (string == null || start == null || length == null) {
                    throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
                }
                textBuffer.append("SUBSTRING(");
                string.toSqlTxt(this, textBuffer);
                textBuffer.append(", ");
                start.toSqlTxt(this, textBuffer);
                textBuffer.append(", ");
                length.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }
        
        @Override        
        public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer){
            int check = castLevel;
            try {
                castLevel++;
                super.trimExpressionToText(sqlNode, textBuffer);
            }
            finally {
                castLevel--;
                if (check != castLevel) {
                    throw new StringRepresentationFailureException("DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel);
                }
            }
        }        
        
	/**
	 * Writes nothing while withIsoClause[0] is ISO_NOT_EXISTING. Otherwise it writes " WITH "
	 * followed by the iso entry selected by withIsoClause[1].
	 */
	private void withIsoToText(StringBuilder textBuffer) {
		if (withIsoClause[0] != ISO_NOT_EXISTING) {
			textBuffer.append(" WITH " + iso[withIsoClause[1]]);
		}
	}
        
        /**
         * Appends every character of the string as four hexadecimal digits into the buffer. 
         * @param str (String)
         * @param textBuffer (StringBuilder)
         */
        private void stringToHexText(String str, StringBuilder textBuffer) {
            
            // Place values of the four hex digits, with the highest at index 3.
            final int[] HEXBASEVALS = {0x0001, 0x0010, 0x0100, 0x1000};
            // Indexed by a digit value from 0 to 15 to give that digit's character.
            final char[] HEXCHARS = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };
            int codepoint = 0; // always positive integer (positive means leftmost bit is 0)
            int hexDigit = 0;
            int pos = 0;

            if (str == null){
                return;
            }

            // Each char is a UTF-16 code unit between 0 and 65535, so four digits always suffice
            // and each char yields exactly four characters. A surrogate pair is written as two
            // groups.
            for ( int i = 0; i < str.length(); i ++ ) {
                codepoint = str.charAt(i);
                // Transform codepoint to 4 hex digits and update output string
                for ( int j = 3; j >= 0; j -- ){
                    // Example with code 65: 65/4096=0, then 65/256=0, then 65/16=4 remainder 1,
                    // then 1/1=1, giving the digits 0, 0, 4, 1.
                    hexDigit = codepoint / HEXBASEVALS[j];
                    textBuffer.append( HEXCHARS[hexDigit] );
                    // The remainder carries the lower digits on to the next, smaller place value.
                    codepoint = codepoint % HEXBASEVALS[j];
                    pos ++;
                }
            }
        }

	/**
	 * Fixed capability answers for DB4; they do not depend on any state of this instance.
	 */
	@Override
	public boolean supportsIdentityColumn() {
		return true;
	}
	        
        @Override
	public boolean returnsExactNumberOfAffectedRows() {
		return true;
	}        
}
