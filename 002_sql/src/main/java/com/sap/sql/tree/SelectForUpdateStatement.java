/*
 * A select statement that also carries the columns to be updated. Both constructors pass a
 * QuerySpecification to the parent, and the getters for the select list, from clause and where
 * clause cast the query back to that type. Visiting records type 32 in the visitor, then walks the
 * query and the update columns. All text output is left to the expert's selectForUpdateToText.
 */
package com.sap.sql.tree;

public class SelectForUpdateStatement extends GeneralSelectStatement
{

	/**
	 * May be null, in which case accept visits no update columns; null entries in the array are
	 * skipped.
	 */
	private ColumnReference[] updateFieldList;

	/**
	 * Creates the statement from its select list, from clause and where clause.
	 * 
	 * @param aSelectList
	 * @param aFromClause
	 * @param aWhereClause
	 * @param aUpdateFieldList
	 */
	public SelectForUpdateStatement(SelectSublist[] aSelectList,
			TableReference aFromClause, SearchCondition aWhereClause,
			ColumnReference[] aUpdateFieldList)
	{
		// The from clause is wrapped in a one-element array, which getFromClause later reads back
		// from index 0.
		this(new QuerySpecification(aSelectList, new Query[] { aFromClause },
				aWhereClause), aUpdateFieldList);
	}

	/**
	 * @param querySpecification part of the 'select for update statement' that
	 *        specifies its query
	 * @param anUpdateFieldList 
	 */
	public SelectForUpdateStatement(QuerySpecification querySpecification,
			ColumnReference[] anUpdateFieldList)
	{
		super(querySpecification);

		this.updateFieldList = anUpdateFieldList;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.setStatemntType(this.getStatementType());
		visitor.visitSelectForUpdateBefore(this);

		this.query.accept(visitor);

		if (this.updateFieldList != null)
		{
			for (int i = 0; i < this.updateFieldList.length; i++)
			{
				if (this.updateFieldList[i] != null)
					this.updateFieldList[i].accept(visitor);
			}
		}
		visitor.visitSelectForUpdate(this);
	}

	public SelectSublist[] getSelectList()
	{
		return ((QuerySpecification) this.query).getSelectList();
	}

	public TableReference getFromClause()
	{
		// Reads only the first from-clause entry. For a statement built by the first constructor,
		// this is the single table reference passed in.
		return (TableReference) ((QuerySpecification) this.query).getFromClause()[0];
	}

	public SearchCondition getWhereClause()
	{
		return ((QuerySpecification) this.query).getWhereClause();
	}

	public ColumnReference[] getUpdateFieldList()
	{
		return this.updateFieldList;
	}

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
	{
		expert.selectForUpdateToText(this, strBuf);
	}

	public int getStatementType()
	{
		return 32;
	}

	public String getStatementTypeName()
	{
		return "SELECT FOR UPDATE";
	}

}
