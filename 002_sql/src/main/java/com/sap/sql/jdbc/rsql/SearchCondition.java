package com.sap.sql.jdbc.rsql;

import java.util.ArrayList;

/**
 * Represents the predicate list, value list and bound column list. 
 */
public class SearchCondition {

  // operators RSQL
  private static final short RS_NOT = 5;
  private static final short RS_AND = 6;
  private static final short RS_OR = 7;
  private static final short RS_IN = 21;
  private static final short RS_NOT_IN = 53;
  private static final short RS_GT = 16;
  private static final short RS_GE = 17;
  private static final short RS_LT = 18;
  private static final short RS_LE = 19;
  private static final short RS_BETWEEN = 20;
  private static final short RS_NOT_BETWEEN = 52;
  private static final short RS_LIKE = 22;
  private static final short RS_NOT_LIKE = 54;
  private static final short RS_SETEQ = 64;
  private static final short RS_IS_NULL = 10;
  private static final short RS_IS_NOT_NULL = 42;
  
  // components of the search condition  
  private ArrayList<BindParm> predicateList = new ArrayList<BindParm>();
  private ArrayList<FieldParm> columnList = new ArrayList<FieldParm>();
  private ArrayList<ColumnValue> valueList= new ArrayList<ColumnValue>();
  private boolean hasLobs = false;
  private ArrayList<ColumnValue> lobList;

  private short columnCounter = 0;
  private short currentOperator;

  // remember attributes of last left operand
  private int currentLeftOpLength;
  private int currentLeftOpWALength;
  private boolean currentLeftOpIsShortString;
  private boolean currentLeftOpIsDecFloat;

  // maintain valueList offsets
  private int oldValueListOffset = -1;
  private int newValueListOffset = 0;

  private char escapeCharacter = '\0';

  public SearchCondition() {
  }
    
  /**
   * AND predicate
   * Value list is not applicable
   */
  public void addAndPredicate(short arity) {
    // AND, OR and NOT carry no column or value, so column index and value offset are zero.
    BindParm bp = new BindParm();
    bp.setOperator(RS_AND);
    bp.setArity(arity);
    bp.setColumnIndex((short)0);
    bp.setValueListIndex(0);
    
    predicateList.add(bp);
  }

  /**
   * OR predicate
   */
  public void addOrPredicate(short arity) {
    BindParm bp = new BindParm();
    bp.setOperator(RS_OR);
    bp.setArity(arity);
    bp.setColumnIndex((short)0);
    bp.setValueListIndex(0);
    
    predicateList.add(bp);
  }

  /**
   * NOT predicate
   */
  public void addNotPredicate() {
    BindParm bp = new BindParm();
    bp.setOperator(RS_NOT);
    bp.setArity((short)1);
    bp.setColumnIndex((short)0);
    bp.setValueListIndex(0);
    
    predicateList.add(bp);
  }

  /**
   * Add column
   */
  public void addLeftOperand(ResultDescriptor leftOp) {
    // remember the old valueListOffset and use for all right operands
    // after an operator comparison is complete, use newValueListOffset 
    this.oldValueListOffset = Helper
        .align(leftOp, this.newValueListOffset);
    
    this.columnCounter++;
    
    // create a FieldParm and use over all rightOperands
    FieldParm fp = new FieldParm();
    fp.setColumnName(leftOp.getColumnName());
    fp.setColumnLength(leftOp.getColumnLengthB());

    // The operator must be set before the left operand, since LIKE changes the sizes chosen here.
    boolean isLikeCondition = this.currentOperator == RS_LIKE
        || this.currentOperator == RS_NOT_LIKE;
    if (leftOp.isDecFloat()) {
      fp.setDdicType(leftOp.getDdicType());
    } else {
      // on LIKE the columnLengthB is put into workareaColumnLength
      // so that the workarea is big enough
      fp.setJdbcType(leftOp.getJdbcType(),
                     leftOp.isShortString(),
                     leftOp.isInt1(),
                     isLikeCondition);
    }    
    fp.setDecimalCount(leftOp.getDecimalCount());
    fp.setWorkAreaOffset(leftOp.getNametabOffset());
    this.columnList.add(fp);    
    
    // set current params of left operand
    this.currentLeftOpLength = leftOp.getColumnLength();
    // For LIKE the byte length is used as width so the pattern fits.
    if (isLikeCondition) {
        this.currentLeftOpWALength = leftOp.getColumnLengthB();
    } else {
        this.currentLeftOpWALength = leftOp.getWorkAreaColumnLength();
    }
    this.currentLeftOpIsShortString = leftOp.isShortString();
    this.currentLeftOpIsDecFloat = leftOp.isDecFloat();
  }

