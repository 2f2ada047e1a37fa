package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A SELECT statement provided by Open SQL RSQL features.
 */
public class RSQLSelectStatement extends RSQLStatement {

  /**
   * The original DDIC table name from the FROM clause.
   */
  private String tableName;

  /**
   * The table columns of the result set specified in the select clause.
   */
  private ArrayList<FieldParm> resultDescriptorList = new ArrayList<FieldParm>();

  /**
   * A list of order by clause elements.
   */
  private ArrayList<OrderParm> orderByList;

  /**
   * The counter for LOBs in a result set.
   */
  private short lobIndex = 0;

  /**
   * The length of all result columns.
   */
  private int workAreaLength = 0;

  /**
   * The where clause structure of a statement.
   */
  private SearchCondition whereClause;

  /**
   * The result set returned by the SELECT statement.
   */
  private ResultSet rsqlResultSet;

  /**
   * The cursor returned by the SELECT statement.
   */
  private short rsqlCursor;

  /**
   * The maximum number of rows fetched by the SELECT statement.
   */
  private int upto = 0;

  /**
   * If <code>true</code>, the Open SQL Buffer is bypassed.
   */
  private boolean bypassingBuffer = false;

  // Static logger variable
  private static final Location TRACE = Location.getLocation(RSQLSelectStatement.class);

  /**
   * Constructor of SelectStatement.
   */
  public RSQLSelectStatement() {
    // do nothing
  }

  /**
   * Constructor of SelectStatement.
   * 
   * @param bypassingBuffer If <code>true</code>, the Open SQL Buffer is bypassed.
   */
  public RSQLSelectStatement(boolean bypassingBuffer) {
    this.bypassingBuffer = bypassingBuffer;
  }

  /**
   * Getter for the search condition.
   * 
   * @return SearchCondition
   */
  public SearchCondition getSearchCondition() {
    if (whereClause == null) {
      whereClause = new SearchCondition();
    }
    return whereClause;
  }

  /**
   * Sets the name of the database table.
   * 
   * @param tableName The name of the database table.
   */
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * Sets up TO n ROWS clause.
   * 
   * @param max The maximum number of rows fetched by the SELECT statement.
   */
  public void setMaxRows(int max) {
    // Zero is the initial value and is passed to rsqlOpen() unchanged when setMaxRows() is never
    // called.
    upto = max;
  }

  /**
   * Adds a result descriptor that describes one column of the result set.
   * 
   * @param rd The table columns of the result set specified in the select clause.
   */
  public void addResultDescriptor(ResultDescriptor rd) {
    FieldParm fp = new FieldParm();

    fp.setColumnName(rd.getColumnName());
    fp.setColumnLength(rd.getColumnLengthB());

    int jdbcType = rd.getJdbcType();

    // DecFloat columns take their type from the DDIC type; all others from the JDBC type plus the
    // short string and INT1 flags.
    if (rd.isDecFloat()) {
    	fp.setDdicType(rd.getDdicType());
    } else {
    	fp.setJdbcType(jdbcType, rd.isShortString(), rd.isInt1(), false);
    }
    
    fp.setDecimalCount(rd.getDecimalCount());

    // aligns the workarea offset of the column
    workAreaLength = Helper.align(rd, workAreaLength);
    fp.setWorkAreaOffset(workAreaLength);
    fp.setNametabOffset(rd.getNametabOffset());

    // LOB and short string columns get a LOB index
    if (jdbcType == java.sql.Types.CLOB || jdbcType == java.sql.Types.BLOB
        || (rd.isShortString() && jdbcType == java.sql.Types.VARCHAR)) {
      fp.setLobIndex(lobIndex);
      lobIndex++;
    } else {
      fp.setLobIndex((short) -1);
    }

    resultDescriptorList.add(fp);

    workAreaLength += rd.getWorkAreaColumnLength();
  }

  /**
   * Adds a sort specification that describes one ORDER BY element.
   * 
   * @param ssp An order by clause element.
   */
  public void addSortSpecification(SortSpecification ssp) {
    OrderParm op = new OrderParm();

    op.setName(ssp.getName());
    op.setDescending(ssp.isDescending());

    if (orderByList == null) {
      orderByList = new ArrayList<OrderParm>();
    }

    orderByList.add(op);
  }

  /**
   * Executes the SELECT statement and passes the result set to the client. All other data - where clause, maximum rows,
   * order by have to be set by this time.
   */
  public ResultSet executeQuery() throws SQLException {
    TRACE.entering("executeQuery()");

    RSStatement rsqlStmt = new RSStatement();

    ArrayList<FieldParm> fpl = resultDescriptorList;
    // The same array goes to the statement and the result set, so both use one set of offsets and
    // LOB indexes.
    FieldParm[] resultList = fpl.toArray(new FieldParm[fpl.size()]);
    rsqlStmt.setResultList(resultList);

    if (orderByList != null) {
      ArrayList<OrderParm> opl = orderByList;
      OrderParm[] sortColumns = opl.toArray(new OrderParm[opl.size()]);
      rsqlStmt.setOrderByList(sortColumns);
    }

    if (whereClause != null) {
      ArrayList<BindParm> bpl = whereClause.getPredicateList();
      rsqlStmt.setPredicateList(bpl.toArray(new BindParm[bpl.size()]));
      fpl = whereClause.getBoundColumnList();
      rsqlStmt.setBoundColumnList(fpl.toArray(new FieldParm[fpl.size()]));
      rsqlStmt.setValueList(whereClause.getValueList(), whereClause.getValueListLength());
      if (whereClause.hasLobs()) {
        rsqlStmt.setLobsInValueList(whereClause.getLobList());
      }
    }

    if (TRACE.bePath()) // pathTrace
    {
      doTrace(rsqlStmt);
    }

    // Result descriptors and the where clause must be complete before this call; later additions
    // have no effect on this cursor.
    short rsqlCursor = RSQLAccess.rsqlOpen(tableName, rsqlStmt, upto, bypassingBuffer);

    rsqlResultSet = new RSQLResultSet(rsqlCursor, resultList, workAreaLength, lobIndex);

    TRACE.exiting();
    return rsqlResultSet;
  }

  /**
   * Closes the result set and resets the internal data structures.
   */
  public void close() throws SQLException {
    if (rsqlResultSet != null) {
      rsqlResultSet.close();
    }
    tableName = null;
    // Nulling the descriptor list means addResultDescriptor() and executeQuery() fail after
    // close().
    resultDescriptorList = null;
    orderByList = null;
    whereClause = null;
  }

  private void doTrace(RSStatement rsqlStmt) {
    TRACE.debugT("SELECT statement on table: " + tableName);

    rsqlStmt.traceResultList();
    rsqlStmt.tracePredicateList();
    rsqlStmt.traceBoundColumnList();
    rsqlStmt.traceValueList();
    rsqlStmt.traceOrderByList();
  }
}
