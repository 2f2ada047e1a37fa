/*
 * Writes an indented text dump of an SQL statement tree to the debug trace while SQLVisitor walks
 * the tree. Each visitXBefore method prints the node's toString text, plus details such as an
 * operator, name or value, then raises the indentation by two. The matching visitX method lowers
 * the indentation again, so children appear nested under their parent. print collects words into
 * the pending line held in out, and println closes that line and sends it to the trace. Nothing is
 * collected or written unless the trace location has debug severity enabled.
 */
package com.sap.sql.jts;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;
import com.sap.tc.logging.Location;

public class JTSDumpVisitor extends SQLVisitor {

    /**
     * Trace location for this class; its debug setting gates every bit of output from print and
     * println.
     */
    private static final Location TRACE = Location.getLocation(JTSDumpVisitor.class);
    /**
     * Spaces added per tree level, so a node three levels below the root is preceded by six
     * spaces.
     */
    private static final int      INDENT = 2;
    /**
     * Current depth in spaces, raised in each Before visit and lowered in the matching after
     * visit; the dump stays aligned only while these calls come in pairs.
     */
    private int                   indentation = 0;
    /**
     * True when the next print starts a fresh line, so out is first reset to the indentation
     * prefix.
     */
    private boolean               newline = true;
    /**
     * Text of the line being built; it stays null until the first print under debug tracing, and
     * println emits nothing while it is null.
     */
    private String                out = null;

