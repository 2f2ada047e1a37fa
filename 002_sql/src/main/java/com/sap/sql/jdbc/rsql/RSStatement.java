/*
 * Holds the parts of one RSQL statement: predicate list, bound column list, optional result and
 * ORDER BY lists, and a byte workarea of values, and can trace each of them. A statement is filled
 * either from whole arrays through the setters, or built slot by slot through the two-length
 * constructor with addPredicate and addColReference. setValueList(ArrayList, int) writes each
 * typed value into a new Workarea at the offset that value carries. setLobsInValueList attaches
 * lobs to that same workarea, so it must be called after it.
 */
package com.sap.sql.jdbc.rsql;

import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.tc.logging.Location;

import java.util.ArrayList;

/**
 * Represents an RSQL statement.
 */
class RSStatement {

  private FieldParm[] resultList;
  private BindParm[] predicateList;
  private FieldParm[] boundColumnList;	// list of columns

  /*
   * Workarea valueList contains: - values to be set by UPDATE - comparison
   * values in predicates
   */
  private Workarea valueList;

  /* OrderParm[] orderByClause: pertains to SELECT only */
  private OrderParm[] orderByClause;

  private static final Location TRACE = Location.getLocation(RSStatement.class);

  /**
   * Leaves every list null; each trace method returns early on a null list.
   */
  protected RSStatement() {
  }

  protected void setResultList(FieldParm[] resultList) {
    this.resultList = resultList;
  }

  protected void setPredicateList(BindParm[] predicateList) {
    this.predicateList = predicateList;
  }

  protected void setBoundColumnList(FieldParm[] columnList) {
    this.boundColumnList = columnList;
  }

  /**
   * Allocates a zeroed workarea of valueListLength bytes, so each value's offset plus its encoded
   * size must fit inside it.
   */
  protected void setValueList(ArrayList valueList, int valueListLength) {
    this.valueList = new Workarea(valueListLength);
    // insert column values of predicates at particular offset
    // into workarea
    for (int i = 0; i < valueList.size(); i++) {
      // Values whose class matches no branch are not written, and their bytes stay zero.
      ColumnValue colValue = (ColumnValue) valueList.get(i);
      if (colValue instanceof StringValue) {
        // The string is padded up to the column length set on the StringValue, so that length must
        // be at least the string length.
        this.valueList.putString(colValue.getOffset(), 
            ((StringValue) colValue).getValue(),
            ((StringValue) colValue).getColumnLength());
      } else if (colValue instanceof IntegerValue) {
        this.valueList.putInt(colValue.getOffset(), ((IntegerValue) colValue)
            .getValue());
      } else if (colValue instanceof RawValue) {
        this.valueList.putBytes(colValue.getOffset(), ((RawValue) colValue)
            .getValue());
      } else if (colValue instanceof ShortValue) {
        this.valueList.putShort(colValue.getOffset(), ((ShortValue) colValue)
            .getValue());
      } else if (colValue instanceof DoubleValue) {
        this.valueList.putDouble(colValue.getOffset(), ((DoubleValue) colValue)
            .getValue());
      } else if (colValue instanceof BigDecimalValue) {
        // Chooses decfloat or BCD encoding by the value's flag; both are sized by
        // getColumnLengthB.
        if (((BigDecimalValue) colValue).isDecFloat()) {
          this.valueList.putDecFloat(colValue.getOffset(),
              ((BigDecimalValue) colValue).getValue(),
              ((BigDecimalValue) colValue).getColumnLengthB());
        } else {
          this.valueList.putBigDecimal(colValue.getOffset(),
              ((BigDecimalValue) colValue).getValue(),
              ((BigDecimalValue) colValue).getColumnLengthB());
        }
      }
    }
  }

  protected void setOrderByList(OrderParm[] orderByList) {
    this.orderByClause = orderByList;
  }

  /**
   * Stores the lob array on the existing workarea, so valueList must already be set. Each Lob
   * takes the value's workarea offset; the lob type flag is true for text and false for binary.
   */
  protected void setLobsInValueList(ArrayList lobList) {
    Lob[] lobs = new Lob[lobList.size()];
    for (int i = 0; i < lobList.size(); i++) {
      ColumnValue colValue = (ColumnValue) lobList.get(i);
      Lob lob = new Lob();
      lob.setOffset(colValue.getOffset());
      if (colValue instanceof ClobValue) {
        // CLOB
        lob.setLobType(true);
        // Text is turned into bytes by TypeConverter before it is stored.
        lob.setLobValue(TypeConverter.getByteValue(((ClobValue) colValue)
            .getValue()));
      } else if (colValue instanceof BlobValue) {
        // BLOB
        lob.setLobType(false);
        lob.setLobValue(((BlobValue) colValue).getValue());
      } else if (colValue instanceof StringValue) {
        // handle CLOB as short strings too
        lob.setLobType(true);
        lob.setLobValue(TypeConverter.getByteValue(((StringValue) colValue)
            .getValue()));
      }

      // A value of any other type still yields a Lob, with only its offset set.
      lobs[i] = lob;
    }
    this.valueList.setLobs(lobs);
  }

  protected void traceResultList() {
    if (this.resultList == null) {
      return;
    }

    for (int i = 0; i < this.resultList.length; i++) {
      // Each entry is traced together with its position in the list.
      this.resultList[i].traceFieldParm(i, "ResultList");
    }
  }

  protected void tracePredicateList() {
    if (predicateList == null) {
      return;
    }
    
    for (int i = 0; i < predicateList.length; i++) {
      predicateList[i].traceBindParm(i);
    }    
  }

  protected void traceBoundColumnList() {
    if (boundColumnList == null) {
      return;
    }

    for (int i = 0; i < boundColumnList.length; i++) {
      boundColumnList[i].traceFieldParm(i, "BoundColumnList");
    }

  }

  protected void traceValueList() {
    if (valueList == null) {
      return;
    }

    // Prints the raw workarea bytes as signed decimals joined by hyphens. For example, the bytes
    // 1, -1, 0 print as "1--1-0".
    byte[] valueListWA = valueList.getResult();
    TRACE.debugT("Value list length: " + valueListWA.length);

    StringBuffer sb = new StringBuffer("Value list: ");
    for (int i = 0; i < valueListWA.length; i++) {
      sb.append(valueListWA[i]);
      if (i == (valueListWA.length - 1)) {
        sb.append("");
      } else {
        sb.append("-");
      }
    }

    TRACE.debugT(sb.toString());

  }

  protected void traceOrderByList() {
    if (this.orderByClause == null) {
      return;
    }

    for (int i = 0; i < this.orderByClause.length; i++) {
      this.orderByClause[i].traceOrderParm(i);
    }

  }

  /**
   * Pre-sizes both arrays; callers then fill each slot by index. An index at or past the given
   * length throws ArrayIndexOutOfBoundsException.
   */
  protected RSStatement(int predListLength, int colListLength) {
    predicateList = new BindParm[predListLength];
    boundColumnList = new FieldParm[colListLength];
  }

  protected void addPredicate(int index, BindParm sp) {
    predicateList[index] = sp;
  }

  protected void addColReference(int index, FieldParm colRef) {
    boundColumnList[index] = colRef;
  }

  /**
   * Adopts a ready workarea unchanged, unlike the other overload, which builds a new one from
   * typed values.
   */
  protected void setValueList(Workarea valueList) {
    this.valueList = valueList;
  }
}
