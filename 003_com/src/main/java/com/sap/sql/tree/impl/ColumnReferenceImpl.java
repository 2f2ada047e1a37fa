/*
 * A column reference, optionally qualified by a table name, used as a value expression. Both names
 * are fixed at construction. A catalog Column descriptor can be attached later through
 * setColumnDescriptor.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.catalog.Column;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

public class ColumnReferenceImpl
        extends ValueExpressionImpl
        implements ColumnReference {

    private final String tableName;
    private final String columnName;

    /**
     * This field is transient, so Java serialization leaves it out and it is null after
     * deserialization. It stays null until setColumnDescriptor is called.
     */
    private transient Column columnDescriptor = null;

    ColumnReferenceImpl(String aTableName,
                        String aColumnName,
                        Position aPosition) {
        super(aPosition);
        this.tableName = aTableName;
        this.columnName = aColumnName;
    }

    public void accept(SQLVisitor visitor) {
        visitor.visitColumnReferenceBefore(this);
        visitor.visitColumnReference(this);
    }

    public Column getColumnDescriptor() {
      return this.columnDescriptor;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getTableName() {
        return this.tableName;
    }


    public void setColumnDescriptor(Column aColumnDescriptor) {
        this.columnDescriptor = aColumnDescriptor;
    }

    /**
     * Both names go to SQLIdentifier.toDelimitedIdentifier, which writes them into strBuf.
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      // table name and column name as delimited identifier
        SQLIdentifier.toDelimitedIdentifier(
                               strBuf,
                               getTableName(),
                               getColumnName());
    }


    /**
     * Copies each element into a new array of the implementation type. A null input gives null,
     * and null elements stay null. An element from any other ColumnReference implementation throws
     * ClassCastException.
     */
    static ColumnReferenceImpl[] castArray(ColumnReference[] ifs) {
        if (ifs == null) {
            return null;
        }
        ColumnReferenceImpl[] impls = new ColumnReferenceImpl[ifs.length];
        for (int i = 0; i < ifs.length; i++) {
            impls[i] = (ColumnReferenceImpl) ifs[i];
        }
        return impls;
    }

}
