/*
 * Splits one trimmed SQL statement (SELECT, UPDATE, DELETE or INSERT) into named clauses,
 * recording each as a start offset and a length into the text. parseStatement reads the leading
 * keyword and hands off to a scanner for that operation, which calls the clause scanners in a
 * fixed order. All scanners share the cursor field offset and the scratch field length, and a
 * clause found later shortens the clause recorded before it. getSubStatement then cuts clause text
 * out by name from the recorded pairs. Reading past the end of the text raises
 * IndexOutOfBoundsException, which parseStatement turns into false.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.tc.logging.Location;

/**
 *    Parser for SQL statements
 */

public class SQLStatementParser

    {
      /**
       * Logging location; every scan step writes debug traces to it.
       */
      private Location loc = Location.getLocation(getClass());
      /**
       * Trimmed input; every offset field below indexes into this string.
       */
      private String statement;
      /**
       * Shared scan cursor: each scanner starts at offset and leaves it at the text after what it
       * consumed, usually past any blanks.
       */
      private int  offset;
      /**
       * Scratch value that scanFromClause and scanWhereClause hand back to the calling scanner,
       * which stores it as the length of the clause that ends at the keyword.
       */
      private int  length;
      /**
       * Type code (one of the tokenTyp constants), start index and length of the token read by the
       * latest scanNextToken call.
       */
      private int  tokenTyp;
      private int  tokenOff;
      private int  tokenLen;
      private int  statementLength;
      private boolean statementParsed;

      /** <b>operation:
       *Syntax of supported SQL commands:                             */
       private String operation;
       private int    operationOffset;
       private int    operationLength;

       /**
        * operation: SELECT select_list FROM table_expression
        */
      /** select_list:
       hint */
       private int    selectListOffset;
       /**
        * Each clause is an offset/length pair into statement; a pair of 0 and 0 means the clause
        * was not found, and getSubStatement then returns an empty string.
        */
       private int    selectListLength;
       private  int   hintOffset;
       private int    hintLength;

      /**  table_expression:                                           */
       private int   tableClauseOffset;
       /**
        * For SELECT and DELETE this is the text after FROM, for UPDATE the text before SET, and
        * for INSERT the table name after INTO.
        */
       private int   tableClauseLength;

       /** [ WHERE boolean_expression ]                               */
       private int   whereClauseOffset;
       private int   whereClauseLength;

       /** [ FORUPDATE                                                */
       private int   forUpdClauseOffset;
       private int   forUpdClauseLength;

       /** [ ORDER BY order_expr ]                                    */
       private int   orderByClauseOffset;
       private int   orderByClauseLength;


       /** [ GROUP BY value_expression_list                           */
       private int   groupByClauseOffset;
       private int   groupByClauseLength;

       /** [ HAVING boolean_expression ] ]                            */
       private int   havingClauseOffset;
       private int   havingClauseLength;

       /**
       * operation: UPDATE hint update_table_expression SET set_list
          WHERE boolean_expression
       */
      /** SET set_list                                               */
       private int   setClauseOffset;
       private int   setClauseLength;

       /**
        * operation: DELETE hint FROM table_expression
        [ WHERE boolean_expression ] [ FORUPDATE ]
       */

       /**
        * operation: INSERT [ INTO ] table_name [ ( column_list ) ]
        VALUES ( value_list )
       */
      /** INTO table_name [ ( column_list ) ]                        */
       private int inputListOffset;
       /**
        * Text inside the parentheses of an INSERT column list, without the brackets.
        */
       private int inputListLength;


       /**
        * Text after the opening bracket of VALUES; its length is cut back once when RETURNING is
        * found.
        */
       private int valuesClauseOffset;
       private int valuesClauseLength;

       /**
        * RETURNING output_col_list INTO output_var_list                             */

       private int    returningClauseOffset;
       private int    returningClauseLength;

       /**
        * Range from the RETURNING keyword up to the following INTO.
        */
       private int    returningClauseColsOffset;
       private int    returningClauseColsLength;

       /**
        * Text after the INTO that follows RETURNING, running to the end of the statement.
        */
       private int    returningClauseVarsOffset;
       private int    returningClauseVarsLength;

       /**
        * Start of the INSERT's INTO scan; scanIntoClause also uses it as the base position for its
        * error logs.
        */
       private int    intoClauseOffset;
       private int    intoClauseLength;

       /** constants                                                    */
       private static final String commentBeg      = "/*";
       private static final String commentEnd      = "*/";
       private static final String hintBeg         = "/*+";
       private static final String hintEnd         = "*/";

       private static final String stringSpace     = " ";
       private static final char   charSpace       = ' ';
       private static final Character space           = new Character(charSpace);

       private static final String select          = "SELECT";
       private static final String delete          = "DELETE";
       private static final String update          = "UPDATE";
       private static final String insert          = "INSERT";

       /**
        * Keywords carry a blank on each side, so only whole words between single blanks match, and
        * only in all-upper or all-lower case; "From" matches neither form.
        */
       private static final String fromUp          = " FROM ";
       private static final String fromLo          = " from ";
       private static final String whereUp         = " WHERE ";
       private static final String whereLo         = " where ";
       private static final String groupByUp       = " GROUP BY ";
       private static final String groupByLo       = " group by ";
       private static final String havingUp        = " HAVING ";
       private static final String havingLo        = " having ";
       private static final String orderByUp       = " ORDER BY ";
       private static final String orderByLo       = " order by ";
       private static final String setUp           = " SET ";
       private static final String setLo           = " set ";

       private static final String intoToken       = "INTO";
       private static final String valuesToken     = "VALUES";
       private static final String returningToken  = "RETURNING";
       private static final String stringBracketClose  = ")";
       private static final Character bracketOpen      = new Character('(');
       private static final Character bracketClose     = new Character(')');
       private static final Character point            = new Character('.');

       /**
        * Token type codes set by scanNextToken; the keyword codes are used only for INTO, VALUES
        * and RETURNING.
        */
       private static final int    tokenTypBracketOn   = 0;
       private static final int    tokenTypBracketOff  = 1;
       private static final int    tokenTypPoint       = 2;
       private static final int    tokenTypInto        = 3;
       private static final int    tokenTypValues      = 4;
       private static final int    tokenTypReturning   = 5;
       private static final int    tokenTypWord        = 6;

      /**
       * creates a parser for the given SQL statement
       */
      public SQLStatementParser(String sql)
      {
        // Offsets refer to the trimmed text, so leading blanks never shift them; a null argument
        // throws NullPointerException here.
        statement = sql.trim();
        statementLength = statement.length();
        statementParsed = false;
      }

      /**
       * creates a parser without a statement
       */
      public SQLStatementParser()
      {
      }

      /**
       * Returns true when the statement's clauses were located. After a no-arg construction
       * statementLength is 0, so this returns false at once.
       */
      public boolean parseStatement()
      {
        offset = 0;
        length = 0;
        loc.debugT("start");

        if (statementLength == 0) {
    loc.debugT("statement length" + statementLength);
            return (false);
        }

        try {
      offset=0;

      if (!scanSQLOperation())
            {
        // Logs the statement tail from index 20; if the statement is shorter, substring throws and
        // the catch below returns false.
        loc.debugT("error find operation " + statement.substring(20));
                return(false);
            }

            // operation has already been upper-cased, so lower-case keywords dispatch too.
            if ( operation.equals(select)) {
        if (!scanSelectStatement()) {
          writeLocDebug("error scanSelectStatement ", offset);
          return false;
        }else {
                return true;
        }
      } else if ( operation.equals(update)) {
        if (!scanUpdateStatement()) {
          writeLocDebug("error scanUpdateStatement ", offset);
          return false;
        }else {
          return true;
        }
      } else if ( operation.equals(delete)) {
        if (!scanDeleteStatement()) {
          writeLocDebug("error scanDeleteStatement ", offset);
          return false;
        }else {
          return true;
        }
      } else if ( operation.equals(insert)) {
        if (!scanInsertStatement()) {
          writeLocDebug("error scanInsertStatement ", offset);
          return false;
        }else {
          return true;
        }
      } else {
        loc.debugT("wrong operation "+ operation);
              writeLocDebug("wrong operation ", offset);
        return(false);
            }
   } catch (java.lang.IndexOutOfBoundsException e) {
             // Any charAt or substring past the end lands here. For example, a statement that ends
             // right after a keyword makes the blank-skipping loops read beyond the last
             // character.
             loc.pathT("wrong statement Offset" + offset);
             writeLocDebug("wrong statement ", offset);
             loc.catching(e);
             return(false);
        }
      }

      /**
       * Returns the text of the clause named by subStringName, which must match one of the
       * lower-case names below exactly. Unknown names and absent clauses leave both indexes at 0
       * and yield an empty string; the ifs test separate names, so at most one applies.
       */
      public String getSubStatement(String subStringName)
                    throws java.lang.IndexOutOfBoundsException
      {
         String operation = "operation";
         String selectlist = "selectlist";
         String hint = "hint";

         String tableclause = "tableclause";

         String setclause = "setclause";

         String inputlist = "inputlist";

         String valuesclause = "valuesclause";

         String whereclause = "whereclause";

         String forupdclause = "forupdclause";

         String orderbyclause = "orderbyclause";

         String groupbyclause = "groupbyclause";

         String havingclause = "havingclause";

         String returningclause = "returningclause";

         String returningclausecols = "returningclausecols";

         String returningclausevars = "returningclausevars";

         String intoclause = "intoclause";



         int beginIndex=0;
         int endIndex=0;

         String subString;

   if (subStringName.equals(operation)){

           beginIndex = operationOffset;
     endIndex = beginIndex+operationLength;
         }

         if (subStringName.equals(selectlist)){

           beginIndex = selectListOffset;
     endIndex = beginIndex + selectListLength;
         }

         if (subStringName.equals(hint)){

           beginIndex = hintOffset;
     endIndex = beginIndex + hintLength;
         }

         if (subStringName.equals(tableclause)){

           beginIndex = tableClauseOffset;
     endIndex = beginIndex + tableClauseLength;
         }

         if (subStringName.equals(setclause)){

           beginIndex = setClauseOffset;
     endIndex = beginIndex + setClauseLength;
         }

         if (subStringName.equals(inputlist)){

           beginIndex = inputListOffset;
     endIndex = beginIndex + inputListLength;
         }


         if (subStringName.equals(valuesclause)){

           beginIndex = valuesClauseOffset;
     endIndex = beginIndex + valuesClauseLength;
         }

         if (subStringName.equals(whereclause)){

           beginIndex = whereClauseOffset;
     endIndex = beginIndex + whereClauseLength;
         }

         if (subStringName.equals(forupdclause)){

           beginIndex = forUpdClauseOffset;
     endIndex = beginIndex + forUpdClauseLength;
         }

         if (subStringName.equals(orderbyclause)){

           beginIndex = orderByClauseOffset;
     endIndex = beginIndex + orderByClauseLength ;
         }

         if (subStringName.equals(groupbyclause)){

     beginIndex = groupByClauseOffset;
     endIndex = beginIndex + groupByClauseLength;
         }


         if (subStringName.equals(havingclause)){

     beginIndex = havingClauseOffset;
     endIndex = beginIndex + havingClauseLength;
         }

         if (subStringName.equals(returningclause)){

           beginIndex = returningClauseOffset;
     endIndex = beginIndex + returningClauseLength;
         }

         if (subStringName.equals(returningclausecols)){

           beginIndex = returningClauseColsOffset;
     endIndex = beginIndex + returningClauseColsLength;
         }

         if (subStringName.equals(returningclausevars)){

           beginIndex = returningClauseVarsOffset;
     endIndex = beginIndex + returningClauseVarsLength;
         }

         if (subStringName.equals(intoclause)){

           beginIndex = intoClauseOffset;
     endIndex = beginIndex + intoClauseLength;
         }

         // endIndex is 0 only when both offset and length are 0, i.e. the clause was not recorded.
         if (endIndex == 0)
           return(new String(""));
         else
           subString = statement.substring(beginIndex,endIndex);

         return (subString);
      }

//-------------------------------------------------------------------------------------

      private boolean scanSelectStatement()
                    throws java.lang.IndexOutOfBoundsException

      {
        // Trace for "SELECT a FROM t WHERE x=1 ORDER BY a" (36 chars): the select list is at 7
        // with length 1; FROM sets the table at 14; WHERE at 15 cuts the table to length 1 and
        // starts at 22; ORDER BY at 25 cuts the where text to "x=1"; order by runs from 35 with
        // length 1.
        loc.debugT("start");
        if (!scanHintClause()){
            loc.debugT("ERROR: search hint");
      selectListOffset=0;
      selectListLength=0;
            return (false);
        }else {
          // Provisionally the select list runs to the end; the FROM search below shortens it.
          selectListOffset=offset;
      selectListLength=statementLength-offset;
        }
        if (!scanFromClause()) {
            loc.debugT( "ERROR: search FROM clause");
            return (false);
        }else {
      // length is the distance from the select list start to the blank before FROM.
      selectListLength=length;
    }

        if (!scanWhereClause()) {
            loc.debugT( "ERROR: search WHERE clause");
            return (false);
        }else {
      // scanWhereClause reports the table clause length up to WHERE, or to the end when there is
      // no WHERE.
      tableClauseLength=length;
    }

        // These three searches are optional: each returns true when its keyword is missing and
        // trims the closest clause before it that was found.
        if (!scanGroupByClause()) {
            loc.debugT( "ERROR: search Group By clause");
            return (false);
        }
        if (!scanHavingClause()) {
            loc.debugT( "ERROR: search HAVING clause");
            return (false);
        }
        if (!scanOrderByClause()){
            loc.debugT( "ERROR: search ORDER BY clause");
            return (false);
        }
        return ( true );
      }


      /**
       * UPDATE: the table text lies between the keyword (or hint) and SET; the SET text ends at
       * WHERE or at the end. The WHERE search returns true when WHERE is missing, so the statement
       * can have no WHERE.
       */
      private boolean scanUpdateStatement()
                      throws java.lang.IndexOutOfBoundsException
      {
        loc.debugT("start");

        if (!scanHintClause()){
            loc.debugT("ERROR: search hint");
      tableClauseOffset=0;
      tableClauseLength=0;
            return ( false );
        }else {
          // Provisional table range; scanSetClause cuts it at the blank before SET.
          tableClauseOffset=offset;
    tableClauseLength=statementLength-offset;
        }
        if (!scanSetClause()){
            loc.debugT("ERROR: search SET clause");
            return ( false );
        }
        if (!scanWhereClause()){
           loc.debugT("ERROR: search WHERE clause");
           return ( false );
        } else {
    // length from scanWhereClause is the SET text length up to WHERE or to the end.
    setClauseLength=length;
    }
        return ( true );
      }

      /**
       * DELETE: FROM is required and the table text runs up to WHERE or the end; for "DELETE FROM
       * t WHERE x=1" the table is "t" at 12 and the where text is "x=1" at 20.
       */
      private boolean scanDeleteStatement()
                      throws java.lang.IndexOutOfBoundsException
      {
        loc.debugT("start");
        if (!scanHintClause()){
            loc.debugT("ERROR: search hint");
      tableClauseOffset=0;
      tableClauseLength=0;
            return ( false );
        }else {
            // Stepping back onto the blank after DELETE (or after the hint) lets " FROM " match
            // there, since its leading blank sits before the cursor.
            offset--;
      tableClauseOffset=offset;
      tableClauseLength=statementLength-offset;
        }
        if( !scanFromClause()) {
            loc.debugT("ERROR: search FROM clause");
                return (false);
        }
        if (!scanWhereClause()){
            loc.debugT("ERROR: search WHERE clause");
            return ( false );
        } else {
      tableClauseLength=length;
    }
        return ( true );
      }

      /**
       * INSERT is scanned token by token: INTO and a table name are required, while the column
       * list, VALUES and RETURNING are optional; each step leaves tokenTyp set for the next one.
       */
      private boolean scanInsertStatement()
                      throws java.lang.IndexOutOfBoundsException

      {
        loc.debugT("start");

        if (!scanIntoClause()){
            loc.debugT("ERROR: search INTO clause");
            tableClauseOffset=0;
            tableClauseLength=0;
            return ( false );
        }
        if (!scanColumnList()) {
            loc.debugT("ERROR: search for input field list-scanColumnList");
            return ( false );
        }
        if (!scanValueClause()){
            loc.debugT("ERROR: search for value clause-scanValueClause");
            return ( false );
        }

        if (!scanReturningClause()) {
            loc.debugT("ERROR: search returning clause");
            return ( false );
        }

        return ( true );
      }

      /**
       * Sets operation to the upper-cased first word and moves offset to the character after the
       * blank that follows it. An unclosed leading comment returns false; a keyword with no blank
       * after it makes len -1, so substring throws.
       */
      private boolean scanSQLOperation()
                    throws java.lang.IndexOutOfBoundsException
      {
         int fromIndex = 0;
         int len = 0;
         operationOffset=offset;
         operation="";

         loc.debugT("start");

         if (statementLength == 0) {
      loc.debugT("return false");
            return (false);
         }

         if (statement.startsWith(commentBeg)){
                /**  commentBeg --> commentEnd ermitteln     */
      loc.debugT("commentBeg ");
      fromIndex = commentBeg.length();
      offset=statement.indexOf(commentEnd,fromIndex);
      if (offset == -1)
      {
        loc.debugT("ERROR: commentEnd not found");
        return(false);
      }
      /** offset verschieben hinter commentEnde               */
      offset+=(commentEnd.length());
    }

    /**
     * alle Blanks ignorieren bis zum naechsten operator
     */
    Character nextChar = new Character(statement.charAt(offset));

    while (nextChar.equals(space)) {
            offset++;
      nextChar = new Character(statement.charAt(offset));
    }

         // The keyword ends at the first blank; tabs or line breaks are not treated as separators
         // here.
         len=statement.indexOf(" ", offset);

         operation=statement.substring(offset,len);
         operation=operation.toUpperCase();

         // operationLength gets the keyword's end index, not its length; getSubStatement adds it
         // to operationOffset, which is 0 after parseStatement, so "operation" ends right after
         // the keyword.
         operationLength=len;
         offset=len+1;

         return(true);
      }


      private boolean scanHintClause()
                  throws java.lang.IndexOutOfBoundsException

      {
         loc.debugT("start");

         // With no hint, offset is left unchanged and the result is true.
         if (statement.startsWith(hintBeg,offset))
         {
      loc.debugT("hintBeg");
      offset+=hintBeg.length();
      hintOffset=offset;
      offset=statement.indexOf(hintEnd,offset);
      if (offset == -1)
      {
        writeLocDebug("ERROR: hintEnd not found",hintOffset);
        hintOffset=0;
        hintLength=0;
        return(false);
      } else {
        hintLength=offset-hintOffset;
      }
      offset+=(hintEnd.length());

      /**
       * alle Blanks ignorieren bis zum naechsten operator
       */
      Character nextChar = new Character(statement.charAt(offset));

      while (nextChar.equals(space))
      {
                offset++;
        nextChar = new Character(statement.charAt(offset));
      }

      loc.debugT("hintEnd");
      return (true);
    } /* Ende if - hint */
         return(true);
      }

      /**
       *  Suche FROM Schluesselwort
       */
      private boolean scanFromClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         // Finds the first " FROM " (or " from ") at or after offset and sets length to the text
         // before it. The table clause then starts at the first non-blank after FROM and
         // provisionally runs to the end.
         loc.debugT("start");

         tableClauseOffset=offset;
         offset=statement.indexOf(fromUp,offset);
         if (offset == -1)
         {
      // The lower-case search restarts from the saved start, because offset now holds -1.
      offset=tableClauseOffset;
      offset=statement.indexOf(fromLo, offset);
      if (offset == -1)
      {
        writeLocDebug("ERROR: FROM clause not found", tableClauseOffset);
        tableClauseOffset=0;
        return(false);
      }
    }
    length=offset-tableClauseOffset;
    // 6 is the length of " FROM ", so offset lands just past its trailing blank.
    offset+=6;

    /**
     * alle Blanks ignorieren bis zum FROM Expression
     */
    Character nextChar = new Character(statement.charAt(offset));

    while (nextChar.equals(space))
    {
            offset++;
      nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("FORM clause found");
    tableClauseOffset=offset;
    tableClauseLength=statementLength-offset;

    return (true);
      }

      /**
       * Suche nach WHERE Schluesselwort
       */
      private boolean scanWhereClause()
                      throws java.lang.IndexOutOfBoundsException
            {

         // WHERE is optional. Either way length gets the size of the text before it (or the rest
         // of the statement), and the cursor stays at the old position when WHERE is missing.
         loc.debugT("start");

         whereClauseOffset=offset;
         offset=statement.indexOf(whereUp,offset);
         if (offset == -1) {
      offset=whereClauseOffset;
      offset=statement.indexOf(whereLo, offset);
      if (offset == -1) {
        loc.debugT("WHERE clause not found");
        // The cursor is restored so that the later GROUP BY, HAVING and ORDER BY searches start
        // where this one did.
        offset=whereClauseOffset;
        whereClauseOffset=0;
        whereClauseLength=0;

        length=statementLength-offset;
        return(true);
      }
    }
    length=offset-whereClauseOffset;
    // 7 is the length of " WHERE ".
    offset+=7;

    /**
     * alle Blanks ignorieren bis zum WHERE Expression
     */
    Character nextChar = new Character(statement.charAt(offset));

    while (nextChar.equals(space))
    {
             offset++;
       nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("WHERE clause found");
    whereClauseOffset=offset;
    whereClauseLength=statementLength-offset;
    return (true);
      }

      /**
       *  Suche nach GROUP BY Schluesselwort
       */
      private boolean scanGroupByClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         // Searches for GROUP BY after the WHERE text; if found, it cuts the where clause, or the
         // table clause when there is no WHERE, at the blank before the keyword.
         loc.debugT("start");

         groupByClauseOffset=offset;
         offset=statement.indexOf(groupByUp,offset);
         if (offset == -1)
         {
      offset=groupByClauseOffset;
      offset=statement.indexOf(groupByLo, offset);
      if (offset == -1)
      {
        loc.debugT("GROUP BY clause not found");
        offset=groupByClauseOffset;
        groupByClauseOffset=0;
        groupByClauseLength=0;
        return(true);
      }
    }
    groupByClauseOffset=offset;
    // A zero whereClauseOffset marks WHERE as absent, so the table clause is the one that ends
    // here.
    if (whereClauseOffset==0){
                tableClauseLength=groupByClauseOffset-tableClauseOffset;
    } else {
      whereClauseLength=groupByClauseOffset-whereClauseOffset;
    }

    // 10 is the full length of " GROUP BY ".
    offset+=10;

    /**
     * alle Blanks ignorieren bis zum GROUP BY Expression
     */
    Character nextChar = new Character(statement.charAt(offset));

    while (nextChar.equals(space))
    {
             offset++;
       nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("GROUP BY clause found");
    groupByClauseOffset=offset;
    groupByClauseLength=statementLength-offset;
    return (true);
            }

       /**
       *  Suche nach HAVING Schluesselwort
       */
      private boolean scanHavingClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         // HAVING cuts the nearest clause that was found before it, checking GROUP BY, then WHERE,
         // then falling back to the table clause.
         loc.debugT("start");

         havingClauseOffset=offset;
         offset=statement.indexOf(havingUp,offset);
         if (offset == -1)
         {
      offset=havingClauseOffset;
      offset=statement.indexOf(havingLo, offset);
      if (offset == -1)
      {
        loc.debugT("HAVING clause not found");
        offset=havingClauseOffset;
        havingClauseOffset=0;
        havingClauseLength=0;
        return(true);
      }
    }

    havingClauseOffset=offset;
    if (groupByClauseOffset==0){
            if (whereClauseOffset==0){
        tableClauseLength=havingClauseOffset-tableClauseOffset;
      } else {
        whereClauseLength=havingClauseOffset-whereClauseOffset;
      }
    } else {
      groupByClauseLength=havingClauseOffset-groupByClauseOffset;
    }

    // 8 is the length of " HAVING ".
    offset+=8;

    /**
     * alle Blanks ignorieren bis zum HAVING Expression
     */
    Character nextChar = new Character(statement.charAt(offset));
    while (nextChar.equals(space))
    {
             offset++;
       nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("HAVING clause found");
    havingClauseOffset=offset;
    havingClauseLength=statementLength-offset;
    return (true);
    }

      /**
       *  Suche nach ORDER BY Schluesselwort
       */
      private boolean scanOrderByClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         // ORDER BY cuts the nearest clause that was found before it: HAVING, GROUP BY, WHERE, and
         // otherwise the table clause.
         loc.debugT("start");

         orderByClauseOffset=offset;
         offset=statement.indexOf(orderByUp,offset);
         if (offset == -1)
         {
      offset=orderByClauseOffset;
      offset=statement.indexOf(orderByLo, offset);
      if (offset == -1)
      {
        loc.debugT("ORDER BY clause not found");
        offset=orderByClauseOffset;
        orderByClauseOffset=0;
        orderByClauseLength=0;
        return(true);
      }
    }
    orderByClauseOffset=offset;
    
    if (havingClauseOffset==0)
    {
      if (groupByClauseOffset==0)
      {
        if (whereClauseOffset==0)
        {
          tableClauseLength=orderByClauseOffset-tableClauseOffset;
        } 
        else 
        {              
          whereClauseLength=orderByClauseOffset-whereClauseOffset;
        }
      } 
      else 
      {
        groupByClauseLength=orderByClauseOffset-groupByClauseOffset;
      }
    } 
    else 
    {
      havingClauseLength=orderByClauseOffset-havingClauseOffset;
    }
    
    // 9 leaves the cursor on the trailing blank of the 10-character " ORDER BY "; the loop below
    // skips it.
    offset+=9;

    /**
     * alle Blanks ignorieren bis zum Order BY Expression
     */
    Character nextChar = new Character(statement.charAt(offset));
    while (nextChar.equals(space))
    {
             offset++;
       nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("ORDER BY clause found");
    orderByClauseOffset=offset;
    orderByClauseLength=statementLength-offset;
    return (true);
            }

      /**
       *  Suche SET Schluesselwort
       */
      private boolean scanSetClause()
                      throws java.lang.IndexOutOfBoundsException
      {
    // Finds " SET " and cuts the table clause in front of it. The SET text starts at the first
    // non-blank after the keyword and provisionally runs to the end.
    loc.debugT("start");

        // Starting one position back lets the blank just before the cursor serve as the leading
        // blank of " SET ".
        setClauseOffset=offset-1;
        offset=statement.indexOf(setUp,setClauseOffset);
    if (offset == -1)
    {
      offset=statement.indexOf(setLo,setClauseOffset);
      if (offset == -1)
      {
      writeLocDebug("ERROR: SET clause not found", setClauseOffset);
      tableClauseOffset=0;
      return(false);
      }
    }

    // For "UPDATE t SET a=1" the table starts at 7 and SET is found at 8, giving the table "t"
    // with length 1.
    tableClauseLength=offset-tableClauseOffset;
    // 5 is the length of " SET ".
    offset+=5;
    /**
     * alle Blanks ignorieren bis zum SET Suchausdruck
    */
    Character nextChar = new Character(statement.charAt(offset));
    while (nextChar.equals(space))
    {
        offset++;
        nextChar = new Character(statement.charAt(offset));
    }
    loc.debugT("SET clause found");
    setClauseOffset=offset;
    setClauseLength=statementLength-offset;
    return (true);

            }

      /**
       * Reads one token at offset after skipping blanks. Single brackets and points become tokens
       * of length 1 and leave offset on that character. Words end at a blank, bracket or point,
       * and only INTO, VALUES and RETURNING (in any case) get their own types.
       */
      private void scanNextToken()
                   throws java.lang.IndexOutOfBoundsException
      {

         String valueToken ="";
         loc.debugT("start");

         int len = statement.length();
         int i;

   /**
    * alle Blanks ignorieren bis zum naechsten operator
    */

  Character nextChar = new Character(statement.charAt(offset));

  while (nextChar.equals(space)){
          offset++;
    nextChar = new Character(statement.charAt(offset));
  }
        tokenOff=offset;
  loc.debugT("nextChar:"+ nextChar);

  // The cursor is not moved past a one-character token; callers such as scanColumnList and
  // scanValueClause step over the bracket themselves.
  if  (nextChar.equals(bracketOpen))
  {
    tokenLen=1;
          tokenTyp=tokenTypBracketOn;
    return;
  }

  if  (nextChar.equals(bracketClose))
  {
    tokenLen=1;
          tokenTyp=tokenTypBracketOff;
    return;
  }

  if  (nextChar.equals(point))
  {
    tokenLen=1;
          tokenTyp=tokenTypPoint;
    return;
  }
  offset=tokenOff;
  // i and offset advance together, so at a delimiter substring(tokenOff, i) is the word. A word
  // that reaches the end of the statement makes charAt read past the end and throw.
  for (i=tokenOff;i<=len;i++){
          Character nextChar1 = new Character(statement.charAt(offset));
          if (nextChar1.equals(space)|
        nextChar1.equals(bracketOpen)|
        nextChar1.equals(bracketClose)|
        nextChar1.equals(point))
          {
             valueToken = new String(statement.substring(tokenOff,i));
             valueToken = valueToken.toUpperCase();
             break;
          }
          valueToken = new String();
          offset++;
  }

        loc.debugT("valueToken :"+ valueToken);

        // For "INTO" starting at 7, the blank is found at 11, so tokenLen is 4 and offset stays on
        // that blank.
        tokenLen=offset-tokenOff;
        if (valueToken.equals(intoToken)){
          tokenLen=intoToken.length();
          tokenTyp=tokenTypInto;
    return;
  }
  if (valueToken.equals(valuesToken)){
          tokenLen=valuesToken.length();
          tokenTyp=tokenTypValues;
    return;
        }
        if (valueToken.equals(returningToken)){
          tokenLen=returningToken.length();
          tokenTyp=tokenTypReturning;
    return;
        }
        tokenTyp=tokenTypWord;
      }

      /**
       * Requires the token INTO followed by a word, which becomes the table clause. When the next
       * token is a point, a second word must follow and the table length is measured from the
       * first word up to offset. On success the token after the name is left in tokenTyp.
       */
      private boolean scanIntoClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         loc.debugT("start");

         intoClauseOffset=offset;
         scanNextToken();
         if (tokenTyp!=tokenTypInto){
      writeLocDebug("ERROR: tokenTyp false", intoClauseOffset);
      return false;
    }
          scanNextToken();
          if (tokenTyp!=tokenTypWord){
      writeLocDebug("ERROR: INTO found - tokenTyp false", intoClauseOffset+6);
            return false;
          }
    // The table name range is the word token itself, for example "t" at 12 with length 1.
    tableClauseOffset=tokenOff;
    tableClauseLength=tokenLen;

          scanNextToken();
          if (tokenTyp==tokenTypPoint) {
            scanNextToken();
            if (tokenTyp!=tokenTypWord){
        writeLocDebug("ERROR: INTO found-<schema>'.' - tokenTyp false", intoClauseOffset+6);
        return false;
            }
      tableClauseLength=offset-tableClauseOffset;
            scanNextToken();
          }
          loc.debugT( "end ok-tokenTyp "+tokenTyp);
         return true;
      }

      /**
       * Handles an optional "( ... )" column list when the current token is an opening bracket.
       * The list runs up to the first ")" after it; then the next token is read for
       * scanValueClause.
       */
      private boolean scanColumnList()
              throws java.lang.IndexOutOfBoundsException
      {
         loc.debugT("start");

         if  (tokenTyp==tokenTypBracketOn){
       // offset still points at the "(", so +1 starts the list after it; for "(a,b)" at 14 the
       // list is "a,b" at 15 with length 3.
       inputListOffset=offset+1;
           offset = statement.indexOf(stringBracketClose,offset);
           if (offset == -1)
           {
         inputListOffset=0;
         inputListLength=0;
                 return(false);
            } else {
         inputListLength=offset-inputListOffset;
         offset++;
            }
         scanNextToken();
       } else {
         inputListOffset=0;
         inputListLength=0;
         }
        return true;
        }

      private boolean scanValueClause()
                      throws java.lang.IndexOutOfBoundsException
      {
         loc.debugT("start");

         // Without VALUES, the values clause is recorded as absent and scanning still succeeds.
         if (tokenTyp!=tokenTypValues)
         {
      valuesClauseOffset=0;
      valuesClauseLength=0;
            return (true);
         }
           scanNextToken();
           if (tokenTyp!=tokenTypBracketOn) {
             return (false);
           }
           // Steps past the opening bracket, which scanNextToken left under the cursor.
           offset++;
           valuesClauseOffset = offset;
           // The -1 drops the last character of the statement; for "VALUES (1,2)" ending at 31
           // with the bracket at 27, the values text is "1,2" at 28 with length 3.
           valuesClauseLength = statementLength-offset-1;
           return (true);
         }

      /**
       * Looks for the upper-case text RETURNING anywhere after offset; missing means success. When
       * found, it ends the values clause there and splits what follows at the next "INTO" into a
       * column range and a variable range.
       */
      private boolean scanReturningClause()
      {
         loc.debugT("start");
         int off;
         try
         {
            off = statement.indexOf(returningToken,offset);
            if (off == -1) return (true);
            offset = off;
            // The values clause now runs from after its opening bracket up to the RETURNING
            // keyword.
            valuesClauseLength = offset - valuesClauseOffset;
         }
         catch (IndexOutOfBoundsException e)
         {
            loc.catching(e); 
            return (false);
         } 
         returningClauseColsOffset = offset;
         offset = statement.indexOf(intoToken,offset);
         returningClauseColsLength = offset - returningClauseColsOffset;
         offset += intoToken.length();
         // Unlike the other blank-skipping loops, this one checks the bound, so trailing blanks
         // cannot run past the end.
         while (offset < statementLength && statement.charAt(offset) == charSpace)
         {
            offset++;
         }
         returningClauseVarsOffset = offset;
         returningClauseVarsLength = statementLength - offset;
         return (true);
      }

      /**
       * Logs text followed by the statement slice from 6 characters before to 6 characters after
       * offset, clipped to the statement. With 20 characters, offset 3 gives the slice 0 to 9 and
       * offset 18 gives 12 to 20.
       */
      private void writeLocDebug(String text, int offset){
        int substringBeg;
        int substringEnd;

        substringBeg=0;
        substringEnd=statementLength;
            /** aktuelle Pos +- 6 Stellen (sofern vorhanden)       */
           if (offset>=6)
            {
              // Below 6 the slice starts at 0, and near the end it stops at statementLength, so
              // substring stays within bounds for offsets from 0 to statementLength.
              substringBeg=offset - 6;
        }
        if (offset<=statementLength-6)
            {
              substringEnd=offset + 6;
            }
     
        loc.debugT(text+statement.substring(substringBeg,substringEnd));
     }
    }
