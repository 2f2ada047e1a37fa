/*
 * Tree node for one SELECT ... FROM ... block, holding its DISTINCT flag, select list, from
 * entries, where, group-by and having parts, plus optional hints. accept walks the children in
 * clause order between two visitor callbacks, and toSqlTxt writes the clauses in SQL order through
 * a vendor-specific SqlTextExpert. The where clause and the select list have setters, so later
 * passes can replace them after construction; the other clauses are fixed once the node is built.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;

class QuerySpecificationImpl extends QueryImpl implements QuerySpecification {
	private final boolean distinct;
	private SelectSublistImpl selectList[];
	private final QueryImpl fromClause[];
	private SearchConditionImpl whereClause;
	private final ColumnReferenceImpl groupByList[];
	private final SearchConditionImpl havingClause; 
	private HintImpl hints[];

	/**
	 * Shorthand for a plain query: not DISTINCT, no GROUP BY or HAVING, and a null token position.
	 */
	public QuerySpecificationImpl(SelectSublistImpl[] aSelectList, QueryImpl[] aFromClause, SearchConditionImpl aWhereClause) {
		this(false, aSelectList, aFromClause, aWhereClause, null, null);
	}
	
	public QuerySpecificationImpl(boolean isDistinct, SelectSublistImpl[] aSelectList, QueryImpl[] aFromClause, SearchConditionImpl aWhereClause, ColumnReferenceImpl[] aGroupByList, SearchConditionImpl aHavingClause) {
		this(isDistinct, aSelectList, aFromClause, aWhereClause, aGroupByList, aHavingClause, null);
	}
	
	public QuerySpecificationImpl(boolean isDistinct, SelectSublistImpl[] aSelectList, QueryImpl[] aFromClause, SearchConditionImpl aWhereClause,
								  ColumnReferenceImpl[] aGroupByList, SearchConditionImpl aHavingClause, Position aPosition) {
		super(aPosition);
		distinct = isDistinct;
		selectList = aSelectList;
		fromClause = aFromClause;
		whereClause = aWhereClause;
		groupByList = aGroupByList;
		havingClause = aHavingClause;
	}

	public void accept(SQLVisitor visitor) {
		// The visitor sees the node once before its children and again after all of them, so
		// visitQuerySpecification runs after every child has been visited.
		visitor.visitQuerySpecificationBefore(this);
		if (selectList != null) {
			for (int i = 0; i < selectList.length; i++) {
				if (selectList[i] != null) {
					selectList[i].accept(visitor);
				}
			}
		}
		if (fromClause != null) {
			for (int i = 0; i < fromClause.length; i++) {
				if (fromClause[i] != null) {
					fromClause[i].accept(visitor);
				}
			}
		}
		if (whereClause != null) {
			whereClause.accept(visitor);
		}
		if (groupByList != null) {
			for (int i = 0; i < groupByList.length; i++) {
				if (groupByList[i] != null) {
					groupByList[i].accept(visitor);
				}
			}
		}
		if (havingClause != null) {
			havingClause.accept(visitor);
		}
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

	public void setWhereClause(SearchConditionImpl sc) {
		whereClause = sc;
	}
	public void setSelectList(SelectSublistImpl[] ssl){
		selectList = ssl;
	}

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		
		strBuf.append("SELECT ");
		if (null != hints && hints.length > 0) {
			// Hints are written directly after the SELECT keyword and before DISTINCT.
			expert.hintArrayToText(hints, strBuf);
		}
		if ( distinct ) { 
			strBuf.append("DISTINCT ");
		}
		// A null or empty select list renders as "*"; for example, a DISTINCT query without a
		// select list starts with "SELECT DISTINCT *".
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
		// Requires at least one from entry, which the builder guarantees; from entries are joined
		// with ", " while select items are joined with "," and no space.
		fromClause[0].toSqlTxt(expert, strBuf);
		for (int i = 1; i < fromClause.length; ++i) {
			strBuf.append(", ");
			fromClause[i].toSqlTxt(expert, strBuf);
		}
		if (whereClause != null) {
			strBuf.append(" WHERE ");
			whereClause.toSqlTxt(expert, strBuf);
		}
		// GROUP BY is written whenever the array is non-null, so it must then hold at least one
		// element; the builder stores empty lists as null.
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

	/**
	 * @param hints the hints to set
	 */
	public void setHints(HintImpl[] hints) {
		// Set separately from the constructor, as the builder does after construction; toSqlTxt
		// ignores null or empty hint arrays.
		this.hints = hints;
	}

	/**
	 * @return the hints
	 */
	public Hint[] getHints() {
		return hints;
	}
}