    /**
     * Reports whether debug tracing is on, so a caller can skip work whose output print would
     * discard anyway.
     */
    protected boolean getAnyTrace() {

        if (TRACE.beDebug()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends one word and a trailing space to the pending line; nothing happens when debug is off
     * or what is null.
     */
    protected void print(String what)
    {
        if (TRACE.beDebug())
        {
            if (null != what)
            {
                // Shortens tree class names: everything up to and including this prefix is cut, so
                // "com.sap.sql.tree.BooleanAnd@1f" becomes "BooleanAnd@1f".
                String packageName = "com.sap.sql.tree.";

                int index = what.indexOf(packageName);

                if (-1 != index)
                    what = what.substring(index + packageName.length());

                // The first word of a line replaces out with the indentation prefix, dropping the
                // text of the line emitted before.
                if (this.newline)
                {
                    this.newline = false;
                    this.out = this.indent();
                }

                this.out += what + " ";
            }
        }
    }

    /**
     * Adds the last word and marks the line as finished, so the next print starts a new indented
     * line; debugT writes it only under debug tracing.
     */
    protected void println(String what) {
        print(what);
        this.newline = true;
        if (TRACE.beDebug()) {
            if (null != this.out) {
                TRACE.debugT(this.out);
            }
        }
    }

    /**
     * Ends the pending line; because print adds a space after each word, this appends a single
     * blank.
     */
    protected void println() {
        println("");
    }

    /**
     * Builds the prefix for a new line; with indentation 4 it returns four blanks.
     */
    protected String indent() {
        StringBuffer sb = new StringBuffer ("");
        for (int i=0; i < indentation; i++)
            sb = sb.append(" ");
        return sb.toString();
    }

    /**
     * Prints the word for comparison codes 1 to 6; any other code prints nothing and leaves the
     * line for the caller's println to close.
     */
    protected void printComparisonOperator(int op) {
        switch (op) {
            case 1:
                print("EQ");
                break;
            case 2:
                print("NE");
                break;
            case 3:
                print("LT");
                break;
            case 4:
                print("LE");
                break;
            case 5:
                print("GT");
                break;
            case 6:
                print("GE");
                break;
        }
    }

    /**
     * Ends the line with the operator symbol for codes 1 to 4. For another code no println runs,
     * so this node's text stays pending and the next node's words join its line.
     */
    public void visitArithmeticExpressionBefore(ArithmeticExpression x) {

        print(x.toString());
        switch (x.getOperator()) {
            case 1:
                println("+");
                break;
            case 2:
                println("-");
                break;
            case 3:
                println("*");
                break;
            case 4:
                println("/");
                break;
        }
        indentation += INDENT;
    }

    /**
     * Runs after the children have been visited and undoes the indentation step of the Before
     * visit; every other after visit below does the same.
     */
    public void visitArithmeticExpression(ArithmeticExpression x) {

        indentation -= INDENT;
    }

    public void visitBetweenPredicateBefore(BetweenPredicate x) {

        print(x.toString());
        // BETWEEN, IN, LIKE and NULL predicates end their line with NOT only when negated;
        // otherwise a bare println closes the line.
        if (x.isNotBetween()) println("NOT"); else println();
        indentation += INDENT;
    }

    public void visitBetweenPredicate(BetweenPredicate x) {

        indentation -= INDENT;
    }

    public void visitBigDecimalLiteralBefore(BigDecimalLiteral x) {

        print(x.toString());
        // Integer and BigDecimal literals print the toString text of the value object.
        println(x.getValue().toString());
        indentation += INDENT;
    }

    public void visitBigDecimalLiteral(BigDecimalLiteral x) {

        indentation -= INDENT;
    }

    public void visitBooleanAndBefore(BooleanAnd x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitBooleanAnd(BooleanAnd x) {

        indentation -= INDENT;
    }

    public void visitBooleanNotBefore(BooleanNot x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitBooleanNot(BooleanNot x) {

        indentation -= INDENT;
    }

    public void visitBooleanOrBefore(BooleanOr x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitBooleanOr(BooleanOr x) {

        indentation -= INDENT;
    }

    /**
     * Qualifies the column with its table name when one is set, so table T and column C print as
     * T.C; otherwise only the column name appears.
     */
    public void visitColumnReferenceBefore(ColumnReference x) {

        print(x.toString());
        String tableName = x.getTableName();
        if (null != tableName)
            println(tableName + "." + x.getColumnName());
        else
            println(x.getColumnName());
        indentation += INDENT;
    }

    public void visitColumnReference(ColumnReference x) {

        indentation -= INDENT;
    }

    public void visitComparisonOperatorBefore(ComparisonOperator x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitComparisonOperator(ComparisonOperator x) {

        indentation -= INDENT;
    }

    public void visitComparisonPredicateBefore(ComparisonPredicate x) {

        print(x.toString());
        // The operator word sits between the node text and the line end, and println then closes
        // the line.
        printComparisonOperator(x.getOperator());
        println();
        indentation += INDENT;
    }

    public void visitComparisonPredicate(ComparisonPredicate x) {

        indentation -= INDENT;
    }

    public void visitConcatenationExpressionBefore(ConcatenationExpression x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitConcatenationExpression(ConcatenationExpression x) {

        indentation -= INDENT;
    }

    public void visitCountAllBefore(CountAll x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitCountAll(CountAll x) {

        indentation -= INDENT;
    }

    public void visitDefaultValueBefore(DefaultValue x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitDefaultValue(DefaultValue x) {

        indentation -= INDENT;
    }

    public void visitDeleteStatementBefore(DeleteStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitDeleteStatement(DeleteStatement x) {

        indentation -= INDENT;
    }

    public void visitDerivedTableBefore(DerivedTable x) {

        // Puts the correlation name of the derived table on the same line as the node.
        print(x.toString());
        println(x.getCorrelationName());
        indentation += INDENT;
    }

    public void visitDerivedTable(DerivedTable x) {

        indentation -= INDENT;
    }

    public void visitExistsPredicateBefore(ExistsPredicate x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitExistsPredicate(ExistsPredicate x) {

        indentation -= INDENT;
    }

    public void visitFloatLiteralBefore(FloatLiteral x) {

        print(x.toString());
        println(Float.toString(x.getValue()));
        indentation += INDENT;
    }

    public void visitFloatLiteral(FloatLiteral x) {

        indentation -= INDENT;
    }

    public void visitHostVariableBefore(HostVariable x) {

        // Host variables show their position number, so each parameter in the dump can be matched
        // to its place in the statement.
        print(x.toString());
        println(Integer.toString(x.getPosition()));
        indentation += INDENT;
    }

    public void visitHostVariable(HostVariable x) {

        indentation -= INDENT;
    }

    public void visitInListPredicateBefore(InListPredicate x) {

        print(x.toString());
        if (x.isNotIn()) println("NOT"); else println();
        indentation += INDENT;
    }

    public void visitInListPredicate(InListPredicate x) {

        indentation -= INDENT;
    }

    public void visitInsertStatementBefore(InsertStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitInsertStatement(InsertStatement x) {

        indentation -= INDENT;
    }

    public void visitInSubqueryPredicateBefore(InSubqueryPredicate x) {

        print(x.toString());
        if (x.isNotIn()) println("NOT"); else println();
        indentation += INDENT;
    }

    public void visitInSubqueryPredicate(InSubqueryPredicate x) {

        indentation -= INDENT;
    }

    public void visitIntegerLiteralBefore(IntegerLiteral x) {

        print(x.toString());
        println(x.getValue().toString());
        indentation += INDENT;
    }

    public void visitIntegerLiteral(IntegerLiteral x) {

        indentation -= INDENT;
    }

    public void visitJoinedTableBefore(JoinedTable x) {

        print(x.toString());
        // Join type codes 1 to 10 map to join keywords; an unknown code leaves the line open, as
        // in visitArithmeticExpressionBefore.
        switch (x.getJoinType()) {
            case 1:
                println("CROSS JOIN");
                break;
            case 2:
                println("UNION JOIN");
                break;
            case 3:
                println("INNER JOIN");
                break;
            case 4:
                println("NATURAL INNER JOIN");
                break;
            case 5:
                println("LEFT OUTER JOIN");
                break;
            case 6:
                println("NATURAL LEFT OUTER JOIN");
                break;
            case 7:
                println("RIGHT OUTER JOIN");
                break;
            case 8:
                println("NATURAL RIGHT OUTER JOIN");
                break;
            case 9:
                println("FULL OUTER JOIN");
                break;
            case 10:
                println("NATURAL FULL OUTER JOIN");
                break;
        }
        indentation += INDENT;
    }

    public void visitJoinedTable(JoinedTable x) {

        indentation -= INDENT;
    }

    public void visitLikePredicateBefore(LikePredicate x) {

        print(x.toString());
        if (x.isNotLike()) println("NOT"); else println();
        indentation += INDENT;
    }

    public void visitLikePredicate(LikePredicate x) {

        indentation -= INDENT;
    }

    public void visitNonJoinQueryBefore(NonJoinQuery x) {

        print(x.toString());
        // The set operator is an enum, and ordinal() + 1 shifts its zero-based position onto the
        // case labels, so the constant at position 0 prints UNION.
        switch (x.getOperator().ordinal() + 1) {
            case 1:
                println("UNION");
                break;
            case 2:
                println("UNION ALL");
                break;
            case 3:
                println("INTERSECT");
                break;
            case 4:
                println("INTERSECT ALL");
                break;
            case 5:
                println("EXCEPT");
                break;
            case 6:
                println("EXCEPT_ALL");
                break;
        }
        indentation += INDENT;
    }

    public void visitNonJoinQuery(NonJoinQuery x) {

        indentation -= INDENT;
    }

    public void visitNullPredicateBefore(NullPredicate x) {

        print(x.toString());
        if (x.isNotNull()) println("NOT"); else println();
        indentation += INDENT;
    }

    public void visitNullPredicate(NullPredicate x) {

        indentation -= INDENT;
    }

    public void visitNullValueBefore(NullValue x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitNullValue(NullValue x) {

        indentation -= INDENT;
    }

    public void visitQuantifiedComparisonPredicateBefore(QuantifiedComparisonPredicate x) {

        print(x.toString());
        // The operator and quantifier enums are shifted by one in the same way, so
        // printComparisonOperator receives codes starting at 1; the quantifier word then ends the
        // line.
        printComparisonOperator(x.getOperator().ordinal() + 1);
        switch (x.getQuantifier().ordinal() + 1) {
            case 1:
                println("ALL");
                break;
            case 2:
                println("ANY");
                break;
            case 3:
                println("SOME");
                break;
        }
        indentation += INDENT;
    }

    public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {

        indentation -= INDENT;
    }

    public void visitQueryBefore(Query x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitQuery(Query x) {

        indentation -= INDENT;
    }

    public void visitQuerySpecificationBefore(QuerySpecification x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitQuerySpecification(QuerySpecification x) {

        indentation -= INDENT;
    }

    public void visitRowValueBefore(RowValue x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitRowValue(RowValue x) {

        indentation -= INDENT;
    }

    public void visitRowValueElementBefore(RowValueElement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitRowValueElement(RowValueElement x) {

        indentation -= INDENT;
    }

    public void visitRowValueElementListBefore(RowValueElementList x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitRowValueElementList(RowValueElementList x) {

        indentation -= INDENT;
    }

    public void visitSearchConditionBefore(SearchCondition x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitSearchCondition(SearchCondition x) {

        indentation -= INDENT;
    }

    public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitSelectForUpdate(SelectForUpdateStatement x) {

        indentation -= INDENT;
    }

    public void visitSelectStatementBefore(SelectStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitSelectStatement(SelectStatement x) {

        indentation -= INDENT;
    }

    public void visitSelectSublistBefore(SelectSublist x) {

        // Puts the alias name of the select item on the same line as the node.
        print(x.toString());
        println(x.getAliasName());
        indentation += INDENT;
    }

    public void visitSelectSublist(SelectSublist x) {

        indentation -= INDENT;
    }

    public void visitSetClauseBefore(SetClause x) {

        // Only print is called here, so the set clause text is not emitted yet. It stays pending,
        // and the next node's words are appended to this line, at this node's indentation.
        print(x.toString());
        indentation += INDENT;
    }

    public void visitSetClause(SetClause x) {

        indentation -= INDENT;
    }

    public void visitSetFunctionBefore(SetFunction x) {

        print(x.toString());
        // Function type codes 1 to 5 print AVG, MIN, MAX, SUM or COUNT; other codes leave the line
        // open.
        switch (x.getSetFunctionType()) {
            case 1:
                println("AVG");
                break;
            case 2:
                println("MIN");
                break;
            case 3:
                println("MAX");
                break;
            case 4:
                println("SUM");
                break;
            case 5:
                println("COUNT");
                break;
        }
        indentation += INDENT;
    }

    public void visitSetFunction(SetFunction x) {

        indentation -= INDENT;
    }

    public void visitSortSpecificationBefore(SortSpecification x) {

        // Writes node text, column name and direction on one line; when isDescending is false, ASC
        // is printed.
        print(x.toString());
        print(x.getColumnName());
        if (x.isDescending()) println("DESC"); else println("ASC");
        indentation += INDENT;
    }

    public void visitSortSpecification(SortSpecification x) {

        indentation -= INDENT;
    }

    public void visitSQLStatementBefore(SQLStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitSQLStatement(SQLStatement x) {

        indentation -= INDENT;
    }

    public void visitStringLiteralBefore(StringLiteral x) {

        print(x.toString());
        // The string value is printed as is, without quotes around it.
        println(x.getValue());
        indentation += INDENT;
    }

    public void visitStringLiteral(StringLiteral x) {

        indentation -= INDENT;
    }

    public void visitTableReferenceBefore(TableReference x) {

        print(x.toString());
        // Table name and alias share one line, such as "T AS A"; a null alias shows as "AS null"
        // through string concatenation.
        print(x.getTableName());
        println("AS "+x.getAliasName());
        indentation += INDENT;
    }

    public void visitTableReference(TableReference x) {

        indentation -= INDENT;
    }

    public void visitTableValueBefore(TableValue x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitTableValue(TableValue x) {

        indentation -= INDENT;
    }

    public void visitUpdateStatementBefore(UpdateStatement x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitUpdateStatement(UpdateStatement x) {

        indentation -= INDENT;
    }

    public void visitValueExpressionBefore(ValueExpression x) {

        println(x.toString());
        indentation += INDENT;
    }

    public void visitValueExpression(ValueExpression x) {

        indentation -= INDENT;
    }


    /**
     * Lists result columns after a header line, one trace line per column; a null array prints
     * nothing, and an empty array prints only the header.
     */
    protected void printResultSetDescriptor(ResultDescriptor[] columnDescriptors) {
        if (columnDescriptors == null) {
            return;
        }
        println("ResultSetColumnDescriptor");
        for (int i=0; i < columnDescriptors.length; i++) {
            // Each line reads Column[i]/ ColumnIndex:…/ Name:…/ JdbcTypeName:…/ JdbcType:…/
            // Size:…, where i is the array position starting at 0.
            String output = "Column[" + i + "]";
            output += "/ ";
            output += "ColumnIndex:" + columnDescriptors[i].getColumnIndex();
            output += "/ ";
            output += "Name:" + columnDescriptors[i].getName();
            output += "/ ";
            output += "JdbcTypeName:" + columnDescriptors[i].getJdbcTypeName();
            output += "/ ";
            output += "JdbcType:" + columnDescriptors[i].getJdbcType();
            output += "/ ";
            output += "Size:" + columnDescriptors[i].getSize();
            println(output);
        }
    }
}
