package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;

/**
 * Extension of class SortSpecificationImpl needed to represent the ORDERBY clause used in EJB 2.1 QL. In addition to
 * the standard sort specification attributes, it has a flag specifying whether the column name is a native SQL name or
 * an EJB 2.1 QL name.
 * 
 */
public class ejb21_SortSpecification extends SortSpecificationImpl {

    private static final long serialVersionUID = 2204415979235245123L;

    private final boolean isNative;

    /**
     * Constructor which creates a new ejb21_SortSpecification object with default values.
     * @param aColumnName EJB 2.1 QL column name
     */
    public ejb21_SortSpecification(String aColumnName) {
        super(aColumnName, false, null);
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_SortSpecification object with a specified sort order.
     * @param aColumnName EJB 2.1 QL column name
     * @param isDescending Flag indicating the sort order of the column
     */
    public ejb21_SortSpecification(String aColumnName, boolean isDescending) {
        super(aColumnName, isDescending, null);
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_SortSpecification object with a specified sort order. This constructor also
     * specifies a position in the SQL code.
     * @param aColumnName EJB 2.1 QL column name
     * @param isDescending Flag indicating the sort order of the column
     * @param pos Position (from shared package)
     */
    public ejb21_SortSpecification(String aColumnName, boolean isDescending, Position pos) {
        super(aColumnName, isDescending, pos);
        this.isNative = false;
    }

    /**
     * Constructor which creates a new ejb21_SortSpecification object with a specified sort order and a flag specifying
     * whether the column name is a native SQL name.
     * @param aColumnName EJB 2.1 QL column name
     * @param isNative Flag indicating whether column name is a native SQL name
     * @param isDescending Flag indicating the sort order of the column
     */
    public ejb21_SortSpecification(String aColumnName, boolean isNative, boolean isDescending) {
        super(aColumnName, isDescending, null);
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
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // A non-zero index means the sort refers to a select-list position and is written as that
        // number in place of any column name; zero means a column name is used.
        if (getIndex() != 0) {
            strBuf.append("" + getIndex());
        } else {
            // Native names are written verbatim; other names are written as delimited identifiers.
            if (isNative) {
                strBuf.append(getColumnName());
            } else {
                SQLIdentifier.toDelimitedIdentifier(strBuf, getColumnName());
            }
        }

        // Only DESC is ever written; ascending order stays implicit.
        if (isDescending()) {
            strBuf.append(" DESC");
        }
    }
}
