package com.sap.sql.tree.impl;

import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.HintMss;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLTextExpert that creates SQL-statements for Microsoft SQL Server.
 */
public class MssSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {
    
    /**
     * @see AbstractSqlTextExpert#convertLikePattern
     */
    @Override
    public String convertLikePattern(String likePattern){

        // MSS treats '[' as the start of a character range,
        // so a literal '[' is written as [[].
        final int length = likePattern.length();
        // The scan runs over a char array copy; every other character, including '%', '_' and ']',
        // passes through unchanged. Example: "a[b%" becomes "a[[]b%".
        final char[] chars = likePattern.toCharArray();
        final StringBuilder buffer = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
        	final char c = chars[i];
        	
        	if (c == '[') {
        		buffer.append("[[]");    
        	} else {
        		buffer.append(c);
        	}
        }
        return buffer.toString();
    }

    @Override
	public boolean returnsExactNumberOfAffectedRows(){
		return true;
	}
	
    @Override
	public boolean supportsIdentityColumn(){
		return true;
	}
	
    //*************************************************************************
    
    private List<String>  tableHints = null; 
    /**
     * Option and driver hints are kept as hint objects because endOfSQLStatement writes them back
     * through hintMssToText; table hints are kept as stripped strings of the form "tablename
     * hint".
     */
    private List<HintMssImpl>      optionHints = null; 
    private List<HintMssImpl>      driverHints = null; 
    /**
     * Set by selectForUpdateToText and never reset here, so every table reference written
     * afterwards by this instance gets the lock hints.
     */
    private boolean isForUpdate = false;
    
	/**
	 * Creates a VALUE string (MSS-specific).
	 * 
	 * @param sqlNode A {@link StringLiteralImpl} that should be converted.
	 * @param textBuffer The String buffer that the representation should be appended to.
	 */
	@Override
	public void stringLiteralToText(StringLiteralImpl sqlNode, StringBuilder textBuffer){
    	// The N prefix makes the literal an NVARCHAR constant, so non-ASCII characters are not
    	// narrowed to the server code page.
    	textBuffer.append(" N");
    	
    	super.stringLiteralToText(sqlNode, textBuffer);
    }
    
	/**
	 * Creates a text representation of a concatenation expression.
	 * <p>
	 * (MSS version) E.g. <code>FIRST_NAME + ' ' + LAST_NAME</code>.
	 */
	@Override
	public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer) {
    	final ValueExpressionImpl[] operands = sqlNode.getOperands();
    	
    	// A null or empty operand array writes nothing at all.
    	if(operands != null && operands.length > 0){
    		operands[0].toSqlTxt(this,textBuffer);
    		
    		for (int i = 1; i < operands.length; i++) {
    			textBuffer.append(" + ");
    			operands[i].toSqlTxt(this,textBuffer);
    		}
    	}
    }

    /**
	 * Creates a custom text representation of a "CURRENT_DATE" expression.
	 * <p>
	 * E.g. "GETDATE()".
	 * Not all databases support DATE columns and the "CURRENT_DATE" expression. 
	 * For these we need to handle the problem in another way.
	 * <p>
	 * The value retrieved can be used in SELECT.
	 * 
	 * @param sqlNode A {@link CurrentDateValueFunction} that should be converted. It does not contain any specific configuration.
	 * @param textBuffer The String buffer that the representation should be appended to.
	 */
	@Override
    public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer){
        textBuffer.append("GETDATE()");
    }

	/**
	 * Creates a custom text representation of a "CURRENT_TIME" expression.
	 * <p>
	 * E.g. "GETDATE()".
	 * Not all databases support TIME columns and the "CURRENT_TIME" expression. 
	 * For these we need to handle the problem in another way.
	 * <p>
	 * The value retrieved can be used in SELECT.
	 * 
	 * @param sqlNode A {@link CurrentTimeValueFunction} that should be converted. It does not contain any specific configuration.
	 * @param textBuffer The String buffer that the representation should be appended to.
	 */
	@Override
    public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer){
        // Only precision 0 is accepted; GETDATE() is still appended before the check, so the
        // buffer holds partial text when the exception is thrown.
        int timePrecision = sqlNode.getTimePrecision();
        
        textBuffer.append("GETDATE()");
        
        if(timePrecision != 0){
            throw new StringRepresentationFailureException("Time precision other than default are not supported.");
        }
    }

	/**
	 * Creates a custom text representation of a "CURRENT_TIMESTAMP" expression.
	 * <p>
	 * E.g. "GETDATE()".
	 * Not all databases support TIMESTAMP columns and the "CURRENT_TIMESTAMP" expression. 
	 * For these we need to handle these problems in another way.
	 * <p>
	 * The value retrieved can be used in SELECT.
	 * 
	 * @param sqlNode A {@link CurrentTimestampValueFunction} that should be converted. It does not contain any specific configuration.
	 * @param textBuffer The String buffer that the representation should be appended to.
	 */
	@Override
    public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer){
        // Here the accepted default is 6, unlike CURRENT_TIME, where it is 0; GETDATE() is
        // appended before the check.
        int timestampPrecision = sqlNode.getTimestampPrecision();
        textBuffer.append("GETDATE()");
        
        if(timestampPrecision != 6){
            throw new StringRepresentationFailureException("Time precision other than default are not supported.");
        }
    }

   /**
    * Creates a text representation of a "Length" expression.
    * Expects "object" operand.
    * <p>
    * MSS supports LEN("string"). 
    * @param sqlNode A {@link LengthExpressionImpl} that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public  void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer){

       ValueExpressionImpl string = sqlNode.getOperand();

       if(string != null) {
           textBuffer.append("LEN(");
           string.toSqlTxt(this,textBuffer);
           textBuffer.append(")");	
       } else {
           throw new StringRepresentationFailureException("Cannot represent length expression as string (too few arguments).");
       }
   }

   /**
    * Creates a text representation of a "Modulus" expression.
    * <p>
    * MSS supports '%'.
    * <br>
    * @param sqlNode A {@link ModulusExpression} that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer) {

       ValueExpressionImpl dividend = sqlNode.getFirstOperand();
       ValueExpressionImpl divisor  = sqlNode.getSecondOperand();

       if( dividend != null && divisor != null ) {
           dividend.toSqlTxt(this,textBuffer);
           textBuffer.append(" % ");
           divisor.toSqlTxt(this,textBuffer);
       } else {
           throw new StringRepresentationFailureException("Cannot represent modulus expression as string (too few arguments).");
       }
   }

   @Override
   public void nextValueExpressionToText(
      NextValueExpression sqlNode,
      StringBuilder textBuffer
   ) {
      // Sequences have no representation in this dialect, so any NEXT VALUE node makes text
      // generation fail.
      throw new StringRepresentationFailureException("Cannot represent next value expression as string.");
   }
   
   /**
    * Creates a text representation of a "POSITION" expression.
    * <p>
    * MSS does not support POSITION and uses CHARINDEX in such cases.
    * 
    * @param sqlNode A {@link PositionExpression} that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) {

       // CHARINDEX takes the searched-for string first and the containing string second, matching
       // POSITION(a IN b); the optional start becomes its third argument.
       ValueExpressionImpl containedString  = sqlNode.getFirstOperand();
       ValueExpressionImpl containerString  = sqlNode.getSecondOperand();
       ValueExpressionImpl             start  = sqlNode.getThirdOperand();

       if( containedString != null && containerString != null ) {
           textBuffer.append("CHARINDEX(");
           containedString.toSqlTxt(this,textBuffer);
           textBuffer.append(", ");
           containerString .toSqlTxt(this,textBuffer);
           if (start != null) {
               textBuffer.append(", ");
               start.toSqlTxt(this,textBuffer);
           }
           textBuffer.append(")"); 
       } else {
           throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
       }

   }

   /**
    * Creates a text representation of a "Substring" expression.
    *
    * MSS supports SUBSTRING(string FROM start FOR length) =>
    * SUBSTRING(string, start, length). 
    * 
    * @param sqlNode A {@link SubstringExpression} that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer) {

       ValueExpressionImpl string = sqlNode.getFirstOperand();
       ValueExpressionImpl  start = sqlNode.getSecondOperand();
       ValueExpressionImpl length = sqlNode.getThirdOperand();

       // All three operands are required; SUBSTRING without a length cannot be written here.
       if( string != null && start != null && length != null ) {
           textBuffer.append("SUBSTRING(");
           string.toSqlTxt(this,textBuffer);
           textBuffer.append(", ");
           start.toSqlTxt(this,textBuffer);
           textBuffer.append(", ");
           length.toSqlTxt(this,textBuffer);
           textBuffer.append(")");	
       } else {
           throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
       }
   }

   /**
    * Creates a text representation of a trim expression.
    * E.g. "LTRIM(expression)".
    * <p>
    * We use LTRIM/RTRIM for MSS; trim characters are not supported.
    * 
    * @param sqlNode The {@link TrimExpression} instance, that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */

   @Override
