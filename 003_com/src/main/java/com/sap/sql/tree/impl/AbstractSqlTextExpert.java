package com.sap.sql.tree.impl;

import java.sql.Types;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.types.CommonTypes;

/**
 * abstract implementation of the default database dependent methods: the convert methods
 * are commonly to be used in all special database dependent implementations.<br>
 * implements default implementation for all database, abstract implementation for
 * databases that have extended syntax - it can be replaced if a database needs a
 * complete different syntax for some features!
 */
public abstract class AbstractSqlTextExpert implements SqlTextExpert
{
    protected final static char SINGLEQUOTE = '\'';
    protected final static char DOUBLEQUOTE = '\"';
    protected final static char PERIOD = '.';
    protected final static char LEFT_PAREN = '(';
    protected final static char RIGHT_PAREN = ')';

    /**
     * append the given String to the text buffer enclosed in
     * apostrophes, every apostrophe inside the value is doubled.
     * 
     * @param value
     *        given String value
     * @param textBuffer
     *        where the resulting String is appended
     */
    final void toQuotedString(String value, StringBuilder textBuffer)
    {
        // Each apostrophe is written twice, so O'Hara becomes 'O''Hara'. An empty value gives ''.
        // A null value throws NullPointerException before anything but the opening quote is
        // appended.
        textBuffer.append(SINGLEQUOTE);
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            textBuffer.append(c);
            if(c == SINGLEQUOTE)
            {
                textBuffer.append(SINGLEQUOTE);
            }
        }

