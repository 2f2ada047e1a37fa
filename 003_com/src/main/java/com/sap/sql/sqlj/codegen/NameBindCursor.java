/*
 * Builds generated source for a named-iterator cursor class that adds the NamedIterator interface
 * to its implements list. When attributes are enabled, each added column also gets an int field
 * for its index and a constructor statement that fills that field by calling findColumn with the
 * column name. getColumnIndex returns an expression naming that field, so column positions are
 * resolved by name once, in the generated constructor. main builds a three-column sample and
 * prints its source to standard output.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.CodegenException;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.IndentationWriter;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ObjectStatement;
import com.sap.sql.sqlj.codegen.engine.Statement;
import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

class NameBindCursor extends CursorDecl {
    public NameBindCursor(String name) {
        // Attributes default to enabled, so the index fields and constructor statements are
        // generated.
        this(name, true);
    }

    public NameBindCursor(String name, boolean hasAttributes) {
        super(name, hasAttributes);
        addImplements(JSClassType.NamedIterator_TYPE.name());
    }

    /**
     * Derives the index field name from the column name; for example, "empno" becomes "empnoNdx".
     */
    private String indexName(String name) {
        return name + "Ndx";
    }

    public void addColumn(JSClassType type, String name) {
        super.addColumn(type, name);
        // With attributes disabled, only the base column is added, with no index field and no
        // findColumn statement.
        if (hasAttributes_) {
            addBodyDecl(new AttributeField(JSClassType.int_TYPE,
                    indexName(name)));
            constructor_.addStatement(newSetIndexStmt(name));
        }
    }

    /**
     * For column "sal" this builds the text salNdx = findColumn(...); with the name passed through
     * Util.stringify to form the argument.
     */
    private Statement newSetIndexStmt(String name) {
        return new ObjectStatement(indexName(name) + " = findColumn("
                + Util.stringify(name) + ");");
    }

    /**
     * Returns the field name as an expression, not a number, so the column index is the value
     * computed at construction time.
     */
    protected Expression getColumnIndex(String name) {
        return new ObjectExpression(indexName(name));
    }

    public static void main(String[] args) throws IOException,
            CodegenException, ConfigurationException {

        NameBindCursor c = new NameBindCursor("TestCurs", true);
        c.addColumn(JSClassType.int_TYPE, "empno");
        c.addColumn(JSClassType.Date_TYPE, "startDate");
        c.addColumn(JSClassType.BigDecimal_TYPE, "sal");

        // Wraps standard output in IndentationWriter; the flush after stream is needed for the
        // buffered output to appear.
        PrintWriter out = new IndentationWriter(new PrintWriter(System.out));
        c.stream(out);
        out.flush();
    }
}
