package com.sap.sql.tree.impl;

/**
 * Extension of class TableReferenceImpl needed to represent table and view references used in EJB 2.1 QL. In addition
 * to the standard table name, alias and FOR position clause attributes, it has an optional alias name and a flag
 * specifying whether the table name is a native SQL name or an EJB 2.1 QL name. If the alias name is specified, EJB 2.1
 * QL variables must be generated in the SQL code for this table reference.
 * 
 */
public class ejb21_TableReference extends TableReferenceImpl {

    private static final long serialVersionUID = 6857422990019792089L;

    private TableAlias alias;

    private boolean isNative;

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name.
     * @param tableName EJB 2.1 QL table name
     */
    public ejb21_TableReference(String tableName) {
        super(null, tableName);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name and
     * alias name.
     * @param tableName EJB 2.1 QL table name
     * @param alias Table alias name
     */
    public ejb21_TableReference(String tableName, String alias) {
        // The string alias goes to the base class and the TableAlias field stays null, so
        // getAliasName returns the base alias.
        super(null, tableName, alias);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name and
     * alias name.
     * @param tableName EJB 2.1 QL table name
     * @param alias Table alias
     */
    public ejb21_TableReference(String tableName, TableAlias alias) {
        super(null, tableName);
        this.alias = alias;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name and
     * a flag specifying whether the table name is a native SQL name.
     * @param tableName EJB 2.1 QL table name
     * @param isNative Indicates whether table name is a native SQL name
     */
    public ejb21_TableReference(String tableName, boolean isNative) {
        super(null, tableName);
        this.alias = null;
        this.isNative = isNative;
    }

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name,
     * alias name and a flag specifying whether the table name is a native SQL name.
     * @param tableName EJB 2.1 QL table name
     * @param alias Table alias name
     * @param isNative Indicates whether table name is a native SQL name
     */
    public ejb21_TableReference(String tableName, String alias, boolean isNative) {
        super(null, tableName, alias);
        this.alias = null;
        this.isNative = isNative;
    }

    /**
     * Constructor which creates a new ejb21_TableReference object and initializes it with the EJB 2.1 QL table name,
     * alias name and a flag specifying whether the table name is a native SQL name.
     * @param tableName EJB 2.1 QL table name
     * @param alias Table alias
     * @param isNative Indicates whether table name is a native SQL name
     */
    public ejb21_TableReference(String tableName, TableAlias alias, boolean isNative) {
        super(null, tableName);
        this.alias = alias;
        this.isNative = isNative;
    }

    /**
     * Provides access to the flag specifying whether the table name is a native SQL name.
     * @return Indicates whether table name is a native SQL name
     */
    public boolean isNative() {
        return this.isNative;
    }

    /**
     * {@inheritDoc}
     */
    public String getAliasName() {
        // A TableAlias object, when present, wins over any alias stored in the base class.
        if (this.alias == null) {
            return super.getAliasName();
        }
        return this.alias.getAlias();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // A native table name is appended without delimiting, but its alias is still delimited.
        if (isNative) {
            strBuf.append(getTableName());
            if (this.getAliasName() != null) {
                strBuf.append(" ");
                SQLIdentifier.toDelimitedIdentifier(strBuf, getAliasName());
            }
        } else {
            // With a TableAlias the table name is delimited and the alias is added only if it
            // differs from the table name, so a table named T with alias T is written once as T.
            if (alias != null) {
                SQLIdentifier.toDelimitedIdentifier(strBuf, getTableName());
                if (this.getAliasName() != null && !this.getTableName().equals(this.getAliasName())) {
                    strBuf.append(" ");
                    SQLIdentifier.toDelimitedIdentifier(strBuf, getAliasName());
                }
            } else {
                // Without a TableAlias the standard table reference text is used, which covers any
                // string alias.
                super.toSqlTxt(expert, strBuf);
            }
        }
    }
}
