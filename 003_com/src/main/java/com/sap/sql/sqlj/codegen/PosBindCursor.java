/*
 * Builds generated source for a positional-iterator cursor that adds the PositionedIterator
 * interface to its implements list. A single shared expression is added as an argument of the
 * constructor's delegated call, and each addColumn overwrites it with that column's number.
 * Because columns are numbered from 1, the argument holds the column count once all columns have
 * been added. Unnamed columns get names from CursorJSClass.getColumnAccessName. main builds a
 * four-column sample and prints it.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.IndentationWriter;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

class PosBindCursor extends CursorDecl {
    public PosBindCursor(String name) {
        this(name, true);
    }

    public PosBindCursor(String name, boolean hasAttributes) {
        super(name, hasAttributes);
        addImplements(JSClassType.PositionedIterator_TYPE.name());

        m_columnExpr = new ObjectExpression();
        // The argument object is kept in m_columnExpr and changed later, so the value written when
        // streaming is the last column number; after four columns it is 4.
        constructor_.callthru().addParameter(m_columnExpr);
    }

    public void addColumn(JSClassType type, String name) {
        // A null name is replaced by a name derived from the column's position.
        if (name == null)
            name = CursorJSClass.getColumnAccessName(m_colNum);
        // Set before super.addColumn, so anything that asks for the column index while the column
        // is being added sees this column's number.
        m_columnExpr.expr_ = new Integer(m_colNum);
        super.addColumn(type, name);
        // Advances after the column is added; the first column therefore gets 1 and the next one
        // 2.
        ++m_colNum;
    }

    protected Expression getColumnIndex(String name) {
        // Captures the current number in a new expression. expr_ is later replaced rather than
        // changed, so the returned expression keeps the number it had when this method was called.
        return new ObjectExpression(m_columnExpr.expr_);
    }

    public static void main(String[] args) throws IOException,
            CodegenException, ConfigurationException {

        PosBindCursor c = new PosBindCursor("TestCurs", true);
        c.addColumn(JSClassType.int_TYPE, null);
        c.addColumn(JSClassType.Date_TYPE, null);
        c.addColumn(JSClassType.BigDecimal_TYPE, null);
        c.addColumn(JSClassType.bytearray_TYPE, null);

        c.modifiers(new Modifiers(1));

        PrintWriter out = new IndentationWriter(new PrintWriter(System.out));
        c.stream(out);
        out.flush();
    }

    private ObjectExpression m_columnExpr;

    /**
     * Positions count from 1, matching JDBC column numbering.
     */
    private int m_colNum = 1;
}
