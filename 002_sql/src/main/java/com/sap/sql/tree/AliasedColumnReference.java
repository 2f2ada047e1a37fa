package com.sap.sql.tree;

/**
 * A ColumnReference with a TableReference giving the Alias for the table of the
 * column.
 */
public class AliasedColumnReference extends ColumnReference {

	/**
	 * Table, column part of the column goes back to.
	 */
	private AliasedTableReference tableReference = null;

	/**
	 * Calls simple constructor of superclass.
	 * 
	 * @param aColumnName
	 *            column name of this ValueExpression
	 */
	public AliasedColumnReference(final String aColumnName) {
		super(null, aColumnName, null);
		this.tableReference = null;
	}

	public AliasedColumnReference(final String aColumnName,
			final Position aPosition) {
		super(null, aColumnName, aPosition);
		this.tableReference = null;
	}

	public AliasedColumnReference(final AliasedTableReference tableReference,
			final String aColumnName, final Position aPosition) {
		super(null, aColumnName, aPosition);
		this.tableReference = tableReference;
		return;
	}

	public AliasedColumnReference(final AliasedTableReference tableReference,
			final String aColumnName) {
		super(null, aColumnName, null);
		this.tableReference = tableReference;
		return;
	}

	/**
	 * The table name comes from the table reference when one is set, and otherwise from the
	 * superclass.
	 */
	public String getTableName() {
		if (tableReference != null)
			return (tableReference.getTableName());
		else
			return (super.getTableName());
	}

	public AliasedTableReference getTableReference() {
		return this.tableReference;
	}

	/**
	 * For diagnostic purposes use the full string of the ColumnReference. Use
	 * the alias names first. This is used for debugging and constructing
	 * Strings from the node.
	 */
	public String display() {
		// The qualifier is chosen in this order: the alias, then schema_table or the table name,
		// then the inherited table name. Parts are joined by underscores, so alias T1 with column
		// C gives T1_C, and schema S, table T, column C gives S_T_C.
		String qualifier = null;
		final TableAlias myTableAlias = (tableReference == null) ? null
				: tableReference.getAlias();

		if (myTableAlias != null)
			qualifier = myTableAlias.getAlias();
		else {
			if (tableReference == null)
				qualifier = super.getTableName();
			else
				qualifier = (tableReference.getSchemaName() == null) ? tableReference
						.getTableName()
						: tableReference.getSchemaName()
								+ "_" + tableReference.getTableName();
		}
		final String myColumnName = getColumnName();
		return ((qualifier == null) ? myColumnName : qualifier + "_"
				+ myColumnName);
	}

	void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf)
	{
		if (tableReference != null)
		{
			// The qualifier is the alias if there is one, otherwise the qualified table name. The
			// column name is always delimited, for example "T1"."C".
			strBuf.append(tableReference.getReferencableRepresentation(expert) +".");
			expert.toDelimitedIdentifier(getColumnName(), strBuf);
		}
		else
		{
			super.toSqlTxt(expert, strBuf);
		}
	}

}
