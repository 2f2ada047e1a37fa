/*
 * Decides whether a parsed SELECT, DELETE, INSERT or UPDATE tree may or must run through RSQL
 * access, and builds buffer-invalidation key records for DML. A static factory builds each
 * instance: the constructor resolves the main table, scans every table the statement names for
 * buffering, logging and kind flags, and records whether the connection is the default one. The
 * factory then rejects structures (and, for DML, ABAP-table modification) and derives the
 * required, favourable and possible flags, which it combines into the final RSQLAccess flag.
 * Refusal reasons collect in an error log that becomes a CommonSQLParserException when a statement
 * is rejected. Static checkers walk WHERE clauses recursively and signal unsupported shapes by
 * throwing one shared exception instance.
 */
package com.sap.sql.jts;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTableData;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.common.JTSCommonPooledConnection;
import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.sql.log.Syslog;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.LogEntryImpl;
import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.impl.DefaultValueImpl;
import com.sap.sql.tree.impl.SQLStatementImpl;
import com.sap.sql.types.CommonTypes;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * The tree and key count are fixed at construction. The four RSQL flags can still change
 * afterwards through the public setters and adjustRSQLAccessFavourable.
 */
class JTSStatementInfo {

	/**
	 * Statement type codes held in stmtType. getTable, getQuerySpecification and the check
	 * dispatch switch on them, and the code decides which tree subtype the tree field is cast to.
	 */
	static final int STMT_SELECT = 0;
	static final int STMT_DELETE = 1;
	static final int STMT_INSERT = 2;
	static final int STMT_UPDATE = 3;

	private final static Location TRACE = Location.getLocation(JTSStatementInfo.class);
	static final DefaultValue DEFAULT_VALUE = new DefaultValueImpl();

	/**
	 * One shared instance is thrown by every checker that meets an unsupported construct. The
	 * check methods catch it as InternalTreeException, which separates "too complex for RSQL" from
	 * genuine SQLExceptions raised while walking the tree.
	 */
	private final static SQLException treeTooComplexException = new InternalTreeException();

	private final SQLStatement tree;
	/**
	 * Primary key count of the main table, or 0 when getTable finds no single table, for example a
	 * SELECT whose FROM clause has two items.
	 */
	private final int keyCnt;
	/**
	 * LogEntryImpl entries added by logUnsupported and log. Nothing in this class clears it, and
	 * getParserException turns its contents into the exception thrown on rejection.
	 */
	private final Vector errorLog = new Vector();
	private int stmtType; // STMT_SELECT, STMT_DELETE, ...
	private CatalogReader catalog;
	/**
	 * Filled in by extractTableAttributes. The buffered and unbuffered flags are independent, so a
	 * statement over one buffered and one unbuffered table has both set.
	 */
	private boolean hasBufferedTable = false;
	private boolean hasUnBufferedTable = false;
	private boolean hasPoolTable = false;
	private boolean hasClusterTable = false;
	private boolean hasAbapTable = false;
	private boolean hasJavaTable = false;
	/**
	 * Set only for DML, from the main table alone and not from the other tables the statement
	 * names.
	 */
	private boolean loggedTableIsModified = false;
	private boolean abapTableIsModified = false;
	private boolean hasProjectionView;
	private boolean hasTableStructure;

    /**
     * Required means a cluster table, pool table or projection view (or, for DML, a logged main
     * table) is involved. Favourable depends on buffering. Possible means the shape checks passed.
     * RSQLAccess is (required or favourable) and possible.
     */
    private boolean RSQLAccessRequired = false;
    private boolean RSQLAccessFavourable = false;
    private boolean RSQLAccessPossible = false;
    private boolean RSQLAccess = false;	
    /**
     * Every check method refuses RSQL unless this is true, so on a secondary connection possible
     * is always false.
     */
    private boolean isDefaultConnection = false;
    /**
     * The field order matters: stmtType and tree must be set before getTable, which switches on
     * one and casts the other. extractTableAttributes also needs catalog. commonPoolConn must be a
     * JTSCommonPooledConnection, or extractConnectionAttribute throws ClassCastException.
     */
    private JTSStatementInfo(CommonPooledConnection commonPoolConn,
			SQLStatement tree, int stmtType) throws SQLException
			
    {
    	this.catalog = commonPoolConn.getCatalogReader();
		this.stmtType = stmtType;
		this.tree = tree;
		
		Table table = getTable();
		if (table != null) {
			keyCnt = table.getPrimaryKeyCnt();
		} else {
			keyCnt = 0;
		}
		// Runs before the factory reads any contains/is flag. With a null main table (multi-table
		// SELECT), every table is looked up in the catalog by name.
		extractTableAttributes();
		extractConnectionAttribute(commonPoolConn);
	}

	/**
	 * Example: a single-table SELECT of plain columns on a buffered pool table over the default
	 * connection is required, favourable and possible, so RSQLAccess is true. On a secondary
	 * connection the same statement is required but not possible and is rejected with the logged
	 * reason.
	 */
	static JTSStatementInfo newInstance(GeneralSelectStatement selectStatement,
			CommonPooledConnection commonPoolConn) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.newInstance(GeneralSelectStatement, CommonPooledConnection)",
					                 new Object[] {selectStatement, commonPoolConn });
		}
		JTSStatementInfo jsi = new JTSStatementInfo(commonPoolConn, selectStatement, STMT_SELECT);

// Structures
		//statements on structures are rejected
		if (jsi.containsTableStructure()) {
			// The reason is logged before getParserException, so the exception carries this text
			// instead of the placeholder message.
			String text = selectStatement.toSqlString(-1);
			text += " (reason: Structures are not supported)";
			jsi.logUnsupported(text);
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}	
		
