/*
 * A CREATE TABLE statement made from a table reference and an element array. It walks the array
 * for visitors and renders it as SQL text. It also holds a column definition list, a primary key
 * and unique constraints, which are filled only through their setters or the returned lists.
 * getCatalogInfo reads the column list and the primary key to build a catalog Table.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.catalog.ColumnFactory;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.TableFactory;
import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.CreateTableStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.UniqueConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL Statement for table creation (DDL)
 */
public class CreateTableStatementImpl extends SQLStatementImpl
        implements CreateTableStatement {

    private final TableElementImpl[] tableElements;
    private final TableReferenceImpl table;
    /**
     * Starts empty. getCatalogInfo reads only this list, not tableElements, so a column appears in
     * the catalog only once it is added here, through setColumnDefList or the list that
     * getColumnDefList returns.
     */
    private List<ColumnDefinitionImpl> columnDefList = new ArrayList<ColumnDefinitionImpl>();
    private UniqueConstraint pk;
    private List<UniqueConstraintImpl> uniqueConstraints = new ArrayList<UniqueConstraintImpl>();

    CreateTableStatementImpl(TableReferenceImpl aTable,
                             TableElementImpl[] elements) {
        super();
        this.table = aTable;
        this.tableElements = elements;
    }

    @Override
    public void accept(SQLVisitor visitor) {
        visitor.visitCreateTableStatementBefore(this);

        // Elements are visited in array order between the before and after callbacks.
        for (TableElement element : this.tableElements) {
            element.accept(visitor);
        }

        visitor.visitCreateTableStatement(this);
    }

    /**
     * With table T and elements A and B, the output is "CREATE TABLE ", the table text, " (", A,
     * ", ", B, then ")". The first element gets no leading comma.
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // don't check tableElements
        strBuf.append("CREATE TABLE ");
        this.table.toSqlTxt(expert, strBuf);
        strBuf.append(" (");

        this.tableElements[0].toSqlTxt(expert, strBuf);

        for (int i = 1; i < this.tableElements.length; i++) {
            strBuf.append(", ");
            this.tableElements[i].toSqlTxt(expert, strBuf);
        }

        strBuf.append(")");
    }

    public int getStatementType() {
        return SQLStatement.TABLE_DEFINITION;

    }

    public String getStatementTypeName() {
        return "CREATE TABLE";
    }

    public TableElement[] getTableElements() {
        return this.tableElements;
    }

    public TableReference getTableName() {
        return this.table;
    }

    public Table getCatalogInfo() {
        // The catalog table is named after the table reference. Each entry of columnDefList adds
        // one column, in list order.
        TableFactory tableFactory = new TableFactory(this.table.getTableName());
        for (ColumnDefinition column : columnDefList) {
            ColumnFactory columnFactory =
                    new ColumnFactory(column.getName(), column.getJdbcType());
            // Nullable is the inverse of the NOT NULL flag. A default value is set only when the
            // definition has a default literal.
            columnFactory.setNullable(!column.isNotNull());
            if (column.getDefaultLiteral() != null) {
              columnFactory.setDefaultValue(column.getDefaultLiteral().getValue());
            }
            // Precision and scale pass through unchanged, including the -1 that
            // ColumnDefinitionBuilderImpl leaves when they were never set.
            columnFactory.setSize(column.getPrecision());
            columnFactory.setDecimals(column.getScale());
            // a table without primary key has no pk
            if (this.pk != null) {
                // A column is marked as primary key when its name equals any primary key column
                // name, compared case-sensitively. The loop stops at the first match.
                for (String pkColName : this.pk.getColumnNames()) {
                    if (pkColName.equals(column.getName())) {
                        columnFactory.setPrimaryKey(true);
                        break;
                    }
                }
            }
            tableFactory.addColumn(columnFactory);
        }
        return tableFactory.build();
    }

    public List<ColumnDefinitionImpl> getColumnDefList() {
        return columnDefList;
    }

    public void setColumnDefList(List<ColumnDefinitionImpl> columnDefList) {
        this.columnDefList = columnDefList;
    }

    public UniqueConstraint getPk() {
        return pk;
    }

    public void setPk(UniqueConstraint pk) {
        this.pk = pk;
    }

    public List<UniqueConstraintImpl> getUniqueConstraints() {
        // Returns the stored list itself, so additions made through it are seen by later callers.
        return this.uniqueConstraints;
    }

    public void setUniqueConstraints(List<UniqueConstraintImpl> uniqueConstraints) {
        this.uniqueConstraints = uniqueConstraints;
    }

}
