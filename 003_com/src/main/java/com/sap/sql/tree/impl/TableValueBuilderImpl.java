/*
 * Builds VALUES table nodes from either several row values or one list of row value elements. The
 * setters store an empty array as null. build uses the element list whenever it is non-null,
 * wrapped as a single row, and uses the row values otherwise. The nested node visits each non-null
 * row and renders "VALUES" followed by comma-separated rows.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.builder.TableValueBuilder;

@SuppressWarnings("JavaDoc")
final class TableValueBuilderImpl implements TableValueBuilder
{
    private Position m_position;
    private RowValueImpl[] m_rowValues;
    private RowValueElementImpl[] m_rowValueElements;

    /**
     * Sets only the row values; the element field stays null unless setRowValueElements is called
     * later, and then the elements take precedence in build.
     */
    TableValueBuilderImpl(RowValue... rowValues)
    {
        setRowValues(rowValues);
    }

    TableValueBuilderImpl(RowValueElement... rowValueElements)
    {
        setRowValueElements(rowValueElements);
    }

    @Override
    public TableValueBuilder setTokenPosition(Position position)
    {
        m_position = position;
        return this;
    }

    @Override
    public TableValueBuilder setRowValues(RowValue... rowValues)
    {
        // An empty array is stored as null so build treats it as absent; a non-empty array is
        // converted by RowValueImpl.castArray.
        if (rowValues != null && rowValues.length == 0) {
            m_rowValues = null;
        } else {
            m_rowValues = RowValueImpl.castArray(rowValues);
        }
        return this;
    }

    @Override
    public TableValueBuilder setRowValueElements(RowValueElement... rowValueElements)
    {
        if (rowValueElements != null && rowValueElements.length == 0) {
            m_rowValueElements = null;
        } else {
            m_rowValueElements = RowValueElementImpl.castArray(rowValueElements);
        }
        return this;
    }

    @Override
    public TableValue build()
    {
        // Example: after setRowValues(r1, r2) and then setRowValueElements(e1, e2), build produces
        // one row made from e1 and e2, not from r1 and r2.
        if (m_rowValueElements != null) {
            return new TableValueImpl(m_rowValueElements, m_position);
        } else {
            return new TableValueImpl(m_rowValues, m_position);
        }
    }

    private static class TableValueImpl extends QueryImpl implements TableValue
    {
       private RowValueImpl[] rowValues;

       private TableValueImpl(RowValueImpl[] aRowValueList, Position aPosition)
       {
          super(aPosition);
          this.rowValues = aRowValueList;
       }

       private TableValueImpl(RowValueElementImpl[] rowValueElements, Position aPosition)
       {
          // Wraps all elements in a single RowValueElementListImpl, so the node has exactly one
          // row.
          this(new RowValueImpl[] { new RowValueElementListImpl(rowValueElements) }, aPosition);
       }

       @Override
       public void accept(SQLVisitor visitor)
       {
          visitor.visitTableValueBefore(this);
          if (rowValues != null) {
              for (int i = 0; i < rowValues.length; i++) {
                 if (rowValues[i] != null) {
                    rowValues[i].accept(visitor);
                 }
              }
          }
          visitor.visitTableValue(this);
       }

       @Override
       public RowValue[] getRowValues()
       {
          return rowValues;
       }

       /**
        * Replaces all existing rows with the single given element list.
        */
       public void setRowValues(RowValueElementListImpl rvel)
       {
          this.rowValues = new RowValueImpl[] { rvel };
       }

       /**
        * Produces "VALUES " followed by each row from index 0, separated by ", ", with every row
        * rendered through toSqlTxtAsList.
        */
       @Override
       void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
       {
          strBuf.append("VALUES ");
          toSqlTxtAsList(rowValues[0], expert, strBuf);
          for (int i = 1; i < rowValues.length; i++) {
             strBuf.append(", ");
             toSqlTxtAsList(rowValues[i], expert, strBuf);
          }
       }

       private void toSqlTxtAsList(RowValueImpl value, SqlTextExpert expert, StringBuilder strBuf)
       {
          // Rows that are RowValueElement instances are wrapped as "( " + text + ") "; other rows
          // render without brackets.
          if (value instanceof RowValueElement)
             strBuf.append("( ");
          value.toSqlTxt(expert, strBuf);
          if (value instanceof RowValueElement)
             strBuf.append(") ");
       }

    }

}