// Cluster tables, pool tables and projection views require RSQL

		if (jsi.containsClusterTable() 
				|| jsi.containsPoolTable() 
				|| jsi.containsProjectionView()) 
		{
			// Any one cluster table, pool table or projection view among the statement's tables is
			// enough to make RSQL mandatory.
			jsi.setRSQLAccessRequired(true);
		} 
		else {
			jsi.setRSQLAccessRequired(false);
		}
		
		// One unbuffered table anywhere in the statement, or the bypass-buffer hint, makes RSQL
		// unfavourable. With only buffered tables and no hint it is favourable.
		if (jsi.containsUnBufferedTable() 
				|| jsi.getBypassingBufferHint()) {
			jsi.setRSQLAccessFavourable(false);
		}
		else {
			jsi.setRSQLAccessFavourable(true);
		}

		// The && short-circuits, so checkSelectStatement runs and logs reasons only when RSQL is
		// required or favourable. Otherwise possible stays false with nothing logged.
		if ((jsi.getRSQLAccessRequired() || jsi.getRSQLAccessFavourable())
				&& jsi.checkSelectStatement()) {
			jsi.setRSQLAccessPossible(true);
		}
		else {
			jsi.setRSQLAccessPossible(false);
		}

		// Mandatory but impossible is an error. The reasons logged by checkSelectStatement travel
		// in the exception.
		if (jsi.getRSQLAccessRequired() && !jsi.getRSQLAccessPossible()) {
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}
		
		// Example: a GROUP BY query on a buffered table with no cluster, pool or view flags is
		// favourable but not possible. RSQLAccess ends false and no exception is thrown.
		if ((jsi.getRSQLAccessRequired() || jsi.getRSQLAccessFavourable())
			&& jsi.getRSQLAccessPossible()) {
			jsi.setRSQLAccess(true);
		} else {
			jsi.setRSQLAccess(false);
		}
		
		if (TRACE.beDebug()) {
			String parserException;
			// The emptiness is tested first because getParserException would add a placeholder
			// entry to an empty log.
			if (!jsi.isLogEmpty()) {
				parserException = "Parser Exception:" + jsi.getParserException().getMessage() + "\n";
			}
			else {
				parserException = "";
			}
			TRACE.debugT("JTSStatementInfo: \n" 
					+ parserException
					+ "RSQLAccessPossible:" + jsi.getRSQLAccessPossible() + " \n"
					+ "RSQLAccessRequired:" + jsi.getRSQLAccessRequired() + " \n"
					+ "RSQLAccessFavourable:" + jsi.getRSQLAccessFavourable() + " \n"
					+ "containsBufferedTable:" + jsi.containsBufferedTable() + " \n"
					+ "containsClusterTable:" + jsi.containsClusterTable() + " \n"
					+ "containsPoolTable:" + jsi.containsPoolTable() + " \n"
					+ "containsProjectionView:" + jsi.containsProjectionView() + " \n"
					+ "containsUnBufferedTable:" + jsi.containsUnBufferedTable() + " \n"
					+ "isLoggedTableModified:" + jsi.isLoggedTableModified() + " \n"
					+ "isAbapTableModified:" + jsi.isAbapTableModified() + " \n"
					+ ""
					);
		}		
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSStatementInfo.newInstance()");
		}
		return jsi;
	}

	static JTSStatementInfo newInstance(DeleteStatement deleteStatement,
			CommonPooledConnection commonPoolConn) throws SQLException {
		return newInstanceDML(deleteStatement, STMT_DELETE, commonPoolConn);
	}

	static JTSStatementInfo newInstance(InsertStatement insertStatement,
			CommonPooledConnection commonPoolConn) throws SQLException {
		return newInstanceDML(insertStatement, STMT_INSERT, commonPoolConn);
	}

	static JTSStatementInfo newInstance(UpdateStatement updateStatement,
			CommonPooledConnection commonPoolConn) throws SQLException {
		return newInstanceDML(updateStatement, STMT_UPDATE, commonPoolConn);
	}

	/**
	 * Follows the same decision sequence as the SELECT factory with two extra rejections. A
	 * modified logged main table also makes RSQL mandatory, and the bypass-buffer hint is not
	 * consulted.
	 */
	private static JTSStatementInfo newInstanceDML(SQLStatement statement,
			int stmtType, CommonPooledConnection commonPoolConn) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.newInstanceDML(GeneralSelectStatement, CommonPooledConnection)",
		                 new Object[] {statement, commonPoolConn });
		}
		JTSStatementInfo jsi = new JTSStatementInfo(commonPoolConn, statement, stmtType);