public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) {
       TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
       ValueExpression trimCharacter       = sqlNode.getTrimCharacter();
       ValueExpressionImpl trimSource         = sqlNode.getTrimSource();
       
       if (trimCharacter != null) {
           throw new StringRepresentationFailureException("Trim character specifications are not supported.");
       }
       
       if (trimSource == null) {
           throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
       }
       
       // A null trim specification makes the switch throw a NullPointerException before any case
       // is reached.
       switch (trimSpecification) {
           case BOTH:
               // BOTH is emulated by nesting, since there is no single two-sided trim function
               // used here.
               textBuffer.append("LTRIM( RTRIM(");
               trimSource.toSqlTxt(this,textBuffer);
               textBuffer.append(") )");
               break;
           case LEADING:
               textBuffer.append("LTRIM(");
               trimSource.toSqlTxt(this,textBuffer);
               textBuffer.append(")");
               break;
           case TRAILING:
               textBuffer.append("RTRIM(");
               trimSource.toSqlTxt(this,textBuffer);
               textBuffer.append(")");
               break;
           default:
               throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");
       }
   }

   @Override
   public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer){
    	
       // The flag makes tableReferenceToText add UPDLOCK, HOLDLOCK to each table of the query
       // written next.
       this.isForUpdate = true;
    	
       final QueryImpl query = sqlNode.getQuery();
       query.toSqlTxt(this,textBuffer);
   }

   /**
    * Creates a text representation of a table reference.
    * <p>
    * Appends the collected MSS table hints for this table and,
    * for SELECT FOR UPDATE, the lock hints.
    * 
    * @param sqlNode The {@link TableReference} instance, that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public void tableReferenceToText(TableReference sqlNode, StringBuilder textBuffer) {
    	
       // Index of the first collected table hint for this table, or -1 when there is none.
       int     nxtTableHint = -1;  
       String  tableBlank   = null;  
    	
       super.tableReferenceToText(sqlNode, textBuffer);

       if(this.tableHints != null){
           // The trailing blank keeps a hint for table "T" from matching table "T2".
           tableBlank = sqlNode.getTableName() + ' ';

           for (int i = 0; i < this.tableHints.size(); i++) {
               if(this.tableHints.get(i).startsWith(tableBlank)){
                   nxtTableHint = i;
                   break;
               }
           }
       }
    	
       // A WITH clause is written only when a lock or a matching hint exists. Example: FOR UPDATE
       // plus hint "T NOLOCK" gives " WITH (UPDLOCK, HOLDLOCK, NOLOCK)".
       if(this.isForUpdate || nxtTableHint != -1){
           textBuffer.append(" WITH (");
           if (this.isForUpdate) 
               textBuffer.append("UPDLOCK, HOLDLOCK");

           if(nxtTableHint > -1 ){
               final int nameLen = tableBlank.length();

               if (this.isForUpdate) 
                   textBuffer.append(", ");
               textBuffer.append(this.tableHints.get(nxtTableHint).substring(nameLen));
               // Written hints are removed, so each hint is output at most once, even when the
               // table appears twice.
               this.tableHints.remove(nxtTableHint);

               for ( ;nxtTableHint < this.tableHints.size(); nxtTableHint++) {
                   if(this.tableHints.get(nxtTableHint).startsWith(tableBlank)){
                       textBuffer.append(", ");
                       textBuffer.append(this.tableHints.get(nxtTableHint).substring(nameLen));
                       this.tableHints.remove(nxtTableHint);
                       // After a removal the next element shifts into this index, so the counter
                       // steps back to re-examine it.
                       nxtTableHint--;
                   }
               }
           }
    		
           textBuffer.append(")");
       }
   }

   /**
    * Creates a LIKE pattern.
    * The stored value is converted and separated with quotes.
    * <p>
    * A literal '[' is written as [[].
    * 
    * @param sqlNode A {@link LikePatternLiteralImpl} that should be converted.
    * @param textBuffer The String buffer that the representation should be appended to.
    */
   @Override