  /**
   * Add value
   */
  public void addRightOperand(ColumnValue rightOp) {
    boolean isLikeCondition = false;
    
    if (this.currentOperator == RS_LIKE || this.currentOperator == RS_NOT_LIKE) {
        isLikeCondition = true;
    }

    if (rightOp instanceof StringValue) {
      if (!isLikeCondition) {
          ((StringValue) rightOp).setColumnLength(this.currentLeftOpLength);
      } else {
          ((StringValue) rightOp).setColumnLength((this.currentLeftOpLength * 2));
      }
    } else if (rightOp instanceof BigDecimalValue) {
      if (this.currentLeftOpIsDecFloat) {
          ((BigDecimalValue) rightOp).setDecFloatLengthB(
                  this.currentLeftOpLength);
      } else {
          ((BigDecimalValue) rightOp).setBCDLengthB(this.currentLeftOpLength);
      }
    }
    
    // A null right operand, as with IS NULL, adds a predicate but no value and leaves the offset
    // unchanged.
    if (rightOp != null) {
        rightOp.setValueListOffset(this.oldValueListOffset);
        if (!isLikeCondition) {
            this.newValueListOffset = this.oldValueListOffset
            + this.currentLeftOpWALength;
        } else {
            // LIKE patterns reserve twice the workarea column length
            this.newValueListOffset = this.oldValueListOffset
                                    + (2 * this.currentLeftOpWALength);
        }
    }
    
    // add right operand to value list
    if (rightOp instanceof ClobValue ||
        rightOp instanceof BlobValue ||
        (rightOp instanceof StringValue && 
            this.currentLeftOpIsShortString && 
            !isLikeCondition)) {
        // short strings are also transported as lobs
        // unless like condition
       
        if (this.lobList == null) {
           this.lobList = new ArrayList<ColumnValue>();
        }
        this.hasLobs = true;
        this.lobList.add(rightOp);        
    } else {
        // only fill in parameter when also a bind parameter was provided
        if (rightOp != null) {
            this.valueList.add(rightOp);
        }
    }

    // add the predicate
    BindParm bp = new BindParm();
    bp.setOperator(this.currentOperator);
    bp.setArity((short)1); // single rightOperand
    // Predicates refer to the most recent left operand, so addLeftOperand must come first.
    bp.setColumnIndex((short)(this.columnCounter - 1));
    bp.setValueListIndex(this.oldValueListOffset);
    // The escape character is never reset, so it remains on later predicates until another LIKE
    // sets it.
    bp.setEscape(this.escapeCharacter);
    
    predicateList.add(bp);
  }

  /**
   * Add value for BETWEEN and IN
   */
  public void addRightOperand(ColumnValue[] opList) {
    assert(this.currentOperator == RS_BETWEEN ||
           this.currentOperator == RS_NOT_BETWEEN ||
           this.currentOperator == RS_IN ||
           this.currentOperator == RS_NOT_IN);
    assert(opList.length > 1);
    
    // Values are packed back to back, e.g. three IN values of width 4 at offset 8 sit at 8, 12 and
    // 16, ending at 20.
    this.newValueListOffset = this.oldValueListOffset;
    // add right operand list to value list
    for (int i = 0; i < opList.length; i++) {      
      if (opList[i] instanceof StringValue) {
        ((StringValue) opList[i]).setColumnLength(this.currentLeftOpLength);
        
      } else if (opList[i] instanceof BigDecimalValue) {
        if (this.currentLeftOpIsDecFloat) {
            ((BigDecimalValue) opList[i]).setDecFloatLengthB(
                    this.currentLeftOpLength);
        } else {
            ((BigDecimalValue) opList[i]).setBCDLengthB(this.currentLeftOpLength);
        }
      }
      
      opList[i].setValueListOffset(this.newValueListOffset);
      this.valueList.add(opList[i]);
      this.newValueListOffset = this.newValueListOffset + 
                                this.currentLeftOpWALength;
    }
    
    // add the predicate
    BindParm bp = new BindParm();
    bp.setOperator(this.currentOperator);
    bp.setArity((short)opList.length);
    bp.setColumnIndex((short)(this.columnCounter - 1));
    bp.setValueListIndex(this.oldValueListOffset);
    
    predicateList.add(bp);    
  }

  
  /**
   * Add Equal operator ('=')
   */
  public void addEqualOperator() {
    // Equality is sent as IN with one value, inequality as NOT IN.
    this.currentOperator = RS_IN;
  }
  
