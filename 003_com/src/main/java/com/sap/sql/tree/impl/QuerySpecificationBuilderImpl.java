/*
 * Collects the parts of a SELECT query specification through chained setters and hands them to
 * QuerySpecificationImpl when build is called. The constructor runs the from-clause check at once,
 * so a built specification always has at least one FROM entry, which
 * QuerySpecificationImpl.toSqlTxt relies on when it reads fromClause[0]. Interface arguments are
 * downcast to their Impl classes as they are stored, so callers must pass nodes created by this
 * package. Setters can be called in any order and more than once, and build reads whatever the
 * fields hold at that moment.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.builder.QuerySpecificationBuilder;

final class QuerySpecificationBuilderImpl
  implements QuerySpecificationBuilder
{

    QuerySpecificationBuilderImpl(Query ... fromClause)
    {
        this.setFromClause(fromClause);
    }

    public QuerySpecificationBuilder setFromClause(Query ... fromClause)
    {
        if (null == fromClause || fromClause.length < 1) throw new IllegalArgumentException("from clause cannot be empty");
        m_fromClause = QueryImpl.castArray(fromClause);
        return this;
    }

    public QuerySpecificationBuilder setGroupBy(ColumnReference ... groupBy)
    {
        // An empty group-by list is stored as null so that no GROUP BY clause is rendered;
        // toSqlTxt writes GROUP BY for any non-null array and reads its first element.
        if (groupBy!=null && groupBy.length==0){
            m_groupBy = null;
        }else{
            m_groupBy = ColumnReferenceImpl.castArray(groupBy);
        }
        return this;
    }

    public QuerySpecificationBuilder setHints(Hint ... hints)
    {
        // Empty hint arrays also collapse to null, matching the other list setters; toSqlTxt skips
        // null or zero-length hints.
        if (hints != null && hints.length == 0) {
            m_hints = null;
        } else {
            m_hints = HintImpl.castArray(hints);
        }
        
        return this;
    }

    public QuerySpecificationBuilder setSelectList(SelectSublist ... selectList)
    {
        // An empty select list becomes null, which toSqlTxt renders as "*".
        if (selectList != null && selectList.length == 0) {
            m_selectList = null;
        } else {
            m_selectList = SelectSublistImpl.castArray(selectList);
        }
        return this;
    }

    public QuerySpecificationBuilder setDistinct(boolean distinct)
    {
        m_distinct = distinct;
        return this;
    }

    public QuerySpecificationBuilder setHavingClause(SearchCondition havingClause)
    {
        m_havingClause = (SearchConditionImpl) havingClause;
        return this;
    }

    public QuerySpecificationBuilder setTokenPosition(Position position)
    {
        m_position = position;
        return this;
    }

    public QuerySpecificationBuilder setWhereClause(SearchCondition whereClause)
    {
        m_whereClause = (SearchConditionImpl) whereClause;
        return this;
    }

    public QuerySpecification build()
    {
        // Hints are not a constructor argument, so they are attached to the node after it is
        // created.
        QuerySpecificationImpl result = new QuerySpecificationImpl(m_distinct, m_selectList, m_fromClause, m_whereClause, m_groupBy, m_havingClause, m_position);
        result.setHints(m_hints);
        return result;
    }

    private QueryImpl[] m_fromClause;
    private ColumnReferenceImpl[] m_groupBy;
    private HintImpl[] m_hints;
    private SelectSublistImpl[] m_selectList;
    private Position m_position;
    private boolean m_distinct;
    private SearchConditionImpl m_havingClause;
    private SearchConditionImpl m_whereClause;
}