// Structures
		//statements on structures are rejected
		if (jsi.containsTableStructure()) {
			String text = statement.toSqlString(-1);
			text += " (reason: Structures are not supported)";
			jsi.logUnsupported(text);
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}
// DML

		if (jsi.isAbapTableModified())
		{
			// abapTableIsModified is set for every DML statement whose main table is not a Java
			// table, so all such statements are rejected here.
			String text = statement.toSqlString(-1);
			text += " (reason: Modification of ABAP tables is not permitted)";
			jsi.logUnsupported(text);
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}
		//ABAP tables must not take part in DML on non-unicode systems
		if (jsi.containsAbapTable() && TypeConverter.UNICODE_LENGTH == 1)
		{
			// Reached only when the main table is a Java table but another table in the
			// statement's table set is not. This branch rejects it when
			// TypeConverter.UNICODE_LENGTH equals 1.
			String text = statement.toSqlString(-1);
			text += " (reason: DML statement must not contain ABAP tables in non-unicode systems)";
			jsi.logUnsupported(text);
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}

		if (jsi.containsClusterTable() 
				|| jsi.containsPoolTable() 
				|| jsi.containsProjectionView()
				|| jsi.isLoggedTableModified())
		{
			// Unlike SELECT, a DML statement on a logged main table also forces RSQL.
			jsi.setRSQLAccessRequired(true);
		} 
		else {
			jsi.setRSQLAccessRequired(false);
		}
		
		// Only an unbuffered table makes DML unfavourable. The bypass-buffer hint plays no part
		// here.
		if (jsi.containsUnBufferedTable()) {
			jsi.setRSQLAccessFavourable(false);
		}
		else { 
			jsi.setRSQLAccessFavourable(true);
		}

		if ((jsi.getRSQLAccessRequired() || jsi.getRSQLAccessFavourable())
				&& jsi.checkDMLStatement()) {
			jsi.setRSQLAccessPossible(true);
		}
		else {
			jsi.setRSQLAccessPossible(false);
		}

		if (jsi.getRSQLAccessRequired() && !jsi.getRSQLAccessPossible()) {
			CommonSQLParserException ex = jsi.getParserException();
			throw Syslog.createAndLogOpenSQLException(jsi, 
					"com.sap.sql_0019", //NOI18N				
					new Object[] { ex, ex.getMessage()});
		}
		
		if ((jsi.getRSQLAccessRequired() || jsi.getRSQLAccessFavourable())
			&& jsi.getRSQLAccessPossible()) {
			jsi.setRSQLAccess(true);
		} else {
			jsi.setRSQLAccess(false);
		}
		if (TRACE.beDebug()) {
			TRACE.debugT("JTSStatementInfo Parser Exception:" + jsi.getParserException().getMessage()
					+ "RSQLAccessPossible:" + jsi.getRSQLAccessPossible() + " \n"
					+ "RSQLAccessRequired:" + jsi.getRSQLAccessRequired() + " \n"
					+ "RSQLAccessFavourable:" + jsi.getRSQLAccessFavourable() + " \n"
					+ "containsBufferedTable:" + jsi.containsBufferedTable() + " \n"
					+ "containsClusterTable:" + jsi.containsClusterTable() + " \n"
					+ "containsPoolTable:" + jsi.containsPoolTable() + " \n"
					+ "containsProjectionView:" + jsi.containsProjectionView() + " \n"
					+ "containsUnBufferedTable:" + jsi.containsUnBufferedTable() + " \n"
					+ "isLoggedTableModified:" + jsi.isLoggedTableModified() + " \n"
					+ "isAbapTableModified:" + jsi.isAbapTableModified() + " \n"
					+ ""
					);
		}			
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSStatementInfo.newInstanceDML()");
		}
		return jsi;
	}

	/**
	 * The default branch covers STMT_SELECT, which newInstanceDML is never given by the three
	 * public DML factories.
	 */
	private boolean checkDMLStatement() {
		switch (stmtType) {
		case STMT_DELETE:
			return checkDeleteStatement();
		case STMT_INSERT:
			return checkInsertStatement();
		case STMT_UPDATE:
			return checkUpdateStatement();
		default:
			return false; // statement not supported
		}
	}

	/**
	 * Each test logs one reason and returns at the first failure. The accepted shape is a single
	 * query specification with plain column references, aliases equal to their column names, no
	 * GROUP BY, HAVING or DISTINCT, and a WHERE clause the checker accepts.
	 */
	private boolean checkSelectStatement() {
		//RSQL is only used on the default connection
		if (!isDefaultConnection)
		{
			String text = ((GeneralSelectStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: The statement cannot be executed through " 
					+ "a secondary connection) ");	
			return false;
		}
					
		if (tree instanceof SelectForUpdateStatement)
		{
			String text = ((GeneralSelectStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: SELECT FOR UPDATE is not supported for ABAP " 
									+ "tables, because ABAP tables cannot be modified "
									+ "trough Java)");
			return false;
		}
		
		// Null whenever the statement's query is not a plain QuerySpecification.
		QuerySpecification querySpec = getQuerySpecification();
		if (null == querySpec) {
			String text = ((GeneralSelectStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: RSQL does not support UNION or JOIN statements)");
			return false;
		}
		if (querySpec.getGroupByList() != null || querySpec.getHavingClause() != null
				|| querySpec.isDistinct()) {
			String text = ((GeneralSelectStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: RSQL does not support GROUP BY, HAVING or DISTINCT clause)");
			return false;
		}		
		
		SelectSublist[] selectList = querySpec.getSelectList();
		if (selectList != null) {
			for (int i = 0; i < selectList.length; i++) {
				if (selectList[i].getTableRef() != null) {
					String text = ((GeneralSelectStatement) tree).toSqlString(-1);
					logUnsupported(text 
							+ " (reason: RSQL does not support table references"
							+ "in select lists: " + selectList[i].getTableRef() + ")");
					return false;
				}
				ValueExpression value = selectList[i].getValue();
				// Any select item other than a bare column reference is refused. toText turns a
				// null value into an empty string for the message.
				if (value == null || value instanceof ColumnReference == false) {
					String text = ((GeneralSelectStatement) tree).toSqlString(-1);
					logUnsupported(text 
							+ " (reason: RSQL does not support the following "
							+ "ValueExpression: " + toText(selectList[i]
									.getValue()) + ")");
					return false;
				}
				// An alias passes only when it repeats the column name exactly (case-sensitive
				// String.equals): SELECT A AS A passes, SELECT A AS B fails.
				if (selectList[i].getAliasName() != null) {
					if (!selectList[i].getAliasName().equals(
							((ColumnReference) value).getColumnName())) {
						String text = ((GeneralSelectStatement) tree).toSqlString(-1);
						logUnsupported(text + " (reason: RSQL does not support alias names: "
								+ selectList[i].getAliasName() + ")");
						return false;
					}
				}
			}
		}
		// check where clause
		SearchCondition whereClause = querySpec.getWhereClause();
		if (whereClause != null) {
			// InternalTreeException must be caught first because it is assignable to SQLException.
			// Only the genuine-SQLException branch also writes to the syslog.
			try {
				searchCondition(whereClause);
			} catch(InternalTreeException treeTooComplex) {
				logUnsupported(toText(whereClause) + "(reason: RSQL does not support search condition)");
				return false;
			} catch(SQLException ex) {
				logUnsupported(toText(whereClause) + " (reason: SQLException occurred: " + ex.getErrorCode() + ", " + ex.getMessage() + ")"); 
				Syslog.logSQLException(JTSStatementInfo.class, ex); //NOI18N
				return false;
			} 
		}
		return true;
	}

	/**
	 * A DELETE without a WHERE clause passes once the connection test succeeds.
	 */
	private boolean checkDeleteStatement() {
		SearchCondition whereClause = ((DeleteStatement) tree).getWhereClause();
		if (!isDefaultConnection)	{
			String text = ((DeleteStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: The statement cannot be executed through " 
					+ "a secondary connection) ");	
			return false;
		}
		if (whereClause != null) {
			try {
				searchCondition(whereClause);
			} catch(InternalTreeException treeTooComplex) {
				logUnsupported(toText(whereClause) + "( reason: RSQL does not support search condition)");
				return false;
			} catch(SQLException ex) {
				logUnsupported(toText(whereClause) + " (reason: SQLException occurred: " + ex.getErrorCode() + ", " + ex.getMessage() + ")"); 
				Syslog.logSQLException(JTSStatementInfo.class, ex); //NOI18N
				return false;
			}
		}
		return true;
	}

	private boolean checkUpdateStatement()	{
		if (!isDefaultConnection)	{
			String text = ((UpdateStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: The statement cannot be executed through " 
					+ "a secondary connection) ");	
			return false;
		}

		
		// Each SET value must be a literal or a host variable. An expression such as A + 1 on the
		// right-hand side is refused.
		SetClause[] setClause = ((UpdateStatement) tree).getSetClauseList();
		for (int i = 0; i < setClause.length; i++) {
			RowValueElement rightOperand = setClause[i].getValue();
			if (rightOperand instanceof Literal == false 
					&& rightOperand instanceof HostVariable == false) {
				String text = ((UpdateStatement) tree).toSqlString(-1);
				logUnsupported(text + " (reason: RSQL requires "
				+ "literals or host variables in the set clause)");
				return false;
			}
		}
		SearchCondition whereClause = ((UpdateStatement) tree).getWhereClause();
		if (whereClause != null) {
			try {
				searchCondition(whereClause);
			} catch(InternalTreeException treeTooComplex) {
				logUnsupported(toText(whereClause) + "( reason: RSQL does not support search condition)");
				return false;
			} catch(SQLException ex) {
				logUnsupported(toText(whereClause) + " (reason: SQLException occurred: " + ex.getErrorCode() + ", " + ex.getMessage() + ")"); 
				Syslog.logSQLException(JTSStatementInfo.class, ex); //NOI18N
				return false;
			} 
		}
		return true;
	}

	/**
	 * Accepts only a single-row VALUES list with an explicit column list naming as many columns as
	 * the table has, each value a literal, host variable, NULL or DEFAULT. Example: for a
	 * three-column table, INSERT INTO T (A, B) VALUES (?, ?) fails because 2 differs from 3.
	 */
	private boolean checkInsertStatement() {
		if (!isDefaultConnection) {
			String text = ((InsertStatement) tree).toSqlString(-1);
			logUnsupported(text + " (reason: The statement cannot be executed through " 
					+ "a secondary connection) ");	
			return false;
		}		
		Query insertSource = ((InsertStatement) tree).getInsertSource();
		// An INSERT whose source is a query rather than a VALUES list is refused, and only its SQL
		// text is logged.
		if (insertSource instanceof TableValue == false) {
			String queryText = insertSource.toSqlString(-1);
			logUnsupported(queryText);
			return false;
		}
		RowValue[] rowValues = ((TableValue) insertSource).getRowValues();
		if (rowValues.length == 1 &&
				rowValues[0] instanceof RowValueElementList) {
			RowValueElement[] valueList = 
				((RowValueElementList) rowValues[0]).getValueList();
			ColumnReference[] columns = ((InsertStatement) tree).getColumnList();
			if (columns == null) {				
				String queryText = insertSource.toSqlString(-1);
				logUnsupported(queryText);
				return false;
			}
			int colCount = getTable().getColumnCnt();
			if (colCount != columns.length) {
				String queryText = insertSource.toSqlString(-1);
				logUnsupported(queryText);				
				queryText += " (reason: All columns required for INSERT)";
				logUnsupported(queryText);
				return false;
			}
			for (int i = 0; i < valueList.length; i++) {
				RowValueElement value = valueList[i];
				if (value instanceof Literal == false &&
						value instanceof HostVariable == false &&
						value instanceof NullValue == false &&
						value instanceof DefaultValue == false) {
					String queryText = insertSource.toSqlString(-1);
					logUnsupported(queryText);					
					return false;
				}
			}
			return true;
		} 
		else 
		{
			String queryText = insertSource.toSqlString(-1);
			logUnsupported(queryText);
			return false;
		}
	}

	/**
	 * Returns null for an unbuffered table (buffer key count -1). It returns an empty record when
	 * the count is 0. Otherwise it fills key positions 1 to bufferKeyCnt that the statement fixes.
	 * Example: with bufferKeyCnt 2, WHERE K1 = ? AND K2 = 'X' AND K3 = 5 adds K1 and K2, and K3 at
	 * position 3 is ignored. A SELECT matches no case and gets an empty record.
	 */
	JTSRecord getInvalidateRecord(JTSHostVars hostValues) throws JTSException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.getInvalidateRecord(JTSHostVars)",
			                 new Object[] {hostValues });	
		}
		
		Table table = getTable();
		int bufferKeyCnt = table.getBufferKeyCnt();
		if (bufferKeyCnt == -1) {
			return null;
		}
		JTSRecord record = new JTSRecord(table);
		if (bufferKeyCnt == 0) {
			return record;
		}
		
		SearchCondition whereClause;
		switch (stmtType) {
		case STMT_DELETE:
			whereClause = ((DeleteStatement) tree).getWhereClause();
			extractKeyFromWhereClause(record, hostValues, bufferKeyCnt, whereClause);
			break;
		case STMT_INSERT:
			Query insertSource = ((InsertStatement) tree).getInsertSource();
			if (insertSource instanceof TableValue == false) {
				return record; // all keys generic

			}
			RowValue[] rowValues = ((TableValue) insertSource).getRowValues();
			if (rowValues.length != 1
					|| rowValues[0] instanceof RowValueElementList == false) {
				return record; // all keys generic
			}
			RowValueElement[] valueList = ((RowValueElementList) rowValues[0])
					.getValueList();
			ColumnReference[] columns = ((InsertStatement) tree).getColumnList();
			if (columns == null) {
				return record; // all keys generic
			}
			// Values and columns are paired by index, so the i-th value belongs to the i-th listed
			// column.
			for (int i = 0; i < valueList.length; i++) {
				Column column = columns[i].getColumnDescriptor();
				if (column.getPrimaryKeyPosition() > 0
						&& column.getPrimaryKeyPosition() <= bufferKeyCnt) {
					addBufferKeyValue(record, hostValues, column, valueList[i]);
				}
			}
			break;
		case STMT_UPDATE:
			whereClause = ((UpdateStatement) tree).getWhereClause();
			extractKeyFromWhereClause(record, hostValues, bufferKeyCnt, whereClause);
			break;
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSStatementInfo.getInvalidateRecord()");	
		}
		return record;
	}

	/**
	 * Reads keys only from a single comparison or a top-level AND of comparisons. An OR, NOT or
	 * nested AND contributes nothing, which leaves those key positions unset in the record.
	 */
	private void extractKeyFromWhereClause(JTSRecord record,
			JTSHostVars hostValues, int bufferKeyCnt, SearchCondition whereClause)
			throws JTSException {
		if (whereClause == null) {
			return;
		} else if (whereClause instanceof BooleanAnd) {
			SearchCondition[] opers = ((BooleanAnd) whereClause).getOperands();
			for (int i = 0; i < opers.length; i++) {
				if (opers[i] instanceof ComparisonPredicate) {
					checkKeyComparison(record, hostValues, (ComparisonPredicate) opers[i],
							bufferKeyCnt);
				}
			}
		} else if (whereClause instanceof ComparisonPredicate) {
			checkKeyComparison(record, hostValues, (ComparisonPredicate) whereClause,
					bufferKeyCnt);
		}
	}

	/**
	 * Only an equality comparison (operator code 1) with the column on the left counts: K1 = ?
	 * contributes, ? = K1 does not. The column's key position must lie between 1 and bufferKeyCnt.
	 */
	private void checkKeyComparison(JTSRecord record, JTSHostVars hostValues,
			ComparisonPredicate pred, int bufferKeyCnt) throws JTSException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.checkKeyComparison(JTSRecord, JTSHostVars, ComparisonPredicate)",
			                 new Object[] {record, hostValues, pred });	
		}
		
		// only equality comparisons
		if (pred.getOperator() != 1) {
			return;
		}
		RowValue left = pred.getLeftOperand();
		if (left instanceof ColumnReference == false) {
			return;
		}
		Column column = ((ColumnReference) left).getColumnDescriptor();
		if (column.getPrimaryKeyPosition() <= 0
				|| column.getPrimaryKeyPosition() > bufferKeyCnt) {
			return;
		}
		RowValue right = pred.getRightOperand();
		if (right instanceof RowValueElement == false) {
			return;
		}
		addBufferKeyValue(record, hostValues, column, (RowValueElement) right);
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSStatementInfo.checkKeyComparison()");	
		}
	}

	/**
	 * column must be a NametabColumnData. A short-string key column returns before anything is
	 * added. A host variable is read from hostValues by its position, literals by type, and NULL
	 * or any other element yields null. The value is then converted to the column's Java class.
	 */
	private void addBufferKeyValue(JTSRecord record, JTSHostVars hostValues,
			Column column, RowValueElement value) throws JTSException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.addKeyValue(JTSRecord, JTSHostVars, Column, RowValueElement)",
			                 new Object[] {record, hostValues, column, value });	
		}
		Object val = null;
		NametabColumnData ntabCol = (NametabColumnData) column;
		// short strings need no special handling through JTS
		if (ntabCol.isShortString()) {
			return;
		}

		if (value instanceof HostVariable) {
			val = hostValues.get(((HostVariable) value).getPosition());
		} else if (value instanceof Literal) {
			if (value instanceof StringLiteral) {
				val = ((StringLiteral) value).getValue();
			} else if (value instanceof IntegerLiteral) {
				val = ((IntegerLiteral) value).getValue();
			} else if (value instanceof FloatLiteral) {
				// The float literal's value is boxed into a Float before conversion.
				val = new Float(((FloatLiteral) value).getValue());
			} else if (value instanceof BigDecimalLiteral) {
				val = ((BigDecimalLiteral) value).getValue();
			}
		} else if (value instanceof NullValue) {
			val = null;
		}
		int jdbcType = column.getJdbcType();
		Class javaClass;
		// BLOB and CLOB columns are forced to byte[] and char[]. Every other JDBC type uses
		// CommonTypes.defaultMapping.
		switch (jdbcType) {
		case Types.BLOB:
			javaClass = byte[].class;
			break;
		case Types.CLOB:
			javaClass = char[].class;
			break;
		default:
			javaClass = CommonTypes.defaultMapping(jdbcType);
			break;
		}
        val = JTSTypeConverter.convert(val, javaClass);
        // The value is stored under the column's primary key position together with its JDBC type,
        // size, database length and offset.
        record.addValue(ntabCol.getPrimaryKeyPosition(), jdbcType, ntabCol.getSize(), ntabCol.getDbLength(), ntabCol.getOffset(), val);
        if (TRACE.bePath()) {
   	        TRACE.pathT("Exiting JTSStatementInfo.addKeyValue()");
        }
	}

	/**
	 * Returns the main table for each statement type, or null for a SELECT that is not over
	 * exactly one table reference.
	 */
	public Table getTable() {
		switch (stmtType) {
		case STMT_SELECT:
			return getTable((GeneralSelectStatement) tree);
		case STMT_DELETE:
			return getTable((DeleteStatement) tree);
		case STMT_INSERT:
			return getTable((InsertStatement) tree);
		case STMT_UPDATE:
			return getTable((UpdateStatement) tree);
		default:
			return null;
		}
	}

	/**
	 * Names come from the statement's trace context, so tree must be an SQLStatementImpl. With a
	 * known main table and exactly one name, the lookup is skipped. Otherwise each name is
	 * resolved through the catalog in the set's iteration order, and a catalog miss leaves a null
	 * entry.
	 */
	public Table[] getAllTables(Table mainTable) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSStatementInfo.getAllTables(Table)", new Object[] {mainTable });	
		}
		if (TRACE.beDebug()) {
			TRACE.debugT("mainTable: ", new Object[] {mainTable });	
		}
		Table[] tables = null;
		Set tableNames = ((SQLStatementImpl) tree).getTraceContext().getTableNames();
		if (mainTable != null && tableNames.size() == 1) {
			tables = new Table[] {mainTable }; // may save some time
		} else {
			tables = new Table[tableNames.size()];
			Iterator iter = tableNames.iterator();
			int index = 0;
			while (iter.hasNext()) {
				String tableName = (String) iter.next();
				if (TRACE.beDebug()) {
					TRACE.debugT("getAllTables(): ", new Object[] {tableName });	
				}
				tables[index++] = catalog.getTable(tableName);
			}
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSStatementInfo.getAllTables()");	
		}
		return tables;
	}

	public QuerySpecification getQuerySpecification() {
		switch (stmtType) {
		case STMT_SELECT:
			return getQuerySpecification((GeneralSelectStatement) tree);
		default:
			return null;
		}
	}

	int getKeyCnt() {
		return keyCnt;
	}

	int getStatementType() {
		return stmtType;
	}

	SQLStatement getSQLStatement() {
		return tree;
	}

	int getHostVariableCount() {
		// A statement without host variables may report null, which counts as 0.
		HostVarDescriptor[] hostVariables = tree.getHostVariablesList();
		return null == hostVariables ? 0 : hostVariables.length;
	}

	// static utility methods

	static QuerySpecification getQuerySpecification(GeneralSelectStatement selectStatement) {
		// UNION and other query forms that are not a QuerySpecification give null, which callers
		// treat as "no single table".
		Query query = selectStatement.getQuery();
		if (query instanceof QuerySpecification == false) {
			return null;
		}
		return (QuerySpecification) query;
	}

	static Table getTable(GeneralSelectStatement selectStatement) {
		QuerySpecification qSpec = getQuerySpecification(selectStatement);
		if (null == qSpec) {
			return null;
		}
		// Example: FROM A gives A's descriptor, FROM A, B gives null, and so does a single FROM
		// item that is not a TableReference.
		Query[] fromClause = qSpec.getFromClause();
		if (fromClause.length != 1) {
			return null;
		}
		if (fromClause[0] instanceof TableReference == false) {
			return null;
		}
		return ((TableReference) fromClause[0]).getTableDescriptor();
	}

	static Table getTable(DeleteStatement deleteStatement) {
		return deleteStatement.getTable().getTableDescriptor();
	}

	static Table getTable(InsertStatement insertStatement) {
		return insertStatement.getTable().getTableDescriptor();
	}

	static Table getTable(UpdateStatement updateStatement) {
		return updateStatement.getTable().getTableDescriptor();
	}

	/**
	 * Returns normally for an accepted condition and throws the shared exception for an
	 * unsupported one. A condition class not tested here passes without error.
	 */
	private static void searchCondition(SearchCondition cond) throws SQLException
	{
		if (cond instanceof BooleanAnd) {
			booleanAnd((BooleanAnd) cond);
		} else if (cond instanceof BooleanOr) {
			booleanOr((BooleanOr) cond);
		} else if (cond instanceof BooleanNot) {
			booleanNot((BooleanNot) cond);
		} else if (cond instanceof BetweenPredicate) {
			betweenPredicate((BetweenPredicate) cond);
		} else if (cond instanceof ComparisonPredicate) {
			comparisonPredicate((ComparisonPredicate) cond);
		} else if (cond instanceof ExistsPredicate) {
			existsPredicate((ExistsPredicate) cond);
		} else if (cond instanceof InListPredicate) {
			inListPredicate((InListPredicate) cond);
		} else if (cond instanceof InSubqueryPredicate) {
			inSubqueryPredicate((InSubqueryPredicate) cond);
		} else if (cond instanceof LikePredicate) {
			likePredicate((LikePredicate) cond);
		} else if (cond instanceof NullPredicate) {
			nullPredicate((NullPredicate) cond);
		} else if (cond instanceof QuantifiedComparisonPredicate) {
			quantifiedComparisonPredicate((QuantifiedComparisonPredicate) cond);
		}
	}

	/**
	 * AND and OR are accepted exactly when every operand is. The recursion depth follows the
	 * nesting of the condition tree.
	 */
	private static void booleanAnd(BooleanAnd oper) throws SQLException {
		SearchCondition[] conds = oper.getOperands();
		for (int i = 0; i < conds.length; i++) {
			searchCondition(conds[i]);
		}
	}

	private static void booleanOr(BooleanOr oper) throws SQLException {
		SearchCondition[] conds = oper.getOperands();
		for (int i = 0; i < conds.length; i++) {
			searchCondition(conds[i]);
		}
	}

	private static void booleanNot(BooleanNot oper) throws SQLException {
		searchCondition(oper.getOperand());
	}

	/**
	 * All three operands of BETWEEN must pass rowValue, so each must be a column, host variable or
	 * literal.
	 */
	private static void betweenPredicate(BetweenPredicate pred) throws SQLException {
		// a between b and c
		rowValue(pred.getHighValue());
		rowValue(pred.getLowValue());
		rowValue(pred.getValue());
	}

	private static void comparisonPredicate(ComparisonPredicate pred) throws SQLException {
		// a operator b
		rowValue(pred.getLeftOperand());
		rowValue(pred.getRightOperand());
	}

	/**
	 * EXISTS is always refused, as are IN with a subquery, NULL predicates, quantified comparisons
	 * and arithmetic below.
	 */
	private static int existsPredicate(ExistsPredicate pred) throws SQLException {
		throw treeTooComplexException;
	}

	/**
	 * The tested value and every list item must be a column reference, host variable or literal.
	 */
	private static void inListPredicate(InListPredicate pred) throws SQLException {
		// value in (value list)
		valueExpression(pred.getValue());
		ValueExpression[] expr = pred.getValueList();
		for (int i = 0; i < expr.length; i++) {
			valueExpression(expr[i]);
		}
	}

	private static void inSubqueryPredicate(InSubqueryPredicate pred) throws SQLException {
		throw treeTooComplexException;
	}

	private static void likePredicate(LikePredicate pred) throws SQLException {
		// match value like pattern value
		ValueExpression escape = pred.getEscapeValue();
		// The escape value is optional, and a missing one is simply not checked.
		if (escape != null) {
			valueExpression(escape);
		}
		valueExpression(pred.getMatchValue());
		valueExpression(pred.getPatternValue());
	}

	private static void nullPredicate(NullPredicate pred) throws SQLException {
		throw treeTooComplexException;
	}

	private static void quantifiedComparisonPredicate(QuantifiedComparisonPredicate pred) throws SQLException {
		throw treeTooComplexException;
	}

	/**
	 * Any row value that is not a ValueExpression is refused before its contents are looked at.
	 */
	private static void rowValue(RowValue value) throws SQLException {
		if (value instanceof ValueExpression) {
			valueExpression((ValueExpression) value);
		} else {
			throw treeTooComplexException;
		}
	}

	private static void valueExpression(ValueExpression expr) throws SQLException {
		if (expr instanceof ArithmeticExpression) {
			arithmeticExpression((ArithmeticExpression) expr);
			return;
		}
		// A null expression fails every instanceof test and is refused too.
		if (expr instanceof ColumnReference == false
				&& expr instanceof HostVariable == false
				&& expr instanceof Literal == false) {
			throw treeTooComplexException;
		}
	}

	private static void arithmeticExpression(ArithmeticExpression expr) throws SQLException {
		throw treeTooComplexException;
	}
	
	/**
	 * Records whether the statement runs on the default connection.
	 * 
	 * @param commonPoolConn  The base information for this statement.
	 */
	private void extractConnectionAttribute(CommonPooledConnection commonPoolConn)	{
		// Throws ClassCastException if the connection is not a JTSCommonPooledConnection.
		isDefaultConnection = ((JTSCommonPooledConnection)commonPoolConn).isDefaultCon();
	}
	
	
	/**
	 * Determines whether the statement modifies logged or ABAP tables
	 * and which kinds of tables it references.
	 */
	void extractTableAttributes() throws SQLException {
		
		//*** first scan in specific statements ***
		NametabTableData mainTable = (NametabTableData)getTable();
		
		//do everything you need here for specific operations like insert, update, delete
		switch (stmtType) {

		// Only DML sets the two modification flags. Here the main table is dereferenced, so
		// getTable must return a NametabTableData for any DML statement.
		case STMT_DELETE:
		case STMT_INSERT:
		case STMT_UPDATE:
			if (mainTable.isTableLoggingOn()) {
				loggedTableIsModified = true;
			}
			if (!mainTable.isJavaTable()) {
				abapTableIsModified = true;
			}
			break;
			
		default:
			break;
		}
		
		// mainTable may be null for a multi-table SELECT, which makes getAllTables resolve every
		// name through the catalog.
		Table[] tables = getAllTables(mainTable);
		
		// *** second scan in general statement checks ***
		for (int i = 0; i < tables.length; i++) {
            // A name the catalog did not resolve adds no flags at all.
            if (tables[i] == null) {
                continue;
            } 

			// -1: table is not buffered
			if (tables[i].getBufferKeyCnt() != -1) {
				hasBufferedTable = true;
			} else {
				hasUnBufferedTable = true;
			}
			
			NametabTableData ntab = null;
            // A table that is not a NametabTableData still counts for buffering, but only its name
            // and key counts are traced. It sets no Java, ABAP or table-kind flag.
            if (tables[i] instanceof NametabTableData == false) {

                tables[i].toString();
         
                String output = "Table [" + i + "]";
                output += "/ ";
                output += "Name:" + tables[i].getName();
                output += "/ ";
                output += "Primary key count:" + tables[i].getPrimaryKeyCnt();
                output += "/ ";
                output += "Buffer key count:" + tables[i].getBufferKeyCnt();
                
                TRACE.pathT(output);
                continue;
            } 

            ntab = (NametabTableData) tables[i];
            if (ntab.isJavaTable()) {
                hasJavaTable = true;
            } else {
                hasAbapTable = true;
            }
            // Codes 3 to 6 set the cluster, pool, projection-view and structure flags. Any other
            // code sets none, and flags from several tables accumulate.
            int type = ntab.getTableType();
            switch (type) {
                case 3: {
                    hasClusterTable = true;
                    break;
                }
                case 4: {
                    hasPoolTable = true;
                    break;
                }
                case 5: {
                    hasProjectionView = true;
                    break;
                }
                case 6: {
                    hasTableStructure = true;
                    break;
                }
            }
		}
	}

	boolean containsBufferedTable() {
		return hasBufferedTable;
	}

	boolean containsUnBufferedTable() {
		return hasUnBufferedTable;
	}

	boolean isLoggedTableModified()	{
		return loggedTableIsModified;
	}

	boolean isAbapTableModified()	{
		return abapTableIsModified;
	}
	
	boolean containsPoolTable() {
		return hasPoolTable;
	}

	boolean containsClusterTable() {
			return hasClusterTable;
	}

	boolean containsAbapTable()
	{
		return hasAbapTable;
	}
	
	boolean containsJavaTable()
	{
		return hasJavaTable;
	}
	
	boolean containsProjectionView() {
			return hasProjectionView;
	}

	boolean containsTableStructure() {
		return hasTableStructure;
	}

	boolean getBypassingBufferHint() {
		return tree.getHintBypassingBuffer();
	}

	/**
	 * Unlike adjustRSQLAccessFavourable, this setter does not recompute RSQLAccess.
	 */
	public void setRSQLAccessPossible(boolean value) {
		RSQLAccessPossible = value;
	}
	
	private void setRSQLAccessRequired(boolean value) {
		RSQLAccessRequired = value;
	}
	
	private void setRSQLAccessFavourable(boolean value){
		RSQLAccessFavourable = value;		
	}
	/**
	 * Recomputes RSQLAccess with the factories' formula. Example: with required false and possible
	 * true, passing false turns RSQLAccess off and passing true turns it on. When required is true
	 * the value passed has no effect on the result.
	 */
	public void adjustRSQLAccessFavourable(boolean value) {
		RSQLAccessFavourable = value;
	    if ((getRSQLAccessRequired() || getRSQLAccessFavourable())
				&& getRSQLAccessPossible()) {
			setRSQLAccess(true);
		} else {
			setRSQLAccess(false);
		}
	}
	
	void setRSQLAccess(boolean value){
		RSQLAccess = value;		
	}
		
	public boolean isRSQLAccess() {
		return RSQLAccess;
	}

	public boolean getRSQLAccessPossible() {
		return RSQLAccessPossible;
	}

	public boolean getRSQLAccessRequired() {
		return RSQLAccessRequired;
	}

	public boolean getRSQLAccessFavourable() {
		return RSQLAccessFavourable;
	}

	// error logging
	final void log(String key) {
		// Adds an entry that holds only the message key, with no parameter.
		errorLog.add(new LogEntryImpl(key));
	}

	final void logUnsupported(String f0) {
		// Every refusal reason is stored under the key "statementNotSupported", with the reason
		// text as its single parameter.
		log("statementNotSupported", f0);
	}

	final void log(String key, String f0) {
		errorLog.add(new LogEntryImpl(key, f0));
	}

	/**
	 * The placeholder is added only when nothing has been logged, so the exception never carries
	 * an empty log. A second call finds the log non-empty and adds nothing more.
	 */
	private CommonSQLParserException getParserException() {
		String message = "UNKNOWN STATEMENT WITH UNSPECIFIED ERROR (POSSIBLY NO ERROR)";
		if (isLogEmpty()) {
			logUnsupported(message);
		}
		return new CommonSQLParserException(errorLog);
	}
	
	private boolean isLogEmpty() {
		return errorLog.size() == 0;
	}
		
	static String toText(RowValue rowValue) {
		// A null node yields an empty string, so reason texts can still be built when an optional
		// part is absent.
		if (rowValue == null) {
			return "";	// NOI18N
		}
		return rowValue.toSqlString(-1);
	}

	static String toText(SearchCondition searchCondition) {
		if (searchCondition == null) {
			return "";	// NOI18N
		}
		return searchCondition.toSqlString(-1);
	}
}
