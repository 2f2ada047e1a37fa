/*
 * Tree node for one SELECT block: a distinct flag, select list, from list, and optional where,
 * group by and having. Hints are set only through setHints. accept visits select items, from
 * items, where, group by items and having in that order, skipping nulls, before the visitor's
 * final callback. toSqlTxt writes the clauses in SQL order through the given expert. The where
 * clause and select list can be replaced after construction.
 */
package com.sap.sql.tree;

public class QuerySpecification extends Query {

  private final boolean distinct;
  private SelectSublist[] selectList;
  private final Query[] fromClause;
  private SearchCondition whereClause;
  private final ColumnReference[] groupByList;
  private final SearchCondition havingClause;
  /**
   * Not set by any constructor and not visited by accept; only toSqlTxt reads it.
   */
  private Hint[] hints;

  public QuerySpecification(SelectSublist[] aSelectList, Query[] aFromClause, SearchCondition aWhereClause) {
    // Shortest form: not distinct, no group by or having, and no source position.
    this(false, aSelectList, aFromClause, aWhereClause, null, null);
  }

  public QuerySpecification(boolean isDistinct, SelectSublist[] aSelectList, Query[] aFromClause,
                            SearchCondition aWhereClause, ColumnReference[] aGroupByList, SearchCondition aHavingClause) {
    this(isDistinct, aSelectList, aFromClause, aWhereClause, aGroupByList, aHavingClause, null);
  }

  public QuerySpecification(boolean isDistinct, SelectSublist[] aSelectList, Query[] aFromClause,
                            SearchCondition aWhereClause, ColumnReference[] aGroupByList, SearchCondition aHavingClause, Position aPosition) {
    super(aPosition);
    distinct = isDistinct;
    selectList = aSelectList;
    fromClause = aFromClause;
    whereClause = aWhereClause;
    groupByList = aGroupByList;
    havingClause = aHavingClause;
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitQuerySpecificationBefore(this);
    if (selectList != null) {
      for (int i = 0; i < selectList.length; ++i) {
        if (selectList[i] != null) selectList[i].accept(visitor);
      }
    }
    if (fromClause != null) {
      for (int i = 0; i < fromClause.length; ++i) {
        if (fromClause[i] != null) fromClause[i].accept(visitor);
      }
    }
    if (whereClause != null) whereClause.accept(visitor);
    if (groupByList != null) {
      for (int i = 0; i < groupByList.length; ++i) {
        if (groupByList[i] != null) groupByList[i].accept(visitor);
      }
    }
    if (havingClause != null) havingClause.accept(visitor);
    visitor.visitQuerySpecification(this);
  }

  public boolean isDistinct() {
    return distinct;
  }

  public SelectSublist[] getSelectList() {
    return selectList;
  }

  public Query[] getFromClause() {
    return fromClause;
  }

  public SearchCondition getWhereClause() {
    return whereClause;
  }

  public ColumnReference[] getGroupByList() {
    return groupByList;
  }

  public SearchCondition getHavingClause() {
    return havingClause;
  }

  public void setWhereClause(SearchCondition sc) {
    whereClause = sc;
  }

  public void setSelectList(SelectSublist[] ssl) {
    selectList = ssl;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // SELECT [hints] [DISTINCT] selectList FROM fromClause+ [WHERE whereClause] [GROUP BY groupByList+] [HAVING havingClause]
    strBuf.append("SELECT ");

    // Hints go right after SELECT and before DISTINCT, and only when the array is non-empty.
    if (hints != null && hints.length > 0) {
      expert.hintArrayToText(hints, strBuf);
    }

    if (distinct) strBuf.append("DISTINCT ");

    // A null or empty select list becomes *. Items are joined with a bare comma while from items
    // get ", ", e.g. SELECT DISTINCT a,b FROM t1, t2.
    if (selectList == null || selectList.length == 0) {
      strBuf.append("*");
    } else {
      selectList[0].toSqlTxt(expert, strBuf);
      for (int i = 1; i < selectList.length; ++i) {
        strBuf.append(",");
        selectList[i].toSqlTxt(expert, strBuf);
      }
    }
    strBuf.append(" FROM ");

    // fromClause must be non-null with at least one element; unlike accept, this loop does not
    // skip null entries.
    fromClause[0].toSqlTxt(expert, strBuf);
    for (int i = 1; i < fromClause.length; ++i) {
      strBuf.append(", ");
      fromClause[i].toSqlTxt(expert, strBuf);
    }
    if (whereClause != null) {
      strBuf.append(" WHERE ");
      whereClause.toSqlTxt(expert, strBuf);
    }
    // A non-null group by list must hold at least one column, since the first is written without a
    // check.
    if (groupByList != null) {
      strBuf.append(" GROUP BY ");
      groupByList[0].toSqlTxt(expert, strBuf);
      for (int i = 1; i < groupByList.length; ++i) {
        strBuf.append(", ");
        groupByList[i].toSqlTxt(expert, strBuf);
      }
    }
    if (havingClause != null) {
      strBuf.append(" HAVING ");
      havingClause.toSqlTxt(expert, strBuf);
    }
  }

  public void setHints(Hint[] hints) {
    this.hints = hints;
  }
}
