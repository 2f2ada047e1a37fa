package com.sap.sql.tree;

/**
 * <p>
 * An AliasedTableReference is a TableReference whose <i>table</i>-part is identified not only by
 * the table name but also by an alias existing only in the scope of the statement the AliasedTableReference
 * is unique in.
 * </p>
 * <p>An AliasedTableReference may contain an alias.</p>
 *
 */
public class AliasedTableReference extends TableReference {

	// the alias of the table, if any.
	private TableAlias alias = null;

	public AliasedTableReference(final String tableName) {
		super(null, tableName);
		this.alias = null;
	}

	public AliasedTableReference(final String tableName, final TableAlias alias) {
		super(null, tableName);
		this.alias = alias;
	}

	/**
	 * Simple constructor. The position will be "unknown".
	 * 
	 * @param aSchemaName
	 *            {@see TableReference}
	 * @param aTableName
	 *            {@see TableReference}
	 */
	public AliasedTableReference(final String aSchemaName,
			final String aTableName) {
		super(aSchemaName, aTableName, null, null);
		this.alias = null;
	}

	/**
	 * "Complete" constructor. The JDBC-position will be "unknown".
	 * 
	 * @param aSchemaName
	 *            {@see TableReference}
	 * @param aTableName
	 *            {@see TableReference}
	 * @param anAliasName
	 *            {@see TableReference}
	 */

	public AliasedTableReference(
								  final String aSchemaName,
								  final String aTableName,
								  final String anAliasName
								  )
	{
		super(
				aSchemaName,
				aTableName,
				anAliasName,
				null);
		this.alias = null;
	}

	public AliasedTableReference(
								  final String aSchemaName,
								  final String aTableName,
								  final TableAlias alias) {
		super(aSchemaName, aTableName);
		this.alias = alias;
	}

	/**
	 * Return the name of the Alias under which the Table of this TableReference
	 * is refered in the SQL-statement.
	 */
	public String getAliasName() {
		// A TableAlias object takes precedence over any alias name held by the superclass.
		return (alias == null) ? super.getAliasName() : alias.getAlias();
	}

	public TableAlias getAlias() {
		return (alias);
	}

	/**
	 * Return the String by which this TableReference can be referenced in the SQL statement.
	 * If there is no Alias defined, this is the name of the Table. If both are identical, the
	 * table name is used.
	 */
	public String getReferencableRepresentation(SqlTextExpert expert) {
		// With an alias, only the delimited alias is returned. Without one, the schema-qualified
		// table name is returned, for example "S"."T".
		StringBuilder strBuf = new StringBuilder();
		if (getAliasName() == null) {
			expert.toQualifiedName(getSchemaName(), getTableName(), strBuf);
		} else {
			expert.toDelimitedIdentifier(getAliasName(), strBuf);
		}
		return strBuf.toString();
	}


    // Inherit JavaDoc.
    void toSqlTxt (SqlTextExpert expert, StringBuilder strBuf)
    {
        // With a TableAlias, the schema (if any) qualifies the table name. For
        // example, table T with alias A gives "T" "A", and alias T gives just "T".
        if (alias == null)
            super.toSqlTxt(expert, strBuf);
        else
        {
            expert.toQualifiedName(getSchemaName(), getTableName(), strBuf);
            if (getAliasName()!=null && !getTableName().equals(getAliasName())) {
                strBuf.append(" ");
                expert.toDelimitedIdentifier(getAliasName(), strBuf);
            }
        }
    }

}
