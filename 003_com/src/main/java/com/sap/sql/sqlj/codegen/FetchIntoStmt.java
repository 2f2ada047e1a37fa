package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.IfStatement;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;
import com.sap.sql.sqlj.codegen.engine.StatementGroup;

/**
 * FETCH :iterator INTO :target, ...: moves a positioned iterator to its next row and assigns the
 * columns to the targets through the accessors getCol1, getCol2 and so on:
 *
 * <pre>
 * { Iter __sJT_cursor = iterator;
 *   if (__sJT_cursor.next()) { target1 = __sJT_cursor.getCol1(); ... } }
 * </pre>
 */
class FetchIntoStmt extends StatementBlock {
    private static final String CURSOR_VAR = Util.newVarName("cursor");

    private IntoGroup m_intoGroup = new CursorIntoGroup();

    public FetchIntoStmt(TypedExpression cursorExpr) {
        FieldDecl cursor = new FieldDecl();
        cursor.name(CURSOR_VAR);
        cursor.type(cursorExpr.getType());
        cursor.initializer(new Initializer(cursorExpr));
        addStatement(cursor);
        StatementBlock onRow = new StatementBlock();
        onRow.addStatement(m_intoGroup);
        addStatement(new IfStatement(new ObjectExpression(CURSOR_VAR + ".next()"), onRow));
    }

    /**
     * Only positioned iterators can be fetched from.
     */
    public static boolean isFetchExpression(TypedExpression expr) {
        return JSClassType.PositionedIterator_TYPE.toClass().isAssignableFrom(expr.getJSClass());
    }

    public IntoGroup getIntoGroup() {
        return m_intoGroup;
    }

    private static class CursorIntoGroup extends StatementGroup implements IntoGroup {
        private int m_count = 0;

        public void addIntoVar(TypedExpression expr) {
            addStatement(new AssignmentStatement(expr, new ObjectExpression(
                CURSOR_VAR + "." + CursorJSClass.getColumnAccessName(++m_count) + "()")));
        }
    }
}