public void likePatternLiteralToText(LikePatternLiteralImpl sqlNode, StringBuilder textBuffer) {
       // Same N prefix as string literals, applied before the converted pattern is quoted.
       textBuffer.append(" N");
       final String likePattern = sqlNode.getValue();
       final String convertedLikePattern = convertLikePattern(likePattern);

       toQuotedString(convertedLikePattern,textBuffer);
   }

   /**
    * One-row tables cannot be represented for MSS.
    * 
    * @param sqlNode The {@link OneRowTable} instance, that should be converted.
    * @param textBuffer The text buffer, left unchanged.
    */
   @Override
public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer) {
   	
       // A FROM-less single-row source has no form in this dialect here, so the conversion fails.
       throw new StringRepresentationFailureException("Cannot represent one row table as string.");
   }

   /**
    * Collects the MSS table, option and driver hints for later output.
    * 
    * @param hintList The hint-array to collect.
    * @param textBuffer The text buffer, left unchanged. 
    */  
   @Override
public void hintArrayToText(HintImpl[] hintList, StringBuilder textBuffer) {
	   
       // Only HintMss entries are collected; others and unprefixed MSS hints are ignored silently.
       if (hintList == null) return;

       for (int i = 0; i < hintList.length; i++) {
           if(hintList[i] instanceof HintMss){
        	   HintMssImpl hint = (HintMssImpl)hintList[i];
        	   String hintText = hint.getText();
            	
        	   if(hintText.startsWith("TABLE")){
        		   if(this.tableHints == null){
        			   this.tableHints = new ArrayList<String>();
        		   }
        		   // Dropping 6 characters removes "TABLE" plus one separator; the rest must begin
        		   // with the table name and a blank to be matched later.
        		   this.tableHints.add(hintText.substring(6).trim());
        	   }
        	   else if(hintText.startsWith("OPTION")){
        		   if(this.optionHints == null){
        			   this.optionHints = new ArrayList<HintMssImpl>();
        		   }
        		   this.optionHints.add(hint);
        	   }
        	   else if(hintText.startsWith("DRIVER")){
        		   if(this.driverHints == null){
        			   this.driverHints = new ArrayList<HintMssImpl>();
        		   }
        		   this.driverHints.add(hint);
        	   }
        	   
           }
       }
   }

   /**
    * Creates a text representation of a MSS specific hint.
    * 
    * Driver hints are written as a comment, option and table hints without their prefix.
    * 
    * @param sqlNode The hint to write to the text-buffer.
    * @param textBuffer The text buffer to write the hints to. 
    */  
   @Override
