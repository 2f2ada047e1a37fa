/*
 * Checks one buffered record against a parsed SQL search condition using three-valued logic, where
 * a Java null result stands for unknown. verify stores the record in a field and calls evaluate,
 * which walks AND, OR and NOT nodes and hands each predicate to a helper. The helpers read
 * operands through getValue, which takes host variables from the shared host value holder, columns
 * from the current record, and literals or arithmetic directly. getJDBCType and
 * CommonTypes.defaultMapping pick one Java class so both sides are converted alike before
 * comparing. The record field holds one record at a time, so getValue depends on verify having set
 * it first.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.catalog.Column;
import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.types.CommonTypes;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Evaluates a search condition.
 * 
 */
public class SearchConditionEvaluator {

  /**
   * The search condition
   */
  protected SearchCondition sc = null;

  /**
   * A ref to the host variable values
   */
  protected BufferHostVars hvv = null;
  
  /**
   * The buffer record which is to be verified
   */
  protected BufferRecord bufferRecord = null;

  /**
   * Constructor
   * 
   * @param sc SearchCondition
   * @param hostVariableValues The host variable values contained in an
   *    instance of {@link BufferHostVars}
   */
  public SearchConditionEvaluator(SearchCondition sc,
  		BufferHostVars hostVariableValues) {
    
    // Only references are stored here; the record arrives later with each verify call, so one
    // evaluator can test many records against the same condition and host values.
    this.sc = sc;
    this.hvv = hostVariableValues;
  }
  
  /**
   * Verifies, wether the specified buffer record matches the search condition.
   */
  public boolean verify(BufferRecord bufferRecord) throws SQLException {
  	// This must happen before evaluate, because getValue reads column values from this field
  	// rather than receiving the record as an argument.
  	this.bufferRecord = bufferRecord;
    Boolean result = evaluate(sc); 
    //We only return true, if the search condition evaluates to true, else false
  	return (result == null) ? false : result.booleanValue();
  }
  