  /**
   * Add Not Equal operator ('<>')
   */
  public void addNotEqualOperator() {
    this.currentOperator = RS_NOT_IN;
  }

  /**
   * Add Greater Than operator ('>')
   */
  public void addGreaterThanOperator() {
    this.currentOperator = RS_GT;
  }

  /**
   * Add Greater Equal operator ('>=')
   */
  public void addGreaterEqualOperator() {
    this.currentOperator = RS_GE;
  }

  /**
   * Add Less Than operator ('<')
   */
  public void addLessThanOperator() {
    this.currentOperator = RS_LT;
  }

  /**
   * Add Less Equal operator ('<=')
   */
  public void addLessEqualOperator() {
    this.currentOperator = RS_LE;
  }

  /**
   * Add Between operator
   */
  public void addBetweenOperator() {
    this.currentOperator = RS_BETWEEN;
  }

  /**
   * Add Not Between operator
   */
  public void addNotBetweenOperator() {
    this.currentOperator = RS_NOT_BETWEEN;
  }

  /**
   * Add Like operator
   * without escape character
   */
  public void addLikeOperator() {
      this.currentOperator = RS_LIKE;
  }

  /**
   * Add Like operator
   * with escape character
   * @param escapeChar escape character
   */
  public void addLikeOperator(char escapeChar) {
      this.currentOperator = RS_LIKE;
      this.escapeCharacter = escapeChar;
  }

  /**
   * Add Not Like operator
   * without escape character
   */
  public void addNotLikeOperator() {
    this.currentOperator = RS_NOT_LIKE;
  }

  /**
   * Add Not Like operator
   * with escape character
   * @param escapeChar character
   */
  public void addNotLikeOperator(char escapeChar) {
      this.currentOperator = RS_NOT_LIKE;
      this.escapeCharacter = escapeChar;
  }

  /**
   * Add Is Null operator
   */
  public void addIsNullOperator() {
    this.currentOperator = RS_IS_NULL;
  }
  
  /**
   * Add Is Not Null operator
   */
  public void addIsNotNullOperator() {
    this.currentOperator = RS_IS_NOT_NULL;
  }

  /**
   * Add Set Clause for UPDATE statements
   */
  public void addSetClause() {
    this.currentOperator = RS_SETEQ;
  }

  /**
   * Returns predicate list 
   * @return ArrayList<BindParm>
   */
  protected ArrayList<BindParm> getPredicateList() {
    return this.predicateList;
  }

  /**
   * Returns list of bound columns
   * @return ArrayList<FieldParm>
   */
  protected ArrayList<FieldParm> getBoundColumnList() {
    return this.columnList;
  }

  /**
   * Returns list of values 
   * @return ArrayList<ColumnValue>
   */
  protected ArrayList<ColumnValue> getValueList() {
    return this.valueList;
  }

  /**
   * Returns length of value list
   * @return int length of value list 
   */
  protected int getValueListLength() {
    // The end offset of the last value, i.e. the workarea size needed.
    return newValueListOffset;
  }

  /**
   * Returns statement has lobs
   * @return boolean
   */
  protected boolean hasLobs() {
    return this.hasLobs;
  }
  
  /**
   * Returns list of lobs
   * @return ArrayList 
   */
  protected ArrayList getLobList() {
    return this.lobList;
  }
  
}
