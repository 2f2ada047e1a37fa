/*
 * Renders parse-tree nodes as SQL text in the DB2 dialect, overriding AbstractSqlTextExpert for
 * scalar functions, casts, SELECT FOR UPDATE and hints. Two instance fields steer the recursive
 * rendering. castHostVariables is switched on while a function argument is written, so that
 * castExpressionToText wraps host variables in an explicit CAST. scalarFunction records the
 * function being written, so that typeToString can refuse a cast inside a trim character. Each
 * function method saves the earlier flag and restores it in a finally block so nested functions
 * unwind correctly. DB2 hints are gathered by hintArrayToText and written by endOfSQLStatement,
 * either in front of or after the statement text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.HintDb2;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TrimExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates DB2 specific SQL-text for a parse tree. This expert brings the internal representation of an SQL statement
 * to the DB2 specific syntax.
 */
public class Db2SqlTextExpert
        extends AbstractSqlTextExpert
        implements SqlTextExpert {

    /**
     * Flag for cast of host variables.
     */
    private boolean castHostVariables = false;

    /**
     * The function which is in creation.
     */
    private int scalarFunction = -1;

    /**
     * Constant for function ABS.
     */
    private static final int ABS = 0;
    /**
     * Constant for function MOD.
     */
    private static final int MOD = 1;
    /**
     * Constant for function SQRT.
     */
    private static final int SQRT = 2;
    /**
     * Constant for function LENGTH.
     */
    private static final int LENGTH = 3;
    /**
     * Constant for function CONCAT.
     */
    private static final int CONCAT = 3;
    /**
     * Constant for function LOCATE.
     */
    private static final int LOCATE = 5;
    /**
     * Constant for function SUB_STRING.
     */
    private static final int SUBSTR = 6;
    /**
     * Constant for function FOLD.
     */
    private static final int FOLD = 7;
    /**
     * Constant for function STRIP.
     */
    private static final int STRIP_EXPRESSION = 8;
    /**
     * Set only while the trim character of STRIP is written; typeToString throws whenever this
     * value is current.
     */
    private static final int STRIP_CHARACTER = 9;

    /**
     * A hint text is trimmed and upper-cased before it is compared with these keywords, and the
     * keyword length is then cut off, e.g. "prefix +benchmark" leaves "+benchmark".
     */
    private static final String prefix = "PREFIX";
    private static final String postfix = "POSTFIX";


    /**
     * Stays null until hintArrayToText meets the first HintDb2; endOfSQLStatement skips rendering
     * while it is null.
     */
    private List<HintDb2Impl> db2Hints = null;

    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer) {
        super.selectForUpdateToText(sqlNode, textBuffer);
        // The lock clause follows the generic SELECT ... FOR UPDATE text produced by the
        // superclass.
        textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
   }
    @Override
    public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode,
            StringBuilder textBuffer) {
        // Set before the operand is written and not reset afterwards, so the field keeps naming
        // the most recently entered function.
        scalarFunction = ABS;
        ValueExpressionImpl number = sqlNode.getOperand();
        // A missing operand is reported as a StringRepresentationFailureException instead of
        // writing "ABS()".
        if (number != null) {
            textBuffer.append("ABS(");
            boolean previousCastHostVariables = castHostVariables;
            try{
                // Casting host variables is turned on only for the argument; the finally block
                // restores the earlier setting even when rendering throws.
                castHostVariables = true;
                number.toSqlTxt(this, textBuffer);
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent absolute value expression as string (too few arguments).");
        }
    }

    @Override
    public void castExpressionToText(CastExpression sqlNode, StringBuilder textBuffer) {
        ValueExpressionImpl castedExpression = sqlNode.getCastedExpression();
        boolean doCast = false;
        int castType = 0;
        // Only a host variable is cast, and only while castHostVariables is on; any other
        // expression, or a host variable outside a function argument, is written without CAST.
        if(castHostVariables && castedExpression instanceof HostVariable) {
          doCast = true;
          castType = sqlNode.getCastType();
        }
        // A null casted expression writes nothing at all, not even the CAST wrapper.
        if (castedExpression != null) {
            if(doCast) {
              textBuffer.append("CAST (");
            }
            castedExpression.toSqlTxt(this, textBuffer);
            if(doCast) {
              textBuffer.append(" AS ");
              // The JDBC cast type is turned into a DB2 type name, e.g. a VARCHAR host variable
              // inside LENGTH becomes "CAST (? AS VARGRAPHIC(4000) CCSID UNICODE)" if the host
              // variable renders as "?".
              textBuffer.append(typeToString(castType));
              textBuffer.append(")");
            }
        }
    }

    @Override
    public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer) {
        scalarFunction = CONCAT;
        ValueExpressionImpl[] operands = sqlNode.getOperands();
        // Only the two-operand form can be written as CONCAT(a, b); a node with three operands, or
        // none, throws.
        if (operands == null || operands.length != 2) {
            throw new StringRepresentationFailureException(
                    "Cannot represent concatenation expression as string with other than 2 arguments.");
        }
        boolean previousCastHostVariables = castHostVariables;
        try{
            castHostVariables = true;
            textBuffer.append("CONCAT(");
            operands[0].toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            operands[1].toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        }
        catch (StringRepresentationFailureException e) {
            throw e;
        }
        finally{
            castHostVariables = previousCastHostVariables;
        }
   }

    @Override
    public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer) {
        scalarFunction = FOLD;
        ValueExpressionImpl argument = sqlNode.getArgument();
        // The operator's own string form is used as the function name, and it is appended together
        // with "(" before the argument is checked.
        String operatorString = sqlNode.getOperator().toString();
        textBuffer.append(operatorString);
        textBuffer.append("(");
        // When the argument is missing, the exception leaves the operator name and "(" already in
        // the buffer.
        if (argument == null) {
            throw new StringRepresentationFailureException(
                    "Cannot represent fold expression without argument.");
        } else {
        	boolean previousCastHostVariables = castHostVariables;
        	try{
        		castHostVariables = true;
        		argument.toSqlTxt(this, textBuffer);
        	}
            catch (StringRepresentationFailureException e) {
                throw e;
            }
        	finally{
        		castHostVariables = previousCastHostVariables;
        	}
        }
        textBuffer.append(")");
    }

    @Override
    public void lengthExpressionToText(LengthExpressionImpl sqlNode,
            StringBuilder textBuffer) {
        scalarFunction = LENGTH;
        ValueExpressionImpl string = sqlNode.getOperand();
        if (string != null) {
            boolean previousCastHostVariables = castHostVariables;
            try{
                castHostVariables = true;
                textBuffer.append("LENGTH(");
                string.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
        } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent length expression as string (too few arguments).");
        }
   }

    @Override
    public void modulusExpressionToText(ModulusExpression sqlNode,
            StringBuilder textBuffer) {
        scalarFunction = MOD;
        ValueExpressionImpl dividend = sqlNode.getFirstOperand();
        ValueExpressionImpl divisor = sqlNode.getSecondOperand();
        // Both dividend and divisor are required; if either is null, nothing is appended and the
        // method throws.
        if (dividend != null && divisor != null) {
            boolean previousCastHostVariables = castHostVariables;
            try{
                castHostVariables = true;
                textBuffer.append("MOD( ");
                dividend.toSqlTxt(this, textBuffer);
                textBuffer.append(", ");
                divisor.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
       } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent modulus expression as string (too few arguments).");
        }
    }

    @Override
    public void positionExpressionToText(PositionExpression sqlNode,
            StringBuilder textBuffer) {
        scalarFunction = LOCATE;
        ValueExpressionImpl containedString = sqlNode.getFirstOperand();
        ValueExpressionImpl containerString = sqlNode.getSecondOperand();
        ValueExpressionImpl start = sqlNode.getThirdOperand();
        // The start operand is optional, but the searched and the searched-in strings are both
        // required.
        if (containedString != null && containerString != null) {
            boolean previousCastHostVariables = castHostVariables;
            try{
                castHostVariables = true;
                textBuffer.append("LOCATE(");
                containedString.toSqlTxt(this, textBuffer);
                textBuffer.append(", ");
                containerString.toSqlTxt(this, textBuffer);
                // The optional start is wrapped in INT(...), giving e.g. "LOCATE(a, b, INT(s) )";
                // without it the call has two arguments.
                if (start != null) {
                    textBuffer.append(", INT(");
                    start.toSqlTxt(this, textBuffer);
                    textBuffer.append(") ");
                }
                textBuffer.append(")");
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
        } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent position expression as string (too few arguments).");
        }
    }

    @Override
    public void squareRootExpressionToText(SquareRootExpression sqlNode,
            StringBuilder textBuffer) {
        scalarFunction = SQRT;
        ValueExpressionImpl number = sqlNode.getOperand();
        if (number != null) {
            boolean previousCastHostVariables = castHostVariables;
            try{
                castHostVariables = true;
                textBuffer.append("SQRT(");
                number.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
        } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent square root expression as string (too few arguments).");
        }
    }

    @Override
    public void substringExpressionToText(SubstringExpression sqlNode,
            StringBuilder textBuffer) {
        scalarFunction = SUBSTR;
        ValueExpressionImpl string = sqlNode.getFirstOperand();
        ValueExpressionImpl start = sqlNode.getSecondOperand();
        ValueExpressionImpl length = sqlNode.getThirdOperand();
        // All three operands are required, so a SUBSTRING without a length is rejected rather than
        // written with two arguments.
        if (string != null && start != null && length != null) {
            boolean previousCastHostVariables = castHostVariables;
            try{
                castHostVariables = true;
                textBuffer.append("SUBSTR(");
                string.toSqlTxt(this, textBuffer);
                // Start and length are each wrapped in INT(...), e.g. "SUBSTR(s, INT(p), INT(n)
                // )".
                textBuffer.append(", INT(");
                start.toSqlTxt(this, textBuffer);
                textBuffer.append("), INT(");
                length.toSqlTxt(this, textBuffer);
                textBuffer.append(") )");
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
            }
        } else {
            throw new StringRepresentationFailureException(
                    "Cannot represent substring expression as string (too few arguments).");
        }
   }

    @Override
    public void trimExpressionToText(TrimExpression sqlNode,
            StringBuilder textBuffer) {
        ValueExpressionImpl trimCharacter = sqlNode.getTrimCharacter();
        ValueExpressionImpl trimSource = sqlNode.getTrimSource();
        // The trim specification's string form becomes the second STRIP argument, written between
        // the source and the optional trim character.
        String trimSpecificationTxt = sqlNode.getTrimSpecification().toString();

        // "STRIP( " is appended before the source is checked, so a missing source leaves it in the
        // buffer when the exception is thrown.
        textBuffer.append("STRIP( ");
        if (trimSource == null) {
            throw new StringRepresentationFailureException(
                    "Cannot represent trim expression without trim source.");
        }
        boolean previousCastHostVariables = castHostVariables;
        // Saved here and restored only in the finally block of the trim-character step, that is,
        // only when a trim character exists.
        int previousScalarFunction = scalarFunction;
        try{
            castHostVariables = true;
            // With STRIP_EXPRESSION current, a host variable in the source is cast normally by
            // typeToString.
            scalarFunction = STRIP_EXPRESSION;
            trimSource.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
        }
        catch (StringRepresentationFailureException e) {
            throw e;
        }
        finally{
            castHostVariables = previousCastHostVariables;
        }
        // The trim specification is plain text, so it is never wrapped in a CAST.
        textBuffer.append(trimSpecificationTxt);
        if (trimCharacter != null) {
            try{
                castHostVariables = true;
                // With STRIP_CHARACTER current, a host variable trim character that would be cast
                // makes typeToString throw, so the character can only be an expression that needs
                // no cast.
                scalarFunction = STRIP_CHARACTER;
                textBuffer.append(", ");
                trimCharacter.toSqlTxt(this, textBuffer);
            }
            catch (StringRepresentationFailureException e) {
                throw e;
            }
            finally{
                castHostVariables = previousCastHostVariables;
                scalarFunction = previousScalarFunction;
            }
        }
        textBuffer.append(")");
}

    @Override
    public void hintDb2ToText(HintDb2Impl sqlNode,StringBuilder textBuffer){
        String text = sqlNode.getText().trim();
        // Upper-casing with Locale.ENGLISH keeps keyword matching independent of the default
        // locale, where for example Turkish rules would change the letter i.
        if (text.toUpperCase(Locale.ENGLISH).startsWith(prefix)) {
            // insert(0, ...) puts the hint text in front of everything already in the buffer, that
            // is, in front of the statement when hints are rendered at its end.
            textBuffer.insert(0, text.substring(prefix.length()).trim() + " ");
        } else if (text.toUpperCase(Locale.ENGLISH).startsWith(postfix)) {
            textBuffer.append(" " + text.substring(postfix.length()).trim());
        }
    }

    @Override
    public void endOfSQLStatement(SQLStatement sqlNode,StringBuilder textBuffer){
        // Hints are rendered in list order, with PREFIX hints placed first by hintArrayToText.
        if (db2Hints != null) {
            for (int i=0; i<db2Hints.size(); i++) {
                db2Hints.get(i).toSqlTxt(this, textBuffer);
            }
        }
    }

    /**
     * Collects the DB2 hints of the hint list; they are written at the end of the statement.
     * The hint objects must be instances of HintDb2Impl.
     * If the hint text starts with PREFIX, the text will be inserted in front of the
     * statement.
     * If the hint text starts with POSTFIX, the text will be appended after the statement.
     * The text pattern can be e.g. <code>PREFIX +benchmark</code>
     * @param hintList  the hints to be collected
     * @param textBuffer
     */
    @Override
    public void hintArrayToText (HintImpl[] hintList,StringBuilder textBuffer){
        // Hints that are not HintDb2 are ignored here, and a null list adds nothing.
        if(hintList != null) {
            for(int i=0; i<hintList.length; i++) {
                if(hintList[i] instanceof HintDb2) {
                    HintDb2Impl hint = (HintDb2Impl)hintList[i];
                    String text = hint.getText().trim();
                    if (db2Hints == null) {
                        db2Hints = new ArrayList<HintDb2Impl>();
                    }
                    // Each PREFIX hint goes to the head of the list, reversing their order. For P1
                    // then P2 the list is [P2, P1]; rendering inserts P2 and then P1 at position
                    // 0, giving "P1 P2 statement", so the original order comes back.
                    if (text.toUpperCase(Locale.ENGLISH).startsWith(prefix)) {
                        db2Hints.add(0,hint);
                    } else {
                        db2Hints.add(hint);
                    }
                }
            }
         }
    }

    private String typeToString(int castType){
        String result;
        // This check comes before the type switch, so no JDBC type can be cast while the trim
        // character is written; the flag is cleared before the exception is thrown.
        if (scalarFunction == STRIP_CHARACTER){
            castHostVariables = false;
            throw new StringRepresentationFailureException(
                    "Cannot cast expression for trim character.");
        }
        switch (castType) {
        // BIT is cast to SMALLINT, the same target as TINYINT and SMALLINT.
        case java.sql.Types.BIT:
          result = "SMALLINT";
          break;
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
          result = "SMALLINT";
          break;
        case java.sql.Types.BIGINT:
          // DECIMAL(19,0) holds every 64-bit value, since 9223372036854775807 has 19 digits.
          result = "DECIMAL(19,0)";
          break;
        case java.sql.Types.INTEGER:
          result = "INTEGER";
          break;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
          // Exact numerics are all cast to 31 digits in total, 10 of them after the decimal point,
          // whatever the original scale is.
          result = "DECIMAL(31,10)";
          break;
        case java.sql.Types.REAL:
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
          result = "DOUBLE";
          break;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
            // All character types map to one Unicode graphic type of length 4000, so CHAR, VARCHAR
            // and LONGVARCHAR host variables are cast the same way.
            result = "VARGRAPHIC(4000) CCSID UNICODE";
          break;
        case java.sql.Types.CLOB:
          result = "DBCLOB CCSID UNICODE";
          break;
        case java.sql.Types.DATE:
         result = "DATE";
          break;
        case java.sql.Types.TIME:
         result = "TIME";
          break;
        case java.sql.Types.TIMESTAMP:
         result = "TIMESTAMP";
          break;
        case java.sql.Types.BLOB:
         result = "BLOB";
          break;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
         // Binary types are cast to a bit-data character type of length 8000.
         result = "VARCHAR(8000) FOR BIT DATA";
          break;
        // Any JDBC type not listed, for example ARRAY, clears the cast flag and aborts the
        // rendering with the type number in the message.
        default:
          castHostVariables = false;
          throw new StringRepresentationFailureException(
                  "Cannot cast expression as string for JDBC type "+castType);
      }
      return result;

    }

	public boolean supportsIdentityColumn() {
		return true;
	}

    /**
     * @return true
     */
    public boolean returnsExactNumberOfAffectedRows() {
        return true;
    }
}
