/*
 * Builds the declaration tree of a generated helper class that keeps one entry per SQL statement
 * in three parallel static arrays: statement text, a lazily filled statement object and a source
 * line. It also holds the source file name and a generation timestamp. Each addSqlText call
 * appends to all three arrays and returns the new index. getSqlStatementExpression turns that
 * index into a call to the generated getSqlStatement method, which prepares the slot once and then
 * returns the cached object.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ArrayInit;
import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.BaseMethodDecl;
import com.sap.sql.sqlj.codegen.engine.ChainedExpression;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.FunctionCall;
import com.sap.sql.sqlj.codegen.engine.IfStatement;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.Modifiers;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ReturnStatement;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;
import com.sap.sql.sqlj.codegen.engine.SynchronizedBlock;
import com.sap.sql.sqlj.util.Parselet;

// Generates internal helper class for statement analysis.
class StatementsDecl extends HelperClassDecl {

	public static final String STATEMENT_TEXT_ARRAY_NAME = "stmtText";
	public static final String STATEMENTS_CLASS_SUFFIX = Util.newClassName("Statements");
	public static final String GET_SQL_STATEMENT_METHOD_NAME = "getSqlStatement";
	private static final String STMTS = "sqlStatement";
	private static final String LINES = "sourceLine";
	private static final String STMT_NUM = "stmtNum";

	private static final String CONTEXT = "context";
	/**
	 * Context, source and timestamp are referenced by name in the generated method body, so these
	 * names must match the parameter and field names declared below.
	 */
	private static final Expression CONTEXT_EXPR = new ObjectExpression(CONTEXT);
	private static final String SOURCE = "source";
	private static final Expression SOURCE_EXPR = new ObjectExpression(SOURCE);
	private static final String TIMESTAMP = "timestamp";
	private static final Expression TIMESTAMP_EXPR = new ObjectExpression(TIMESTAMP);

	private static final Expression NULL_EXPR = new ObjectExpression("null");
	/**
	 * Renders as sqlStatement[stmtNum], the generated method's assignment target and return value.
	 */
	private static final Expression STMT_NUM_EXPR = new ObjectExpression(STMTS+"["+STMT_NUM+"]");
	
	private JSClassType.Factory m_typeFactory;
	/**
	 * These three initializer lists stay open after their fields are added, so addSqlText can keep
	 * appending to them; they must always grow together to keep indices aligned.
	 */
	private ArrayInit m_txtArray;
	private ArrayInit m_stmtArray;
	private ArrayInit m_lineArray;
	private String m_statementsClassName;
	private String m_baseClassName;
	private String m_classQualifier;
	
	public StatementsDecl(
			String classQualifier,
			String baseClassName,
			Parselet unitParselet,
			String sourceFile) {
		m_typeFactory = new JSClassType.Factory.ElemFactory(unitParselet);
		m_baseClassName = baseClassName;
		m_classQualifier = classQualifier;
		name(baseClassName+STATEMENTS_CLASS_SUFFIX);
		setJlinComment_("$JL-TOPLEVEL-CLASSES$");
		// The qualified name is used in generated call expressions, while name() above takes the
		// unqualified one.
		m_statementsClassName = classQualifier+baseClassName+STATEMENTS_CLASS_SUFFIX;
		{
			FieldDecl txts = new FieldDecl();
			txts.modifiers(Modifiers.STATIC_PRIVATE);
			txts.name(STATEMENT_TEXT_ARRAY_NAME);
			txts.type(JSClassType.StringArr_TYPE);
			m_txtArray = new ArrayInit(JSClassType.StringArr_TYPE);
			txts.initializer(new Initializer(m_txtArray));
			addBodyDecl(txts);
		}
		{
			FieldDecl stmts = new FieldDecl();
			stmts.modifiers(Modifiers.STATIC_PRIVATE);
			stmts.name(STMTS);
			stmts.type(JSClassType.ObjectArr_TYPE);
			m_stmtArray = new ArrayInit(JSClassType.ObjectArr_TYPE);
			stmts.initializer(new Initializer(m_stmtArray));
			addBodyDecl(stmts);
		}
		{
			FieldDecl lines = new FieldDecl();
			lines.modifiers(Modifiers.STATIC_PRIVATE);
			lines.name(LINES);
			lines.type(JSClassType.intArr_TYPE);
			m_lineArray = new ArrayInit(JSClassType.intArr_TYPE);
			lines.initializer(new Initializer(m_lineArray));
			addBodyDecl(lines);
		}
		{
			FieldDecl source = new FieldDecl();
			source.modifiers(Modifiers.STATIC_PUBLIC_FINAL);
			source.name(SOURCE);
			source.type(JSClassType.String_TYPE);
			// The file name is passed through Util.stringify before it becomes the initializer's
			// source text.
			String stringifiedSourceFile = Util.stringify(sourceFile);
			source.initializer(new Initializer(new ObjectExpression(stringifiedSourceFile)));
			addBodyDecl(source);
		}
		{
			FieldDecl timestamp = new FieldDecl();
			timestamp.modifiers(Modifiers.STATIC_PUBLIC_FINAL);
			timestamp.name(TIMESTAMP);
			timestamp.type(JSClassType.long_TYPE);
			// The generation-time milliseconds get an "l" suffix so the literal compiles as a
			// long, e.g. 123 becomes "123l".
			timestamp.initializer(new Initializer(new ObjectExpression(""+System.currentTimeMillis()+"l")));
			addBodyDecl(timestamp);
		}
		addGetSqlStatementMethod();
	}

	private void addGetSqlStatementMethod() {
		BaseMethodDecl getSql = new BaseMethodDecl(false);
		getSql.modifiers(Modifiers.STATIC_PUBLIC);
		getSql.name(GET_SQL_STATEMENT_METHOD_NAME);
		getSql.type(JSClassType.Object_TYPE);
		getSql.addException(JSClassType.SQLException_TYPE.name());
		getSql.addParameter(JSClassType.ConnectionContext_TYPE, CONTEXT);
		getSql.addParameter(JSClassType.int_TYPE, STMT_NUM);

		// Locking the statement array makes the null check and assignment one step, so concurrent
		// callers trigger preprepareStatement for a slot at most once.
		SynchronizedBlock synchBlock = new SynchronizedBlock(new ObjectExpression(STMTS));

		// A null slot means the statement is not yet prepared; addSqlText seeds every slot with
		// null.
		Expression ifCondition = new ObjectExpression(STMTS+"["+STMT_NUM+"] == null");
		StatementBlock ifBody = new StatementBlock();
		Expression sqlTxt = new ObjectExpression(STATEMENT_TEXT_ARRAY_NAME+"["+STMT_NUM+"]");
		Expression lines = new ObjectExpression(LINES+"["+STMT_NUM+"]");
		ChainedExpression preprepareExpr = new ChainedExpression();
		preprepareExpr.addExpression(new ObjectExpression( "com.sap.sql.sqlj.common.runtime.StatementAnalyzer" ));
		FunctionCall preprepare = new FunctionCall("preprepareStatement");
		preprepare.addParameter(CONTEXT_EXPR);
		preprepare.addParameter(sqlTxt);
		preprepare.addParameter(SOURCE_EXPR);
		preprepare.addParameter(lines);
		preprepare.addParameter(TIMESTAMP_EXPR);
		// The call passes the context, the statement's text, the source file name, its source line
		// and the timestamp, all indexed by stmtNum where per statement.
		preprepareExpr.addExpression(preprepare);
		AssignmentStatement assignment = new AssignmentStatement(STMT_NUM_EXPR, preprepareExpr);
		ifBody.addStatement( assignment );
		synchBlock.addStatement( new IfStatement(ifCondition, ifBody) );
		
		getSql.addStatement(synchBlock);
		// The return sits after the lock, reading the slot that the block above has just filled or
		// found filled.
		getSql.addStatement(new ReturnStatement(STMT_NUM_EXPR));
		
		addBodyDecl(getSql);
	}
	
	private int m_stmtNum = 0;
	
	/**
	 * Adds one statement to the generated arrays and returns its zero-based index: the first call
	 * returns 0, the third returns 2.
	 */
	public int addSqlText(String txt, int lineNumber) {
		String stringifiedTxt = Util.stringify(txt);
		m_txtArray.addInit(new ObjectExpression(stringifiedTxt));
		m_stmtArray.addInit(NULL_EXPR);
		m_lineArray.addInit(new ObjectExpression(Integer.toString(lineNumber)));
		m_stmtNum++;
		return m_stmtNum-1;
	}
	
	/**
	 * textNum should be an index returned by addSqlText; e.g. for 2 the result renders as the
	 * qualified helper class name followed by .getSqlStatement(ctx, 2), typed as Object.
	 */
	public Expression getSqlStatementExpression(int textNum, TypedExpression connCtxExpr) {
		FunctionCall getSql = new FunctionCall(GET_SQL_STATEMENT_METHOD_NAME);
		getSql.addParameter(connCtxExpr);
		getSql.addParameter(new ObjectExpression( new Integer(textNum).toString() ));
		ChainedExpression utExpr = new ChainedExpression();
		utExpr.addExpression(new ObjectExpression(m_statementsClassName));
		utExpr.addExpression(getSql);
		TypedExpression tExpr = new TypedExpression(JSClassType.Object_TYPE, utExpr, STMTS );
		return tExpr;
	}
}
