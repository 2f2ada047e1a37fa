/*
 * Builds SELECT ... FOR UPDATE statements. Setters collect a required table reference, an optional
 * where clause, select list, update columns and hints, and cast each to its implementation class.
 * build packs these into a query specification whose FROM list holds only that table, and creates
 * the nested statement around it. The nested statement reads select list, FROM and WHERE back out
 * of that query specification, keeps the update column list itself, and leaves SQL text to the
 * vendor's text expert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.SelectForUpdateStatementBuilder;

final class SelectForUpdateStatementBuilderImpl implements SelectForUpdateStatementBuilder {
	
	private TableReferenceImpl m_fromClause;
	private SearchConditionImpl m_whereClause;
	private SelectSublistImpl[] m_selectList;
	private ColumnReferenceImpl[] m_updateFields;
	private HintImpl[] m_hints;

	SelectForUpdateStatementBuilderImpl(TableReference fromClause, SearchCondition whereClause) {
		setFromClause(fromClause);
		setWhereClause(whereClause);
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatementBuilder setFromClause(TableReference fromClause) {
		if (null == fromClause)
			throw new IllegalArgumentException("fromClause must not be null.");
		m_fromClause = (TableReferenceImpl)fromClause;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatementBuilder setSelectList(SelectSublist... selectList) {
		// A null or empty array both store null, so build hands null rather than an empty array to
		// the query specification.
		if (selectList == null || selectList.length <= 0)
		    m_selectList= null;
		else 
		    this.m_selectList= SelectSublistImpl.castArray(selectList);
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatementBuilder setUpdateFields(ColumnReference... updateFields) {
	    // Same empty-to-null rule; the statement's visitor loop and getUpdateFieldList then see
	    // null.
	    if (updateFields == null || updateFields.length <= 0)
	        m_updateFields= null;
	    else
	        m_updateFields= ColumnReferenceImpl.castArray(updateFields);
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatementBuilder setWhereClause(SearchCondition whereClause) {
		// Unlike the FROM clause, null is not checked here and is passed on as-is to the query
		// specification.
		m_whereClause = (SearchConditionImpl)whereClause;
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatementBuilder setHints(Hint... hints) {
		if (hints == null || hints.length <= 0)
		    m_hints= null;
		else 
		    this.m_hints= HintImpl.castArray(hints);
		return this;
	}

   /** {@inheritDoc} */ 
	public SelectForUpdateStatement build() {
        // The FROM clause goes into a one-element array; getFromClause in the nested class depends
        // on this by reading element 0.
        QuerySpecificationImpl querySpec= new QuerySpecificationImpl(m_selectList, new QueryImpl[] {m_fromClause}, m_whereClause);
        // Hints are attached to the query specification, not to the statement object.
        querySpec.setHints(m_hints);
		return new SelectForUpdateStatementImpl(querySpec, m_updateFields); 
	}
	
	private static class SelectForUpdateStatementImpl extends GeneralSelectStatementImpl implements SelectForUpdateStatement {

	    private ColumnReferenceImpl[] updateFieldList;
	    
		/**
		 * Instantiates a new select for update statement impl.
		 * @param querySpecification the select query specification
		 * @param anUpdateFieldList the list of update fields (updateable cursor)
		 */
		private SelectForUpdateStatementImpl(QuerySpecificationImpl querySpecification, ColumnReferenceImpl[] anUpdateFieldList) {
			super(querySpecification);
			this.updateFieldList= anUpdateFieldList;
		}
		
		/**
		 * @see com.sap.sql.tree.SQLStatement#accept
		 */
		@Override
		public void accept(SQLVisitor visitor) {
			// The statement type is given to the visitor first, before the before-callback and all
			// nested visits.
			visitor.setStatemntType(getStatementType());
			visitor.visitSelectForUpdateBefore(this);
			// Visit order is query first, then each non-null update column, then the closing
			// visitSelectForUpdate callback.
			getQuery().accept(visitor);
			if (updateFieldList != null) {
				for (int i = 0; i < updateFieldList.length; i++) {
					if (updateFieldList[i] != null) {
						updateFieldList[i].accept(visitor);
					}
				}
			}

			visitor.visitSelectForUpdate(this);
		}

		/** {@inheritDoc} */
		public SelectSublist[] getSelectList() {
			// build is the only caller of the private constructor shown and passes a
			// QuerySpecificationImpl, which this cast relies on.
			return ((QuerySpecification)getQuery()).getSelectList();
		}

		/** {@inheritDoc} */
		public TableReference getFromClause() {
			// Element 0 is the single table reference that build placed in the FROM array.
			return (TableReference) ((QuerySpecification)getQuery()).getFromClause()[0];
		}

		/** {@inheritDoc} */
		public SearchCondition getWhereClause() {
			return ((QuerySpecification)getQuery()).getWhereClause();
		}

		/** {@inheritDoc} */
		public ColumnReferenceImpl[] getUpdateFieldList() {
			return this.updateFieldList;
		}
		
		@Override
		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		    // The whole statement text, including the FOR UPDATE part, is produced by the
		    // vendor-specific expert.
		    expert.selectForUpdateToText(this, strBuf);
		}

		/**
		 * Determines the statement type of this statement.
		 * @return SELECT_FOR_UPDATE
		 * @see com.sap.sql.tree.SQLStatement#getStatementType()
		 */
		@Override
		public int getStatementType() {
			return SQLStatement.SELECT_FOR_UPDATE;
		}

		/**
		 * Returns the statement type name corresponding to the type code returned by
		 * {@link #getStatementType()}
		 * 
		 * @return name for statement type
		 * @see com.sap.sql.tree.SQLStatement#getStatementTypeName()
		 */
		@Override
		public String getStatementTypeName() {
			return "SELECT FOR UPDATE"; //$NON-NLS-1$
		}
	}

}