public void hintMssToText(HintMssImpl sqlNode, StringBuilder textBuffer) {
       String hintText = sqlNode.getText();
   	
       if(hintText.startsWith("DRIVER")){
           // Driver hints stay inside a comment with the full text, prefix included.
           textBuffer.append("/*@ sqlserver '" + hintText + "'*/");
       }
       else if(hintText.startsWith("OPTION")){
           // 7 characters drop "OPTION" plus one separator; example: "OPTION FAST 10" writes "FAST
           // 10".
           textBuffer.append(hintText.substring(7));
       }
       else if(hintText.startsWith("TABLE")){
           textBuffer.append(hintText.substring(6));
       }
   }
   
   /**
    * Appends the collected MSS option hints and driver hints.
    * 
    * @param sqlNode the {@link SQLStatement} to convert.
    * @param textBuffer The String buffer that the hints should be appended to.
    */
   @Override
   public void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer){
   	
       // optionHints is created only when a hint is added, so get(0) cannot meet an empty list.
       if(this.optionHints != null){
           textBuffer.append(" OPTION (");
           this.optionHints.get(0).toSqlTxt(this,textBuffer);
           for (int i = 1; i < optionHints.size(); i++) {
               textBuffer.append(", ");
               optionHints.get(i).toSqlTxt(this,textBuffer);
           }
           textBuffer.append(')');
       }
       if(this.driverHints != null){
           for (int i = 0; i < driverHints.size(); i++) {
               // Each driver hint comment follows the statement, separated by a blank.
               textBuffer.append(' ');
               driverHints.get(i).toSqlTxt(this,textBuffer);
           }   		
       }
   }
}
