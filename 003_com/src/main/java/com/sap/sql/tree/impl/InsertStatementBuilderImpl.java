/*
 * Builds INSERT statements from a target table, an optional column list, a source query and
 * optional hints. The builder requires table and source and keeps all parts in fields. build()
 * creates a nested node that tells the visitor the statement type before walking table, columns
 * and source. The node renders INSERT [hints] INTO table [(cols)] source through the
 * SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.InsertStatementBuilder;

final class InsertStatementBuilderImpl implements InsertStatementBuilder {

  private TableReferenceImpl m_table;
  private QueryImpl m_values;
  private ColumnReferenceImpl[] m_columns;
  private HintImpl[] m_hints;

  /**
   * Both values go through the setters, so a null table or source makes construction throw
   * IllegalArgumentException.
   */
  InsertStatementBuilderImpl(TableReference table, Query values) {
    setTable(table);
    setValues(values);
  }

  @Override
  public InsertStatementBuilder setColumns(ColumnReference ... columns) {
    // A null or zero-length array is stored as null, so build and toSqlTxt treat both as having no
    // column list.
    if ((columns == null) || (columns.length <= 0)) {
      m_columns = null;
    } else {
      m_columns = ColumnReferenceImpl.castArray(columns);
    }
    return this;
  }

  @Override
  public InsertStatementBuilder setTable(TableReference table) {
    if (null == table) {
      throw new IllegalArgumentException("table must not be null.");
    }
    // Non-TableReferenceImpl tables fail with ClassCastException after the null check.
    m_table = (TableReferenceImpl)table;
    return this;
  }

  @Override
  public InsertStatementBuilder setValues(Query values)
  {
    if (null == values) {
      throw new IllegalArgumentException("values must not be null.");
    }
    m_values = (QueryImpl)values;
    return this;
  }

  @Override
  public InsertStatement build() {
    // If setHints was never called, m_hints is null here; toSqlTxt checks for null before writing
    // hints.
    return new InsertStatementImpl(m_table, m_columns, m_values, m_hints);
  }

  @Override
  public InsertStatementBuilder setHints(Hint ... hints)
  {
    m_hints = HintImpl.castArray(hints);
    return this;
  }

  private static class InsertStatementImpl extends DataManipulationStatementImpl implements
      InsertStatement {

    private ColumnReferenceImpl[] columnList;
    private final QueryImpl        insertSource;
    private HintImpl[]             hints;

    /**
     * Shortcut with no column list and an empty hint array.
     */
    public InsertStatementImpl(TableReferenceImpl aTable,
        QueryImpl anInsertSource) {
      this(aTable, null, anInsertSource, new HintImpl[0]);
    }

    public InsertStatementImpl(TableReferenceImpl aTable,
        ColumnReferenceImpl[] aColumnList, QueryImpl anInsertSource,
        HintImpl[] theHints) {
      super(aTable);

      columnList = aColumnList;
      insertSource = anInsertSource;
      hints = theHints;
    }

    @Override
    public void accept(SQLVisitor visitor) {
      // The statement type is set first so the visitor knows it while handling every callback
      // below.
      visitor.setStatemntType(getStatementType());
      visitor.visitInsertStatementBefore(this);

      getTable().accept(visitor);

      // Columns are visited in list order between the table and the source; elements are not
      // null-checked here.
      if (columnList != null) {
        for (int i = 0; i < columnList.length; ++i) {
          columnList[i].accept(visitor);
        }
      }

      if (insertSource != null) {
        insertSource.accept(visitor);
      }

      visitor.visitInsertStatement(this);
    }

    @Override
    public ColumnReference[] getColumnList() {
      return columnList;
    }

    @Override
    public Query getInsertSource() {
      return insertSource;
    }

    /**
     * Replaces the column list after construction; a null or empty list makes toSqlTxt omit the
     * parenthesised columns.
     */
    public void setColumnList(ColumnReferenceImpl[] cr) {
      columnList = cr;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      strBuf.append("INSERT ");
      // Hint text comes between INSERT and INTO, only when hints exist.
      if ((hints != null) && (hints.length > 0)) {
        expert.hintArrayToText(hints, strBuf);
      }
      strBuf.append("INTO ");
      getTable().toSqlTxt(expert, strBuf);
      // For table T and columns A and B this writes INSERT INTO T (A,B) followed by the source;
      // without columns it is INSERT INTO T and a single space.
      if (columnList != null && columnList.length > 0) {
        strBuf.append(" (");
        columnList[0].toSqlTxt(expert, strBuf);
        for (int col_i = 1; col_i < columnList.length; col_i++) {
          strBuf.append(",");
          columnList[col_i].toSqlTxt(expert, strBuf);
        }
        strBuf.append(") ");
      } else {
        strBuf.append(" ");
      }
      // The source query follows directly, then the expert appends whatever ends a statement.
      insertSource.toSqlTxt(expert, strBuf);
      expert.endOfSQLStatement(this, strBuf);
    }

    public void setHints(HintImpl[] hints) {
      this.hints = hints;
    }

    /**
     * {@inheritDoc}
     * @return the statement type code of an INSERT statement
     */
    @Override
    public int getStatementType() {
      // It is what accept passes to setStatemntType.
      return SQLStatement.INSERT;
    }

    /**
     * {@inheritDoc}
     * @return "INSERT"
     */
    @Override
    public String getStatementTypeName() {
      return "INSERT";
    }

  }
}
