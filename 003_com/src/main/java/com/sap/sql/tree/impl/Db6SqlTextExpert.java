/*
 * Renders SQL tree nodes as DB6 dialect text by overriding selected AbstractSqlTextExpert methods.
 * While certain function operands are rendered, castHostVariables is switched on, so
 * castExpressionToText wraps host variables in CAST (... AS type) with the type name from
 * typeToString. Several string functions also append CODEUNITS16 and force numeric arguments to
 * INT with literal CAST text. Hints follow a two-step path: hintArrayToText only records the first
 * DB6 hint whose text is enclosed in angle brackets, and endOfSQLStatement later has that hint
 * render itself with this expert.
 */
package com.sap.sql.tree.impl;

import java.sql.Types;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.HintDb6;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;

/**
 * <p>Class Db6SqlTextExpert is responsible for creating the working SQL string representation of an overwritten subset of conditions and functions for every SQL node class. </p>
 */
public class Db6SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

    /**
     * Set while the operands of ABS, fold, square root, length and trim are rendered, and while
     * parts of modulus and position are rendered. It is a plain on/off flag, not a nesting
     * counter.
     */
    private boolean castHostVariables = false;
    
    /**
     * Chosen by hintArrayToText. Once it is non-null, later hintArrayToText calls leave it
     * unchanged, and endOfSQLStatement appends it after the statement.
     */
    private HintImpl myHint = null;

    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer) {
            // The lock clause must follow the complete SELECT text from the superclass, so it is
            // appended only after super returns.
            super.selectForUpdateToText(sqlNode, textBuffer);
            textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
    }

    @Override
    public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer) {
            textBuffer.append("CURRENT DATE");
    }

    @Override
    public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) {
            // Only precision 0 is accepted. Any other value throws after "CURRENT TIME" has
            // already been appended, which leaves partial text in textBuffer.
            int timePrecision = sqlNode.getTimePrecision();
            textBuffer.append("CURRENT TIME");
            if (timePrecision != 0) {
                    throw new StringRepresentationFailureException("Time precision other than default are not supported.");
            }
    }

    @Override
    public void castExpressionToText(CastExpression sqlNode, StringBuilder textBuffer) {
            // The cast node's own CAST is dropped: unless doCast is set, only the inner
            // expression's text is written. A null casted expression appends nothing at all.
            ValueExpressionImpl castedExpression = sqlNode.getCastedExpression();
            if (castedExpression != null) {
                boolean doCast = false;                                

                int castType = sqlNode.getCastType();
                
                // Host variables get an explicit CAST only inside functions that request it
                if (castHostVariables && castedExpression instanceof HostVariable) {
                    doCast = true;
                }
                if (doCast) {
                    textBuffer.append("CAST (");
                }
                // Rendered through this expert, so nested nodes see the current castHostVariables
                // value.
                castedExpression.toSqlTxt(this, textBuffer);

                if (doCast) {
                    textBuffer.append(" AS ");
                    // Example: an INTEGER cast of a host variable inside ABS yields "CAST (", the
                    // host variable text, then " AS INTEGER)". A type unknown to typeToString
                    // throws after "CAST (" and the operand are already in textBuffer.
                    textBuffer.append(typeToString(castType));
                    textBuffer.append(")");
                }
            } 
    }

    @Override
    public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) {
    	int timestampPrecision = sqlNode.getTimestampPrecision();
    	textBuffer.append("CURRENT TIMESTAMP");
    	// Only precision 6 is accepted; any other value throws after the keyword is already in
    	// textBuffer.
    	if (timestampPrecision != 6) {
    		throw new StringRepresentationFailureException("Time precision other than default are not supported.");
    	}
    }

    @Override
    public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode, StringBuilder textBuffer) {
            try {
                    // Set before delegating so host variables in the operand get a CAST. The catch
                    // rethrows the exception unchanged; the finally block is what clears the flag,
                    // even on failure.
                    castHostVariables = true;
                    super.absoluteValueExpressionToText(sqlNode, textBuffer);
            } catch (StringRepresentationFailureException sre) {
                    throw sre;
            }
            finally {
                    castHostVariables = false;
            }
    }

    @Override
    public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer) {
            try {
                    // Same set-and-clear pattern as in absoluteValueExpressionToText, applied to
                    // the fold operand.
                    castHostVariables = true;
                    super.foldExpressionToText(sqlNode, textBuffer);
            } catch (StringRepresentationFailureException sre) {
                    throw sre;
            }
            finally{
                    castHostVariables = false;
            }
    }

    @Override
    public void squareRootExpressionToText(SquareRootExpression sqlNode, StringBuilder textBuffer){
            try {
                // Same pattern again, applied to the square root operand.
                castHostVariables = true;
                super.squareRootExpressionToText(sqlNode, textBuffer);
            } catch (StringRepresentationFailureException sre) {
                throw sre;
            }
            finally {
                castHostVariables = false;
            }
    }

    /**
     * This function will create a representation of a length expression.
     * @param sqlNode The LengthExpressionImpl node, which should be represented as string.
     * @param textBuffer The place where the string representation gets appended.
     */
    @Override
    public void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer) {
    	// Output has the form LENGTH(operand, CODEUNITS16 ), with the operand rendered while
    	// castHostVariables is on.
    	final String FUNCTION_NAME = "LENGTH";
    	ValueExpressionImpl string = sqlNode.getOperand();
    	if (string == null) {
    		throw new StringRepresentationFailureException("Cannot represent length expression as string (too few arguments).");

    	}
        // Set only after the null check, so a missing operand throws before the flag changes.
        castHostVariables = true;
    	
        textBuffer.append(FUNCTION_NAME).append("(");
    	string.toSqlTxt(this, textBuffer);
        
        textBuffer.append(", CODEUNITS16 )");
        castHostVariables = false;
    }
    
    @Override
    public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer) {
    	final String FUNCTION_NAME = "MOD";
        ValueExpressionImpl dividend = sqlNode.getFirstOperand();
    	ValueExpressionImpl divisor = sqlNode.getSecondOperand();

    	if (dividend == null || divisor == null) {
    		throw new StringRepresentationFailureException("Cannot represent modulus expression as string (too few arguments).");
    	}
        // Only the dividend is rendered with the flag on. The flag is cleared before the divisor,
        // which gets an explicit CAST( ... AS INT ) written here, so a host-variable divisor is
        // not wrapped twice. The form is MOD( dividend ,  CAST( divisor AS INT ) ).
        castHostVariables = true;

        textBuffer.append(FUNCTION_NAME).append("( ");
    	dividend.toSqlTxt(this, textBuffer);        
        textBuffer.append(" , ");
        castHostVariables = false;
        textBuffer.append(" CAST( ");
        divisor.toSqlTxt(this, textBuffer);
        textBuffer.append(" AS INT ) )");
    }
    
    @Override
    public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer) {
    	String schemaName = sqlNode.getSchemaName();
    	String sequenceName = sqlNode.getSequenceName();
    	
    	textBuffer.append("NEXTVAL FOR ");
    	// The schema and sequence names both go to SQLIdentifier.toDelimitedIdentifier, which
    	// writes the name after the keywords.
    	SQLIdentifier.toDelimitedIdentifier(textBuffer, schemaName, sequenceName);
    }

    
    /**
     * This function will create a representation of a position expression.
     * @param sqlNode The PositionExpressionImpl node, which should be represented as string.
     * @param textBuffer The place where the string representation gets appended.
     */
    @Override
    public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) {
    	final String FUNCTION_NAME = "LOCATE";
    	ValueExpressionImpl containedString = sqlNode.getFirstOperand();
    	ValueExpressionImpl containerString = sqlNode.getSecondOperand();
    	ValueExpressionImpl start = sqlNode.getThirdOperand();

    	// The start operand is optional, so only the first two operands are required.
    	if (containedString == null || containerString == null) {
    		throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
    	}
        
        // The flag covers the contained string only and is cleared before the container string. A
        // full example is LOCATE(a, b, CAST( s AS INT ) , CODEUNITS16 ).
        castHostVariables = true;
        textBuffer.append(FUNCTION_NAME).append("(");
    	containedString.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        
        castHostVariables = false;
        containerString.toSqlTxt(this, textBuffer);

        // The start position is optional; without it LOCATE searches from position 1.
        if (start != null) {
            textBuffer.append(", CAST( ");
            start.toSqlTxt(this, textBuffer);
            textBuffer.append(" AS INT ) ");
        } else {
            textBuffer.append(", 1 ");
        }
        textBuffer.append(", CODEUNITS16 )");
    }
    
    /**
     * This function will create a representation of a substring expression.
     * @param sqlNode The SubstringExpressionImpl node, which should be represented as string.
     * @param textBuffer The place where the string representation gets appended.
     */
    @Override
    public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer){
    	final String FUNCTION_NAME = "SUBSTRING";
        ValueExpressionImpl string = sqlNode.getFirstOperand();
    	ValueExpressionImpl start = sqlNode.getSecondOperand();
    	ValueExpressionImpl length = sqlNode.getThirdOperand();

        if (string == null || start == null || length == null) {
    		throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
    	}
        
        // castHostVariables is not set here. Instead, start and length are wrapped in CAST( ... AS
        // INT ) text, e.g. SUBSTRING(s, CAST( p AS INT ), CAST( n AS INT ) , CODEUNITS16 ).
        textBuffer.append(FUNCTION_NAME).append("(");
    	string.toSqlTxt(this, textBuffer);
        textBuffer.append(", CAST( ");
        start.toSqlTxt(this, textBuffer);
        textBuffer.append(" AS INT ), CAST( ");
        length.toSqlTxt(this, textBuffer);
        textBuffer.append(" AS INT ) , CODEUNITS16 )");
    }
    
    
    /**
     * This function will create a representation of a trim expression.
     * @param sqlNode The TrimExpressionImpl node, which should be represented as string.
     * @param textBuffer The place where the string representation gets appended.
     */
    @Override        
    public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer){
        final String RTRIM = "RTRIM";
        final String LTRIM = "LTRIM";
        TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
        ValueExpression trimCharacter = sqlNode.getTrimCharacter();
        ValueExpressionImpl trimSource = sqlNode.getTrimSource();
        
        // LTRIM and RTRIM are written with the source as their only argument, so an explicit trim
        // character is rejected before any text is written.
        if (trimCharacter != null) {
            throw new StringRepresentationFailureException("Trim character specifications are not supported.");
        }
        if (trimSource == null) {
            throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
        }
        try{
            castHostVariables = true;
            // A null trimSpecification makes this enum switch throw NullPointerException, which is
            // not caught here; the finally block still clears the flag.
            switch (trimSpecification) {
                case BOTH:
                    // BOTH nests the two functions, giving LTRIM( RTRIM(source) ).
                    textBuffer.append(LTRIM+"( " + RTRIM+"(");
                    trimSource.toSqlTxt(this, textBuffer);
                    textBuffer.append(") )");
                    break;
                case LEADING:
                    textBuffer.append(LTRIM+"(");
                    trimSource.toSqlTxt(this, textBuffer);
                    textBuffer.append(")");
                    break;
                case TRAILING:
                    textBuffer.append(RTRIM+"(");
                    trimSource.toSqlTxt(this, textBuffer);
                    textBuffer.append(")");
                    break;
                default:
                    castHostVariables = false;
                    throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");
            }
        } catch (StringRepresentationFailureException sre) {
            throw sre;
        }
        finally {
            castHostVariables = false;
        }
    }
    
    @Override
    public void integerLiteralToText(IntegerLiteralImpl sqlNode, StringBuilder textBuffer) {
        // Example: a value of 5 is written as "5."; every integer literal gets the trailing
        // period.
        textBuffer.append(sqlNode.getValue().toString() + "." );
    }   
    
    
    @Override
    public void hintArrayToText(HintImpl[] hintList, StringBuilder textBuffer) {
        // A null list leaves myHint unchanged and writes nothing.
        if (hintList == null) {
            return;
        }
        
        // The first qualifying hint wins; once one is stored, later lists are ignored by this
        // instance.
        if (myHint != null) {
            return;
        }
        
        for (int i = 0; i < hintList.length; i++) {
            // Only HintDb6 entries whose text starts with "<" and ends with ">" qualify. Nothing
            // is written here; the hint appears only through endOfSQLStatement.
            if (!(hintList[i] instanceof HintDb6)) {
                continue;
            }
            String text = hintList[i].getText();
            if (text.startsWith("<") && text.endsWith(">")) {
                myHint = hintList[i];
                break;
            }
        }
    }

    
    @Override
    public void hintDb6ToText(HintDb6Impl sqlNode, StringBuilder textBuffer) {
        textBuffer.append(" /* <OPTGUIDELINES>");
        textBuffer.append(sqlNode.getText());
        textBuffer.append("</OPTGUIDELINES> */");
    }

    @Override
    public void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer) {
        // The stored hint follows the statement after a single space; nothing is written when no
        // qualifying hint was recorded.
        if (myHint != null) {
            textBuffer.append(' ');
            myHint.toSqlTxt(this, textBuffer);
        }
    }
    
    /**
     * Maps a JDBC type code to the DB6 type name used by castExpressionToText. Several codes share
     * a name: BIT and TINYINT give SMALLINT, FLOAT and REAL give DOUBLE, and character and binary
     * kinds get length 16383.
     */
    private String typeToString(int castType) {
        switch(castType) {
            case Types.BLOB:
                return "BLOB";
            case Types.CLOB:
                return "CLOB";
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                return "VARCHAR(16383)";
            case Types.BINARY:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
                return "VARCHAR(16383) FOR BIT DATA";
            case Types.BIGINT:
                return "BIGINT";
            case Types.BIT:
            case Types.TINYINT:
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "DECIMAL";
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            default :
                // Any other code, such as Types.BOOLEAN or Types.ARRAY, throws this exception.
                throw new StringRepresentationFailureException("Cannot cast expression as string for JDBC type " + castType);
        }
    }
    
    /**
     * Fixed capability answers for DB6; they do not depend on any state of this instance.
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
