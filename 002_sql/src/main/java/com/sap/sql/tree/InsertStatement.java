/*
 * Models an INSERT statement from a target table, an optional column list, a query supplying the
 * rows and optional hints. accept first reports the statement type to the visitor, then visits the
 * table, the columns and the source in that order. toSqlTxt builds "INSERT [hints]INTO table
 * [(cols)] source" and lets the expert close the statement. The column list and hints can be
 * replaced after construction through their setters.
 */
package com.sap.sql.tree;

public class InsertStatement extends SQLStatement {

    private final TableReference table;
    /**
     * Null means no explicit column list; the two-argument constructor passes null.
     */
    private ColumnReference[] columnList;
    private final Query insertSource;
    /**
     * Set only through setHints; while it is null or empty, toSqlTxt writes no hints.
     */
    private Hint[] hints;

    public InsertStatement(TableReference aTable, Query anInsertSource) {
        this(aTable, null, anInsertSource);
    }

    public InsertStatement(TableReference aTable, ColumnReference[] aColumnList, Query anInsertSource) {
        this.table = aTable;
        this.columnList = aColumnList;
        this.insertSource = anInsertSource;
    }

    public void accept(SQLVisitor visitor) {
        // The type code reaches the visitor before visitInsertStatementBefore and before any child
        // is visited.
        visitor.setStatemntType(this.getStatementType());
        visitor.visitInsertStatementBefore(this);
        if (this.table != null) {
            this.table.accept(visitor);
        }
        if (this.columnList != null) {
            for (int i = 0; i < this.columnList.length; i++) {
                // Unlike the table and the source, column entries are not null-checked before
                // their accept is called.
                this.columnList[i].accept(visitor);
            }
        }
        if (this.insertSource != null) {
            this.insertSource.accept(visitor);
        }
        visitor.visitInsertStatement(this);
    }

    public ColumnReference[] getColumnList() {
        return this.columnList;
    }

    public Query getInsertSource() {
        return this.insertSource;
    }

    public TableReference getTable() {
        return this.table;
    }

    public void setColumnList(ColumnReference[] cr) {
        this.columnList = cr;
    }

    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {

        strBuf.append("INSERT ");
        if (this.hints != null && hints.length > 0) {
            expert.hintArrayToText(this.hints, strBuf);
        }
        strBuf.append("INTO ");
        this.table.toSqlTxt(expert, strBuf);
        // Columns a and b on table t give "INSERT INTO t (a,b) " followed by the source. A null or
        // empty list leaves a single space between the table and the source.
        if (this.columnList != null && this.columnList.length > 0) {
            strBuf.append(" (");
            this.columnList[0].toSqlTxt(expert, strBuf);
            for (int col_i = 1; col_i < this.columnList.length; col_i++) {
                strBuf.append(",");
                this.columnList[col_i].toSqlTxt(expert, strBuf);
            }
            strBuf.append(") ");
        } else {
            strBuf.append(" ");
        }
        this.insertSource.toSqlTxt(expert, strBuf);
        expert.endOfSQLStatement(this, strBuf);
    }

    public void setHints(Hint[] hints) {
        this.hints = hints;
    }

    /**
     * The fixed code 4 is returned for every insert; accept hands it to setStatemntType.
     */
    public int getStatementType() {
        return 4;
    }

    public String getStatementTypeName() {
        return "INSERT";
    }
}
