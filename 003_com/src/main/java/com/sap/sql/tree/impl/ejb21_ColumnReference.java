package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;

/**
 * Extension of class ColumnReferenceImpl needed to represent column identifiers used in EJB 2.1 QL. In addition to the
 * standard column identifier attributes, it has an optional alias name and a flag specifying whether the column name is
 * a native SQL name or an EJB 2.1 QL name. If the alias name is specified, EJB 2.1 QL variables must be generated in
 * the SQL code for this column identifier.
 * 
 */
public class ejb21_ColumnReference extends ColumnReferenceImpl {

    private static final long serialVersionUID = -7678826993282223480L;

    private TableAlias alias;

    private boolean isNative;

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL column name.
     * @param aColumnName Column name
     */
    public ejb21_ColumnReference(String aColumnName) {
        // Every constructor sets the alias and the native flag explicitly, so each pairing of
        // table name, alias and flag starts in a known state.
        super(null, aColumnName, null);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object which specifies a position and initializes it with
     * the EJB 2.1 QL column name.
     * @param aColumnName Column name
     * @param aPosition Position (from shared package)
     */
    public ejb21_ColumnReference(String aColumnName, Position aPosition) {
        super(null, aColumnName, aPosition);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL table and
     * column names.
     * @param aTableName Table name
     * @param aColumnName Column name
     */
    public ejb21_ColumnReference(String aTableName, String aColumnName) {
        super(aTableName, aColumnName, null);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the table and column names.
     * @param aTableName Table name
     * @param aColumnName Column name
     * @param aPosition Position (from shared package)
     */
    public ejb21_ColumnReference(String aTableName, String aColumnName, Position aPosition) {
        super(aTableName, aColumnName, aPosition);
        this.alias = null;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL column name
     * and alias name.
     * @param alias Table alias
     * @param columnName Column name
     */
    public ejb21_ColumnReference(TableAlias alias, String columnName) {
        // When an alias is given no table name is passed on; getTableName then answers from the
        // alias.
        super(null, columnName, null);
        this.alias = alias;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL column name
     * and alias name. The constructor specifies a position.
     * @param alias Table alias
     * @param columnName Column name
     * @param position Position (from shared package)
     */
    public ejb21_ColumnReference(TableAlias alias, String columnName, Position position) {
        super(null, columnName, position);
        this.alias = alias;
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL table name,
     * native column name and a flag specifying whether the column name is a native SQL name.
     * @param aTableName Table name
     * @param aColumnName Column name
     * @param isNative Indicates whether the column name is a native SQL name
     */
    public ejb21_ColumnReference(String aTableName, String aColumnName, boolean isNative) {
        super(aTableName, aColumnName, null);
        this.alias = null;
        this.isNative = isNative;
    }

    /**
     * Constructor which creates a new ejb21_ColumnReference object and initializes it with the EJB 2.1 QL column name,
     * an alias name and a flag specifying whether the column name is a native SQL name.
     * @param alias Table alias
     * @param columnName Column name
     * @param isNative Indicates whether the column name is a native SQL name
     */
    public ejb21_ColumnReference(TableAlias alias, String columnName, boolean isNative) {
        super(null, columnName, null);
        this.alias = alias;
        this.isNative = isNative;
    }

    /**
     * Provides access to the flag specifying whether the column name is a native SQL name.
     * @return Indicates whether column name is a native SQL name
     */
    public boolean isNative() {
        return this.isNative;
    }

    /**
     * {@inheritDoc}
     */
    public String getTableName() {
        // With an alias the alias name takes the place of the table name, both here and in the
        // generated SQL text.
        if (this.alias == null) {
            return super.getTableName();
        }
        return this.alias.getAlias();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // A native column name is appended as is without delimiting, while its table qualifier,
        // when there is one, is delimited.
        if (isNative) {
            if (getTableName() != null) {
                SQLIdentifier.toDelimitedIdentifier(strBuf, getTableName());
                strBuf.append(".");
            }
            strBuf.append(getColumnName());
        } else {
            // With an alias the qualifier and column are delimited together; without one the
            // standard column text is used.
            if (alias != null) {
                SQLIdentifier.toDelimitedIdentifier(strBuf, getTableName(), getColumnName());
            } else {
                super.toSqlTxt(expert, strBuf);
            }
        }
    }

}