  /**
   * Evaluates the specified node which represents the root of a search condition.
   * @return Returns true, false or the unknown state as Java reference value null.
   */
  protected Boolean evaluate(SearchCondition node) throws SQLException {
    
  	// Each node type is matched by instanceof; a type not listed here, including a null node,
  	// reaches the final branch and raises an exception.
  	if (node instanceof ComparisonPredicate) {
      return doComparisonPredicate(node);
      
    } else if (node instanceof BooleanAnd) {
    	// AND starts at true, so an empty operand array yields TRUE; any FALSE operand ends the
    	// loop at once, and otherwise a single unknown makes the whole result unknown. For example
    	// TRUE, null, TRUE gives null, while null, FALSE gives FALSE.
    	Boolean returnValue = Boolean.TRUE;
      SearchCondition[] operands =
          ((BooleanAnd)node).getOperands();

      for (int op_i = 0; op_i < operands.length; op_i++) {
      	Boolean result = evaluate(operands[op_i]);
      	// The identity test relies on results being the canonical Boolean constants or null, which
      	// the helpers in this class return; a Boolean built with new would match neither constant
      	// and be treated like TRUE.
      	if (Boolean.FALSE == result) {
      		return Boolean.FALSE;
      	} else {
		  		if (null == result) {
		  			returnValue = null;
		  		}      		
      	}
      }
      
      return returnValue;

    } else if (node instanceof BooleanOr) {
    	// OR mirrors AND: it starts at false, so an empty operand array yields FALSE; any TRUE
    	// ends the loop, and an unknown operand leaves the result unknown unless a later one is
    	// TRUE. For example FALSE, null gives null, while null, TRUE gives TRUE.
    	Boolean returnValue = Boolean.FALSE;
    	
      SearchCondition[] operands =
          ((BooleanOr)node).getOperands();
      for (int op_i = 0; op_i < operands.length; op_i++) {
      	Boolean result = evaluate(operands[op_i]);
      	if (Boolean.TRUE == result) {
      		return Boolean.TRUE;
      	} else {
		  		if (null == result) {
		  			returnValue = null;
		  		}      		
      	}
      }
      
      return returnValue;

    } else if (node instanceof BooleanNot) {
      // NOT swaps TRUE and FALSE and keeps unknown as unknown, as SQL requires.
      Boolean result = evaluate(((BooleanNot)node).getOperand());
      if (Boolean.TRUE == result) { 
      	return Boolean.FALSE; 
      }
      else if (Boolean.FALSE == result) { 
      	return Boolean.TRUE; 
      }
      else { return null; }

    } else if (node instanceof LikePredicate) {
      return doLikePredicate(node);

    } else if (node instanceof BetweenPredicate) {
      return doBetweenPredicate(node);

    } else if (node instanceof InListPredicate) {
      return doInListPredicate(node);

    } else if (node instanceof NullPredicate) {
      return doNullPredicate(node);

    } else if (node instanceof InSubqueryPredicate) {
      // Predicates that need a subquery cannot be answered from a single record, so they are
      // rejected with the node class in the message.
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "node", String.valueOf(node.getClass()));

    } else if (node instanceof ExistsPredicate) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "node", String.valueOf(node.getClass()));

    } else if (node instanceof QuantifiedComparisonPredicate) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "node", String.valueOf(node.getClass()));

    } else {
      // The explicit null check puts the text "null" into the message instead of failing on
      // getClass.
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "node", null != node ? node.getClass().toString() : "null");
    }    
  }

  /**
   * Does the evaluation of the given null predicate.
   */
  private Boolean doNullPredicate(SearchCondition node) throws SQLException {
    ValueExpression value = ((NullPredicate)node).getValue();
    boolean isNotNullFlag = ((NullPredicate)node).isNotNull();
    
    
    // No target class is requested, since only whether the value is null matters here.
    Object val = getValue(value, null);
    // The result is never unknown: IS NULL is TRUE exactly when the value is null, and IS NOT NULL
    // is TRUE exactly when it is not. For a value of 5 with IS NULL, (true) == false gives FALSE.
    return (null != val) == isNotNullFlag ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Does the evaluation of the in list predicate.
   */
  private Boolean doInListPredicate(SearchCondition node) throws SQLException {
    ValueExpression value = ((InListPredicate)node).getValue();
    ValueExpression[] vlist = ((InListPredicate)node).getValueList();
    boolean isNotIn = ((InListPredicate)node).isNotIn();
    // Start with the outcome when nothing matches and no null element was seen: TRUE for NOT IN,
    // FALSE for IN. Autoboxing yields the canonical constants that evaluate's identity checks
    // expect.
    Boolean returnValue = isNotIn;

    ResultDescriptor rd = value.getResultDescriptor();

    // The common type is recomputed for each element because list elements may differ in type, so
    // the tested value is read and converted again on every pass.
    for (int index = 0; index < vlist.length; index++) {
      ResultDescriptor vrd = vlist[index].getResultDescriptor();
      int resJDBCType;
      Class resJavaClass;

      resJDBCType = getJDBCType(rd, vrd);
      resJavaClass = CommonTypes.defaultMapping(resJDBCType);

      if (resJavaClass == null) {
        throw TableBufferRTUnsupportedOperationException.getAndLog(
            getClass(),
            "ResultDescriptor.defaultMapping(resJDBCType) = null");
      }

      Comparable vlistValue = (Comparable) getValue(vlist[index], resJavaClass);
      Comparable val = (Comparable) getValue(value, resJavaClass);
      // This returns on the first pass, so an empty list never reaches this check and yields the
      // starting result instead.
      if (null == val) {
      	//The null value never matches, because null compared to null results in unknown
      	return null;
      } else {
      	if (null == vlistValue) {
      		//A null list value results in unknown, unless another list value matches
      		returnValue = null;
      	} else {
		      // A match returns at once and overrides any earlier null element: x IN (1, NULL, 3)
		      // with x = 3 gives TRUE, with x = 2 gives null, and x NOT IN (1, 2) with x = 5 gives
		      // TRUE.
		      if (0 == val.compareTo(vlistValue)) { 
		      	return isNotIn ? Boolean.FALSE : Boolean.TRUE;
		      }  		
      	}
      }
    }
    return returnValue;
  }

  /**
   * Does the evaluation of the between predicate.
   */
  private Boolean doBetweenPredicate(SearchCondition node) throws SQLException {
    RowValue hrv = ((BetweenPredicate) node).getHighValue();
    RowValue lrv = ((BetweenPredicate) node).getLowValue();
    RowValue rv = ((BetweenPredicate) node).getValue();
    Boolean isNotBetween = ((BetweenPredicate)node).isNotBetween() ? Boolean.TRUE : Boolean.FALSE;

    ResultDescriptor hrd, lrd, rd;

    // The casts fail for row values that are not single elements; such lists are reported as an
    // illegal argument instead of escaping as a ClassCastException.
    try {
      hrd = ((RowValueElement)hrv).getResultDescriptor();
      lrd = ((RowValueElement)lrv).getResultDescriptor();
      rd = ((RowValueElement)rv).getResultDescriptor();
    } catch(ClassCastException e) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "node.get[High,Low]Value()", "RowValueElementList");
    }

    // The low bound is compared in the common type of the low bound and the tested value; the high
    // bound later gets its own common type, so bounds of different types are each converted
    // separately.
    int resJDBCType = getJDBCType(lrd, rd);
    Class resJavaClass = CommonTypes.defaultMapping(resJDBCType);

    if (resJavaClass == null) {
      throw TableBufferRTUnsupportedOperationException.getAndLog(
          getClass(),
          "ResultDescriptor.defaultMapping(resJDBCType) = null");
    }

    Comparable lowValue = (Comparable) getValue(lrv, resJavaClass);
    Comparable value = (Comparable) getValue(rv, resJavaClass);

    // The high bound is read only after the low test passes, so a value below the low bound
    // returns the NOT flag even if the high bound is null, matching SQL where FALSE AND unknown is
    // FALSE.
    if ((null == lowValue) || (null == value)) {
    	return null;
    } else {
		    // A positive result means the value lies below the low bound. For 2 BETWEEN 5 AND 9, 5
		    // compared to 2 is positive, so BETWEEN gives FALSE and NOT BETWEEN gives TRUE.
		    int res = lowValue.compareTo(value);
		    // is the value below the low value?
		    if (res > 0) {
		      return isNotBetween;
		    }
		
		    // compare against the high value
		    resJDBCType = getJDBCType(rd, hrd);
		    // The tested value is converted again here, because the class derived from the value
		    // and the high bound can differ from the one used for the low bound.
		    resJavaClass = CommonTypes.defaultMapping(resJDBCType);
		
		    Comparable highValue = (Comparable) getValue(hrv, resJavaClass);
		    value = (Comparable) getValue(rv, resJavaClass);
		
		    if (null == highValue) { 
		    	return null;
		    }
		
		    // A positive result means the value lies above the high bound, which again makes
		    // BETWEEN FALSE and NOT BETWEEN TRUE.
		    res = value.compareTo(highValue);
		    // is the value above the high value?
		    if (res > 0) {
		      return isNotBetween;
		    }
    }

    // Reached only when low <= value <= high. For 7 BETWEEN 5 AND 9 this gives TRUE, and for 7 NOT
    // BETWEEN 5 AND 9 it gives FALSE.
    return isNotBetween.equals(Boolean.FALSE) ? Boolean.TRUE : Boolean.FALSE;
  }

  
  /**
   * Does the evaluation of the like predicate.
   */
  protected Boolean doLikePredicate(SearchCondition node) throws SQLException {
    ValueExpression escape = ((LikePredicate) node).getEscapeValue();
    ValueExpression pattern = ((LikePredicate) node).getPatternValue();
    ValueExpression matchValue = ((LikePredicate) node).getMatchValue();

    // maybe the node wants a non-like
    boolean isNotLikeFlag = ((LikePredicate)node).isNotLike();

    // Only the first character of the escape value is passed on to the matcher.
    Character escapeChar = null;
    if (escape != null) {
      escapeChar = new Character(
          ((String) getValue(escape, String.class)).charAt(0));
    }

    String  matchString = (String) getValue(matchValue, String.class);
    String  patternString = (String) getValue(pattern, String.class);
    
    // A null match value or pattern makes the predicate unknown; the escape value plays no part in
    // this test.
    if (null != matchString && null != patternString) {
	    boolean eval = LikePredicateEvaluator.match(patternString, matchString, escapeChar);
	
	    // The inequality acts as an exclusive or of the NOT flag and the match. 'abc' LIKE 'a%'
	    // matches and gives TRUE, while 'abc' NOT LIKE 'a%' gives FALSE.
	    return isNotLikeFlag != eval ? Boolean.TRUE : Boolean.FALSE;    	
    } else {
    	return null;
    }
    
  }
  
  /**
   * Both operands are converted to one Java class chosen from their result descriptors, compared
   * into a signed result, and that sign is mapped to the operator; a null on either side makes the
   * predicate unknown.
   */
  protected Boolean doComparisonPredicate(SearchCondition node) throws SQLException {
    RowValue lo = ((ComparisonPredicate) node).getLeftOperand();
    RowValue ro = ((ComparisonPredicate) node).getRightOperand();

    // These casts accept only single-element operands; a row value constructor fails with a
    // ClassCastException.
    ResultDescriptor lrd = ((RowValueElement) lo).getResultDescriptor();
    ResultDescriptor rrd = ((RowValueElement) ro).getResultDescriptor();

    int resJDBCType = getJDBCType(lrd, rrd);
    Class resJavaClass = CommonTypes.defaultMapping(resJDBCType);

    if (resJavaClass == null) {
      throw TableBufferRTUnsupportedOperationException.getAndLog(
          getClass(),
          "ResultDescriptor.defaultMapping(resJDBCType) = null");
    }

    Object leftValue = getValue(lo, resJavaClass);
    Object rightValue = getValue(ro, resJavaClass);

    if ((null == leftValue) || (null == rightValue)) { 
    	return null; 
    }

    int res = 0;
    // Strings, numbers and BigDecimal go through compareTo, byte arrays are compared position by
    // position, and any other class raises an exception that names both JDBC types.
    if (leftValue instanceof Comparable) {
      res = ((Comparable) leftValue).compareTo(rightValue);
    } else if ((leftValue instanceof byte[]) && (rightValue instanceof byte[])) {
      res = compareByteArray((byte[])leftValue,(byte[])rightValue);
    } else {
      throw TableBufferRTUnsupportedOperationException.getAndLog(
          getClass(),
          "doComparisonPredicate 1: "
          + lrd.getJdbcTypeName()
          + ", " + "2: " + rrd.getJdbcTypeName());
    }
    
    Boolean returnValue;
    // Only the sign of res matters. For 3 compared with 5, res is negative, so LESS_THAN gives
    // TRUE and GREATER_OR_EQUAL gives FALSE; an operator not listed falls to the default and gives
    // FALSE.
    switch (((ComparisonPredicate) node).getComparisonOperator()) {
      case EQUAL:
        // equivalent of res == 0
        returnValue = res == 0 ? Boolean.TRUE : Boolean.FALSE;
        break;
      case NOT_EQUAL:
        // equivalent of res != 0
        returnValue = res == 0 ? Boolean.FALSE : Boolean.TRUE;
        break;
      case LESS_OR_EQUAL:
        // equivalent of res <= 0
        returnValue = res > 0 ? Boolean.FALSE : Boolean.TRUE;
        break;
      case LESS_THAN:
        // equivalent of res < 0
        returnValue = res < 0 ? Boolean.TRUE : Boolean.FALSE;
        break;
      case GREATER_OR_EQUAL:
        // equivalent of res >= 0
        returnValue = res < 0 ? Boolean.FALSE : Boolean.TRUE;
        break;
      case GREATER_THAN:
        // equivalent of res > 0
        returnValue = res > 0 ? Boolean.TRUE : Boolean.FALSE;
        break;
      default:
        returnValue =  Boolean.FALSE;
    }
    
    return returnValue;
  }
  
  /**
   * Arrays must be the same length; two empty arrays compare equal. The result is the difference
   * of the first unequal pair, and bytes are signed, so {1, 5} against {1, -3} gives 5 - (-3) = 8,
   * and -128 sorts below 1.
   */
  private int compareByteArray(byte[] leftArray, byte[] rightArray) {

	  if (leftArray.length!=rightArray.length) {
  		  throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
  		          "com.sap.exception.standard_0027",
  		          "leftArray, rightArray",
  		          "byte[" + leftArray.length + "], " + "byte[" + rightArray.length +"]");
  	  }
	  
	  for (int i = 0; i < leftArray.length; i++) {
	      int result = leftArray[i]-rightArray[i];
	      if (result != 0) {
	    	  return result;
	      }
	  }
	  return 0;      	  
  }


  /**
   * Picks the JDBC type both operands are converted to. Two character-like operands take the left
   * type, two numeric operands take the type CommonTypes computes for arithmetic on them, and any
   * other pair must share one JDBC type exactly. For example a character-like operand against a
   * numeric one with a different type raises an exception.
   */
  protected int getJDBCType(ResultDescriptor lrd, ResultDescriptor rrd)
      throws TableBufferException {
    int resJDBCType;

    if (lrd.isCharacterLike() && rrd.isCharacterLike()) {
      resJDBCType = lrd.getJdbcType();
    }
    else if (lrd.isNumeric() && rrd.isNumeric()) {
      int lJDBCType = lrd.getJdbcType();
      int rJDBCType = rrd.getJdbcType();
      resJDBCType = CommonTypes.jdbcTypeArithmeticExpression(lJDBCType,rJDBCType);
    } else {
      if (lrd.getJdbcType() != rrd.getJdbcType()) {
        throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
            "com.sap.exception.standard_0027",
            "lrd.getJdbcTypeName(), rrd.getJdbcTypeName()",
            lrd.getJdbcTypeName() + ", " + rrd.getJdbcTypeName());
      }
      resJDBCType = lrd.getJdbcType();
    }

    return resJDBCType;
  }


  /**
   * Resolves an operand to a Java value and then converts it to javaClass. Host variables come
   * from the host value holder by position, columns come from the current record by column index,
   * and arithmetic recurses through doArithmeticExpression. NullValue and DefaultValue return
   * without the final conversion.
   */
  Object getValue(RowValue rowValue, Class javaClass) throws SQLException {
  	Object value = null;
  	
    if (rowValue instanceof HostVariable) {
    	int pos = ((HostVariable) rowValue).getPosition();
    	value = hvv.get(pos, javaClass);
    } else if (rowValue instanceof ColumnReference) {
      ResultDescriptor rd = ((ColumnReference) rowValue).getResultDescriptor();
      int index = rd.getColumnIndex();
      value = bufferRecord.getValue(index);
    } else if (rowValue instanceof Literal) {
      if (rowValue instanceof StringLiteral) {
      	value = ((StringLiteral)rowValue).getValue();
      } else if (rowValue instanceof IntegerLiteral) {
      	value = ((IntegerLiteral)rowValue).getValue();
      } else if (rowValue instanceof FloatLiteral) {
      	// The float literal is turned into a Double through its string form.
      	value = Double.valueOf(((FloatLiteral)rowValue).getValue().toString());
      } else if (rowValue instanceof BigDecimalLiteral) {
      	value = ((BigDecimalLiteral)rowValue).getValue();
      } else {
      	throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
            "com.sap.exception.standard_0027",
            "rowValue", String.valueOf(rowValue.getClass()));
      }
    } else if (rowValue instanceof ArithmeticExpression) {
    	value = doArithmeticExpression((ArithmeticExpression) rowValue, javaClass);
    } else if (rowValue instanceof NullValue) {
      return null;
    } else if (rowValue instanceof DefaultValue) {
      Column col = ((ColumnReference) rowValue).getColumnDescriptor();
      // The default is taken from the column descriptor and returned without the final conversion.
      return col.getDefault();
    } else if (rowValue instanceof CountAll) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", String.valueOf(rowValue.getClass()));
    } else if (rowValue instanceof Query) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", String.valueOf(rowValue.getClass()));
    } else if (rowValue instanceof SetFunction) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", String.valueOf(rowValue.getClass()));
    } else if (rowValue instanceof TableValue) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", String.valueOf(rowValue.getClass()));
    } else if (rowValue == null) {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", "null");
    } else {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
          "com.sap.exception.standard_0027",
          "rowValue", String.valueOf(rowValue.getClass()));
    }              

    // Host variable values pass through conversion a second time here, after the holder has
    // already converted them to the requested class.
    return TypeConverter.convert(value, javaClass);
  }

  /**
   * The right operand is read first, and a null on either side propagates as unknown. The casts
   * below assume getValue returned an instance of javaClass. For example Integer 7 / 2 gives 3,
   * and BigDecimal 1.0 / 3 uses scale 1 + 0 = 1 and gives 0.3.
   */
  Object doArithmeticExpression(ArithmeticExpression arithmExpression, Class javaClass) throws SQLException {
    ValueExpression lo = arithmExpression.getLeftOperand();
    ValueExpression ro = arithmExpression.getRightOperand();

    Object	rv = getValue(ro, javaClass);

    if (rv == null) { return null; }

    ArithmeticExpressionOperator op = arithmExpression.getArithmeticExpressionOperator();

    // a missing left operand means a unary operator
    if (lo == null) {
      // A null left operand marks a unary operator. PLUS returns the operand unchanged, MINUS
      // negates it in its own class, and TIMES or DIVIDE raise an exception.
      switch(op) {
        case PLUS:
          return rv;
        case MINUS:
          {
            if (javaClass.equals(Short.TYPE) || Short.class.isAssignableFrom(javaClass)) {
              return new Short((short)(-((Short)rv).shortValue()));
            } else if (javaClass.equals(Integer.TYPE) || Integer.class.isAssignableFrom(javaClass)) {
              return new Integer(-((Integer)rv).intValue());
            } else if (javaClass.equals(Long.TYPE) || Long.class.isAssignableFrom(javaClass)) {
              return new Long(-((Long)rv).longValue());
            } else if (javaClass.equals(Float.TYPE) || Float.class.isAssignableFrom(javaClass)) {
              return new Float(-((Float)rv).floatValue());
            } else if (javaClass.equals(Double.TYPE) || Double.class.isAssignableFrom(javaClass)) {
              return new Double(-((Double)rv).doubleValue());
            } else if (BigDecimal.class.isAssignableFrom(javaClass)) {
              return ((BigDecimal)rv).negate();
            }
          }
          // If javaClass matches none of the branches, control leaves the switch and reaches
          // getValue with a null left operand, which raises an exception.
          break;
        case TIMES:
          {
            throw TableBufferRTIllegalArgumentException.getAndLog(
                getClass(),
                "com.sap.exception.standard_0027",
                "arithmExpression",
                "arithmExpression.getOperator() = " 
                + String.valueOf(arithmExpression.getArithmeticExpressionOperator() 
                		+ " and left operand is null"));
          }

        case DIVIDE:
          throw TableBufferRTIllegalArgumentException.getAndLog(
              getClass(),
              "com.sap.exception.standard_0027",
              "arithmExpression",
              "arithmExpression.getOperator() = " + String.valueOf(arithmExpression.getArithmeticExpressionOperator() + " and left operand is null"));
        // Any other unary operator also reaches getValue with a null left operand and fails there.
        default:
          break;
      }
    }

    // The left operand is read only after the right one has proved non-null.
    Object lv = getValue(lo, javaClass);

    if (lv == null) { return null; }

    switch(op) {
      case PLUS:
      	if (javaClass.equals(Short.TYPE) || Short.class.isAssignableFrom(javaClass)) {
          // Short and int results wrap around: 30000 + 30000 cast to short gives -5536.
          return new Short((short)(((Short)lv).shortValue()+((Short)rv).shortValue()));
        } else if (javaClass.equals(Integer.TYPE) || Integer.class.isAssignableFrom(javaClass)) {
          return new Integer(((Integer)lv).intValue()+((Integer)rv).intValue());
        } else if (javaClass.equals(Long.TYPE) || Long.class.isAssignableFrom(javaClass)) {
          return new Long(((Long)lv).longValue()+((Long)rv).longValue());
        } else if (javaClass.equals(Float.TYPE) || Float.class.isAssignableFrom(javaClass)) {
          return new Float(((Float)lv).floatValue()+((Float)rv).floatValue());
        } else if (javaClass.equals(Double.TYPE) || Double.class.isAssignableFrom(javaClass)) {
          return new Double(((Double)lv).doubleValue()+((Double)rv).doubleValue());
        } else if (BigDecimal.class.isAssignableFrom(javaClass)) {
          return ((BigDecimal)lv).add((BigDecimal)rv);
        }
        break;
      case MINUS:
      	if (javaClass.equals(Short.TYPE) || Short.class.isAssignableFrom(javaClass)) {
          return new Short((short)(((Short)lv).shortValue() - ((Short)rv).shortValue()));
        } else if (javaClass.equals(Integer.TYPE) || Integer.class.isAssignableFrom(javaClass)) {
          return new Integer(((Integer)lv).intValue() - ((Integer)rv).intValue());
        } else if (javaClass.equals(Long.TYPE) || Long.class.isAssignableFrom(javaClass)) {
          return new Long(((Long)lv).longValue() - ((Long)rv).longValue());
        } else if (javaClass.equals(Float.TYPE) || Float.class.isAssignableFrom(javaClass)) {
          return new Float(((Float)lv).floatValue() - ((Float)rv).floatValue());
        } else if (javaClass.equals(Double.TYPE) || Double.class.isAssignableFrom(javaClass)) {
          return new Double(((Double)lv).doubleValue() - ((Double)rv).doubleValue());
        } else if (BigDecimal.class.isAssignableFrom(javaClass)) {
          return ((BigDecimal)lv).subtract((BigDecimal)rv);
        }
        break;
      case TIMES:
      	if (javaClass.equals(Short.TYPE) || Short.class.isAssignableFrom(javaClass)) {
          return new Short((short)(((Short)lv).shortValue() * ((Short)rv).shortValue()));
        } else if (javaClass.equals(Integer.TYPE) || Integer.class.isAssignableFrom(javaClass)) {
          return new Integer(((Integer)lv).intValue() * ((Integer)rv).intValue());
        } else if (javaClass.equals(Long.TYPE) || Long.class.isAssignableFrom(javaClass)) {
          return new Long(((Long)lv).longValue() * ((Long)rv).longValue());
        } else if (javaClass.equals(Float.TYPE) || Float.class.isAssignableFrom(javaClass)) {
          return new Float(((Float)lv).floatValue() * ((Float)rv).floatValue());
        } else if (javaClass.equals(Double.TYPE) || Double.class.isAssignableFrom(javaClass)) {
          return new Double(((Double)lv).doubleValue() * ((Double)rv).doubleValue());
        } else if (BigDecimal.class.isAssignableFrom(javaClass)) {
          return ((BigDecimal)lv).multiply((BigDecimal)rv);
        }
        break;
      case DIVIDE:
      	if (javaClass.equals(Short.TYPE) || Short.class.isAssignableFrom(javaClass)) {
          // Integer division truncates toward zero, so -7 / 2 gives -3. A zero divisor throws
          // ArithmeticException in the integral branches, while the float and double branches
          // produce infinity or NaN.
          return new Short((short)(((Short)lv).shortValue() / ((Short)rv).shortValue()));
        } else if (javaClass.equals(Integer.TYPE) || Integer.class.isAssignableFrom(javaClass)) {
          return new Integer(((Integer)lv).intValue() / ((Integer)rv).intValue());
        } else if (javaClass.equals(Long.TYPE) || Long.class.isAssignableFrom(javaClass)) {
          return new Long(((Long)lv).longValue() / ((Long)rv).longValue());
        } else if (javaClass.equals(Float.TYPE) || Float.class.isAssignableFrom(javaClass)) {
          return new Float(((Float)lv).floatValue() / ((Float)rv).floatValue());
        } else if (javaClass.equals(Double.TYPE) || Double.class.isAssignableFrom(javaClass)) {
          return new Double(((Double)lv).doubleValue() / ((Double)rv).doubleValue());
        } else if (BigDecimal.class.isAssignableFrom(javaClass)) {
          // The result scale is the sum of the operand scales, with half-down rounding, so 1.00 /
          // 0.3 uses scale 2 + 1 = 3 and gives 3.333.
          int scale = ((BigDecimal)lv).scale() + ((BigDecimal)rv).scale();
          return ((BigDecimal)lv).divide((BigDecimal)rv, scale, BigDecimal.ROUND_HALF_DOWN);
        }          
        break;
      default:
        break;
    }
    // Reached when the operator is not one of the four handled or javaClass matches no branch.
    throw TableBufferRTIllegalArgumentException.getAndLog(
        getClass(),
        "com.sap.exception.standard_0027",
        "arithmExpression",
        "arithmExpression.getOperator() = " + String.valueOf(arithmExpression.getArithmeticExpressionOperator()));
  }
}