        textBuffer.append(SINGLEQUOTE);
    }


    /**
     * typical DB implementation of text transformation.<br>
     * example : SELECT 1 * 3 FROM BASIC_CHECK WHERE T_INDEX = 1
     */
    @Override
    public void integerLiteralToText(IntegerLiteralImpl sqlNode, StringBuilder textBuffer)
    {
        // Relies on the value's own toString, with no quoting; a null value throws
        // NullPointerException.
        textBuffer.append(sqlNode.getValue().toString());
    }

        
    /**
     * The default DB implementation for a string literal: use toQuotedString.<br>
     * typical DB implementation of text transformation with right quoting. <br>
     * example : 'string literal'.
     */
    @Override
    public void stringLiteralToText(StringLiteralImpl sqlNode, StringBuilder textBuffer)
    {
        String value = sqlNode.getValue();
        toQuotedString(value, textBuffer);
    }

    
    /**
     * add the given selectSublist to the text buffer.
     */
    @Override
    public void selectSublistToText(SelectSublist sqlNode, StringBuilder textBuffer)
    {
        // prepare data to evaluate
        TableReferenceImpl tableRef = sqlNode.getTableRef();
        // Exactly one shape is rendered: a table wildcard wins over a value expression, and a node
        // with neither is rejected.
        ValueExpressionImpl value = sqlNode.getValue();
        String aliasName = sqlNode.getAliasName();

        // check structure
        if(tableRef != null)
        {
            // all columns of the table: <table>.*
            tableRef.toSqlTxt(this, textBuffer);
            textBuffer.append(".*");
        }
        else
        {
            // The exception message shows this expert, not the sublist node.
            if(value == null)
            {
                // no table and column given -> illegal
                throw new IllegalStateException("nonsense node: " + this);
            }
            // add column reference
            value.toSqlTxt(this, textBuffer);
            // append the alias unless it just repeats the column name
            if(aliasName != null)
            {
                // The alias is skipped only when it matches the column name exactly, case
                // included, so a plain column reference never prints "X X".
                if(!(value instanceof ColumnReference)
                        || (!aliasName.equals(((ColumnReference) value).getColumnName())))
                {
                    textBuffer.append(" ");
                    SQLIdentifier.toDelimitedIdentifier(textBuffer, aliasName);
                }
            }

        }
    }

    /**
     * head method for all Queries that are used within subqueries <br>
     * To handle all sub queries correctly this method is final. <br>
     */
    @Override
    public final void toSubquery(QueryImpl subquery, StringBuilder strBuf)
    {
        // The parentheses are always added here, so a query implementation must not add its own
        // around a subquery.
        strBuf.append(LEFT_PAREN);
        subquery.toSqlTxt(this, strBuf);
        strBuf.append(RIGHT_PAREN);
    }


    @Override
    public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl number = sqlNode.getOperand();
        if(number != null)
        {

            textBuffer.append("ABS(");
            number.toSqlTxt(this, textBuffer);
            textBuffer.append(")");

        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent absolute value expression as string (too few arguments).");
        }
    }


    @Override
    public void castExpressionToText(CastExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl castedExpression = sqlNode.getCastedExpression();

        // Only the operand is written; no CAST keyword or target type is emitted, and a null
        // operand appends nothing at all.
        if(castedExpression != null)
        {
            castedExpression.toSqlTxt(this, textBuffer);
        }
    }


    @Override
    public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl[] operands = sqlNode.getOperands();
        // Only the two-operand form is accepted; a chain of three strings must be nested as
        // concatenations of two.
        if((operands != null) && operands.length == 2)
        {

            textBuffer.append("CONCAT(");
            operands[0].toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            operands[1].toSqlTxt(this, textBuffer);
            textBuffer.append(")");

        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent concatenation expression as string with other than 2 arguments.");
        }
    }


    @Override
    public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer)
    {
        textBuffer.append("CURRENT_DATE");
    }


    @Override
    public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer)
    {
        // Precision 0 is taken as the default and printed bare; any other value is written as
        // CURRENT_TIME( n ).
        int timePrecision = sqlNode.getTimePrecision();
        
        textBuffer.append("CURRENT_TIME");
        if (timePrecision != 0)
        {
            textBuffer.append("( ");
            textBuffer.append(timePrecision);
            textBuffer.append(" )");
        }
    }


    @Override
    public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer)
    {
        int timestampPrecision = sqlNode.getTimestampPrecision();
        
        textBuffer.append("CURRENT_TIMESTAMP");
        // Precision 6 is treated as the default here, unlike CURRENT_TIME, which uses 0; for
        // example, 3 gives CURRENT_TIMESTAMP( 3 ).
        if (timestampPrecision != 6)
        {
            textBuffer.append("( ");
            textBuffer.append(timestampPrecision);
            textBuffer.append(" )");
        }
    }
    

    @Override
    public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl argument = sqlNode.getArgument();
        String operatorString = sqlNode.getOperator().toString();

        // The operator name and the opening parenthesis are appended before the argument is
        // checked, so a failure leaves partial text in the buffer.
        textBuffer.append(operatorString);
        textBuffer.append("(");
        if (argument != null)
        {
            argument.toSqlTxt(this, textBuffer);
        }
        else
        {
            throw new StringRepresentationFailureException("Cannot represent fold expression without argument.");
        }
        textBuffer.append(")");
    }


    @Override
    public void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl string = sqlNode.getOperand();

        if(string != null)
        {
            textBuffer.append("LENGTH(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent length expression as string (too few arguments).");
        }
    }


    @Override
    public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl dividend = sqlNode.getFirstOperand();
        ValueExpressionImpl divisor = sqlNode.getSecondOperand();

        if((dividend != null) && (divisor != null))
        {
            textBuffer.append("MOD(");
            dividend.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            divisor.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent modulus expression as string (too few arguments).");
        }
    }


    @Override
    public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer)
    {
        // The whole expression is parenthesised, and the schema and sequence are written as
        // delimited identifiers.
        textBuffer.append("(NEXTVAL FOR ");
        SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getSchemaName(), sqlNode.getSequenceName());
        textBuffer.append(")");
    }


    @Override
    public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl containedString = sqlNode.getFirstOperand();
        ValueExpressionImpl containerString = sqlNode.getSecondOperand();
        ValueExpressionImpl start = sqlNode.getThirdOperand();

        // The start operand is optional and is appended as a third argument only when present; the
        // other two are required.
        if((containedString != null) && (containerString != null))
        {
            textBuffer.append("LOCATE(");
            containedString.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            containerString.toSqlTxt(this, textBuffer);
            if(start != null)
            {
                textBuffer.append(", ");
                start.toSqlTxt(this, textBuffer);
            }
            textBuffer.append(")");
        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent position expression as string (too few arguments).");
        }
    }


    @Override
    public void squareRootExpressionToText(SquareRootExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl number = sqlNode.getOperand();
        if(number != null)
        {
            textBuffer.append("SQRT(");
            number.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent square root expression as string (too few arguments).");
        }
    }


    @Override
    public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl string = sqlNode.getFirstOperand();
        ValueExpressionImpl start = sqlNode.getSecondOperand();
        ValueExpressionImpl length = sqlNode.getThirdOperand();

        // All three operands are required; this default form has no two-argument SUBSTR.
        if((string != null) && (start != null) && (length != null))
        {
            textBuffer.append("SUBSTR(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            start.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            length.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        }
        else
        {
            throw new StringRepresentationFailureException(
                    "Cannot represent substring expression as string (too few arguments).");
        }

    }


    @Override
    public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer)
    {

        ValueExpressionImpl trimCharacter = sqlNode.getTrimCharacter();
        ValueExpressionImpl trimSource = sqlNode.getTrimSource();
        String trimSpecificationTxt = sqlNode.getTrimSpecification().toString();

        // Nothing separates the specification and the trim character, so the spacing depends on
        // the text of the specification. A missing trim source is detected only after partial text
        // has been appended.
        textBuffer.append("TRIM( ");
        textBuffer.append(trimSpecificationTxt);
        
        if (trimCharacter != null)
        {
            trimCharacter.toSqlTxt(this, textBuffer);
        }
        
        textBuffer.append(" FROM ");
        if (trimSource != null)
        {
            trimSource.toSqlTxt(this, textBuffer);
        }
        else
        {
            throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
        }
        textBuffer.append(" )");
    }


    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer)
    {
        sqlNode.getQuery().toSqlTxt(this, textBuffer);
        textBuffer.append(" FOR UPDATE");
        // A non-null update list is read from index 0, so an empty array throws
        // ArrayIndexOutOfBoundsException; only null means no OF clause.
        if(sqlNode.getUpdateFieldList() != null)
        {
            ColumnReferenceImpl[] updateFieldList = sqlNode.getUpdateFieldList();
            textBuffer.append(" OF ");
            updateFieldList[0].toSqlTxt(this, textBuffer);

            for(int i = 1; i < updateFieldList.length; i++)
            {
                textBuffer.append(", ");
                updateFieldList[i].toSqlTxt(this, textBuffer);
            }
        }
    }


    @Override
    public void createViewStatementToText(CreateViewStatement sqlNode, StringBuilder textBuffer)
    {
        //CREATE VIEW <name> (col1, col2, ...) AS <query> WITH CHECK OPTION
        textBuffer.append("CREATE VIEW ");
        
        SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getName());
        
        String[] columnNameList = sqlNode.getColumnNameList();
        // A null or empty list omits the column clause entirely. Names are separated by a comma
        // with no space.
        if(columnNameList != null && columnNameList.length > 0)
        {
            textBuffer.append(" (");
            for(int i = 0; i < columnNameList.length; i++)
            {
                if(i != 0)
                {
                    textBuffer.append(',');
                }
                SQLIdentifier.toDelimitedIdentifier(textBuffer, columnNameList[i]);                                
            }
            textBuffer.append(')');
        }
        
        textBuffer.append(" AS ");
        sqlNode.getQuery().toSqlTxt(this, textBuffer);
        
        if(sqlNode.hasCheckOption())
        {
            textBuffer.append(" WITH CHECK OPTION");
        }
    }


    @Override
    public void tableReferenceToText(TableReference sqlNode, StringBuilder textBuffer)
    {
        SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getSchemaName(), sqlNode.getTableName());
        
        // Only print alias name if it is different to table name
        if(sqlNode.getAliasName() != null && !(sqlNode.getTableName().equals(sqlNode.getAliasName())))
        {
            textBuffer.append(" ");
            SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getAliasName());
        }
    }


    @Override
    public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer)
    {
        // This default one-row table is the same for every dialect that does not override it.
        SQLIdentifier.toDelimitedIdentifier(textBuffer, "SYSIBM", "SYSDUMMY1");
    }

    
    /**
     * Hints are ignored by default; a dialect that supports them overrides the matching method.
     */
    @Override
    public void hintArrayToText(HintImpl[] hintList, StringBuilder textBuffer)
    {
        // do nothing
    }



    @Override
    public void hintDb2ToText(HintDb2Impl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintDb4ToText(HintDb4Impl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintDb6ToText(HintDb6Impl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintMssToText(HintMssImpl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintSybToText(HintSybImpl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintOracleToText(HintOracleImpl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintSapdbToText(HintSapdbImpl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    @Override
    public void hintSapToText(HintSapImpl sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }

    
    @Override
    public void likePatternLiteralToText(LikePatternLiteralImpl sqlNode, StringBuilder textBuffer)
    {
        // A like pattern is quoted exactly like a string literal. Pattern conversion is separate,
        // through convertLikePattern.
        this.stringLiteralToText(sqlNode, textBuffer);
    }


    /* 
     * default implementation simply returns input 
     */
    @Override
    public String convertLikePattern(String likePattern)
    {
        return likePattern;
    }

    
    @Override
    public  void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer)
    {
        // do nothing
    }
    

    /**
     * factory method: returns a SqlTextExpert for the given 
     * databaseVendor int value; unknown values yield a generic expert.
     * 
     * @param databaseVendor
     *            vendor specification to create a text expert for.
     * @return the appropriate {@link SqlTextExpert}
     */
    public static SqlTextExpert getTextExpert(int databaseVendor)
    {
        // The vendor codes are not contiguous; 3, 7 and any other unlisted value fall through to
        // the generic expert.
        switch(databaseVendor)
        {
            case 0:
                return new Db6SqlTextExpert();
            case 1:
                return new Db4SqlTextExpert();
            case 2:
                return new Db2SqlTextExpert();
            case 4:
                return new MssSqlTextExpert();
            case 5:
                return new OracleSqlTextExpert();
            case 6:
                return new SdbSqlTextExpert();
            case 8:
                return new JdbSqlTextExpert();
            case 9:
                return new HdbSqlTextExpert();
            case 10:
                return new SybSqlTextExpert();
            case 99:
                return new OpenSqlTextExpert();
            default:
                return new GenericSqlTextExpert();
        }
    }

    
    /**
     * Converts a like pattern based on a vendor specification into a vendor specific form 
     * (escapes wildcards etc. if necessary).
     *
     * @param likePattern the like pattern to be converted
     * @param databaseVendor the vendor specification
     * @return the converted like pattern
     */
    public static String convertLikePattern(String likePattern, int databaseVendor)
    {
    	// A new expert is created on every call.
    	SqlTextExpert expert = getTextExpert(databaseVendor);
        return expert.convertLikePattern(likePattern);
    }
    
    
    /**
     * Returns the column type specification for the given JDBC type, precision and scale.
     * The result may be specific to the DBMS dialect.
     * 
     * @param jdbcType <code>JDBC</code> type
     * @param precision given precision
     * @param scale given scale
     * @param strBuf text buffer where the column type specification will be appended
     * @throws IllegalStateException if <code>JDBC</code> type is unsupported
     */
    @Override 
    public void columnType(int jdbcType, int precision, int scale, StringBuilder strBuf) {
        // The name is looked up before the switch so that the error message can show it.
        String typeName = CommonTypes.getJdbcTypeName(jdbcType);
    	boolean supportsPrecision = false;    	
    	boolean supportsScale = false;    	
        // Only VARCHAR gets a precision and only DECIMAL and NUMERIC get a scale, for example
        // DECIMAL (10, 2). All listed types are printed by name alone, and anything else throws.
        switch (jdbcType) {
        case Types.VARCHAR:
    		supportsPrecision = true;
        	break;
        case Types.DECIMAL:
        case Types.NUMERIC:
        	supportsScale = true;
    		supportsPrecision = true;
        	break;
        case Types.BIGINT:
        case Types.BLOB:
        case Types.CLOB:
        case Types.DATE:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.INTEGER:
        case Types.REAL:
        case Types.SMALLINT:
        case Types.TIME:
        case Types.TIMESTAMP:
            break;
        default:
            throw new IllegalStateException("unsupported JDBC type: " + typeName);               
        }
        strBuf.append(typeName);
        if (supportsPrecision) {
            strBuf.append(" (");
            strBuf.append(precision);
            if (supportsScale) {
                strBuf.append(", ");
                strBuf.append(scale);
            }
            strBuf.append(")");
        }
    }
    
    
    /**
     * Checks if the underlying DBMS supports identity column feature.
     * 
     * @return
     * 		<b>true</b> if underlying DBMS is known to support the feature, <b>false</b> otherwise
     */
    @Override 
    public boolean supportsIdentityColumn() {
    	// This conservative default is false; a dialect overrides it where the feature is known.
    	return false;
    }
    
    
    /**
     * Checks if the underlying DBMS returns exactly the number of affected rows
     * for the executed INSERT, UPDATE or DELETE statement.
     * 
     * @return
     * 		<b>true</b> if underlying DBMS is known to return exactly the number of affected 
     * 		rows, <b>false</b> otherwise
     */
    @Override 
    public boolean returnsExactNumberOfAffectedRows() {
    	return false;
    }    
}
